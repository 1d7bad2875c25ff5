/*
 * Shows every video that MediaStore reports, in a vertical list, and opens the editing screen
 * picked earlier in APPHelper.selected_type once a row is tapped. onCreate sets up the toolbar and
 * then FillVideosList, which prepares the RecyclerView before GetAllVideos queries the media
 * store, fills the shared static list and attaches an adapter. A tap copies that row's file path
 * into the static APPHelper.selected_video_path and then starts the matching tool activity with an
 * Intent that carries no extras. A static reference to the live instance is kept while it exists.
 * A banner is requested on every resume when the device is online.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belririo.videoeditor.videotools.adapters.GalleryVideoAdapter;
import com.belririo.videoeditor.videotools.classes.AllVideosData;

import java.util.ArrayList;

public class SelectVideoActivity extends AppCompatActivity {

    /**
     * Tool keys compared with APPHelper.selected_type in the click switch; if the type matches
     * none of them, a tap does nothing.
     */
    public static final String MUTE_AUDIO = "mute_audio";
    public static final String CHANGE_MUSIC = "change_music";
    public static final String VIDEO_TO_MP3 = "video_to_mp3";
    public static final String REVERSE_VIDEO = "reverse_video";
    public static final String CROP_VIDEO = "crop_video";
    public static final String FAST_FORWARD_VIDEO = "fast_forward";
    public static final String RECORDING_AUDIO = "recording_audio";
    public static final String SLOW_MOTION_VIDEO = "slow_motion_video";

    /**
     * Set in SetContentView and cleared in onDestroy only while it still points to this instance,
     * so a newer instance's value survives an older one being destroyed.
     */
    public static Activity gallery_video_list_activity;

    RecyclerView rv_all_videos;
    /**
     * Static list shared with the adapter; the click handler indexes it by adapter position, so it
     * must hold exactly the rows the adapter shows.
     */
    public static ArrayList<AllVideosData> array_all_videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerClass.overridePendingTransitionEnter(this);
        SetContentView();
    }

    // this method is used for init activity layout
    private void SetContentView() {
        setContentView(R.layout.activity_select_video);
        gallery_video_list_activity = this;
        // The same flag is set again in PreviousScreen when this screen is left.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        SetupToolBar();
        FillVideosList();
    }

    public void FillVideosList() {
        rv_all_videos = findViewById(R.id.select_video_rv_videos);
        // Vertical and not reversed, so rows appear in the cursor's order.
        rv_all_videos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_all_videos.setItemAnimator(new DefaultItemAnimator());

        // Must run after rv_all_videos is assigned above, because GetAllVideos attaches its
        // adapter to it.
        GetAllVideos();
    }

    // this method is used for get all video used for gallery
    public void GetAllVideos() {
        try {
            // Emptied first so a reload does not append duplicates to rows from an earlier call.
            array_all_videos.clear();
            // Null projection, selection and sort order request all columns and all rows in the
            // provider's default order.
            Cursor mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            // A null cursor or an empty result skips the loop, and the adapter is still set, with
            // an empty list.
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    String video_title = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    String video_path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    AllVideosData objectPathVideo = new AllVideosData();
                    objectPathVideo.setVideoTitle(video_title);
                    // The file path is stored as a Uri and read back with getPath() when a row is
                    // tapped. Built from the path, not parsed, so a '#', '?' or '%' in a name stays
                    // part of the path.
                    objectPathVideo.setVideoUri(new Uri.Builder().path(video_path).build());
                    // Rows whose duration is null are left out of the list entirely; a duration
                    // that is not a number makes parseLong throw, which ends the load in the catch
                    // below before any adapter is set.
                    if (mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION)) != null) {
                        objectPathVideo.setVideoDuration(timeConversion(Long.parseLong(mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION)))));
                        array_all_videos.add(objectPathVideo);
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }

            // Each case stores the tapped row's path before starting its screen; since the Intent
            // has no extras, that static field is the only way the path reaches the tool activity.
            GalleryVideoAdapter galleryVideoAdapter = new GalleryVideoAdapter(SelectVideoActivity.this, array_all_videos) {
                @Override
                public void onVideosClickItem(int position, View view) {
                    // Only taps reported for the row's main layout act; taps reported for any
                    // other view are ignored.
                    if (view.getId() == R.id.row_videos_rel_main) {
                        switch (APPHelper.selected_type) {
                            case RECORDING_AUDIO:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                RecordVideoScreen();
                                break;
                            case CHANGE_MUSIC:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                ChangeMusicScreen();
                                break;
                            case VIDEO_TO_MP3:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                ExtractAudioScreen();
                                break;
                            case SLOW_MOTION_VIDEO:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                SlowMotionScreen();
                                break;
                            case REVERSE_VIDEO:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                ReverseVideoScreen();
                                break;
                            case CROP_VIDEO:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                CropScreen();
                                break;
                            case FAST_FORWARD_VIDEO:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                FastForwardScreen();
                                break;
                            case MUTE_AUDIO:
                                APPHelper.selected_video_path = array_all_videos.get(position).getVideoUri().getPath();
                                MuteVideoScreen();
                                break;
                        }
                    }
                }
            };
            rv_all_videos.setAdapter(galleryVideoAdapter);
        } catch (Exception e) {
            // Any failure from the query, a column lookup or the parse is only printed, and
            // whatever rows were added before it stay in the list.
            e.printStackTrace();
        }
    }

    private void RecordVideoScreen() {
        Intent i = new Intent(this, RecordVideoActivity.class);
        startActivity(i);
    }

    private void ChangeMusicScreen() {
        Intent i = new Intent(this, ChangeVideoMusicActivity.class);
        startActivity(i);
    }

    private void ExtractAudioScreen() {
        Intent i = new Intent(this, VideoToMP3Activity.class);
        startActivity(i);
    }

    private void MuteVideoScreen() {
        Intent i = new Intent(this, MuteVideoActivity.class);
        startActivity(i);
    }

    private void CropScreen() {
        Intent i = new Intent(this, VideoCropActivity.class);
        startActivity(i);
    }

    private void FastForwardScreen() {
        Intent i = new Intent(this, FastForwardActivity.class);
        startActivity(i);
    }

    private void SlowMotionScreen() {
        Intent i = new Intent(this, SlowMotionActivity.class);
        startActivity(i);
    }

    private void ReverseVideoScreen() {
        Intent i = new Intent(this, ReverseVideoActivity.class);
        startActivity(i);
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss when at least one hour. Example: 3,725,000 gives
     * hrs 1, mns 62 % 60 = 2, scs 5000 / 1000 = 5, so "01:02:05"; 95,000 gives "01:35". The value
     * must fit in an int of milliseconds for the fields to come out right.
     */
    public String timeConversion(long value) {
        String songTime;
        int dur = (int) value;
        int hrs = (dur / 3600000);
        int mns = (dur / 60000) % 60;
        int scs = dur % 60000 / 1000;

        if (hrs > 0) {
            songTime = String.format("%02d:%02d:%02d", hrs, mns, scs);
        } else {
            songTime = String.format("%02d:%02d", mns, scs);
        }
        return songTime;
    }

    // this method is used for set toolbar for this activity
    private void SetupToolBar() {
        Toolbar mTopToolbar = findViewById(R.id.app_tool_bar);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        // The label goes into the layout's own TextView because the action bar's built-in title is
        // hidden below.
        toolbar_title.setText(getResources().getString(R.string.lbl_header_select_video));

        setSupportActionBar(mTopToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Hiding the default title leaves only toolbar_title visible; the up arrow enabled next
        // reports android.R.id.home to onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed so it takes the same PreviousScreen steps as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume retries the banner after returning from a tool screen or after
        // connectivity comes back.
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gallery_video_list_activity == this) {
            gallery_video_list_activity = null;
        }
    }

    private void AppAdsProcess() {
        //Init App Ads Class
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) this.getApplication();

        // The banner is requested only when isOnline reports a connection; otherwise the container
        // is left as it is.
        if (AppManagerClass.isOnline(this)) {
            LoadAdMobBanner();
        }
    }

    private void LoadAdMobBanner() {
        RelativeLayout banner_container = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, banner_container);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, setting the flag, finishing and playing the exit
        // animation.
        PreviousScreen();
    }

    // this method is used for go to previous screen
    private void PreviousScreen() {
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        // Applied right after finish so the closing transition uses the app's exit animation.
        AppManagerClass.overridePendingTransitionExit(this);
    }
}
