/*
 * Lists the device's audio files in a vertical RecyclerView. Creation binds the views, hides the
 * empty message and starts an AsyncTask that reads every external audio row from MediaStore on a
 * background thread into the static audio_array. Back on the main thread the result is either
 * handed to a MusicAdapter or replaced by the empty message. Each resume loads a banner when
 * online, and back navigation restores the app-open ad flag and finishes with the exit transition.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belririo.videoeditor.videotools.adapters.MusicAdapter;
import com.belririo.videoeditor.videotools.classes.RingtoneClass;

import java.util.ArrayList;
import java.util.List;

public class SongsListActivity extends AppCompatActivity {

    /**
     * Assigned in SetContentView and cleared in onDestroy only when it still points to the
     * destroyed instance.
     */
    public static Activity song_list_activity;
    RecyclerView rv_music_list;
    TextView txt_no_music;
    /**
     * Replaced by each background load before onPostExecute reads it, and reachable from outside
     * this class because it is public and static.
     */
    public static List<RingtoneClass> audio_array;
    MusicAdapter musics_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerClass.overridePendingTransitionEnter(SongsListActivity.this);
        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_songs_list);
        song_list_activity = SongsListActivity.this;
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        SetupToolBar();
        rv_music_list = (RecyclerView) findViewById(R.id.recyclerview_audio_list);
        txt_no_music = (TextView) findViewById(R.id.txt_no_songs);
        txt_no_music.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SongsListActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_music_list.setLayoutManager(linearLayoutManager);

        // Started after the layout manager is set, so the adapter later attaches to a list that is
        // already set up.
        new AsyncTaskRunner().execute();
    }

    /**
     * Hides the list while loading, fills audio_array off the main thread, then picks between the
     * list and the empty message.
     */
    private class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            rv_music_list.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... args) {

            audio_array = listAllAudio(SongsListActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty result makes the list invisible and shows the message; a non-empty result
            // shows the list backed by a new adapter.
            if (!audio_array.isEmpty()) {
                if (audio_array.size() > 0) {
                    txt_no_music.setVisibility(View.GONE);
                    rv_music_list.setVisibility(View.VISIBLE);
                    musics_adapter = new MusicAdapter(SongsListActivity.this, audio_array);
                    rv_music_list.setAdapter(musics_adapter);
                }
            } else {
                rv_music_list.setVisibility(View.INVISIBLE);
                txt_no_music.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Queries path, id, title, duration and size for external audio, sorted by title in descending
     * order, so titles starting with Z come before those starting with A. Each row is read by
     * position from 0 up to the row count, turned into a RingtoneClass with duration as an int,
     * and added to a new list; the cursor is closed after the loop.
     */
    private ArrayList<RingtoneClass> listAllAudio(Context context) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        Cursor c = getContentResolver().query(uri, projection, null, null,
                MediaStore.Audio.Media.TITLE + " DESC");
        ArrayList<RingtoneClass> tempAudioList = new ArrayList<RingtoneClass>();
        tempAudioList.clear();
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            // Column indexes are looked up by name for each row rather than once before the loop.
            String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
            long id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
            int duration = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
            RingtoneClass musics = new RingtoneClass();
            musics.audio_id = id;
            musics.audio_title = title;
            musics.audio_duration = duration;
            musics.audio_path = path;
            tempAudioList.add(musics);
        }
        c.close();
        return tempAudioList;
    }

    private void SetupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_select_song));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only for the instance it still points to.
        if (song_list_activity == this) {
            song_list_activity = null;
        }
    }

    private void AppAdsProcess() {
        // The application object is stored in the static field before the banner call reads it.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        if (AppManagerClass.isOnline(SongsListActivity.this)) {////// ONLINE
            ///////// BANNER AD ///////
            LoadAdMobBanner();
        }
    }

    private void LoadAdMobBanner() {
        RelativeLayout app_ad_layout = (RelativeLayout) findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, app_ad_layout);
    }

    /////// BACK BUTTON AD ////////
    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then PreviousScreen sets the app-open flag,
        // finishes and plays the exit transition.
        super.onBackPressed();
        PreviousScreen();
    }
    /////// BACK BUTTON AD ////////

    private void PreviousScreen() {
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(SongsListActivity.this);
    }

}
