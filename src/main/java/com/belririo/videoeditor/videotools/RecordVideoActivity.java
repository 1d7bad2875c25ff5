/*
 * Plays a chosen video muted while recording microphone audio for the clip's length, then uses
 * FFmpeg to join the video's picture with that recording into a new MP4 under the public Movies
 * folder. RecordProcess must run before MergeRecordedAudio, because checkRecordDir sets
 * record_outpath, and the save button becomes visible only in the countdown timer's onFinish.
 * FFmpeg statistics arrive through a static Callable queue that a main-looper Runnable drains
 * every 250 ms. activity_name records whether the user is leaving or previewing, so FurtherScreen
 * picks the next screen after an optional interstitial ad. cleanUp releases the recorder on every
 * exit path.
 */
package com.belririo.videoeditor.videotools;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RecordVideoActivity extends AppCompatActivity {
    /**
     * Static and concurrent so FFmpeg callback threads can hand work to the main thread; the
     * polling runnable drains it.
     */
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue();
    protected static final Handler mhandler = new Handler(Looper.getMainLooper());
    /**
     * Static handle to the live instance; onDestroy clears it only while it still points at that
     * instance.
     */
    public static Activity record_video_activity;
    VideoView my_video_view;
    RelativeLayout rel_record_play_pause, rel_save_video, rel_dialog_cancel;
    TextView txt_recording, txt_recording_info;
    File record_outpath;
    File video_file;
    File sourceLocation;
    File output_video_dir;
    String video_path, name;
    Dialog dialog_progress;
    private static final String TAG = "RecordActivity.java";
    Animation view_push_animation;
    /**
     * activity_name takes the value of BACK_SCREEN or PREVIEW_SCREEN and is compared in
     * FurtherScreen to choose the destination once an ad closes.
     */
    String activity_name = "back_screen", BACK_SCREEN = "back_screen", PREVIEW_SCREEN = "preview_screen";
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    private Statistics statistics;
    /**
     * Source clip duration, used as the divisor when updateProgressDialog turns FFmpeg time into a
     * percentage.
     */
    int TotalFinalDuration;
    /**
     * Execution id returned by FFmpeg.executeAsync; the dialog's cancel button passes it to
     * FFmpeg.cancel.
     */
    long RECORD_VIDEO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerClass.overridePendingTransitionEnter(RecordVideoActivity.this);
        SetContentView();
    }

    private void SetContentView() {
        try {
            this.setContentView(R.layout.activity_record_video);
            RecordVideoActivity.record_video_activity = this;
            // Set true here and in PreviousScreen; DisplayFullScreenAd sets it false once an
            // interstitial is shown.
            AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
            view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            SetupToolBar();
            VideoPath();
            my_video_view = findViewById(R.id.record_video_view);
            circular_progress_bar = findViewById(R.id.record_circular_progress);
            rel_record_play_pause = findViewById(R.id.record_rel_play_pause);
            txt_recording = findViewById(R.id.record_txt_recording);
            txt_recording.setVisibility(View.GONE);
            txt_recording_info = findViewById(R.id.record_txt_recording_info);
            rel_save_video = findViewById(R.id.record_rel_save);
            rel_save_video.setVisibility(View.GONE);
            is_record = false;
            dialog_progress = new Dialog(this);
            dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_progress.setContentView(R.layout.dialog_progress);
            dialog_progress.setCancelable(false);
            // Starts the self-reposting loop that drains actionQueue; onDestroy removes it.
            mhandler.postDelayed(runnable, 250);
            // Both callbacks are global FFmpeg Config settings, so onDestroy resets them to null.
            enableLogCallback();
            enableStatisticsCallback();
            video_path = (APPHelper.selected_video_path);
            name = "Record_" + getIntent().getStringExtra("Filename");
            sourceLocation = new File(video_path);
            my_video_view.setVideoURI(Uri.parse(sourceLocation.getAbsolutePath()));
            my_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback is muted; the merge keeps only the recorded audio, so the clip's
                    // own sound is never used.
                    mp.setVolume(0, 0);
                }
            });
            // Starting, pausing and seeking to 100 ms puts a frame on screen; RecordProcess seeks
            // to the same point so playback and recording start together.
            my_video_view.start();
            my_video_view.pause();
            my_video_view.seekTo(100);
            rel_record_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(view_push_animation);
                    RecordProcess();
                }
            });
            rel_save_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(view_push_animation);
                    MergeRecordedAudio();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    CircularProgressIndicator circular_progress_bar;
    CountDownTimer countdown_timer;

    Handler durationHandler = new Handler(Looper.getMainLooper());
    Boolean record = false;

    private void RecordProcess() {
        try {
            if (!record) {
                rel_record_play_pause.setVisibility(View.GONE);
            }
            if (my_video_view.isPlaying()) {
                my_video_view.pause();
            }
            rel_record_play_pause.setVisibility(View.GONE);
            txt_recording.setVisibility(View.VISIBLE);
            my_video_view.seekTo(100);
            // Wipes and recreates the take folder and sets record_outpath before the recorder is
            // given its output file.
            checkRecordDir();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then format, then encoder, then output file,
            // prepare and start; prepare or start throw if it is broken.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder stops itself at the clip's length in milliseconds, so the take never
            // runs longer than the video.
            recorder.setMaxDuration(my_video_view.getDuration());
            recorder.setOutputFile(record_outpath.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            my_video_view.start();
            // Max progress is the duration in ms, so progressRunnable can pass getCurrentPosition
            // straight through.
            circular_progress_bar.setMaxProgress(my_video_view.getDuration());
            // First update after 1 s, then every 100 ms while the video plays.
            durationHandler.postDelayed(progressRunnable, 1000);
            // One second of slack puts onFinish after playback and the recorder's max duration
            // end; a 12000 ms clip gives a 13000 ms timer ticking each 1000 ms.
            long duration = my_video_view.getDuration() + 1000;
            countdown_timer = new CountDownTimer(duration, 1000) {
                int count = 0;

                public void onTick(long millisUntilFinished) {
                    count++;
                }

                // Replaces the recording UI with the save button and finish text, then releases
                // the recorder; the take file stays at record_outpath for MergeRecordedAudio.
                public void onFinish() {
                    rel_record_play_pause.setVisibility(View.GONE);
                    txt_recording.setVisibility(View.GONE);
                    txt_recording_info.setText(R.string.record_finish_info);
                    if (rel_save_video != null) {
                        rel_save_video.setVisibility(View.VISIBLE);
                    }
                    record = false;
                    is_record = true;
                    StopRecorder();
                    // The timer has already finished; nulling it keeps PreviousScreen from
                    // cancelling it again.
                    if (countdown_timer != null) {
                        countdown_timer.cancel();
                        countdown_timer = null;
                    }
                    // The record button returns so the user can redo the take; a new take wipes
                    // the previous file first.
                    rel_record_play_pause.setVisibility(View.VISIBLE);
                }
            }.start();
        } catch (Exception exception) {
            // The recorder is released and the record button comes back, so no take is left
            // half started.
            exception.printStackTrace();
            cleanUp();
            txt_recording.setVisibility(View.GONE);
            rel_record_play_pause.setVisibility(View.VISIBLE);
            AppManagerClass.ShowErrorToast(RecordVideoActivity.this, "Recording failed. Please try again.");
        }
    }


    /**
     * The take lives in app-specific external storage under .RecordAudio with a fixed name, so
     * deleting the folder first leaves only the latest take.
     */
    private void checkRecordDir() {
        File file = this.getExternalFilesDir(AppConstants.app_folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file_dir = new File(file, ".RecordAudio");
        if (file_dir.exists()) {
            deleteDir(file_dir);
        }
        file_dir.mkdir();
        record_outpath = new File(file_dir, "record_audio" + ".mp4");
    }

    /**
     * Deletes depth-first and returns false at the first failed delete, leaving the remaining
     * entries; a plain file is simply deleted, and a null listing falls through to deleting the
     * directory itself.
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    private void MergeRecordedAudio() {
        // Same public Movies subfolder that VideoPath creates in onCreate.
        File output_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator + AppConstants.app_folder + File.separator + AppConstants.record_audio_folder.trim());
        // nothing is merged when the output folder can't be created
        if (output_dir.exists() || output_dir.mkdir()) {
            if (!output_dir.exists()) {
                output_dir.mkdirs();
            }
            SimpleDateFormat simpleDateFormat;
            // Locale.US keeps the day-month-year_hour-minute-second stamp in ASCII digits; saves
            // within the same second get the same name, and -y overwrites.
            simpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US);
            String format = simpleDateFormat.format(new Date());
            String record_audio_name = AppConstants.record_music_name + "_" + format;
            video_file = new File(output_dir, record_audio_name + ".mp4");
            String source_file_path = sourceLocation.getAbsolutePath();
            // -map 0:v takes the picture from the source and -map 1:a the sound from the take;
            // output is 320x240 at 30 fps, mpeg4 video, 2-channel audio at 22050 Hz, and -shortest
            // ends at the shorter input.
            String[] complexCommand = {"-y", "-i", source_file_path, "-i", record_outpath.getAbsolutePath(), "-strict", "experimental", "-preset", "ultrafast", "-map", "0:v", "-map", "1:a", "-s", "320x240", "-r", "30", "-b", "15496k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-shortest", video_file.getAbsolutePath().trim()};
            TotalFinalDuration = (int) APPHelper.getDuration(RecordVideoActivity.this, Uri.parse(source_file_path));
            // Clears old statistics before the job starts, so progress begins from zero.
            showProgressDialog();
            RECORD_VIDEO_ID = FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    Log.d(TAG, String.format("FFmpeg process exited with rc %d.", returnCode));
                    Log.d(TAG, "FFmpeg process output:");
                    Config.printLastCommandOutput(Log.INFO);
                    // Dismissed before branching, so every return code closes the dialog.
                    hideProgressDialog();
                    if (returnCode == RETURN_CODE_SUCCESS) {
                        Log.d(TAG, "Video Creation completed successfully; playing video.");
                        if (my_video_view != null) {
                            if (my_video_view.isPlaying()) {
                                my_video_view.stopPlayback();
                            }
                        }
                        APPHelper.is_come_from_folder = false;
                        // Set before the ad check so FurtherScreen opens the preview once an ad
                        // closes or fails to show.
                        activity_name = PREVIEW_SCREEN;
                        if (!AppManagerCPPClass.ProVersion()) {
                            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                                ShowInterstitialAd();
                            } else {
                                VideoPreviewScreen();
                            }
                        } else {
                            VideoPreviewScreen();
                        }
                    } else if (returnCode == RETURN_CODE_CANCEL) {
                        Log.i(Config.TAG, "Command execution cancelled by user.");
                        AppManagerClass.ShowWarningToast(RecordVideoActivity.this, "Command execution cancelled by user.");
                    } else {
                        AppManagerClass.ShowErrorToast(RecordVideoActivity.this, "Video Creation failed. Please check log for the details.");
                        Log.d(TAG, String.format("Video Creation failed with rc=%d.", returnCode));
                    }
                }
            });
        }
    }

    /**
     * Computes the completion percentage from the latest statistics.
     */
    protected void updateProgressDialog() {
        if (statistics == null) {
            return;
        }
        int timeInMilliseconds = statistics.getTime();
        if (timeInMilliseconds > 0) {
            try {
                // 5000 ms done of a 20000 total gives 5000×100/20000 = 25, rounded half up to zero
                // decimals; a zero total makes divide throw, and the catch logs it.
                new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).divide(new BigDecimal(TotalFinalDuration), 0, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call from any thread; the action runs on the main thread at the next 250 ms poll.
     */
    public static void addUIAction(final Callable callable) {
        actionQueue.add(callable);
    }

    /**
     * Each pass polls until the queue is empty, so actions added during a pass still run in it; a
     * throwing action is logged and the rest continue, then the runnable reposts itself.
     */
    protected static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Callable callable;
            do {
                callable = actionQueue.poll();
                if (callable != null) {
                    try {
                        callable.call();
                    } catch (Exception e) {
                        Log.e(TAG, String.format("Running UI action received error.%s", Exceptions.getStackTraceString(e)));
                    }
                }
            } while (callable != null);
            mhandler.postDelayed(this, 250);
        }
    };

    public void enableLogCallback() {
        // Sends every FFmpeg log line to logcat under this activity's tag.
        Config.enableLogCallback(new LogCallback() {
            public void apply(final LogMessage message) {
                Log.d(TAG, message.getText());
            }
        });
    }

    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics newStatistics) {
                Log.d(Config.TAG, String.format("frame: %d, time: %d", newStatistics.getVideoFrameNumber(), newStatistics.getTime()));
                // Statistics may arrive off the main thread, so the field update and progress step
                // are queued for the main-looper runnable.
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
     * Clears both this screen's statistics and FFmpeg's, then rewires the cancel button so it
     * stops the current job and deletes its partial output.
     */
    protected void showProgressDialog() {
        statistics = null;
        Config.resetStatistics();
        rel_dialog_cancel = dialog_progress.findViewById(R.id.dialog_progress_rel_cancel);
        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FFmpeg.cancel(RECORD_VIDEO_ID);
                // video_file is set in MergeRecordedAudio just before this dialog opens, so it
                // names the file being written.
                APPHelper.deleteCancelFile(RecordVideoActivity.this, video_file.toString());
                dialog_progress.dismiss();
            }
        });
        dialog_progress.show();
    }

    protected void hideProgressDialog() {
        dialog_progress.dismiss();
    }

    private void VideoPath() {
        // Creates the public output folder as soon as the screen opens; MergeRecordedAudio checks
        // it again before writing.
        output_video_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator + AppConstants.app_folder + File.separator + AppConstants.record_audio_folder.trim());
        if (!output_video_dir.exists()) {
            output_video_dir.mkdirs();
        }
    }

    /**
     * The recorder has usually stopped by itself at its max duration, the clip's length, before
     * the timer ends: stop() then throws, the take is whole, and cleanUp still releases it.
     */
    private void StopRecorder() {
        cleanUp();
    }

    /**
     * Used by StopRecorder, the recording error path and PreviousScreen; nulling the field makes
     * repeated calls do nothing.
     */
    private void cleanUp() {
        if (recorder != null) {
            try {
                // stop throws if the recorder already stopped at its max duration or has no data;
                // the finally block still releases it.
                recorder.stop();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // One update always happens; reposting stops once the video is no longer playing, so
            // the loop ends with playback.
            circular_progress_bar.setCurrentProgress(my_video_view.getCurrentPosition());
            if (my_video_view.isPlaying()) {
                durationHandler.postDelayed(this, 100);
            }
        }
    };
    MediaRecorder recorder;
    boolean is_record = false;

    private void SetupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_record_audio));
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
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and the interstitial are requested again each time
        // the screen returns.
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so it is cleared only
        // if it still points here.
        if (record_video_activity == this) {
            record_video_activity = null;
        }
        // The runnable and handler are static, so the loop would keep running after this screen is
        // gone unless it is removed.
        mhandler.removeCallbacks(runnable);
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
    }

    /**
     * The banner loads whenever the device is online; an interstitial loads only for non-pro
     * installs with the Play Store flag set.
     */
    private void AppAdsProcess() {
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) this.getApplication();
        if (AppManagerClass.isOnline(this)) {
            LoadAdMobBanner();
            if (!AppManagerCPPClass.ProVersion()) {
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                    AdMobInterstitialAd();
                }
            }
        }
    }

    private void LoadAdMobBanner() {
        RelativeLayout rel_app_layout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(RecordVideoActivity.this, rel_app_layout);
    }

    private void AdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // The result is kept in ad_mob_interstitial, and a failed load leaves it null, so
            // ShowInterstitialAd then skips straight to FurtherScreen.
            InterstitialAd.load(RecordVideoActivity.this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the exit as going back so FurtherScreen calls PreviousScreen after any ad.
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
            // Both dismissal and show failure continue to FurtherScreen; onAdShowed clears the
            // field because an interstitial can be shown only once.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    FurtherScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    FurtherScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(RecordVideoActivity.this);
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    private void FurtherScreen() {
        if (activity_name.equalsIgnoreCase(BACK_SCREEN)) {
            PreviousScreen();
        } else if (activity_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            VideoPreviewScreen();
        }
    }

    /**
     * Releases the microphone and stops the timer before finishing, so neither outlives the
     * screen.
     */
    private void PreviousScreen() {
        cleanUp();
        if (countdown_timer != null) {
            countdown_timer.cancel();
            countdown_timer = null;
        }
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(RecordVideoActivity.this);
    }

    private void VideoPreviewScreen() {
        APPHelper.is_come_from_folder = false;
        Intent intent = new Intent(RecordVideoActivity.this, VideoPreviewActivity.class);
        // Hands the merged file path to the preview screen under AppConstants.created_video_path;
        // finish removes this screen from the back stack.
        intent.putExtra(AppConstants.created_video_path, video_file.toString());
        startActivity(intent);
        finish();
    }
}
