/*
 * Lists the files the app has written into eight output folders, one folder per editing category,
 * and lets the user open, share or delete each of them. A tap on a category tile stores its index
 * in selected_category, repaints the tiles through CategorySelector and calls GetVideosTask, which
 * runs the matching loader to refill arrayVideoList and then rebuilds the RecyclerView adapter
 * over that list. The list and selected_position are shared state: the row click handler sets the
 * position, and share, delete and DoneProcess read it later, so a reload in between would make the
 * position refer to the new list. Deletion goes through MediaStore and falls back to a system
 * consent request when the direct delete is refused. Each resume reloads the current category and
 * prepares AdMob ads, and leaving the screen may first show an interstitial before the activity
 * finishes.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belririo.videoeditor.videotools.adapters.CreatedVideosAdapter;
import com.belririo.videoeditor.videotools.classes.CreatedVideosData;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CreatedVideosActivity extends AppCompatActivity
{

    /**
     * Public static handle through which other code can reach this screen while it exists; it is
     * null before the first create and after the owning instance is destroyed.
     */
    public static Activity created_videos_activity;
    /**
     * Index into arrayVideoList of the row last tapped; the share, delete and DoneProcess steps
     * all act on this index rather than taking a position as a parameter.
     */
    int selected_position;

    /**
     * GetVideosTask shows exactly one of the list and the empty-state text after each load, and
     * hides both while loading.
     */
    RecyclerView my_video_list;
    TextView txt_empty_text;

    // Ad Mob
    InterstitialAd ad_mob_interstitial;
    /**
     * Built by AdMobInterstitialAd; the ad_mob_interstitial field above stays null until a load
     * succeeds and is set back to null on a failed load or once the ad has been shown.
     */
    AdRequest interstitial_adRequest;

    /**
     * Category index from 0 to 7, in the order the tiles are wired in SetContentView: 0 recorded,
     * 1 change music, 2 video to mp3, 3 mute, 4 crop, 5 fast forward, 6 slow motion, 7 reverse.
     * The loader switch, the share MIME type and the MediaStore collection used for delete all
     * branch on it. Being static it outlives an instance, but SetContentView resets it to 0 on
     * every create.
     */
    public static int selected_category;
    /**
     * The eight category tiles; CategorySelector gives exactly one of them the selected
     * background.
     */
    RelativeLayout rel_recorded_video,rel_change_music, rel_video_to_mp3, rel_mute_video, rel_crop_video, rel_fast_forward_video,
            rel_slow_motion_video, rel_reverse_video;

    /**
     * Loading animation shown while a category loads; ShowLoadingView and DismissLoadingView check
     * it for null before touching it.
     */
    LottieAnimationView lottie_anim_view;

    /**
     * Rebuilt on every load that finds files rather than updated in place; DoneProcess only
     * notifies it after removing a row.
     */
    CreatedVideosAdapter videoListAdapter;
    /**
     * Shared by the loaders, which clear and refill it, the adapter, which displays it, and the
     * share and delete steps, which index it by selected_position.
     */
    ArrayList<CreatedVideosData> arrayVideoList = new ArrayList<CreatedVideosData>();


    /**
     * Runs super.onCreate, the enter transition and the layout setup in that order; any exception
     * in these steps is swallowed, leaving the screen as far as it got. The first list load is not
     * started here but in onResume, which the lifecycle calls after create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            AppManagerClass.overridePendingTransitionEnter(CreatedVideosActivity.this);
            this.SetContentView();
        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }

    /**
     * Binds the views and wires the tiles. The view lookups must come before CategorySelector,
     * which paints the tiles, and before any listener can fire. No load is started here; onResume
     * does that.
     */
    private void SetContentView()
    {
        setContentView(R.layout.activity_created_videos);
        created_videos_activity = this;

        // Set true on entering the screen; ShareProcess and DisplayFullScreenAd set it false when
        // another window takes over, and PreviousScreen sets it back to true.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        this.SetupToolBar();

        txt_empty_text = (TextView)findViewById(R.id.txt_no_data);
        txt_empty_text.setVisibility(View.GONE);

        my_video_list = (RecyclerView) findViewById(R.id.rv_my_video_list);

        lottie_anim_view = (LottieAnimationView) findViewById(R.id.list_loading);

        rel_recorded_video = (RelativeLayout)findViewById(R.id.creations_rel_video_with_record);
        rel_change_music = (RelativeLayout)findViewById(R.id.creations_rel_change_music);
        rel_video_to_mp3 = (RelativeLayout)findViewById(R.id.creations_rel_video_to_mp3);
        rel_mute_video = (RelativeLayout)findViewById(R.id.creations_rel_mute_video);
        rel_crop_video = (RelativeLayout)findViewById(R.id.creations_rel_crop_video);
        rel_fast_forward_video = (RelativeLayout)findViewById(R.id.creations_rel_fast_forward);
        rel_slow_motion_video = (RelativeLayout)findViewById(R.id.creations_rel_slow_motion);
        rel_reverse_video = (RelativeLayout)findViewById(R.id.creations_rel_reverse);

        // Each create starts on the first category, so the static value left by an earlier
        // instance is not carried over.
        selected_category = 0;
        CategorySelector();

        // Every tile listener follows the same order: set the index, repaint, then reload, so the
        // loader switch reads the new index. Tapping the tile that is already selected still
        // reloads its folder.
        rel_recorded_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_category = 0;
                CategorySelector();
                GetVideosTask();
            }
        });

        rel_change_music.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                selected_category = 1;
                CategorySelector();
                GetVideosTask();
            }
        });

        rel_video_to_mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_category = 2;
                CategorySelector();
                GetVideosTask();
            }
        });
        rel_mute_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_category = 3;
                CategorySelector();
                GetVideosTask();
            }
        });
        rel_crop_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_category = 4;
                CategorySelector();
                GetVideosTask();
            }
        });
        rel_fast_forward_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_category = 5;
                CategorySelector();
                GetVideosTask();
            }
        });
        rel_slow_motion_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_category = 6;
                CategorySelector();
                GetVideosTask();
            }
        });
        rel_reverse_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_category = 7;
                CategorySelector();
                GetVideosTask();
            }
        });
    }

    /**
     * Gives the tile at selected_category the selected background and the other seven the normal
     * one; each case sets all eight, so the previous highlight never lingers. A value outside 0 to
     * 7 matches no case and leaves every background as it was. Example: index 4 highlights only
     * the crop tile.
     */
    private void CategorySelector()
    {
        switch (selected_category)
        {
            case 0:
                rel_recorded_video.setBackgroundResource(R.drawable.category_selected_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_normal_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_normal_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_normal_bg);
                break;
            case 1:
                rel_recorded_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_selected_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_normal_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_normal_bg);
                break;
            case 2:
                rel_recorded_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_normal_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_selected_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_normal_bg);
                break;
            case 3:
                rel_recorded_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_normal_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_normal_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_selected_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_normal_bg);
                break;
            case 4:
                rel_recorded_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_normal_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_normal_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_selected_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_normal_bg);
                break;
            case 5:
                rel_recorded_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_normal_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_normal_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_selected_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_normal_bg);
                break;
            case 6:
                rel_recorded_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_normal_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_normal_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_selected_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_normal_bg);
                break;
            case 7:
                rel_recorded_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_change_music.setBackgroundResource(R.drawable.category_normal_bg);
                rel_video_to_mp3.setBackgroundResource(R.drawable.category_normal_bg);
                rel_mute_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_crop_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_fast_forward_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_slow_motion_video.setBackgroundResource(R.drawable.category_normal_bg);
                rel_reverse_video.setBackgroundResource(R.drawable.category_selected_bg);
                break;
        }
    }

    /**
     * Reloads arrayVideoList for selected_category and rebuilds the list view. The pre-step hides
     * both the list and the empty text behind the loading animation, the work step runs the one
     * loader that matches the index, and the post-step reads the refilled list to decide which
     * view to show.
     */
    private void GetVideosTask()
    {
        AppBgTask bgTask = new AppBgTask(CreatedVideosActivity.this)
        {
            @Override
            public void onPreExecute()
            {
                ShowLoadingView();
                my_video_list.setVisibility(View.GONE);
                txt_empty_text.setVisibility(View.GONE);
            }

            @Override
            public void doInBackground()
            {
                try
                {
                    // Each loader clears the list before filling it, so after this switch the list
                    // holds entries from one folder only.
                    switch (selected_category)
                    {
                        case 0:
                            GetRecordedVideoList();
                            break;
                        case 1:
                            GetChangeMusicVideoList();
                            break;
                        case 2:
                            GetVideoToMp3List();
                            break;
                        case 3:
                            GetMuteVideoList();
                            break;
                        case 4:
                            GetCropVideoList();
                            break;
                        case 5:
                            GetFastForwardVideoList();
                            break;
                        case 6:
                            GetSlowMotionVideoList();
                            break;
                        case 7:
                            GetReverseVideoList();
                            break;
                        default:
                            // An index outside 0 to 7 throws here and is caught below, so the list
                            // keeps the entries of the previous load and the post-step shows those
                            // again.
                            throw new IllegalStateException("Unexpected value: " + selected_category);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute()
            {
                DismissLoadingView();
                // With entries, a fresh adapter is built over the shared list; with none, the
                // empty text is shown and any earlier adapter stays attached to the hidden list.
                if (arrayVideoList.size() > 0)
                {
                    my_video_list.setVisibility(View.VISIBLE);
                    txt_empty_text.setVisibility(View.GONE);

                    videoListAdapter = new CreatedVideosAdapter(CreatedVideosActivity.this, arrayVideoList)
                    {
                        @Override
                        public void onCreatedVideosAdapterClickItem(int position, View view)
                        {
                            // The row body opens a preview and the more-menu icon opens the share
                            // and delete popup; both store the position first because the later
                            // steps read selected_position.
                            if (view.getId() == R.id.row_creation_rel_main)
                            {
                                selected_position = position;

                                String video_name = arrayVideoList.get(selected_position).videoName.trim();
                                String path = arrayVideoList.get(selected_position).videoPath.trim();

                                // Set before starting either preview, on both the audio and the
                                // video branch.
                                APPHelper.is_come_from_folder = true;
                                // Audio is told apart by name only: any name containing mp3, such
                                // as track.mp3, opens the audio preview, and every other name
                                // opens the video preview. Both screens get the full path and
                                // isfrommain set to false.
                                if (video_name.contains("mp3"))
                                {
                                    Intent sendAudioIntent = new Intent(CreatedVideosActivity.this, AudioPreviewActivity.class);
                                    sendAudioIntent.putExtra(AppConstants.created_audio_path, path);
                                    sendAudioIntent.putExtra("isfrommain", false);
                                    startActivity(sendAudioIntent);
                                }
                                else
                                {
                                    Intent sendVideoIntent = new Intent(CreatedVideosActivity.this, VideoPreviewActivity.class);
                                    sendVideoIntent.putExtra(AppConstants.created_video_path, path);
                                    sendVideoIntent.putExtra("isfrommain", false);
                                    startActivity(sendVideoIntent);
                                }
                            }
                            // Checked separately from the row body, so a click on the menu icon
                            // stores the position and opens the popup without starting a preview.
                            if (view.getId() == R.id.row_creation_rel_more_menu)
                            {
                                selected_position = position;
                                ShowPopup(view);
                            }
                        }
                    };

                    // The layout manager and adapter are set again on every load, replacing the
                    // adapter of the previous load.
                    my_video_list.setHasFixedSize(true);
                    my_video_list.setLayoutManager(new LinearLayoutManager(CreatedVideosActivity.this));
                    my_video_list.setAdapter(videoListAdapter);
                }
                else
                {
                    my_video_list.setVisibility(View.GONE);
                    txt_empty_text.setVisibility(View.VISIBLE);
                }
            }
        };
        bgTask.execute();
    }

    /**
     * Builds the row menu anchored to the tapped more-menu view. Share and delete return true to
     * mark the click as handled; any other item returns false and falls through to default
     * handling.
     */
    public void ShowPopup(View v)
    {
        PopupMenu popup = new PopupMenu(CreatedVideosActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.row_popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.row_menu_share:
                        ShareProcess();
                        return true;
                    case R.id.row_menu_delete:
                        ConformDeleteDialog();
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Forces icons onto the menu before it is shown; if the reflection fails, the menu still
        // opens without them.
        setForceShowIcon(popup);
        popup.show();
    }

    /**
     * Reaches into PopupMenu by reflection: it scans the declared fields for one named mPopup,
     * reads the helper object held there and calls that object's public setForceShowIcon(true).
     * The loop stops at the first match, and if no field has that name nothing changes. Any
     * Throwable from the reflection is printed and swallowed, so the caller always goes on to show
     * the popup.
     */
    public static void setForceShowIcon(PopupMenu popupMenu)
    {
        try
        {
            for (Field field : popupMenu.getClass().getDeclaredFields())
            {
                if ("mPopup".equals(field.getName()))
                {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Class.forName on the helper's own class name yields the same class as
                    // getClass(), and getMethod finds the public setter even when it is inherited.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shares the file at selected_position through the system chooser, with the subject and text
     * extras set alongside the attached stream.
     */
    private void ShareProcess()
    {
        String strShareText = "";
        File file = new File(arrayVideoList.get(selected_position).videoPath);//Absolute path of the file
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // From API level 24 the file is shared through the FileProvider authority declared in the manifest.
            uri = FileProvider.getUriForFile(CreatedVideosActivity.this, getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Audio Maker");
        // Category 2 holds the mp3 files; every other category holds videos.
        share.setType(selected_category == 2 ? "audio/*" : "video/*");
        // The receiving app can open the content URI only through this read grant; the plain file
        // URI of the older branch needs no grant.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);//Attaching the file to the message.
        share.putExtra(Intent.EXTRA_TEXT, strShareText);
        startActivity(Intent.createChooser(share, "Where to Share?"));
        // Cleared after the chooser is started, while another app's screen is in front.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    /**
     * Shows a confirmation dialog built from the app_dialog_conform layout, with the header,
     * message and button texts set here. The delete handler reads the path at selected_position
     * when the button is tapped, starts the delete and dismisses the dialog; the outcome is
     * reported later by delete or by deleteConsentLauncher.
     */
    private void ConformDeleteDialog()
    {
        final Dialog delete_dialog = new Dialog(CreatedVideosActivity.this, R.style.TransparentBackground);
        delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delete_dialog.setContentView(R.layout.app_dialog_conform);

        TextView app_dialog_txt_header = (TextView) delete_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView app_dialog_txt_message = (TextView) delete_dialog.findViewById(R.id.app_dialog_txt_message);
        RelativeLayout app_dialog_rel_continue = (RelativeLayout) delete_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout app_dialog_rel_cancel = (RelativeLayout) delete_dialog.findViewById(R.id.app_dialog_rel_cancel);
        TextView app_dialog_txt_continue = (TextView) delete_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView app_dialog_txt_cancel = (TextView) delete_dialog.findViewById(R.id.app_dialog_txt_cancel);

        app_dialog_txt_header.setText("Delete");
        app_dialog_txt_message.setText("Are you sure you want to delete this file?");
        app_dialog_txt_continue.setText("Delete");
        app_dialog_txt_cancel.setText("Cancel");

        app_dialog_rel_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The path is trimmed before the media-id lookup, which compares it with the
                // stored path for an exact match.
                String video_path = arrayVideoList.get(selected_position).videoPath.trim();
                DeleteFile(video_path);
                delete_dialog.dismiss();
            }
        });

        app_dialog_rel_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                delete_dialog.dismiss();
            }
        });

        delete_dialog.show();
    }

    public void DeleteFile(String filepath) {
        // The id is appended to the Video collection uri, or to the Audio one for the mp3 files
        // of category 2.
        long id = getFilePathToMediaID(filepath, CreatedVideosActivity.this);
        // If getFilePathToMediaID finds no row, id stays 0 and that value is appended as it
        // stands.
        Uri uri = ContentUris.withAppendedId(selected_category == 2 ? MediaStore.Audio.Media.getContentUri("external") : MediaStore.Video.Media.getContentUri("external"), id);
        delete(deleteConsentLauncher,uri);
    }

    /**
     * Looks up the MediaStore id of a file by its path: it queries the external Files collection
     * for rows whose DATA column equals filePath and reads their _ID. If several rows match, the
     * loop keeps the last one; if none match or the query returns null, 0 is returned. The cursor
     * is closed whenever it is not null.
     */
    public long getFilePathToMediaID(String filePath, Context context) {
        long id = 0;

        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        // DATA holds the absolute path in MediaStore, so the match succeeds only when filePath is
        // spelled exactly as stored.
        String selection = MediaStore.Video.Media.DATA;
        String[] selectionArgs = {filePath};
        String[] projection = {MediaStore.Video.Media._ID};
        Cursor cursor = cr.query(uri, projection, selection + "=?", selectionArgs, null);


        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as registerForActivityResult requires. It receives the
     * answer of the system consent screen launched from delete: RESULT_OK shows the success toast
     * and removes the row through DoneProcess, and any other result, including the user declining,
     * shows an error toast and keeps the row.
     */
    private ActivityResultLauncher<IntentSenderRequest> deleteConsentLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                AppManagerClass.ShowSuccessToast(CreatedVideosActivity.this, "Video deleted successfully!");
                DoneProcess();
            } else {
                AppManagerClass.ShowErrorToast(CreatedVideosActivity.this, "Issue occur in delete video!");
            }
        }
    });

    /**
     * Tries a direct ContentResolver delete first. When the platform refuses it with a
     * SecurityException, it builds a consent request instead, and the answer arrives in
     * deleteConsentLauncher. The launcher comes in as a parameter; DeleteFile passes the field of
     * the same name.
     */
    public void delete(ActivityResultLauncher<IntentSenderRequest> deleteConsentLauncher, Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        PendingIntent pendingIntent = null;
        try {
            // No row deleted (a file the media store has not indexed) leaves the file and the screen
            // as they are.
            if (contentResolver.delete(uri, null, null) > 0) {
                DoneProcess();
            } else {
                AppManagerClass.ShowErrorToast(CreatedVideosActivity.this, "Issue occur in delete video!");
            }
        } catch (SecurityException e) {
            // From R onward, createDeleteRequest builds a system request to delete this one uri;
            // on Q only a RecoverableSecurityException carries a user action whose intent can be
            // launched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> collection = new ArrayList<>();
                collection.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, collection);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (e instanceof RecoverableSecurityException) {
                    pendingIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
                }
            }
            // Below Q, or on Q with a plain SecurityException, pendingIntent stays null, so
            // nothing is launched, no toast is shown and the row stays.
            if (pendingIntent != null) {
                IntentSender sender = pendingIntent.getIntentSender();
                deleteConsentLauncher.launch(new IntentSenderRequest.Builder(sender).build());
            }
        }
    }

    /**
     * Removes the entry at selected_position from the shared list and refreshes the whole adapter
     * without reading the folder again. When the last row goes, the list stays visible with no
     * rows, because the empty text is only chosen after a load.
     */
    private void DoneProcess()
    {
        arrayVideoList.remove(selected_position);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds arrayVideoList from the record folder under the public Movies directory. For each
     * listed name it joins the directory path and the name, asks APPHelper.getDuration for the
     * length and stores an entry whose videoId is the index in the listing, whose videoPath is the
     * full path and whose video_uri is parsed from the bare name. Entries keep the order File.list
     * returns, which File does not guarantee. Example: a folder holding a.mp4 and b.mp4 gives ids
     * 0 and 1 with paths ending in /a.mp4 and /b.mp4.
     */
    public void GetRecordedVideoList()
    {
        try
        {
            // Cleared first, so a reload never mixes entries from two folders.
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator+ AppConstants.app_folder + File.separator + AppConstants.record_audio_folder.trim());
            // list returns null when the folder is missing or cannot be read; the length check
            // then throws, the catch below discards the exception and the list stays empty, so the
            // post-step shows the empty text.
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    // A File's string form is its path, so this gives the directory path, a
                    // separator and then the file name.
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    // The duration is read from a URI parsed from the plain path, not from a
                    // content URI.
                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    // videoId is the position in this listing only, so the same file can get a
                    // different id after files are added or removed.
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            // Any other exception is discarded here, and the list keeps whatever entries were
            // added before it was thrown.
            e.toString();
        }
    }
    /**
     * Same steps as GetRecordedVideoList, for the change-music folder under Movies; used for
     * category 1.
     */
    public void GetChangeMusicVideoList()
    {
        try
        {
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator+ AppConstants.app_folder + File.separator + AppConstants.change_music_folder.trim());
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }
    /**
     * Same steps, but this folder sits under the public Downloads directory instead of Movies.
     * These are the category 2 files that ShareProcess sends as audio and DeleteFile removes from
     * the Audio collection.
     */
    public void GetVideoToMp3List()
    {
        try
        {
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator+ AppConstants.app_folder + File.separator + AppConstants.video_to_mp3_folder.trim());
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }
    /**
     * Same steps, for the mute-video folder under Movies; used for category 3.
     */
    public void GetMuteVideoList()
    {
        try
        {
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator+ AppConstants.app_folder + File.separator + AppConstants.mute_video_folder.trim());
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }
    /**
     * Same steps, for the crop-video folder under Movies; used for category 4.
     */
    public void GetCropVideoList()
    {
        try
        {
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator+ AppConstants.app_folder + File.separator + AppConstants.crop_video_folder.trim());
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }
    /**
     * Same steps, for the fast-forward folder under Movies; used for category 5.
     */
    public void GetFastForwardVideoList()
    {
        try
        {
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator+ AppConstants.app_folder + File.separator + AppConstants.fast_forward_video_folder.trim());
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }
    /**
     * Same steps, for the slow-motion folder under Movies; used for category 6.
     */
    public void GetSlowMotionVideoList()
    {
        try
        {
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator+ AppConstants.app_folder + File.separator + AppConstants.slow_motion_video_folder.trim());
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }
    /**
     * Same steps, for the reverse-video folder under Movies; used for category 7.
     */
    public void GetReverseVideoList()
    {
        try
        {
            if (arrayVideoList.size() > 0)
            {
                arrayVideoList.clear();
            }

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator+ AppConstants.app_folder + File.separator + AppConstants.reverse_video_folder.trim());
            String [] videos_list = directory.list();
            if(videos_list.length != 0)
            {
                for (int j = 0; j < videos_list.length; j++)
                {
                    String video_path = directory + File.separator + videos_list[j];
                    Uri uri = Uri.parse(video_path);

                    long duration = APPHelper.getDuration(CreatedVideosActivity.this, uri);

                    String video_name = videos_list[j];

                    CreatedVideosData createdVideosData = new CreatedVideosData();
                    createdVideosData.videoId = j;
                    createdVideosData.videoPath = video_path;
                    createdVideosData.videoName = video_name;
                    createdVideosData.video_uri = Uri.parse(video_name);
                    createdVideosData.duration = duration;
                    arrayVideoList.add(createdVideosData);
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Called from the pre-step of every load, before the list and the empty text are hidden.
     */
    private void ShowLoadingView()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Called at the start of the post-step, whether the load found entries or not.
     */
    private void DismissLoadingView()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the layout's toolbar as the action bar, turns off its built-in title in favour of
     * the separate title TextView and shows the up arrow. SetContentView calls it right after the
     * layout is set, before the other views are bound.
     */
    private void SetupToolBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_created_videos));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set on the line above, so it is available at
        // this point.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Inflates blank_menu into the toolbar and then lets the default handling decide whether the
     * menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The up arrow goes through onBackPressed, so it takes the same ad-or-finish path as the back
     * key; the super call still runs afterwards for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the current category on every resume, so files added or removed in other screens
     * show up when the user comes back, then sets up the ads again. Because no load is started in
     * onCreate, the first list also comes from this call.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        GetVideosTask();
        this.AdMobProcess();
    }

    /**
     * The static handle is cleared only if it still points to this instance, so a newer instance
     * that set it meanwhile keeps its own handle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (created_videos_activity == this) {
            created_videos_activity = null;
        }
    }

    // AdMob Process
    private void AdMobProcess()
    {
        // The cast needs the application object to be an AppManagerCPPClass; it is kept in the
        // static field that LoadAdMobBanner uses. Offline, no ad is requested at all.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        if (AppManagerClass.isOnline(CreatedVideosActivity.this))
        {
            this.LoadAdMobBanner();
            // Online, the banner loads for every user, but the interstitial is loaded only for
            // non-pro installs whose stored FastSave flag is true, the same two checks
            // onBackPressed uses before trying to show it.
            if (!AppManagerCPPClass.ProVersion())
            {
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
                {
                    this.AdMobInterstitialAd();
                }
            }
        }
    }
    /**
     * Passes the layout's ad container to the application object, which places the banner; it
     * relies on app_cpp_class having been set just before in AdMobProcess.
     */
    private void LoadAdMobBanner()
    {
        RelativeLayout rel_admob_ad = (RelativeLayout) findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(CreatedVideosActivity.this, rel_admob_ad);
    }
    // Load ad Mob Interstitial Ad
    private void AdMobInterstitialAd() {
        // InterstitialAd.load returns at once and reports through the callback, so
        // ad_mob_interstitial is set only when a load succeeds and is reset to null on failure. A
        // new load starts on each resume, and a success replaces the previous ad.
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(CreatedVideosActivity.this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                        {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                        {
                            // Handle the error
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The paths below decide whether an interstitial is shown first, then finish the activity and
     * apply the exit transition.
     */
    @Override
    public void onBackPressed()
    {
        // Pro users and installs without the FastSave flag finish straight away; only the
        // remaining case goes through ShowInterstitialAd, which may still finish without any ad.
        if (!AppManagerCPPClass.ProVersion())
        {
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
            {
                this.ShowInterstitialAd();
            }
            else
            {
                this.PreviousScreen();
            }
        }
        else
        {
            this.PreviousScreen();
        }
    }

    /**
     * Shows the ad only when one is loaded and the whole process is at least STARTED according to
     * ProcessLifecycleOwner; in every other case it finishes directly, so a back press always ends
     * in PreviousScreen, at once or after the ad.
     */
    private void ShowInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            // app is in the foreground
            {
                this.DisplayFullScreenAd();
            }
            else
            // app is in the background
            {
                this.PreviousScreen();
            }
        }
        else
        {
            this.PreviousScreen();
        }
    }

    /**
     * Attaches the callbacks before showing, so that the activity finishes when the ad is
     * dismissed or fails to show; the finish happens in those callbacks, not in this method. The
     * reference is dropped once the ad has shown, so the same ad object is not shown a second
     * time.
     */
    private void DisplayFullScreenAd()
    {
        if (ad_mob_interstitial != null)
        {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    PreviousScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    PreviousScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.

                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(CreatedVideosActivity.this);

        // Cleared while the interstitial covers the screen; PreviousScreen sets it back to true
        // when the ad closes or fails.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    /**
     * Common exit for every back path: it restores IS_SHOW_APP_OPEN_AD to true, finishes the
     * activity and then applies the exit transition.
     */
    private void PreviousScreen()
    {
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        this.finish();
        AppManagerClass.overridePendingTransitionExit(CreatedVideosActivity.this);
    }
}
