/*
 * Lets the user preview a chosen video and extract its audio track to an MP3 file with
 * mobile-ffmpeg, then opens AudioPreviewActivity on the result. The source path is read from
 * APPHelper.selected_video_path when the screen is built, and the VideoView, seek bar and a 500 ms
 * seek_runnable keep the playback position and labels in step. Extraction runs asynchronously
 * behind a non-cancelable progress dialog. FFmpeg statistics arrive through a global callback, are
 * queued in actionQueue, and are applied by a static runnable that drains the queue on the main
 * looper every 250 ms. Both leaving the screen and finishing an extraction may first show an AdMob
 * interstitial, and activity_name records which screen to open once the ad is done.
 */
package com.belririo.videoeditor.videotools;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoToMP3Activity extends AppCompatActivity {

    Animation view_push_animation;

    /**
     * Destination used after an interstitial closes. FurtherScreen compares it with BACK_SCREEN or
     * PREVIEW_SCREEN, so it must be assigned before ShowInterstitialAd is called.
     */
    String activity_name = "back_screen";
    String BACK_SCREEN = "back_screen", PREVIEW_SCREEN = "preview_screen";

    private static final String TAG = "VideoToMP3Activity:";

    VideoView mp3_video_view;
    TextView txt_video_name, txt_video_size, txt_video_start_time, txt_video_end_time;

    String output_format;

    SeekBar seek_bar_video;

    /**
     * Id returned by FFmpeg.executeAsync for the running extraction; the dialog's cancel button
     * passes it to FFmpeg.cancel.
     */
    long EXTRACT_EXECUTION_ID;
    ImageView img_play_pause;
    /**
     * Runs seek_runnable on the main thread; play posts it, while pause and completion remove it.
     */
    Handler seek_handler = new Handler(Looper.getMainLooper());

    /**
     * Toggled by the play/pause button and reset on completion; the button icon follows it.
     */
    boolean isPlay = false;

    File output_mp3_file, selected_video_file;

    String selected_video_path;

    /**
     * Video length in ms, read in onPrepared. It becomes the seek bar's max, so every progress
     * value is a position in ms.
     */
    int duration;

    int originalVideoWidth, originalVideoHeight;

    RelativeLayout rel_extract_audio;

    //ProgressDialog
    Dialog dialog_progress;
    RelativeLayout rel_dialog_cancel;
    /**
     * Source duration as an int, read before each extraction; it is the denominator of the
     * percentage in updateProgressDialog.
     */
    int TotalFinalDuration;

    //Ad Mob Interstitial Ad
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * Static and concurrent so that statistics callbacks from FFmpeg threads can hand work to the
     * main thread; every instance of this activity shares it.
     */
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<Callable>();
    protected static final Handler mhandler = new Handler(Looper.getMainLooper());
    /**
     * Static handle to the current instance, set in SetContentView and cleared in onDestroy only
     * while it still points at that instance.
     */
    public static Activity video_to_mp3_activity;

    /**
     * Latest FFmpeg statistics, written only by queued actions on the main thread and reset to
     * null when a new extraction starts.
     */
    Statistics statistics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerClass.overridePendingTransitionEnter(this);
        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_video_to_mp3);
        video_to_mp3_activity = VideoToMP3Activity.this;

        // Set to true on entry. DisplayFullScreenAd clears it and PreviousScreen sets it again.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        SetupToolBar();

        //Getting the selected video from APPHelper
        if (APPHelper.selected_video_path != null && APPHelper.selected_video_path.length() > 0) {
            // When the path is null or empty, both fields stay null and videoViewFunction skips
            // all player setup.
            selected_video_file = new File(APPHelper.selected_video_path);
            selected_video_path = APPHelper.selected_video_path;
        }
        mp3_video_view = findViewById(R.id.mp3_video_view);
        img_play_pause = findViewById(R.id.mp3_img_video_play);
        seek_bar_video = findViewById(R.id.mp3_video_seek_bar);
        txt_video_start_time = findViewById(R.id.mp3_txt_start_time);
        txt_video_end_time = findViewById(R.id.mp3_txt_end_time);
        txt_video_name = findViewById(R.id.mp3_txt_video_name);
        txt_video_size = findViewById(R.id.mp3_txt_video_size);
        rel_extract_audio = findViewById(R.id.mp3_rel_extract_audio);

        //progress dialog class
        dialog_progress = new Dialog(VideoToMP3Activity.this);
        // The transparent window background leaves only the dialog_progress layout visible.
        // Because the dialog is not cancelable, back presses cannot dismiss it and the cancel
        // button is the only way out.
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.dialog_progress);
        dialog_progress.setCancelable(false);

        //execute a function that will be called routinely every X ms, to perform a very lightweight actions
        mhandler.postDelayed(runnable, 1000 / 4);

        // Ensures the sub-folder under the public Music directory exists when the screen is built.
        AudioDirectoryPath();

        //Enable Log Callback
        enableLogCallback();

        //Enable Statistics Callback
        enableStatisticsCallback();

        // Loads the video and registers the player listeners, so it needs the views found above
        // and selected_video_file to be set.
        videoViewFunction();

        seek_bar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the drag ends. Progress is in ms because the max is
                // the video duration, so progress 65000 seeks 65 s in.
                int seek_position = seekBar.getProgress();
                mp3_video_view.seekTo(seek_position);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(seek_position));
            }
        });

        img_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(view_push_animation);
                // Pausing stops the updater so the bar freezes. Starting first seeks to the bar's
                // position, so a drag made while paused is honoured, and then restarts the
                // updater.
                if (isPlay) {
                    mp3_video_view.pause();
                    seek_handler.removeCallbacks(seek_runnable);
                    img_play_pause.setImageResource(R.drawable.ic_vector_play);
                } else {
                    mp3_video_view.seekTo(seek_bar_video.getProgress());
                    mp3_video_view.start();
                    seek_handler.postDelayed(seek_runnable, 500);
                    mp3_video_view.setVisibility(View.VISIBLE);
                    img_play_pause.setImageResource(R.drawable.ic_vector_pause);
                }
                isPlay = !isPlay;
            }
        });

        rel_extract_audio.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                v.startAnimation(view_push_animation);

                // The timestamp has second resolution, so two extractions in the same second get
                // the same name and -y overwrites the earlier file.
                String mp3_dateTime = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                // Output goes to an app sub-folder of the public Downloads directory, which is
                // created on demand.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + AppConstants.app_folder + File.separator + AppConstants.video_to_mp3_folder.trim());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String AUDIO_FILE_NAME = AppConstants.video_mp3_name + "_" + mp3_dateTime;
                output_mp3_file = new File(dir, AUDIO_FILE_NAME + ".mp3");

                // -vn drops the video stream, -ar 44100 with -ac 2 gives 44.1 kHz stereo, -b:a
                // 256k sets the audio bitrate, and -f mp3 forces the format. -y lets an existing
                // file at the output path be replaced.
                String[] command = {"-y", "-i", selected_video_path, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", "-preset", "ultrafast", output_mp3_file.getAbsolutePath().trim()};

                //Total duration of the source video
                TotalFinalDuration = (int) APPHelper.getDuration(VideoToMP3Activity.this, Uri.parse(selected_video_path));

                // Resets statistics before the job starts, so progress from a previous run is not
                // reused.
                showProgressDialog();

                // The callback receives the final return code, and the dialog is hidden for every
                // outcome before branching.
                EXTRACT_EXECUTION_ID = FFmpeg.executeAsync(command, new ExecuteCallback() {

                    @Override
                    public void apply(final long executionId, final int returnCode) {

                        Config.printLastCommandOutput(Log.INFO);

                        hideProgressDialog();

                        if (returnCode == RETURN_CODE_SUCCESS) {

                            Log.d(TAG, "Video Creation completed successfully; playing video.");

                            //stop video playback
                            if (mp3_video_view != null && mp3_video_view.isPlaying()) {
                                mp3_video_view.stopPlayback();
                            }

                            APPHelper.is_come_from_folder = false;
                            activity_name = PREVIEW_SCREEN;

                            // Same ad gate as onBackPressed: only non-pro installs with the flag
                            // stored under INSTALL_FROM_PLAY_STORE_KEY see an interstitial.
                            // PREVIEW_SCREEN is set just above, so FurtherScreen opens the preview
                            // once the ad closes.
                            if (!AppManagerCPPClass.ProVersion()) {
                                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                                    ShowInterstitialAd();
                                } else {
                                    AudioPreviewScreen();
                                }
                            } else {
                                AudioPreviewScreen();
                            }

                        } else if (returnCode == RETURN_CODE_CANCEL) {
                            // A cancel code follows the dialog's cancel button, which has already
                            // deleted the partial output.
                            Log.i(Config.TAG, "Command execution cancelled by user.");
                            AppManagerClass.ShowWarningToast(VideoToMP3Activity.this, "Command execution cancelled by user.");
                        } else {
                            // Any other code is treated as failure; the details are in the output
                            // printed by Config.printLastCommandOutput above.
                            AppManagerClass.ShowErrorToast(VideoToMP3Activity.this, "Video Creation failed. Please check log for the details.");
                            Log.d(TAG, String.format("Video Creation failed with rc=%d.", returnCode));
                        }

                    }

                });

            }
        });
    }

    /**
     * Drains every queued action in one pass, logging and skipping any that throws so the rest
     * still run, then reposts itself 250 ms later. Being static, it keeps rescheduling until
     * onDestroy removes it.
     */
    final protected static Runnable runnable = new Runnable() {
        public void run() {

            while (true) {
                final Callable action = actionQueue.poll();

                if (action != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e(TAG, String.format("Running UI action received error.%s", Exceptions.getStackTraceString(e)));
                    }

                } else break;
            }

            mhandler.postDelayed(this, 1000 / 4);

        }
    };

    /**
     * Converts the encoded time in statistics into a whole percentage of TotalFinalDuration,
     * rounding half up. For example, 30000 ms of a 120000 ms source gives 3000000 / 120000 = 25.
     * Nothing is computed before the first statistics arrive or while the time is 0.
     */
    protected void updateProgressDialog() {

        if (statistics == null) {
            return;
        }

        int timeInMilliseconds = statistics.getTime();

        if (timeInMilliseconds > 0) {
            try {
                // A TotalFinalDuration of zero makes divide throw ArithmeticException, which the
                // catch below absorbs.
                BigDecimal percentage = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100));
                BigDecimal totalDuration = new BigDecimal(TotalFinalDuration);

                //Divide For Percentage
                percentage = percentage.divide(totalDuration, 0, BigDecimal.ROUND_HALF_UP);
                String percentage_string = percentage.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * May be called from any thread because the queue is concurrent; the action runs on the main
     * thread at the next 250 ms tick.
     */
    public static void addUIAction(final Callable callable) {
        actionQueue.add(callable);
    }

    /**
     * Sends every FFmpeg log line to Logcat under this activity's tag. The callback is global, so
     * onDestroy clears it.
     */
    public void enableLogCallback() {

        Config.enableLogCallback(new LogCallback() {

            @Override
            public void apply(LogMessage message) {
                Log.d(TAG, message.getText());
            }
        });

    }

    /**
     * Each update is wrapped in a Callable rather than written directly, so the statistics field
     * and the percentage math run on the main thread through runnable.
     */
    public void enableStatisticsCallback() {

        Config.enableStatisticsCallback(new StatisticsCallback() {

            @Override
            public void apply(final Statistics newStatistics) {
                Log.d(Config.TAG, String.format("frame: %d, time: %d", newStatistics.getVideoFrameNumber(), newStatistics.getTime()));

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

    /**
     * Clears both the local statistics and the library's stored statistics so the new run starts
     * from zero, then binds the cancel button to this run's id and output file.
     */
    protected void showProgressDialog() {

        statistics = null;
        Config.resetStatistics();

        rel_dialog_cancel = (RelativeLayout) dialog_progress.findViewById(R.id.dialog_progress_rel_cancel);
        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels by id, deletes the partial output through APPHelper.deleteCancelFile,
                // and closes the dialog; the execute callback then receives RETURN_CODE_CANCEL.
                FFmpeg.cancel(EXTRACT_EXECUTION_ID);
                APPHelper.deleteCancelFile(VideoToMP3Activity.this, output_mp3_file.toString());
                dialog_progress.dismiss();
            }
        });
        dialog_progress.show();
    }

    protected void hideProgressDialog() {
        dialog_progress.dismiss();
    }

    private void videoViewFunction() {

        // selected_video_file is set together with selected_video_path in SetContentView, so a
        // non-null path means the File object is present too.
        if (selected_video_path != null) {

            if (selected_video_file.exists()) {
                String selected_video_name = selected_video_file.getName().trim();
                txt_video_name.setText(selected_video_name);
            }
            // The size label comes from getStringSizeLengthFile, so 1572864 bytes shows as 1.50
            // MB.
            txt_video_size.setText(getStringSizeLengthFile(selected_video_file.length()));

            // Takes the text after the last dot, giving mp4 for clip.mp4. With no dot, lastIndexOf
            // returns -1 and the whole path is returned.
            output_format = selected_video_path.substring(selected_video_path.lastIndexOf(".") + 1);

            File video_file_scan = new File(selected_video_path);

            mp3_video_view.setVideoPath(selected_video_path);
            // Seeking to 100 ms makes the view show a frame before playback starts.
            mp3_video_view.seekTo(100);

            // Asks the media scanner to index the source file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video_file_scan)));

            mp3_video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    AppManagerClass.ShowErrorToast(VideoToMP3Activity.this, "Can't play video!");
                    return true;
                }
            });

            mp3_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Reads the intrinsic size and the duration once the player is ready. The seek
                    // bar's max and the end label are set only here, so they stay unset until
                    // preparation finishes.
                    originalVideoWidth = mediaPlayer.getVideoWidth();
                    originalVideoHeight = mediaPlayer.getVideoHeight();

                    img_play_pause.setImageResource(R.drawable.ic_vector_play);
                    mp3_video_view.seekTo(100);

                    duration = mp3_video_view.getDuration();
                    seek_bar_video.setMax(duration);
                    txt_video_start_time.setText("00:00");
                    txt_video_end_time.setText(APPHelper.formatTimeUnit(duration));
                }
            });

            mp3_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Rewinds the view, bar and label, stops the updater, and clears isPlay so the
                    // next tap starts playback from the beginning.
                    img_play_pause.setImageResource(R.drawable.ic_vector_play);
                    mp3_video_view.seekTo(0);
                    seek_bar_video.setProgress(0);
                    txt_video_start_time.setText("00:00");
                    seek_handler.removeCallbacks(seek_runnable);
                    isPlay = false;
                }
            });

        }

    }

    /**
     * While playing, copies the current position to the bar and label every 500 ms and stops once
     * the position equals duration. If playback is no longer running, it fills the bar to duration
     * and stops rescheduling. Pause removes it first, so that branch is reached when playback ends
     * between ticks.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {
            if (mp3_video_view.isPlaying()) {
                int seek_position = mp3_video_view.getCurrentPosition();

                seek_bar_video.setProgress(seek_position);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(seek_position));

                if (seek_position == duration) {
                    seek_bar_video.setProgress(0);
                    txt_video_start_time.setText("00:00");
                    seek_handler.removeCallbacks(seek_runnable);
                } else {
                    seek_handler.postDelayed(seek_runnable, 500);
                }
            } else {

                seek_bar_video.setProgress(duration);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(duration));
                seek_handler.removeCallbacks(seek_runnable);

            }
        }
    };

    File output_audio_dir;

    String output_audio_path;

    /**
     * Creates the app's sub-folder under the public Music directory if it is absent; mkdirs also
     * creates any missing parents.
     */
    private void AudioDirectoryPath() {
        output_audio_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + AppConstants.app_folder + File.separator + AppConstants.video_to_mp3_folder.trim());
        if (!output_audio_dir.exists()) {
            output_audio_dir.mkdirs();
        }
    }

    // Getting File Size in String
    public static String getStringSizeLengthFile(long size) {
        // Uses binary units with two decimals. Below 1024*1024 bytes it reports KB (512 bytes
        // gives 0.50 KB), then MB and GB. Sizes of 1024 GB or more return an empty string.
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;
        if (size < sizeMb) {
            return df.format(size / sizeKb) + " KB";
        } else if (size < sizeGb) {
            return df.format(size / sizeMb) + " MB";
        } else if (size < sizeTerra) {
            return df.format(size / sizeGb) + " GB";
        }
        return "";
    }

    //SetUp App Tool Bar
    private void SetupToolBar() {
        // The default title is hidden so the custom toolbar_title text shows, and the home arrow
        // is enabled so onOptionsItemSelected can handle it.
        Toolbar toolbar = findViewById(R.id.app_tool_bar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_video_to_mp3));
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it passes the same interstitial
        // gate as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ads are reloaded on every resume, so returning to the screen can load a fresh
        // interstitial.
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if a newer instance has not already replaced it.
        if (video_to_mp3_activity == this) {
            video_to_mp3_activity = null;
        }
        // The static runnable and the global FFmpeg callbacks would otherwise keep running and
        // keep referring to this instance after it is destroyed.
        mhandler.removeCallbacks(runnable);
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
    }

    private void AppAdsProcess() {
        // Stores the Application as AppManagerCPPClass for the ad helpers. When offline nothing is
        // loaded, so ad_mob_interstitial stays null and ShowInterstitialAd goes straight to
        // FurtherScreen.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) this.getApplication();
        if (AppManagerClass.isOnline(VideoToMP3Activity.this)) {

            LoadAdMobBanner();
            if (!AppManagerCPPClass.ProVersion()) {
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                    AdMobInterstitialAd();
                }
            }

        }
    }

    private void LoadAdMobBanner() {
        RelativeLayout app_ad_layout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(VideoToMP3Activity.this, app_ad_layout);
    }

    private void AdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous. Until onAdLoaded fires, ad_mob_interstitial stays as it
            // was, and a failed load sets it to null.
            InterstitialAd.load(this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // BACK_SCREEN is recorded before the ad gate so that FurtherScreen finishes the activity
        // once an ad is dismissed.
        activity_name = BACK_SCREEN;
        if (!AppManagerCPPClass.ProVersion()) {
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                ShowInterstitialAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }
    }

    private void ShowInterstitialAd() {
        //AdMobAd
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED; otherwise navigation
            // continues without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else {
                FurtherScreen();
            }
        } else {
            FurtherScreen();
        }
    }

    private void DisplayFullScreenAd() {
        if (ad_mob_interstitial != null) {
            // Dismissal and failure to show both continue to FurtherScreen. The loaded ad is
            // dropped as soon as it shows, so it cannot be shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    FurtherScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    FurtherScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(VideoToMP3Activity.this);
        // Clears the app-open flag once the interstitial is requested; PreviousScreen sets it back
        // to true.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    private void FurtherScreen() {
        // The comparison ignores case, and a value matching neither constant leads to no
        // navigation.
        if (activity_name.equalsIgnoreCase(BACK_SCREEN)) {
            PreviousScreen();
        } else if (activity_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            AudioPreviewScreen();
        }
    }

    private void PreviousScreen() {
        // Stops any playback before finishing and applying the exit transition.
        if (mp3_video_view != null && mp3_video_view.isPlaying()) {
            mp3_video_view.stopPlayback();
        }
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(VideoToMP3Activity.this);
    }

    private void AudioPreviewScreen() {
        APPHelper.is_come_from_folder = false;
        // Passes the output path and isfrommain=false, then finishes, so going back from the
        // preview does not return to this screen.
        Intent intent = new Intent(VideoToMP3Activity.this, AudioPreviewActivity.class);
        intent.putExtra(AppConstants.created_audio_path, output_mp3_file.toString());
        intent.putExtra("isfrommain", false);
        startActivity(intent);
        finish();
    }

}
