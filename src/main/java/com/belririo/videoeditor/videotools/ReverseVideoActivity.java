/*
 * Previews a chosen video and writes a reversed copy with mobile-ffmpeg, optionally without audio,
 * into a folder under the public Movies directory. A VideoView plays the input, and seek_runnable
 * moves the seek bar every 500 ms on the main-thread video_handler. The save button asks whether
 * to keep audio, then ReverseVideoProcess starts an async FFmpeg run behind a progress dialog that
 * has its own cancel button. FFmpeg statistics arrive through a global callback and are queued
 * into the static actionQueue, which the static runnable drains on the main thread every 250 ms.
 * After a successful run or a back press, non-pro Play Store installs may see an interstitial
 * first, and activity_name records which screen FurtherScreen opens once the ad closes.
 */
package com.belririo.videoeditor.videotools;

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

public class ReverseVideoActivity extends AppCompatActivity {

    private static final String TAG = "ReverseVideoActivity:";

    /**
     * Static handle to the live screen, set during setup and cleared in onDestroy only while it
     * still points to this instance.
     */
    public static Activity reverse_activity;

    /**
     * Execution id returned by FFmpeg.executeAsync, read by the progress dialog's cancel button to
     * stop that run.
     */
    long REVERSE_VIDEO_ID;
    /**
     * Input duration from APPHelper.getDuration, used as the divisor when updateProgressDialog
     * turns statistics time into a percentage.
     */
    int TotalFinalDuration;
    String[] ffmpeg_command;
    Dialog dialog_progress;

    /**
     * Stays null until VideoPath runs during setup, and ReverseVideoProcess builds the output path
     * from it, so VideoPath must come first.
     */
    File output_video_dir = null;
    /**
     * video_file is the output of the latest run, read later by the cancel handler and by
     * VideoPreviewScreen.
     */
    File video_file = null, selected_video_file;
    String selected_video_path = null;
    VideoView my_video_view;
    Animation view_push_animation;

    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    TextView txt_video_size, txt_video_start_time, txt_video_end_time, txt_video_name;
    SeekBar seek_bar_video;
    ImageView img_play_video;
    int video_duration, originalVideoWidth, originalVideoHeight;
    /**
     * activity_name tells FurtherScreen where to go after an interstitial; it is set to
     * PREVIEW_SCREEN on success and to BACK_SCREEN on back press.
     */
    String output_format, activity_name = "back_screen";
    String BACK_SCREEN = "back_screen";
    String PREVIEW_SCREEN = "preview_screen";
    RelativeLayout rel_save_video, rel_dialog_cancel;

