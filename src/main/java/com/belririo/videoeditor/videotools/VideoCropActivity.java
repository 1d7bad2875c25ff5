/*
 * Crops a chosen time range and rectangle of a video with FFmpeg, then opens the result in a
 * preview screen. On start it builds the output file path and points CropVideoView at a
 * VideoPlayer. The slice seek bar holds the start and end times, and CropVideoView holds the crop
 * rectangle. Saving turns both into an FFmpeg command run asynchronously behind a modal progress
 * dialog. FFmpeg statistics come back through a static queue that a main-looper runnable drains
 * every 250 ms. After a finished crop or a back press, an optional interstitial ad may show, and
 * activity_name then decides whether the next screen is the preview or the previous one.
 */
package com.belririo.videoeditor.videotools;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.smartexception.java.Exceptions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belririo.videoeditor.videotools.cropview.window.CropVideoView;
import com.belririo.videoeditor.videotools.player.VideoPlayer;
import com.belririo.videoeditor.videotools.view.VideoSliceSeekBarH;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Receives player progress through OnProgressUpdateListener and trim-range changes through
 * SeekBarChangeListener, so the two views stay in step with playback.
 */
public class VideoCropActivity extends AppCompatActivity implements VideoPlayer.OnProgressUpdateListener,
        VideoSliceSeekBarH.SeekBarChangeListener {

    /**
     * Static handle to the live instance; onDestroy clears it only when it still points at the
     * instance being destroyed, so a newer instance keeps its reference.
     */
    public static VideoCropActivity video_crop_activity;

    static String TAG = "Video Crop:";
    /**
     * Records whether the user last asked for playback, so onStart can resume after onStop paused
     * the player.
     */
    private boolean isVideoPlaying = false;
    private boolean isAspectMenuShown = false;

    private VideoPlayer mVideoPlayer;
    private VideoSliceSeekBarH slice_seek_bar;
    private TextView txt_video_progress, txt_video_duration;
    private CropVideoView my_crop_video_view;

    //User Interface Control Variable
    RelativeLayout rel_crop_free, rel_crop_portrait, rel_crop_landscape, rel_crop_square,
            rel_play_pause, rel_save_video;
    ImageView img_play_pause;
    private String inputPath, outputPath;

    Animation view_push_animation;

    //Processing Video
    Dialog dialog_progress;

    //Path Initialization
    File output_video_dir;

    private StringBuilder formatBuilder;
    private Formatter formatter;

    //Screen Variable
    String activity_name="back_screen";
    String BACK_SCREEN="back_screen";
    String PREVIEW_SCREEN="preview_screen";

    //FFmpeg variable
    private Statistics statistics;
    /**
     * Static and thread-safe because the FFmpeg statistics callback adds to it from outside the UI
     * thread while mRunnable polls it on the main looper.
     */
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<>();

    /**
     * Bound to the main looper, so every queued action runs on the UI thread whichever thread
     * queued it.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Empties the action queue and then re-posts itself, giving a 250 ms UI polling loop that runs
     * until onDestroy removes it.
     */
    protected static final Runnable mRunnable = new Runnable() {

                @Override
                public void run() {
                    Callable action;

                    // Polls until the queue is empty, so each pass runs every action queued since
                    // the last one; a failing action is logged and the rest still run.
                    do {
                        action = actionQueue.poll();

                        if (action != null) {
                            try {
                                action.call();
                            } catch (Exception e) {
                                Log.e(TAG, String.format("Running UI action received error.%s", Exceptions.getStackTraceString (e)));
                            }
                        }
                    } while (action != null);

                    // Re-posting is the only thing that keeps the loop alive; without it,
                    // statistics would be applied just once.
                    mHandler.postDelayed(this, 250);
                }
            };
    /**
     * Execution id returned by FFmpeg.executeAsync; the progress dialog's cancel button needs it
     * to stop this crop.
     */
    long CROP_VIDEO_ID;
    /**
     * Length of the chosen range in milliseconds; it is the divisor for the progress percentage.
     */
    int TotalFinalDuration;
    RelativeLayout rel_dialog_cancel;

    //Ad Variable
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerClass.overridePendingTransitionEnter (this);
        SetContentView ();
    }


    private void SetContentView(){
        setContentView (R.layout.activity_crop_video);
        // Sets the static instance before any callbacks are wired, so outside code can reach it
        // from here on.
        video_crop_activity=this;
        AppManagerHelper.IS_SHOW_APP_OPEN_AD=true;
        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        SetupToolBar();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        VideoPath ();

        // Getting time of day.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
        // The name is the crop prefix, an underscore, a US-locale
        // day-month-year_hour-minute-second stamp and .mp4, so saves made in different seconds
        // never overwrite each other.
        String VideoName = AppConstants.crop_video_name + "_" +timeStamp+".mp4";
        inputPath = APPHelper.selected_video_path;
        outputPath =  new File(output_video_dir + File.separator + VideoName).toString() ;

        // Execution continues after this block; initPlayer returns early by itself when the input
        // path is empty.
        if(TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath)){
            AppManagerClass.ShowErrorToast (VideoCropActivity.this,"Input & Output path must be valid and not null!");
            setResult(RESULT_CANCELED);
            onBackPressed();
        }

        my_crop_video_view=(CropVideoView)findViewById(R.id.crop_video_view);
        slice_seek_bar = (VideoSliceSeekBarH) findViewById(R.id.crop_txt_slice_seek_bar);
        txt_video_progress = (TextView) findViewById(R.id.crop_txt_video_progress);
        txt_video_duration = (TextView) findViewById(R.id.crop_txt_video_duration);

        rel_crop_free = (RelativeLayout) findViewById(R.id.crop_rel_free);
        rel_crop_portrait = (RelativeLayout) findViewById(R.id.crop_rel_portrait);
        rel_crop_landscape = (RelativeLayout) findViewById(R.id.crop_rel_landscape);
        rel_crop_square = (RelativeLayout) findViewById(R.id.crop_rel_square);
        rel_play_pause = (RelativeLayout) findViewById(R.id.crop_rel_play_pause);
        img_play_pause = (ImageView) findViewById(R.id.crop_img_play_pause);
        rel_save_video = (RelativeLayout) findViewById(R.id.crop_rel_save_video);

        // The dialog has no title, has a transparent window and cannot be cancelled, so only its
        // own cancel button can dismiss it while FFmpeg runs.
        dialog_progress = new Dialog(this);
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.dialog_progress);
        dialog_progress.setCancelable(false);

        // Starts the UI polling loop before the FFmpeg callbacks are registered, so queued
        // statistics have a consumer.
        mHandler.postDelayed(mRunnable, 250);
        enableLogCallback();
        enableStatisticsCallback();

        //Listeners
        initListeners();
        //Initialize Player
        initPlayer(inputPath);
    }

    /**
     * Builds the crop folder under the public Movies directory and creates any missing parent
     * folders; mkdirs's result is not checked.
     */
    private void VideoPath(){
        output_video_dir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_MOVIES+File.separator + AppConstants.app_folder + File.separator + AppConstants.crop_video_folder.trim ());
        if (!output_video_dir.exists()) {
            output_video_dir.mkdirs();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only if the user had asked for playback before the activity stopped.
        if (isVideoPlaying) {
            if (mVideoPlayer != null) {
                mVideoPlayer.play(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVideoPlayer != null) {
            mVideoPlayer.play(false);
        }
    }

    /**
     * IMPORTANT TO RELEASE PLAYER
     */
    @Override
    public void onDestroy() {

        // The player is released before super.onDestroy so its resources are freed while the
        // activity is still valid.
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        super.onDestroy();
        if (video_crop_activity == this) {
            video_crop_activity = null;
        }
        // Config's callbacks are process-wide, so they are set to null here; otherwise they would
        // keep referring to this destroyed activity.
        mHandler.removeCallbacks(mRunnable);
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);

    }

    @Override
    public void onFirstTimeUpdate(long duration, long currentPosition) {
        // Runs once when the duration is known: both thumbs span the whole video, e.g. 0 to 12,000
        // ms, and a minimum gap of 0 lets them meet.
        slice_seek_bar.setSeekBarChangeListener(this);
        slice_seek_bar.setMaxValue(duration);
        slice_seek_bar.setLeftProgress(0);
        slice_seek_bar.setRightProgress(duration);
        slice_seek_bar.setProgressMinDiff(0);
    }

    @Override
    public void onProgressUpdate(long currentPosition, long duration, long bufferedPosition) {
        slice_seek_bar.videoPlayingProgress(currentPosition);

        // The condition reduces to "playing and at or past the right thumb", so playback pauses as
        // soon as it reaches the end of the chosen range.
        if ((!mVideoPlayer.isPlaying() || currentPosition >= slice_seek_bar.getRightProgress()) && mVideoPlayer.isPlaying()) {
            playPause();
        }

        // Each tick unblocks the slice and removes the status thumb, so the thumbs stay draggable
        // during playback.
        slice_seek_bar.setSliceBlocked(false);
        slice_seek_bar.removeVideoStatusThumb();
    }




    private void initListeners() {

        // Free mode removes the ratio lock so the crop frame can take any shape; each of the four
        // buttons highlights itself and resets the other three.
        rel_crop_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_crop_free.setBackgroundResource(R.drawable.crop_round_bg_press);
                rel_crop_portrait.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_landscape.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_square.setBackgroundResource(R.drawable.crop_round_bg_normal);
                my_crop_video_view.setFixedAspectRatio(false);
            }
        });

        rel_crop_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_crop_free.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_portrait.setBackgroundResource(R.drawable.crop_round_bg_press);
                rel_crop_landscape.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_square.setBackgroundResource(R.drawable.crop_round_bg_normal);
                my_crop_video_view.setFixedAspectRatio(true);
                // 8:16 is a 1:2 tall frame; the view takes the ratio as a pair of numbers and does
                // not need it reduced.
                my_crop_video_view.setAspectRatio(8, 16);
            }
        });

        rel_crop_landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_crop_free.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_portrait.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_landscape.setBackgroundResource(R.drawable.crop_round_bg_press);
                rel_crop_square.setBackgroundResource(R.drawable.crop_round_bg_normal);
                my_crop_video_view.setFixedAspectRatio(true);
                // 16:8 is the same 1:2 ratio turned on its side, giving a wide frame.
                my_crop_video_view.setAspectRatio(16, 8);
            }
        });

        rel_crop_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_crop_free.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_portrait.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_landscape.setBackgroundResource(R.drawable.crop_round_bg_normal);
                rel_crop_square.setBackgroundResource(R.drawable.crop_round_bg_press);
                my_crop_video_view.setFixedAspectRatio(true);
                // 10:10 gives a 1:1 square frame.
                my_crop_video_view.setAspectRatio(10, 10);
            }
        });


        rel_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(view_push_animation);
                playPause();
            }
        });

        rel_save_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(view_push_animation);
                handleCropStart();
            }
        });
    }


    private void playPause() {
        // Stores the state that will follow the toggle: true if the player was paused and is about
        // to start.
        isVideoPlaying=!mVideoPlayer.isPlaying();

            // Pausing leaves the position where it is; starting always seeks to the left thumb
            // first, so playback replays the selected range from its beginning.
            if (mVideoPlayer.isPlaying()) {
                mVideoPlayer.play(!mVideoPlayer.isPlaying());
                slice_seek_bar.setSliceBlocked(false);
                slice_seek_bar.removeVideoStatusThumb();
                img_play_pause.setImageResource(R.drawable.ic_record_play);
        } else {
                mVideoPlayer.seekTo(slice_seek_bar.getLeftProgress());

                mVideoPlayer.play(!mVideoPlayer.isPlaying());
                slice_seek_bar.videoPlayingProgress(slice_seek_bar.getLeftProgress());
                img_play_pause.setImageResource(R.drawable.ic_record_pause);
        }
    }


    private void initPlayer(String videoPath) {
        // Nothing is set up for a null or empty path, and mVideoPlayer stays null.
        if (videoPath == null || videoPath.length() <= 0) {
            return;
        }

        File mVideoFile = new File(videoPath);
        // Closes the screen with RESULT_CANCELED when the source file is gone, before a player is
        // created.
        if (!mVideoFile.exists()) {
            AppManagerClass.ShowErrorToast (this,"File does not exists!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The crop view draws the same player that the activity controls, and setUpdateListener
        // routes progress into onFirstTimeUpdate and onProgressUpdate.
        mVideoPlayer = new VideoPlayer(VideoCropActivity.this);
        my_crop_video_view.setPlayer(mVideoPlayer.getPlayer());
        mVideoPlayer.initMediaSource(VideoCropActivity.this, videoPath);
        mVideoPlayer.setUpdateListener(this);

        rel_crop_free.setBackgroundResource(R.drawable.crop_round_bg_press);
        rel_crop_portrait.setBackgroundResource(R.drawable.crop_round_bg_normal);
        rel_crop_landscape.setBackgroundResource(R.drawable.crop_round_bg_normal);
        rel_crop_square.setBackgroundResource(R.drawable.crop_round_bg_normal);

        // Runs after the player is set up so the crop view gets the real frame size and rotation
        // and can map the crop rectangle onto video pixels.
        fetchVideoInfo(videoPath);
    }

    private void fetchVideoInfo(String videoPath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            File videoFile = new File(videoPath);

            retriever.setDataSource(videoFile.getAbsolutePath());

            // A missing metadata value makes Integer.valueOf throw NumberFormatException, a
            // subclass of IllegalArgumentException, so the catch below handles it and initBounds
            // is skipped.
            int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotationDegrees = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            retriever.release();

            // Width and height are the stored pixel sizes; the rotation in degrees lets the view
            // account for videos recorded sideways.
            my_crop_video_view.initBounds(width, height, rotationDegrees);
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }
    }

    private void handleCropStart() {
        Rect rect = my_crop_video_view.getCropRect();

        // The left and right thumbs give the start and end of the range in milliseconds.
        long startMs = slice_seek_bar.getLeftProgress();
        long endMs = slice_seek_bar.getRightProgress();
        // For example, a start of 2,300 ms and an end of 7,050 ms give a duration of 4,750 ms.
        long videoDuration = endMs - startMs;

        // Format start time and selected duration as time text plus milliseconds
        int startMiliSeconds=(int) (startMs % 1000);
        // Subtracting the leftover milliseconds passes getStringForTime whole seconds only; the
        // milliseconds are added back below.
        String startText = Util.getStringForTime(formatBuilder, formatter, startMs - startMiliSeconds);

        // With the 4,750 ms example the leftover is 750, so durationText is built from 4,000 ms
        // and durationTime becomes "0:04.750".
        int durationMiliSeconds=(int) (videoDuration % 1000);
        String durationText = Util.getStringForTime(formatBuilder, formatter, videoDuration - durationMiliSeconds);

        // Both times are the whole seconds cut down (getStringForTime alone rounds them) plus a dot
        // and the leftover milliseconds in three digits, e.g. a start of 65,500 ms gives "1:05.500"
        // and 65,050 ms gives "1:05.050".
        String startTime=startText+"."+String.format(Locale.US, "%03d", startMiliSeconds);
        String durationTime=durationText+"."+String.format(Locale.US, "%03d", durationMiliSeconds);

        // Keeps the duration for updateProgressDialog; a range longer than Integer.MAX_VALUE
        // milliseconds would not fit after the cast.
        TotalFinalDuration= (int) videoDuration;

        // FFmpeg's crop filter reads w:h:x:y, filled here from the rectangle's right, bottom, left
        // and top; exact=0 lets FFmpeg round the values to fit chroma subsampling.
        String cropFilter = String.format("crop=%d:%d:%d:%d:exact=0", rect.right, rect.bottom, rect.left, rect.top);

        // -y overwrites an existing output file, -ss before -i seeks the input to the start time,
        // -t limits the output to the chosen duration, and the ultrafast preset favours encoding
        // speed over output size.
        String complexCommand[] = {"-y", "-ss", startTime, "-i", inputPath, "-t", durationTime, "-vf", cropFilter, "-preset", "ultrafast", outputPath};

        showProgressDialog();

        // The id is stored before the dialog's cancel button can be pressed, and the callback is
        // where every end result (success, cancel or failure) is handled.
        CROP_VIDEO_ID=FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {

                Config.printLastCommandOutput(Log.INFO);

                // The dialog is dismissed before the result is checked, so it closes on success,
                // on cancel and on failure.
                hideProgressDialog();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.d(TAG, "Video Creation completed successfully; playing video.");
                    if (mVideoPlayer != null) {
                        if (mVideoPlayer.isPlaying()){
                            mVideoPlayer.play(false);
                        }
                    }                    APPHelper.is_come_from_folder=false;

                    // Set before any ad is shown, so FurtherScreen sends the user to the preview
                    // once the ad finishes or is skipped.
                    activity_name = PREVIEW_SCREEN;
                    // Pro users and installs without the play-store flag go straight to the
                    // preview; the rest may see an interstitial first.
                    if(AppManagerCPPClass.ProVersion()) {
                        VideoPreviewScreen();
                    }else {
                        // check if application get install from play store or not
                        if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                            //this user install app from google play store
                            ShowInterstitialAd();
                        } else {
                            //this user install app from third party
                            VideoPreviewScreen();
                        }
                    }
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    // Reached after the dialog's cancel button calls FFmpeg.cancel; that button
                    // has already deleted the partial output file.
                    Log.i(Config.TAG, "Command execution cancelled by user.");
                    AppManagerClass.ShowWarningToast (VideoCropActivity.this,"Command execution cancelled by user.");
                } else {
                    AppManagerClass.ShowErrorToast (VideoCropActivity.this,"Video Creation failed. Please check log for the details.");
                    Log.d(TAG, String.format("Video Creation failed with rc=%d.", returnCode));
                }
            }
        });


    }

    /**
     * Runs on the UI thread through the action queue; it returns when no statistics have arrived
     * since showProgressDialog reset them.
     */
    protected void updateProgressDialog() {
        if (statistics == null) {
            return;
        }

        int timeInMilliseconds = statistics.getTime();
        if (timeInMilliseconds > 0) {

            try {
                // Percentage done = processed time times 100 over the range length, rounded half
                // up; 1,500 ms of a 6,000 ms range gives "25", and a zero range throws
                // ArithmeticException, which the catch logs.
                String result = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).divide(new BigDecimal(TotalFinalDuration), 0, BigDecimal.ROUND_HALF_UP).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Any thread may queue an action here; it runs on the main thread at the next 250 ms pass of
     * mRunnable.
     */
    public static void addUIAction(final Callable action) {
        actionQueue.add(action);
    }

    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {

            @Override
            public void apply(final LogMessage message) {
                Log.d(TAG, message.getText());
            }
        });
    }

    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {

            @Override
            public void apply(final Statistics newStatistics) {
                Log.d(Config.TAG, String.format("frame: %d, time: %d", newStatistics.getVideoFrameNumber(), newStatistics.getTime()));

                // Statistics arrive from FFmpeg's thread, so storing them and the progress update
                // are sent to the UI thread instead of touching the field directly.
                addUIAction(new Callable() {
                    @Override
                    public Object call() {
                        statistics = newStatistics;
                        updateProgressDialog();
                        return null;
                    }
                });
            }
        });
    }

    protected void showProgressDialog() {

        // Clears the previous run's statistics on both sides, so a new crop's progress never
        // starts from old figures.
        statistics = null;
        Config.resetStatistics();

        rel_dialog_cancel = (RelativeLayout) dialog_progress.findViewById(R.id.dialog_progress_rel_cancel);

        // The listener is set again on every show; it cancels the stored execution, deletes the
        // partly written output and closes the dialog.
        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FFmpeg.cancel(CROP_VIDEO_ID);
                APPHelper.deleteCancelFile(VideoCropActivity.this,outputPath);
                dialog_progress.dismiss();
            }
        });

        dialog_progress.show();
    }

    protected void hideProgressDialog() {
        dialog_progress.dismiss();
    }


    @Override
    public void seekBarValueChanged(long leftThumb, long rightThumb) {
        // The player follows the left value only when the selected thumb id is 1; both time labels
        // are refreshed whichever thumb moved.
        if (slice_seek_bar.getSelectedThumb() == 1) {
            mVideoPlayer.seekTo(leftThumb);
        }

        txt_video_progress.setText(Util.getStringForTime(formatBuilder, formatter, leftThumb));
        txt_video_duration.setText(Util.getStringForTime(formatBuilder, formatter, rightThumb));
    }

    private void SetupToolBar(){
        Toolbar app_tool_bar= (Toolbar)findViewById(R.id.app_tool_bar);
        TextView crop_video_title=(TextView)findViewById(R.id.toolbar_title);
        crop_video_title.setText (getResources ().getString (R.string.lbl_header_crop_video));
        setSupportActionBar (app_tool_bar);

        ActionBar actionBar=getSupportActionBar ();
        // The activity's own title TextView replaces the default title, and the home-as-up arrow
        // is handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled (false);
        actionBar.setDisplayHomeAsUpEnabled (true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater ().inflate (R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId () == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected (item);
    }



    @Override
    protected void onResume() {
        super.onResume ();
        AppAdsProcess();
    }


    private void AppAdsProcess(){
        // The application object is cast and stored in a static so the banner and ad helpers can
        // reach it.
        AppManagerCPPClass.app_cpp_class=(AppManagerCPPClass)getApplication();
        if(AppManagerClass.isOnline (this)){
            // Nothing is loaded when offline; online, the banner always loads and an interstitial
            // is preloaded only for non-pro play-store installs.
            LoadAdMobBanner();
            if(AppManagerCPPClass.ProVersion()) {
                //DO NOTHING
            }else {
                // check if application get install from play store or not
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                    //this user install app from google play store
                    AdMobInterstitialAd();
                }
            }
        }
    }

    /********************* Banner Ad **************************/

    private void LoadAdMobBanner(){
        RelativeLayout banner_container=(RelativeLayout) findViewById (R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, banner_container);
    }

    /************************ AdMob Interstitial Ad*************************/

    private void AdMobInterstitialAd(){
        try{
            interstitial_adRequest = new AdRequest.Builder().build();
            // The loaded ad is kept in ad_mob_interstitial, and a failed load sets it to null,
            // which makes ShowInterstitialAd continue without an ad.
            InterstitialAd.load(this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial=interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial=null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad or the PreviousScreen call decide when the screen closes and its exit transition.
        activity_name= BACK_SCREEN;
        if(AppManagerCPPClass.ProVersion()) {
            PreviousScreen();
        }else {
            // check if application get install from play store or not
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                //this user install app from google play store
                ShowInterstitialAd();
            } else {
                //this user install app from third party
                PreviousScreen();
            }
        }
    }

    /**
     * Shows the ad only if one is loaded and the app process is at least STARTED; otherwise it
     * goes straight on through FurtherScreen.
     */
    private void ShowInterstitialAd(){
        if(ad_mob_interstitial!=null){
            if (ProcessLifecycleOwner.get ().getLifecycle ().getCurrentState ().isAtLeast (Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            }else {
                FurtherScreen();
            }
        }else {
            FurtherScreen();
        }
    }

    private void DisplayFullScreenAd(){
        if(ad_mob_interstitial!=null){
            // Dismissal and a failure to show both go on to the next screen, so the user continues
            // whether or not the ad appears.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    FurtherScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The reference is cleared once the ad is shown, so the same ad is not shown
                    // twice.
                    ad_mob_interstitial=null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    FurtherScreen();
                }
            });
        }
        ad_mob_interstitial.show (VideoCropActivity.this);
        // Set to false after the interstitial so the app-open ad does not show as well;
        // PreviousScreen sets it back to true.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD=false;
    }

    private void FurtherScreen(){
        // Goes to the screen chosen by activity_name; any other value leaves the user where they
        // are.
        if(activity_name.equalsIgnoreCase(BACK_SCREEN)){
            PreviousScreen();
        }else if(activity_name.equalsIgnoreCase(PREVIEW_SCREEN)){
            VideoPreviewScreen();
        }
    }

    private void PreviousScreen(){
        // The player is released here only while it is playing.
        if (mVideoPlayer != null) {
            if (mVideoPlayer.isPlaying()){
                mVideoPlayer.release();
            }
        }
        AppManagerHelper.IS_SHOW_APP_OPEN_AD=true;
        finish();
        AppManagerClass.overridePendingTransitionExit (this);
    }

    private void VideoPreviewScreen(){
        APPHelper.is_come_from_folder=false;
        Intent normalVideoIntent = new Intent(VideoCropActivity.this, VideoPreviewActivity.class);
        // Hands the new file's path to the preview under the created_video_path key, then finishes
        // this screen.
        normalVideoIntent.putExtra (AppConstants.created_video_path,outputPath);
        startActivity(normalVideoIntent);
        finish();
    }
}
