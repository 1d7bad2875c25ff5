/*
 * Plays one created audio file in a MediaPlayer, keeps a seek bar and a time label in step through
 * a half-second ticker, and offers share, delete, home and My Creations buttons. SetContentView
 * reads the file path from the intent, prepares the player once and wires the buttons. The play
 * button, the completion listener, onPause and onResume all work on the shared isPlay flag and
 * seek_runnable. Delete first tries a direct ContentResolver delete and, on a SecurityException on
 * API 29 or later, asks the user through a system request whose answer arrives in
 * deleteConsentLauncher. Back, home and My Creations release the player and finish the other
 * screens held in static fields.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview of a created mp3: plays it with a MediaPlayer and offers share, delete, home and My
 * Creations, the audio counterpart of VideoPreviewActivity.
 */
public class AudioPreviewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * One Animation instance is started on every button press in this screen.
     */
    Animation view_push_animation;

    /**
     * Set in SetContentView and cleared in onDestroy only while it still points to this instance,
     * so a newer instance's handle is not wiped by an older one being destroyed.
     */
    public static Activity audio_preview_activity;

    /**
     * Length in milliseconds from the prepared player; it is also the seek bar max, so bar
     * progress and player positions use the same scale.
     */
    int audio_duration;

    RelativeLayout rel_home, rel_share, rel_delete, rel_creation, rel_my_creation;

    MediaPlayer audio_player;
    File audio_path;
    ImageView img_play_pause_audio;
    SeekBar seek_bar_audio;
    TextView txt_audio_start_time, txt_audio_end_time, txt_audio_name, txt_audio_size;
    /**
     * Bound to the main looper so every seek_runnable tick touches the views on the UI thread.
     */
    Handler seek_handler = new Handler(Looper.getMainLooper());

    boolean isFromMain = false;

    /**
     * True while the button shows the pause icon. The button flips it, and the completion listener
     * and onResume set it back to false; PauseAudio leaves it unchanged.
     */
    boolean isPlay = false;

    /**
     * Stays null when the intent has no path extra, and then the block below that wires the player
     * and buttons is skipped.
     */
    String audioPath = "";
    String output_format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManagerClass.overridePendingTransitionEnter(this);

        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_audio_preview);

        audio_preview_activity = AudioPreviewActivity.this;

        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        SetupToolBar();

        img_play_pause_audio = findViewById(R.id.audio_preview_img_audio_play);
        seek_bar_audio = findViewById(R.id.audio_preview_audio_seek_bar);
        txt_audio_start_time = findViewById(R.id.audio_preview_txt_start_time);
        txt_audio_end_time = findViewById(R.id.audio_preview_txt_end_time);

        txt_audio_name = findViewById(R.id.audio_preview_txt_audio_name);
        txt_audio_size = findViewById(R.id.audio_preview_txt_audio_size);

        rel_home = findViewById(R.id.audio_preview_rel_home);
        rel_share = findViewById(R.id.audio_preview_rel_share);
        rel_delete = findViewById(R.id.audio_preview_rel_delete);
        rel_creation = findViewById(R.id.audio_preview_rel_creation);
        rel_my_creation = findViewById(R.id.audio_preview_rel_my_creation);

        Intent intent = getIntent();

        audioPath = intent.getStringExtra(AppConstants.created_audio_path);
        // audio_path is null without an extra; every read of it below sits inside the audioPath !=
        // null branch.
        audio_path = audioPath != null ? new File(audioPath) : null;

        if (APPHelper.is_come_from_folder) {
            rel_creation.setVisibility(View.GONE);
        } else {
            rel_creation.setVisibility(View.VISIBLE);
        }

        if (audioPath != null) {

            isFromMain = intent.getBooleanExtra("isfrommain", false);

            // Size is taken from the byte length; a missing file reports length 0.
            txt_audio_size.setText(APPHelper.getStringSizeLengthFile(audio_path.length()));

            // This activity is the listener, and only onStopTrackingTouch acts, so the player
            // seeks when the drag ends rather than on every tick.
            seek_bar_audio.setOnSeekBarChangeListener(this);

            // Text after the last dot, e.g. "/x/song.mp3" gives "mp3"; with no dot, lastIndexOf is
            // -1 and the whole path is returned.
            output_format = audioPath.substring(audioPath.lastIndexOf(".") + 1);

            File file = new File(audioPath);
            // Asks the media scanner to index the file. The delete path finds the file by its path
            // in MediaStore, so an unindexed file has no row to delete.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // When the file is missing, the name view keeps whatever text the layout gave it.
            if (file.exists()) {

                String audio_name = file.getName().trim();

                txt_audio_name.setText(audio_name);
            }

            txt_audio_start_time.setText("00:00");
            // Sets audio_duration, the seek bar max and the end-time text, or leaves audio_player
            // null on failure.
            PrepareAudioPlayer();

            img_play_pause_audio.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);

                // A file that could not be prepared leaves no player to start.
                if (audio_player == null) {
                    return;
                }

                if (isPlay) {
                    audio_player.pause();
                    seek_handler.removeCallbacks(seek_runnable);
                    img_play_pause_audio.setImageResource(R.drawable.ic_vector_play);
                } else {
                    // Resuming from the bar's progress keeps player and bar in step, e.g. after
                    // onResume has put the bar back at 0 or after a drag while paused.
                    audio_player.seekTo(seek_bar_audio.getProgress());
                    audio_player.start();
                    // First tick after 500 ms; each tick reposts itself while the player is
                    // playing.
                    seek_handler.postDelayed(seek_runnable, 500);
                    img_play_pause_audio.setImageResource(R.drawable.ic_vector_pause);
                }

                // Flipped after either branch, so the next tap does the opposite action.
                isPlay = !isPlay;
            });

            rel_home.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);

                FinishAllScreens();
            });

            rel_share.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);
                ShareAudio();
            });

            rel_delete.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);
                DeleteDialog();
            });

            rel_my_creation.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);

                // FinishAllScreens finishes any CreatedVideosActivity already held in its static
                // field, then a fresh one is started; the finish() below repeats a call
                // FinishAllScreens has already made.
                FinishAllScreens();
                Intent int_created = new Intent(AudioPreviewActivity.this, CreatedVideosActivity.class);
                startActivity(int_created);
                finish();
            });
        }
    }

    /**
     * Prepares the player on the file path; a file that cannot be prepared shows the error and
     * leaves audio_player null.
     */
    private void PrepareAudioPlayer() {
        // Called once from SetContentView; the player plays straight from the file path.
        audio_player = new MediaPlayer();
        try {
            audio_player.setDataSource(audioPath);
            audio_player.prepare();
        } catch (Exception e) {
            // Released before it is nulled so its native resources are freed; every later use
            // checks for null.
            audio_player.release();
            audio_player = null;
            AppManagerClass.ShowErrorToast(AudioPreviewActivity.this, "Can't play audio!");
            return;
        }

        // Milliseconds, e.g. a 1:35 track gives 95000, which becomes the seek bar max.
        audio_duration = audio_player.getDuration();
        seek_bar_audio.setMax(audio_duration);
        txt_audio_end_time.setText(APPHelper.formatTimeUnit(audio_duration));

        // Returning true marks the error as handled, so the completion listener is not also called
        // for it.
        audio_player.setOnErrorListener((mp, what, extra) -> {
            AppManagerClass.ShowErrorToast(AudioPreviewActivity.this, "Can't play audio!");
            return true;
        });

        // Rewinds player, bar and label to the start and stops the ticker so the next tap plays
        // from 0.
        audio_player.setOnCompletionListener(mp -> {

            img_play_pause_audio.setImageResource(R.drawable.ic_vector_play);
            audio_player.seekTo(0);
            seek_bar_audio.setProgress(0);
            txt_audio_start_time.setText("00:00");
            seek_handler.removeCallbacks(seek_runnable);
            isPlay = false;
        });
    }

    /**
     * Pauses playback and the ticker; a player that is not playing is left as it is.
     */
    private void PauseAudio() {
        // Only a playing player is paused; the icon and isPlay stay as they are until onResume
        // resets them.
        if (audio_player != null && audio_player.isPlaying()) {
            audio_player.pause();
            seek_handler.removeCallbacks(seek_runnable);
        }
    }

    public void DeleteFile(String path) {

        // A path with no media-store row gives ID 0, and the delete below then matches no row.
        long mediaID = getFilePathToMediaID(path, this);
        // The Files and Audio collections share _ID values, so the ID found in Files addresses the
        // same row here.
        Uri mediaURI = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri("external"), mediaID);
        delete(deleteConsentLauncher, mediaURI);
    }

    /**
     * Looks up the MediaStore row ID of a file by matching its absolute path in the DATA column of
     * the Files collection.
     */
    public long getFilePathToMediaID(String filePath, Context context) {
        long id = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Audio.Media.DATA;
        String[] selectionArgs = {filePath};
        String[] projection = {MediaStore.Audio.Media._ID};
        String sortOrder = null;
        Cursor cursor = contentResolver.query(uri, projection, selection + "=?", selectionArgs, sortOrder);

        if (cursor != null) {
            // When several rows share the path, the last one read wins; with no row the result
            // stays 0.
            while (cursor.moveToNext()) {
                // The ID is read as a string and parsed, so a non-numeric value would throw
                // NumberFormatException.
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * A direct delete finishes at once with no toast; the user-consent path reports through
     * deleteConsentLauncher instead.
     */
    public void delete(ActivityResultLauncher<IntentSenderRequest> resolveLauncher, Uri mediaURI) {
        ContentResolver contentResolver = getContentResolver();

        PendingIntent pendingIntent = null;
        try {
            // No row deleted (a file the media store has not indexed) leaves the file and the screen
            // as they are.
            if (contentResolver.delete(mediaURI, null, null) > 0) {
                // A successful direct delete leaves the screen at once.
                DoneProcess();
            } else {
                AppManagerClass.ShowErrorToast(AudioPreviewActivity.this, "Issue occur in delete audio!");
            }
        } catch (SecurityException e) {
            // API 30+: no permission to delete the file, so ask the user through a delete request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and later the system shows its own confirm dialog for the listed URIs
                // and deletes them itself on approval, so the launcher only has to check
                // RESULT_OK.
                final ArrayList<Uri> collection = new ArrayList<>();
                collection.add(mediaURI);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, collection);
            }
            // API 29: ask the user's permission through the recoverable action.
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException exception = (RecoverableSecurityException) e;
                // On API 29 the exception carries an action that asks the user to grant this app
                // access to the item.
                pendingIntent = exception.getUserAction().getActionIntent();
            }
            // pendingIntent stays null below API 29 or for a plain SecurityException on API 29,
            // and then no request is shown and nothing is reported.
            if (pendingIntent != null) {
                IntentSender sender = pendingIntent.getIntentSender();
                IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();
                resolveLauncher.launch(request);
            }
        }
    }

    /**
     * Registered as a field initializer, during construction, since registerForActivityResult must
     * be called before the activity is started.
     */
    private ActivityResultLauncher<IntentSenderRequest> deleteConsentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {

                    AppManagerClass.ShowSuccessToast(AudioPreviewActivity.this, "Audio deleted successfully!");
                    DoneProcess();

                } else {
                    AppManagerClass.ShowErrorToast(AudioPreviewActivity.this, "Issue occur in delete audio!");
                }
            }
    );

    /**
     * Opened from a folder, only this screen closes; otherwise the whole editing chain is
     * finished.
     */
    private void DoneProcess() {
        if (APPHelper.is_come_from_folder) {

            finish();
            AppManagerClass.overridePendingTransitionExit(AudioPreviewActivity.this);

        } else {

            FinishAllScreens();
        }
    }

    /**
     * Each tick copies the player position to the bar and the start label and reposts itself 500
     * ms later; it stops when the player is no longer playing or the position equals
     * audio_duration exactly.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {

            if (audio_player != null && audio_player.isPlaying()) {

                int currentPosition = audio_player.getCurrentPosition();
                seek_bar_audio.setProgress(currentPosition);

                txt_audio_start_time.setText(APPHelper.formatTimeUnit(currentPosition));

                if (currentPosition == audio_duration) {

                    seek_bar_audio.setProgress(0);
                    txt_audio_start_time.setText("00:00");

                    seek_handler.removeCallbacks(seek_runnable);

                } else {
                    seek_handler.postDelayed(seek_runnable, 500);
                }

            } else {
                // A player that is not playing when a tick runs puts the bar and label at the full
                // duration before the ticker stops.
                seek_bar_audio.setProgress(audio_duration);
                txt_audio_start_time.setText(APPHelper.formatTimeUnit(audio_duration));

                seek_handler.removeCallbacks(seek_runnable);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the drag ends; with no player, only the label follows the thumb.
        int progress = seekBar.getProgress();
        if (audio_player != null) {
            audio_player.seekTo(progress);
        }
        txt_audio_start_time.setText(APPHelper.formatTimeUnit(progress));
    }

    private void DeleteDialog() {
        Dialog delete_dialog = new Dialog(this, R.style.TransparentBackground);
        delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delete_dialog.setContentView(R.layout.app_dialog_conform);

        TextView header_text = delete_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView message_text = delete_dialog.findViewById(R.id.app_dialog_txt_message);
        RelativeLayout continue_layout = delete_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout cancel_layout = delete_dialog.findViewById(R.id.app_dialog_rel_cancel);
        TextView continue_text = delete_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView cancel_text = delete_dialog.findViewById(R.id.app_dialog_txt_cancel);

        header_text.setText("Delete");
        message_text.setText("Are you sure you want to delete this audio?");
        continue_text.setText("Delete");
        cancel_text.setText("Cancel");

        continue_layout.setOnClickListener(v -> {

            // Playback is paused before the delete so the file is not in use while it is being
            // removed.
            PauseAudio();

            DeleteFile(audioPath);
            delete_dialog.dismiss();
        });

        cancel_layout.setOnClickListener(v -> delete_dialog.dismiss());

        delete_dialog.show();
    }

    private void ShareAudio() {

        PauseAudio();

        File file = new File(audioPath);
        Uri audio_resource_uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // On API 24 and later a content Uri from the FileProvider with authority package name
            // plus ".provider" is shared; getUriForFile throws IllegalArgumentException for a file
            // outside the provider's configured paths.
            audio_resource_uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            audio_resource_uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        intent.setType("audio/*");
        // Lets the receiving app read the content Uri without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, audio_resource_uri);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Share via"));

        // Cleared after the chooser is started, the opposite of the value set in SetContentView.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    private void SetupToolBar() {

        Toolbar toolbar = findViewById(R.id.app_tool_bar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_audio_preview));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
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

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current instance clears the static handle.
        if (audio_preview_activity == this) {
            audio_preview_activity = null;
        }

        // Releases the player and removes any pending tick.
        StopAudioPlayer();
    }

    /**
     * Releases the player; safe to call more than once.
     */
    private void StopAudioPlayer() {
        // Ticks are removed before the release so none runs against a released player.
        seek_handler.removeCallbacks(seek_runnable);
        if (audio_player != null) {
            audio_player.release();
            audio_player = null;
        }
    }

    /**
     * A MediaPlayer, unlike a VideoView, keeps sounding while the screen is hidden, so leaving the
     * screen pauses it before onResume shows the paused state again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        PauseAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume shows the paused state and rewinds to 0, so playback always starts over
        // after returning from share or another app.
        isPlay = false;
        img_play_pause_audio.setImageResource(R.drawable.ic_vector_play);
        img_play_pause_audio.bringToFront();

        if (audio_player != null) {
            audio_player.seekTo(0);
        }
        seek_bar_audio.setProgress(0);
        txt_audio_start_time.setText("00:00");

        AppAdsProcess();
    }

    private void AppAdsProcess() {
        // The Application object is cast to AppManagerCPPClass, which the manifest must declare as
        // the application class, or this throws ClassCastException.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();

        if (AppManagerClass.isOnline(AudioPreviewActivity.this)) {

            LoadAdMobBanner();

        }
    }

    private void LoadAdMobBanner() {
        RelativeLayout ad_layout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(AudioPreviewActivity.this, ad_layout);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the calls below then close the other
        // screens.
        super.onBackPressed();

        StopAudioPlayer();

        if (APPHelper.is_come_from_folder) {

            // Opened from a folder, the tool screens close but CreatedVideosActivity stays open.
            FinishWorkScreens();

        } else {

            FinishAllScreens();
        }
    }

    /**
     * Same list as FinishAllScreens except CreatedVideosActivity, which is left open.
     */
    private void FinishWorkScreens() {
        if (EditorToolsActivity.editor_tools_activity != null) {
            EditorToolsActivity.editor_tools_activity.finish();
        }

        if (ChangeVideoMusicActivity.change_music_activity != null) {
            ChangeVideoMusicActivity.change_music_activity.finish();
        }

        if (SelectVideoActivity.gallery_video_list_activity != null) {
            SelectVideoActivity.gallery_video_list_activity.finish();
        }

        if (MuteVideoActivity.mute_video_activity != null) {
            MuteVideoActivity.mute_video_activity.finish();
        }

        if (RecordVideoActivity.record_video_activity != null) {
            RecordVideoActivity.record_video_activity.finish();
        }

        if (VideoToMP3Activity.video_to_mp3_activity != null) {
            VideoToMP3Activity.video_to_mp3_activity.finish();
        }

        if (FastForwardActivity.fast_forward_activity != null) {
            FastForwardActivity.fast_forward_activity.finish();
        }

        if (VideoCropActivity.video_crop_activity != null) {
            VideoCropActivity.video_crop_activity.finish();
        }

        if (SlowMotionActivity.slow_motion_activity != null) {
            SlowMotionActivity.slow_motion_activity.finish();
        }

        if (ReverseVideoActivity.reverse_activity != null) {
            ReverseVideoActivity.reverse_activity.finish();
        }

        if (SongsListActivity.song_list_activity != null) {
            SongsListActivity.song_list_activity.finish();
        }

        if (VideoPreviewActivity.video_preview_activity != null) {
            VideoPreviewActivity.video_preview_activity.finish();
        }

        // A second release is harmless because StopAudioPlayer nulls the player after releasing
        // it.
        StopAudioPlayer();

        finish();
        AppManagerClass.overridePendingTransitionExit(this);
    }


    /**
     * Finishes every editing screen held in a static field, CreatedVideosActivity included, then
     * this one.
     */
    private void FinishAllScreens() {
        if (EditorToolsActivity.editor_tools_activity != null) {
            EditorToolsActivity.editor_tools_activity.finish();
        }

        if (CreatedVideosActivity.created_videos_activity != null) {
            CreatedVideosActivity.created_videos_activity.finish();
        }

        if (SelectVideoActivity.gallery_video_list_activity != null) {
            SelectVideoActivity.gallery_video_list_activity.finish();
        }

        if (ChangeVideoMusicActivity.change_music_activity != null) {
            ChangeVideoMusicActivity.change_music_activity.finish();
        }

        if (MuteVideoActivity.mute_video_activity != null) {
            MuteVideoActivity.mute_video_activity.finish();
        }

        if (RecordVideoActivity.record_video_activity != null) {
            RecordVideoActivity.record_video_activity.finish();
        }

        if (VideoToMP3Activity.video_to_mp3_activity != null) {
            VideoToMP3Activity.video_to_mp3_activity.finish();
        }

        if (FastForwardActivity.fast_forward_activity != null) {
            FastForwardActivity.fast_forward_activity.finish();
        }

        if (VideoCropActivity.video_crop_activity != null) {
            VideoCropActivity.video_crop_activity.finish();
        }

        if (SongsListActivity.song_list_activity != null) {
            SongsListActivity.song_list_activity.finish();
        }

        if (SlowMotionActivity.slow_motion_activity != null) {
            SlowMotionActivity.slow_motion_activity.finish();
        }

        if (ReverseVideoActivity.reverse_activity != null) {
            ReverseVideoActivity.reverse_activity.finish();
        }

        if (VideoPreviewActivity.video_preview_activity != null) {
            VideoPreviewActivity.video_preview_activity.finish();
        }

        StopAudioPlayer();

        finish();
        AppManagerClass.overridePendingTransitionExit(this);
    }
}