    /**
     * Bound to the main looper so seek_runnable can touch views directly.
     */
    Handler video_handler = new Handler(Looper.getMainLooper());
    boolean isPlay = false;
    /**
     * Set by the option dialog's buttons just before ReverseVideoProcess reads it to choose the
     * command.
     */
    Boolean isRemoveAudio = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerClass.overridePendingTransitionEnter(this);
        SetContentView();
    }

    /**
     * Order matters here: views and the progress dialog are created, the queue poller and FFmpeg
     * callbacks start, and VideoPath sets the output folder before any save button click can build
     * an output path.
     */
    private void SetContentView() {
        setContentView(R.layout.activity_reverse);
        reverse_activity = this;
        // Shared flag that PreviousScreen sets to true again and DisplayFullScreenAd sets to false
        // once an interstitial is shown.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        SetupToolBar();

        selected_video_file = new File(APPHelper.selected_video_path);
        selected_video_path = APPHelper.selected_video_path;

        my_video_view = (VideoView) findViewById(R.id.reverse_video_view);
        img_play_video = (ImageView) findViewById(R.id.reverse_img_video_play);
        seek_bar_video = (SeekBar) findViewById(R.id.reverse_video_seek_bar);
        txt_video_start_time = (TextView) findViewById(R.id.reverse_txt_start_time);
        txt_video_end_time = (TextView) findViewById(R.id.reverse_txt_end_time);
        txt_video_name = (TextView) findViewById(R.id.reverse_txt_video_name);
        txt_video_size = (TextView) findViewById(R.id.reverse_txt_video_size);
        rel_save_video = (RelativeLayout) findViewById(R.id.reverse_rel_save_video);

        // One progress dialog is built here and reused for every run; setCancelable(false) means
        // only the cancel button or the FFmpeg completion callback can close it.
        dialog_progress = new Dialog(this);
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.dialog_progress);
        dialog_progress.setCancelable(false);

        // Starts the static poll loop that runs queued UI actions; onDestroy removes it again.
        mhandler.postDelayed(runnable, 250);
        // Both Config callbacks are global to mobile-ffmpeg, so registering them here routes every
        // run's logs and statistics to this instance until onDestroy clears them.
        enableLogCallback();
        enableStatisticsCallback();

        VideoPath();
        VideoViewFunction();

        seek_bar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only on release; progress is in milliseconds because onPrepared
                // sets the max to getDuration.
                int seek_position = seekBar.getProgress();
                my_video_view.seekTo(seek_position);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(seek_position));
            }
        });

        img_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When paused, seek_runnable is removed so the bar stops moving.
                if (isPlay) {
                    my_video_view.pause();
                    video_handler.removeCallbacks(seek_runnable);
                    img_play_video.setImageResource(R.drawable.ic_vector_play);
                } else {
                    // Playback resumes from the seek bar position, so a drag made while paused
                    // takes effect; the first bar update comes 500 ms later.
                    my_video_view.seekTo(seek_bar_video.getProgress());
                    my_video_view.start();
                    video_handler.postDelayed(seek_runnable, 500);
                    my_video_view.setVisibility(View.VISIBLE);
                    img_play_video.setImageResource(R.drawable.ic_vector_pause);
                }

                isPlay = !isPlay;
            }
        });

        rel_save_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoOptionDialog();
            }
        });
    }

    /**
     * Both buttons start a reversal: continue keeps audio and cancel removes it. A Dialog is
     * cancelable by default, so closing it with the back key starts no run.
     */
    private void VideoOptionDialog() {

        TextView app_dialog_txt_header, app_dialog_txt_message, app_dialog_txt_continue, app_dialog_txt_cancel;
        RelativeLayout app_dialog_rel_continue, app_dialog_rel_cancel;
        final Dialog option_dialog = new Dialog(this, R.style.TransparentBackground);

        option_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        option_dialog.setContentView(R.layout.app_dialog_conform);
        app_dialog_txt_header = option_dialog.findViewById(R.id.app_dialog_txt_header);
        app_dialog_txt_message = option_dialog.findViewById(R.id.app_dialog_txt_message);
        app_dialog_rel_continue = option_dialog.findViewById(R.id.app_dialog_rel_continue);
        app_dialog_rel_cancel = option_dialog.findViewById(R.id.app_dialog_rel_cancel);
        app_dialog_txt_continue = option_dialog.findViewById(R.id.app_dialog_txt_continue);
        app_dialog_txt_cancel = option_dialog.findViewById(R.id.app_dialog_txt_cancel);

        app_dialog_txt_header.setText("Output Video Type");
        app_dialog_txt_message.setText("Please specify whether you want to create video along with audio?");
        app_dialog_txt_continue.setText("With Audio");
        app_dialog_txt_cancel.setText("Remove Audio");

        app_dialog_rel_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag must be set before ReverseVideoProcess, which reads it while building
                // the command.
                isRemoveAudio = false;
                ReverseVideoProcess();
                option_dialog.dismiss();
            }
        });

        app_dialog_rel_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isRemoveAudio = true;
                ReverseVideoProcess();
                option_dialog.dismiss();
            }
        });

        option_dialog.show();
    }

    private void ReverseVideoProcess() {
        try {
            // Names have second resolution, so two runs started in the same second produce the
            // same output path.
            final String timeStamp = (new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date()));
            String output_video_name = AppConstants.reverse_video_name + "_" + timeStamp + ".mp4";
            String final_output_video_path = (output_video_dir + File.separator + output_video_name);
            video_file = new File(final_output_video_path);
            String final_output_video = video_file.getAbsolutePath().trim();

            // The two commands differ only in audio: one passes -an to drop the audio stream, the
            // other adds -af areverse so the audio is reversed along with the video.
            if (isRemoveAudio) {
                ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-vf", "reverse",
                        "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", final_output_video};
            } else {
                ffmpeg_command = new String[]{"-i", selected_video_path, "-vf", "reverse", "-af", "areverse",
                        "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", final_output_video};
            }

            Uri input_video_uri = Uri.parse(selected_video_path);
            // The duration is read before the dialog opens; showProgressDialog clears statistics
            // so values from an earlier run cannot feed this one.
            TotalFinalDuration = (int) APPHelper.getDuration(this, input_video_uri);
            showProgressDialog();
            // executeAsync returns at once with an id; apply runs when the run finishes, with the
            // return code deciding the outcome.
            REVERSE_VIDEO_ID = FFmpeg.executeAsync(ffmpeg_command, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    Config.printLastCommandOutput(Log.INFO);
                    // The dialog is hidden for every return code before branching.
                    hideProgressDialog();

                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        Log.d(TAG, "Video Creation completed successfully; playing video.");

                        if (my_video_view != null && my_video_view.isPlaying())
                            my_video_view.stopPlayback();

                        APPHelper.is_come_from_folder = false;
                        // Marking the preview as the destination lets FurtherScreen open
                        // VideoPreviewScreen once any interstitial closes.
                        activity_name = PREVIEW_SCREEN;
                        // Only non-pro installs whose Play Store flag is true get an interstitial;
                        // everyone else goes straight to the preview.
                        if (!AppManagerCPPClass.ProVersion()) {
                            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                                ShowInterstitialAd();
                            } else {
                                VideoPreviewScreen();
                            }
                        } else {
                            VideoPreviewScreen();
                        }

                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        // A cancel code follows the dialog's cancel button, which has already
                        // deleted the partial output.
                        Log.i(Config.TAG, "Command execution cancelled by user.");
                        AppManagerClass.ShowWarningToast(ReverseVideoActivity.this, "Command execution cancelled by user.");
                    } else {
                        AppManagerClass.ShowErrorToast(ReverseVideoActivity.this, "Video Creation failed. Please check log for the details.");
                        Log.d(TAG, String.format("Video Creation failed with rc=%d.", returnCode));
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while preparing or starting the run are only printed.
            e.printStackTrace();
        }
    }

    private void VideoPath() {
        // Resolves to Movies/app_folder/reverse_video_folder; mkdirs also creates any missing
        // parent folders.
        output_video_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator + AppConstants.app_folder + File.separator + AppConstants.reverse_video_folder.trim());
        if (!output_video_dir.exists()) {
            output_video_dir.mkdirs();
        }
    }

    private void VideoViewFunction() {
        // The name is shown only for an existing file, but the size below is still read;
        // File.length gives 0 for a missing file, which formats as "0.00 KB".
        if (selected_video_file.exists()) {
            txt_video_name.setText(selected_video_file.getName().trim());
        }

        if (selected_video_path != null) {
            txt_video_size.setText(getStringSizeLengthFile(selected_video_file.length()));
            // Takes the text after the last dot, so "clip.mp4" gives "mp4"; a path with no dot
            // yields the whole path because lastIndexOf returns -1.
            output_format = selected_video_path.substring(selected_video_path.lastIndexOf(".") + 1);

            File file = new File(selected_video_path);
            my_video_view.setVideoPath(selected_video_path);
            // Seeking slightly past zero shows a frame before playback starts.
            my_video_view.seekTo(100);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            my_video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    AppManagerClass.ShowErrorToast(ReverseVideoActivity.this, "Can't play video!");
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    return true;
                }
            });

            my_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    originalVideoWidth = mediaPlayer.getVideoWidth();
                    originalVideoHeight = mediaPlayer.getVideoHeight();

                    img_play_video.setImageResource(R.drawable.ic_vector_play);

                    my_video_view.seekTo(100);
                    // Giving the seek bar the duration in milliseconds as its max keeps its
                    // progress in the same units as seekTo and getCurrentPosition.
                    video_duration = my_video_view.getDuration();
                    seek_bar_video.setMax(video_duration);
                    txt_video_start_time.setText("00:00");
                    txt_video_end_time.setText(APPHelper.formatTimeUnit(video_duration));

                }
            });

            my_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resets the player to the start, stops bar updates and clears isPlay so the
                    // next tap plays again.
                    img_play_video.setImageResource(R.drawable.ic_vector_play);
                    my_video_view.seekTo(0);
                    seek_bar_video.setProgress(0);
                    txt_video_start_time.setText("00:00");
                    video_handler.removeCallbacks(seek_runnable);
                    isPlay = false;
                }
            });
        }
    }

    /**
     * Moves the seek bar with playback and reschedules itself every 500 ms while the video plays.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {

            if (my_video_view.isPlaying()) {
                int current_postion = my_video_view.getCurrentPosition();
                seek_bar_video.setProgress(current_postion);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(current_postion));

                // Only a position exactly equal to the duration resets the bar to the start; any
                // other position schedules the next tick.
                if (current_postion == video_duration) {
                    seek_bar_video.setProgress(0);
                    txt_video_start_time.setText("00:00");
                    video_handler.removeCallbacks(seek_runnable);
                } else {
                    video_handler.postDelayed(seek_runnable, 500);
                }

            } else {
                // A tick that finds playback stopped moves the bar to the end and stops polling.
                seek_bar_video.setProgress(video_duration);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(video_duration));
                video_handler.removeCallbacks(seek_runnable);
            }
        }
    };

    /**
     * Picks the largest unit below the size: 1,572,864 bytes is not under 1,048,576 so it gives
     * "1.50 MB", and 500 bytes gives "0.49 KB". Sizes of 1 TB or more return an empty string.
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTb = sizeGb * sizeKb;

        if (size < sizeMb)
            return df.format(size / sizeKb) + " KB";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " MB";
        else if (size < sizeTb)
            return df.format(size / sizeGb) + " GB";
        else
            return "";
    }

    /**
     * A concurrent queue lets the statistics callback add actions from another thread while the
     * main thread polls.
     */
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<>();
    protected static final Handler mhandler = new Handler(Looper.getMainLooper());

    /**
     * Each tick runs every queued action in order, logs and skips any that throw, and stops when
     * the queue is empty.
     */
    protected static final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            do {
                Callable action = actionQueue.poll();
                if (action != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e(TAG, String.format("Running UI action received error.%s", Exceptions.getStackTraceString(e)));
                    }
                } else {
                    break;
                }
            } while (true);

            // Rescheduling after each drain keeps polling until onDestroy removes the runnable.
            mhandler.postDelayed(this, 250);
        }
    };

    private Statistics statistics;

    /**
     * Computes time times 100 divided by TotalFinalDuration, rounded half up to a whole number;
     * 4500 against 9000 gives 50.
     */
    protected void updateProgressDialog() {

        // Statistics is null from showProgressDialog until the first statistics action of the run
        // arrives.
        if (statistics == null) {
            return;
        }

        int timeInMilliseconds = statistics.getTime();

        if (timeInMilliseconds > 0) {
            try {
                // A TotalFinalDuration of 0 makes BigDecimal.divide throw ArithmeticException,
                // which the catch prints.
                String value = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).divide(new BigDecimal(TotalFinalDuration), 0, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call from any thread; the action runs on the main thread at the next 250 ms tick.
     */
    public static void addUIAction(final Callable action) {
        actionQueue.add(action);
    }

    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {

            @Override
            public void apply(LogMessage message) {
                // Every FFmpeg log line is written under TAG.
                Log.d(TAG, message.getText());
            }
        });
    }

    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics newStatistics) {
                Log.d(Config.TAG, String.format("frame: %d, time: %d", newStatistics.getVideoFrameNumber(), newStatistics.getTime()));
                // The field update is wrapped in a Callable so the statistics field and dialog are
                // touched only on the main thread through the queue.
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
     * Statistics are reset both here and in Config so stale values from an earlier run are not
     * used.
     */
    protected void showProgressDialog() {
        statistics = null;
        Config.resetStatistics();

        rel_dialog_cancel = dialog_progress.findViewById(R.id.dialog_progress_rel_cancel);

        // The listener is set again on each run; it reads REVERSE_VIDEO_ID and video_file at click
        // time, so it targets the current run.
        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The run is cancelled, its partial output deleted, then the dialog dismissed; the
                // execute callback later reports the cancel code.
                FFmpeg.cancel(REVERSE_VIDEO_ID);
                APPHelper.deleteCancelFile(ReverseVideoActivity.this, video_file.getAbsolutePath().trim());
                dialog_progress.dismiss();
            }
        });
        dialog_progress.show();
    }

    protected void hideProgressDialog() {
        dialog_progress.dismiss();
    }

    /**
     * The default title is hidden and a custom TextView shows the header; the up arrow goes
     * through onOptionsItemSelected.
     */
    private void SetupToolBar() {
        Toolbar app_tool_bar = (Toolbar) findViewById(R.id.app_tool_bar);
        TextView app_toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        app_toolbar_title.setText(getResources().getString(R.string.lbl_header_reverse));

        setSupportActionBar(app_tool_bar);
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
        int id = item.getItemId();
        // The up arrow goes through onBackPressed so it follows the same ad and exit path as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are requested on every resume, so a new interstitial is loaded after returning to
        // this screen.
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's reference from being cleared.
        if (reverse_activity == this) {
            reverse_activity = null;
        }
        // Stops the static poll loop and detaches the global FFmpeg callbacks so they no longer
        // reach this instance.
        mhandler.removeCallbacks(runnable);
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
    }

    private void AppAdsProcess() {
        // The Application must be an AppManagerCPPClass, or this cast throws ClassCastException;
        // the static field is then used by LoadAdMobBanner.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) this.getApplication();
        // No banner or interstitial is requested while offline.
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
        RelativeLayout ad_layout = (RelativeLayout) findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, ad_layout);
    }

    private void AdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // A loaded ad is kept in the field; a failed load sets it to null so
            // ShowInterstitialAd skips straight to FurtherScreen.
            InterstitialAd.load(this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; PreviousScreen closes the screen through finish.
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
            // goes ahead without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else {
                FurtherScreen();
            }
        } else {
            FurtherScreen();
        }
    }

    /**
     * Navigation waits for the dismiss or failure callback, and the ad reference is cleared once
     * shown so the same ad is not shown twice.
     */
    private void DisplayFullScreenAd() {
        if (ad_mob_interstitial != null) {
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

        ad_mob_interstitial.show(this);
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    /**
     * Any activity_name other than the two screen constants leads nowhere.
     */
    private void FurtherScreen() {
        if (activity_name.equalsIgnoreCase(BACK_SCREEN)) {
            PreviousScreen();
        } else if (activity_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            VideoPreviewScreen();
        }
    }

    /**
     * Stops playback, restores the open-ad flag and closes the screen with the exit transition.
     */
    private void PreviousScreen() {
        if (my_video_view != null && my_video_view.isPlaying())
            my_video_view.stopPlayback();

        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(this);
    }

    /**
     * Passes the output path under the created_video_path key and finishes, so backing out of the
     * preview does not return here.
     */
    private void VideoPreviewScreen() {
        APPHelper.is_come_from_folder = false;
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra(AppConstants.created_video_path, video_file.toString());
        startActivity(intent);
        finish();
    }
}
