/*
 * Shows a finished video with its name and size, plays it in a VideoView with a seek bar, and
 * offers share, delete and navigation actions. The file path arrives as an intent extra, and
 * SetContentView wires every control from it. While playing, the bar is advanced by seek_runnable,
 * which runs every 500 ms on a main-thread handler; pausing, completion and sharing all stop it.
 * Deleting asks for confirmation, looks up the file's media store ID by path and deletes by
 * content URI, falling back to a system consent prompt whose answer arrives in
 * deleteConsentLauncher. Leaving the screen finishes other tool screens through their static
 * activity fields, with a narrower or wider set chosen by APPHelper.is_come_from_folder.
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
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Also the seek bar's listener, but only the release of a drag has an effect.
 */
public class VideoPreviewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    Animation view_push_animation;

    /**
     * Holds the live instance from SetContentView until onDestroy clears it, and only if it still
     * points at this instance.
     */
    public static Activity video_preview_activity;

    /**
     * Length in milliseconds, filled in by the prepared listener; until then it is 0.
     */
    int video_duration;

    RelativeLayout rel_video_view, rel_home, rel_share, rel_delete, rel_creation, rel_my_creation;

    VideoView preview_video_view;
    /**
     * File form of videoPath; null when the intent has no path extra.
     */
    File video_path;
    Uri videoURI;
    ImageView img_play_pause_video;
    SeekBar seek_bar_video;
    TextView txt_video_start_time, txt_video_end_time, txt_video_name, txt_video_size;
    /**
     * Bound to the main looper so seek_runnable can update views directly.
     */
    Handler seek_handler = new Handler(Looper.getMainLooper());

    boolean isFromMain = false;

    /**
     * True after the play button started playback and false after it paused; completion and
     * onResume reset it to false.
     */
    boolean isPlay = false;

    String videoPath = "";
    String output_format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        // Runs before setContentView so the entry transition applies to this screen.
        AppManagerClass.overridePendingTransitionEnter(this);

        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_video_preview);

        // Set here rather than in a constructor so it only ever names an instance whose layout
        // exists.
        video_preview_activity = VideoPreviewActivity.this;

        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        SetupToolBar();

        rel_video_view = findViewById(R.id.video_preview_rel_video_view);
        preview_video_view = findViewById(R.id.video_preview_video_view);
        img_play_pause_video = findViewById(R.id.video_preview_img_video_play);
        seek_bar_video = findViewById(R.id.video_preview_video_seek_bar);
        txt_video_start_time = findViewById(R.id.video_preview_txt_start_time);
        txt_video_end_time = findViewById(R.id.video_preview_txt_end_time);

        txt_video_name = findViewById(R.id.video_preview_txt_video_name);
        txt_video_size = findViewById(R.id.video_preview_txt_video_size);

        rel_home = findViewById(R.id.video_preview_rel_home);
        rel_share = findViewById(R.id.video_preview_rel_share);
        rel_delete =findViewById(R.id.video_preview_rel_delete);
        rel_creation =findViewById(R.id.video_preview_rel_creation);
        rel_my_creation =findViewById(R.id.video_preview_rel_my_creation);

        videoURI = getIntent().getData();

        Intent intent =getIntent();

        videoPath = intent.getStringExtra(AppConstants.created_video_path);
        video_path = videoPath != null ? new File(videoPath) : null;

        // When the screen is reached from the folder flow, the creation button is hidden.
        if (APPHelper.is_come_from_folder) {
            rel_creation.setVisibility(View.GONE);
        } else {
            rel_creation.setVisibility(View.VISIBLE);
        }

        // Tapping the video only shows or hides the play/pause overlay; it does not start or stop
        // playback.
        rel_video_view.setOnClickListener(view -> {
            view.startAnimation(view_push_animation);

            if (img_play_pause_video.getVisibility() == View.VISIBLE) {
                img_play_pause_video.setVisibility(View.GONE);
            } else if (img_play_pause_video.getVisibility() == View.GONE) {
                img_play_pause_video.setVisibility(View.VISIBLE);
            }
        });

        // Without the path extra, none of the playback or action listeners below are set, and the
        // buttons do nothing.
        if (videoPath != null) {

            isFromMain = intent.getBooleanExtra("isfrommain", false);

            // video_path is non-null here because videoPath is. For example, 5,242,880 bytes shows
            // as "5.00 MB".
            txt_video_size.setText(getStringSizeLengthFile(video_path.length()));

            seek_bar_video.setOnSeekBarChangeListener(this);

            // Takes the text after the last dot: "/x/clip.mp4" gives "mp4". With no dot,
            // lastIndexOf returns -1, so the whole path is kept.
            output_format = videoPath.substring(videoPath.lastIndexOf(".") + 1);

            File file = new File(videoPath);

            preview_video_view.setVideoPath(videoPath);
            // Positions 100 ms in before playback; the prepared listener repeats this once the
            // media is ready.
            preview_video_view.seekTo(100);
            // Asks the media scanner to index the file, so the path lookup in getFilePathToMediaID
            // can find a row for it later.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // Returning true marks the error as handled, so the VideoView shows only this toast
            // and not its own dialog.
            preview_video_view.setOnErrorListener((mp, what, extra) -> {
                AppManagerClass.ShowErrorToast(VideoPreviewActivity.this,"Can't play video!");
                return true;
            });

            // Duration is only known once prepared, so the bar's maximum and end label are set
            // here. A 12,000 ms clip gives a seek bar range of 0..12000.
            preview_video_view.setOnPreparedListener(mp -> {
                preview_video_view.seekTo(100);
                video_duration = preview_video_view.getDuration();
                seek_bar_video.setMax(video_duration);
                txt_video_start_time.setText("00:00");
                txt_video_end_time.setText(APPHelper.formatTimeUnit(video_duration));
            });

            // Resets the button, bar, label and polling so the next tap on play starts from 0.
            preview_video_view.setOnCompletionListener(mp -> {

                img_play_pause_video.setImageResource(R.drawable.ic_vector_play);
                preview_video_view.seekTo(0);
                seek_bar_video.setProgress(0);
                txt_video_start_time.setText("00:00");
                seek_handler.removeCallbacks(seek_runnable);
                isPlay = false;
            });

            File existing_file = new File(videoPath);
            if (existing_file.exists()) {

                String video_name = existing_file.getName().trim();

                txt_video_name.setText(video_name);
            }

            // Playing resumes from the seek bar's position, so a drag made while paused takes
            // effect. The first progress poll comes 500 ms later.
            img_play_pause_video.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);

                if (isPlay) {
                    preview_video_view.pause();
                    seek_handler.removeCallbacks(seek_runnable);
                    img_play_pause_video.setImageResource(R.drawable.ic_vector_play);
                } else {
                    preview_video_view.seekTo(seek_bar_video.getProgress());
                    preview_video_view.start();
                    seek_handler.postDelayed(seek_runnable, 500);
                    preview_video_view.setVisibility(View.VISIBLE);
                    img_play_pause_video.setImageResource(R.drawable.ic_vector_pause);
                }

                // Flipped after either branch, so it always ends up opposite to the action just
                // taken.
                isPlay = !isPlay;
            });

            rel_home.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);

                FinishAllScreens();
            });

            rel_share.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);
                ShareVideo();
            });

            rel_delete.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);
                DeleteDialog();
            });

            // FinishAllScreens also closes any open CreatedVideosActivity, so the list started
            // here is a new instance.
            rel_my_creation.setOnClickListener(v -> {
                v.startAnimation(view_push_animation);

                FinishAllScreens();
                Intent int_created = new Intent(VideoPreviewActivity.this, CreatedVideosActivity.class);
                startActivity(int_created);
                finish();
            });
        }
    }

    /**
     * Converts the path to a media store URI under the external video collection and hands it to
     * delete with the consent launcher.
     */
    public void DeleteFile(String path) {

        long mediaID = getFilePathToMediaID(path, this);
        Uri mediaURI = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), mediaID);
        delete(deleteConsentLauncher, mediaURI);
    }

    /**
     * Queries the external files table for rows whose DATA column equals the path. Returns 0 when
     * the cursor is null or no row matches; if several rows match, the last one read wins.
     */
    public long getFilePathToMediaID(String filePath, Context context) {
        long id = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Video.Media.DATA;
        String[] selectionArgs = {filePath};
        String[] projection = {MediaStore.Video.Media._ID};
        String sortOrder = null;
        Cursor cursor = contentResolver.query(uri, projection, selection + "=?", selectionArgs, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The ID is read as a string and parsed to a long.
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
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
                DoneProcess();
            } else {
                AppManagerClass.ShowErrorToast(VideoPreviewActivity.this, "Issue occur in delete video!");
            }
        } catch (SecurityException e) {
            // API 30+: no permission to delete the file, so ask the user through a delete request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // createDeleteRequest takes a collection, so the single URI is wrapped in a list.
                final ArrayList<Uri> collection = new ArrayList<>();
                collection.add(mediaURI);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, collection);
            }
            // API 29: ask the user's permission through the recoverable action.
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException exception = (RecoverableSecurityException) e;
                pendingIntent = exception.getUserAction().getActionIntent();
            }
            // Below API 29, or on API 29 when the exception is not recoverable, pendingIntent
            // stays null and the failure is dropped with no message.
            if (pendingIntent != null) {
                IntentSender sender = pendingIntent.getIntentSender();
                IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();
                resolveLauncher.launch(request);
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started.
     */
    private ActivityResultLauncher<IntentSenderRequest> deleteConsentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                // RESULT_OK means the user approved and the system performed the delete, so the
                // screen closes the same way as a direct delete.
                if (result.getResultCode() == Activity.RESULT_OK) {

                    AppManagerClass.ShowSuccessToast(VideoPreviewActivity.this,"Video deleted successfully!");
                    DoneProcess();

                } else {
                    AppManagerClass.ShowErrorToast(VideoPreviewActivity.this,"Issue occur in delete video!");
                }
            }
    );

    /**
     * Runs after a successful delete. From the folder flow only this screen closes; otherwise
     * every tool screen is closed too.
     */
    private void DoneProcess() {
        if (APPHelper.is_come_from_folder) {

            finish();
            AppManagerClass.overridePendingTransitionExit(VideoPreviewActivity.this);

        } else {

            FinishAllScreens();
        }
    }

    /**
     * Polls playback while the video plays: it moves the bar and start label to the current
     * position and reposts itself after 500 ms. For a 12,000 ms clip at 11,500 ms it reposts; it
     * stops only when the position equals the duration exactly.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {

            if (preview_video_view.isPlaying()) {

                int currentPosition = preview_video_view.getCurrentPosition();
                seek_bar_video.setProgress(currentPosition);

                txt_video_start_time.setText(APPHelper.formatTimeUnit(currentPosition));

                if (currentPosition == video_duration) {

                    seek_bar_video.setProgress(0);
                    txt_video_start_time.setText("00:00");

                    seek_handler.removeCallbacks(seek_runnable);

                } else {
                    seek_handler.postDelayed(seek_runnable, 500);
                }

            } else {
                // Once playback is no longer running, the bar and label jump to the full duration
                // and polling ends.
                seek_bar_video.setProgress(video_duration);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(video_duration));

                seek_handler.removeCallbacks(seek_runnable);
            }
        }
    };

    /**
     * Left empty so neither dragging nor the runnable's setProgress calls seek the video while the
     * bar moves.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the drag is released, and updates the start label to match.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        preview_video_view.seekTo(progress);
        txt_video_start_time.setText(APPHelper.formatTimeUnit(progress));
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
        message_text.setText("Are you sure you want to delete this video?");
        continue_text.setText("Delete");
        cancel_text.setText("Cancel");

        // Pauses first so the player is not reading the file while it is being deleted. The dialog
        // is dismissed whether the delete succeeds, fails or waits on the consent prompt.
        continue_layout.setOnClickListener(v -> {

            if (preview_video_view != null) {
                preview_video_view.pause();
            }

            DeleteFile(videoPath);
            delete_dialog.dismiss();
        });

        cancel_layout.setOnClickListener(v -> delete_dialog.dismiss());

        delete_dialog.show();
    }

    /**
     * Pauses and stops polling before the chooser covers the screen.
     */
    private void ShareVideo() {

        if (preview_video_view != null && preview_video_view.isPlaying()) {
            preview_video_view.pause();
            seek_handler.removeCallbacks(seek_runnable);
        }

        File file = new File(videoPath);
        Uri video_uri;
        // From API 24 the file is shared through a FileProvider. The authority packageName +
        // ".provider" must match a provider declared in the manifest. Older versions use a plain
        // file URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            video_uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            video_uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        intent.setType("video/*");
        // Lets the receiving app read the content URI without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, video_uri);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Share via"));

        // Cleared after the chooser opens; SetContentView sets it back to true when this screen is
        // created.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }


    /**
     * Scales by powers of 1024 and keeps two decimals. 512 gives "0.50 KB", 0 gives "0.00 KB" and
     * 1,073,741,824 gives "1.00 GB". Sizes of 1024^4 bytes or more return an empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        if (size < sizeMb)
            return df.format(size / sizeKb) + " KB";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " MB";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " GB";

        return "";
    }

    private void SetupToolBar() {

        Toolbar toolbar = findViewById(R.id.app_tool_bar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_video_preview));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The toolbar_title TextView shows the title, so the action bar's own title is hidden; up
        // navigation is routed through onOptionsItemSelected.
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

        // The up arrow is treated like the back button, which also closes the related screens.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this instance, so a newer preview screen's reference
        // is not wiped.
        if (video_preview_activity == this) {
            video_preview_activity = null;
        }

        StopVideoPlayer();
    }

    private void StopVideoPlayer() {
        if (preview_video_view != null) {
            preview_video_view.stopPlayback();
        }
    }

    /**
     * Returning to the screen, for example from the share chooser, always rewinds to 0 in the
     * paused state rather than resuming.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isPlay = false;
        img_play_pause_video.setImageResource(R.drawable.ic_vector_play);
        // Keeps the overlay button drawn above the VideoView.
        img_play_pause_video.bringToFront();

        if (preview_video_view != null) {
            preview_video_view.seekTo(0);
        }
        seek_bar_video.setProgress(0);
        txt_video_start_time.setText("00:00");

        AppAdsProcess();
    }

    private void AppAdsProcess() {
        // Stores the Application object, cast to AppManagerCPPClass, in a static field that
        // LoadAdMobBanner reads.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();

        // A banner is only requested when the device is online; otherwise app_ad_layout stays
        // empty.
        if (AppManagerClass.isOnline(VideoPreviewActivity.this)) {

            LoadAdMobBanner();

        }
    }

    private void LoadAdMobBanner() {
        RelativeLayout ad_layout =  findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(VideoPreviewActivity.this, ad_layout);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the calls below then stop playback
        // and close the other screens.
        super.onBackPressed();

        StopVideoPlayer();

        if (APPHelper.is_come_from_folder) {

            FinishWorkScreens();

        } else {

            FinishAllScreens();
        }
    }

    /**
     * Closes every tool screen except CreatedVideosActivity, so the saved-videos folder stays
     * open. Each null check skips screens that are not open.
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

        if (AudioPreviewActivity.audio_preview_activity != null) {
            AudioPreviewActivity.audio_preview_activity.finish();
        }

        // Playback is stopped only if it is running; onDestroy later calls stopPlayback again.
        if (preview_video_view != null && preview_video_view.isPlaying()) {
            preview_video_view.stopPlayback();
        }

        finish();
        AppManagerClass.overridePendingTransitionExit(this);
    }


    /**
     * Same as FinishWorkScreens, but it also closes CreatedVideosActivity, returning to whatever
     * lies below all the tool screens.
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

        if (AudioPreviewActivity.audio_preview_activity != null) {
            AudioPreviewActivity.audio_preview_activity.finish();
        }

        if (preview_video_view != null && preview_video_view.isPlaying()) {
            preview_video_view.stopPlayback();
        }

        finish();
        AppManagerClass.overridePendingTransitionExit(this);
    }
}
