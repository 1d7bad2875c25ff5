/*
 * Lets the user preview a chosen video, pick a slow-down factor of 2, 3, 4, 6 or 8, choose whether
 * to keep the audio, and render the result with FFmpeg into a public Movies subfolder. The source
 * path is read from APPHelper.selected_video_path at creation; the factor tiles set
 * selected_option, the save button opens a dialog that sets isRemoveAudio, and SlowMotionProcess
 * turns both into an FFmpeg argument list that runs asynchronously behind a progress dialog.
 * FFmpeg statistics arrive through a global callback and are queued into actionQueue, which a
 * static main-thread handler drains every 250 ms. On success, and on back, an interstitial may be
 * shown first; activity_name records which screen FurtherScreen should open once it closes.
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

public class SlowMotionActivity extends AppCompatActivity {
    private static final String TAG="SlowMotionActivity:";
    /**
     * Static handle on the live instance; onDestroy clears it only if it still points to that
     * instance, so a newer instance keeps its reference.
     */
    public static Activity slow_motion_activity;
    /**
     * Latest FFmpeg statistics, written only inside queued UI actions; showProgressDialog resets
     * it to null before each run so figures from an earlier run are not reused.
     */
    private Statistics statistics;
    Dialog dialog_progress;
    /**
     * Input duration fetched just before each run; it is the divisor in updateProgressDialog.
     */
    int TotalFinalDuration;
    /**
     * Execution id returned by FFmpeg.executeAsync; the progress dialog's cancel button passes it
     * to FFmpeg.cancel.
     */
    long SLOW_MOTION_VIDEO_ID;
    /**
     * Thread-safe queue of pending UI actions; callers on any thread add to it through addUIAction
     * and only the runnable below removes from it.
     */
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Static, so it is shared by every instance of this screen and posts to the main thread.
     */
    protected static final Handler mhandler = new Handler(Looper.getMainLooper());
    /**
     * Drains every queued action, then reschedules itself 250 ms later, forming a polling loop
     * that lasts until onDestroy removes it.
     */
    protected static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Callable action;
            // Polling until poll() returns null empties the queue on each tick, so actions added
            // while the loop runs are picked up on the same tick.
            do {
                action = actionQueue.poll();
                if (action != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e(TAG, String.format("Running UI action received error.%s", Exceptions.getStackTraceString(e)));
                    }
                }
            } while (action != null);
            mhandler.postDelayed(this, 250);
        }
    };
    /**
     * Either BACK_SCREEN or PREVIEW_SCREEN; set just before an interstitial may be shown so that
     * FurtherScreen knows where to go once it closes.
     */
    String activity_name = "back_screen";
    String BACK_SCREEN = "back_screen";
    String PREVIEW_SCREEN = "preview_screen";
    Toolbar tool_bar;
    String selected_video_path;
    File selected_video_file;
    File video_file;
    String[] ffmpeg_command;
    int originalVideoWidth, originalVideoHeight;
    String output_format;
    RelativeLayout rel_dialog_cancel;
    TextView txt_video_start_time, txt_video_end_time, txt_video_name, txt_video_size;
    SeekBar seek_bar_video;
    VideoView my_video_view;
    Handler video_handler = new Handler(Looper.getMainLooper());
    int video_duration;
    boolean isPlay = false;
    ImageView img_play_video;
    RelativeLayout rel_save_video, rel_slow_2x, rel_slow_3x, rel_slow_4x, rel_slow_6x, rel_slow_8x;
    Animation view_push_animation;
    /**
     * Must match one of the case labels in SlowMotionProcess; it starts at 2.0x, and
     * VideoViewFunction highlights the 2x tile to match.
     */
    String selected_option = "2.0x";
    String slow_2x = "2.0x";
    String slow_3x = "3.0x";
    /**
     * No tile listener assigns this value and no switch case handles it.
     */
    String fast_3_5x = "3.5x";
    String slow_4x = "4.0x";
    String slow_6x = "6.0x";
    String slow_8x = "8.0x";
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is set, as this screen opens.
        AppManagerClass.overridePendingTransitionEnter(SlowMotionActivity.this);
        SetContentView();
    }

    private void SetContentView() {
        // Builds the whole screen: views, progress dialog, FFmpeg callbacks, output folder, player
        // and listeners, in that order.
        setContentView(R.layout.activity_slow_motion);
        slow_motion_activity = this;
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        SetupToolBar();
        // With no selected path both fields stay null, and VideoViewFunction then skips all player
        // setup.
        if (APPHelper.selected_video_path != null && APPHelper.selected_video_path.length() > 0) {
            selected_video_file = new File(APPHelper.selected_video_path);
            selected_video_path = APPHelper.selected_video_path;
        }
        my_video_view = findViewById(R.id.slow_motion_video_view);
        img_play_video = findViewById(R.id.slow_motion_img_video_play);
        seek_bar_video = findViewById(R.id.slow_motion_video_seek_bar);
        txt_video_start_time = findViewById(R.id.slow_motion_txt_start_time);
        txt_video_end_time = findViewById(R.id.slow_motion_txt_end_time);
        txt_video_name = findViewById(R.id.slow_motion_txt_video_name);
        txt_video_size = findViewById(R.id.slow_motion_txt_video_size);
        rel_slow_2x = findViewById(R.id.slow_motion_rel_2x);
        rel_slow_3x = findViewById(R.id.slow_motion_rel_3x);
        rel_slow_4x = findViewById(R.id.slow_motion_rel_4x);
        rel_slow_6x = findViewById(R.id.slow_motion_rel_6x);
        rel_slow_8x = findViewById(R.id.slow_motion_rel_8x);
        rel_save_video = findViewById(R.id.slow_motion_rel_save_video);
        dialog_progress = new Dialog(this);
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView on a dialog, or Android throws an
        // exception.
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.dialog_progress);
        // Back and outside taps cannot close the dialog; the layout's own cancel button, wired in
        // showProgressDialog, is the only way to stop a run from here.
        dialog_progress.setCancelable(false);
        // Starts the static queue-draining loop; it reposts itself from then on.
        mhandler.postDelayed(runnable, 250);
        enableLogCallback();
        enableStatisticsCallback();
        // The output folder is resolved here, so output_video_dir exists before any save can build
        // a path from it.
        VideoPath();
        VideoViewFunction();
        // Each tile stores its factor string and sets the pressed background on itself and the
        // normal background on the other four, so exactly one tile shows as chosen.
        rel_slow_2x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = slow_2x;
                rel_slow_2x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_slow_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });
        rel_slow_3x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = slow_3x;
                rel_slow_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_3x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_slow_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });
        rel_slow_4x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = slow_4x;
                rel_slow_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_4x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_slow_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });
        rel_slow_6x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = slow_6x;
                rel_slow_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_6x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_slow_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });
        rel_slow_8x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = slow_8x;
                rel_slow_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_slow_8x.setBackgroundResource(R.drawable.fast_function_bg_press);
            }
        });
        // Seeks only when the thumb is released; because onPrepared sets the bar's max to the
        // duration in ms, progress is a position in ms.
        seek_bar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                my_video_view.seekTo(progress);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(progress));
            }
        });
        // Toggles playback. Resuming first seeks to the seek bar's progress so a dragged position
        // is honoured, then starts the 500 ms position poll; pausing stops the poll.
        img_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlay) {
                    my_video_view.pause();
                    video_handler.removeCallbacks(seek_runnable);
                    img_play_video.setImageResource(R.drawable.ic_vector_play);
                } else {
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
     * Read by SlowMotionProcess; the option dialog sets it just before each call.
     */
    Boolean isRemoveAudio=false;

    /**
     * Asks whether to keep the audio: the continue button means keep it and the cancel button
     * means remove it. Each button sets isRemoveAudio before starting the process, because
     * SlowMotionProcess reads the flag when it builds the command.
     */
    private void VideoOptionDialog() {
        Dialog option_dialog = new Dialog(SlowMotionActivity.this, R.style.TransparentBackground);
        option_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        option_dialog.setContentView(R.layout.app_dialog_conform);
        TextView txt_dialog_header_text = option_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView txt_dialog_msg_text = option_dialog.findViewById(R.id.app_dialog_txt_message);
        RelativeLayout rel_continue = option_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout rel_cancel = option_dialog.findViewById(R.id.app_dialog_rel_cancel);
        TextView txt_continue = option_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView txt_cancel = option_dialog.findViewById(R.id.app_dialog_txt_cancel);
        txt_dialog_header_text.setText("Output Video Type");
        txt_dialog_msg_text.setText("Please specify whether you want to create video along with audio?");
        txt_continue.setText("With Audio");
        txt_cancel.setText("Remove Audio");
        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRemoveAudio = false;
                SlowMotionProcess();
                option_dialog.dismiss();
            }
        });
        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRemoveAudio = true;
                SlowMotionProcess();
                option_dialog.dismiss();
            }
        });

        option_dialog.show();
    }

    /**
     * Builds the FFmpeg argument list for the chosen factor and audio mode, records the output
     * file in video_file, shows the progress dialog and starts the job asynchronously. Both
     * branches also apply the same video bitrate, a 60 fps output rate, the mpeg4 codec and the
     * ultrafast preset.
     */
    private void SlowMotionProcess() {
        try {
            // A second-resolution timestamp in the file name; two saves with the same factor in
            // the same second would get the same output name.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US);
            String currentDateandTime = sdf.format(new Date());
            // The audio-free branch differs from the other only in "-an" and a plain video filter,
            // with no filter graph or stream maps.
            if (isRemoveAudio) {
                switch (selected_option) {
                    case "2.0x":
                        String output_file_name_2x = AppConstants.slow_motion_video_name_2x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_2x);
                        String outputFile_2x = video_file.getAbsolutePath().trim();
                        // The setpts factor is the option's: 10 s of input becomes 20 s here.
                        // "-an" drops the audio, so a single -filter:v is enough.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=2*PTS", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_2x};
                        break;
                    case "3.0x":
                        String output_file_name_3x = AppConstants.slow_motion_video_name_3x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_3x);
                        String outputFile_3x = video_file.getAbsolutePath().trim();
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=3*PTS", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_3x};

                        break;
                    case "4.0x":
                        String output_file_name_4x = AppConstants.slow_motion_video_name_4x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_4x);
                        String outputFile_4x = video_file.getAbsolutePath().trim();
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=4*PTS", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_4x};
                        break;
                    case "6.0x":
                        String output_file_name_6x = AppConstants.slow_motion_video_name_6x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_6x);
                        String outputFile_6x = video_file.getAbsolutePath().trim();
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=6*PTS", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_6x};
                        break;
                    case "8.0x":
                        String output_file_name_8x = AppConstants.slow_motion_video_name_8x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_8x);
                        String outputFile_8x = video_file.getAbsolutePath().trim();
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=8*PTS", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_8x};
                        break;
                }
            } else {
                // With audio kept, a filter graph slows the video with setpts=N*PTS and the audio
                // with an atempo chain whose product is 1/N, and both labelled outputs are mapped.
                // For example, at 2x a 10 s clip gives 20 s of video and, through atempo=0.5, 20 s
                // of audio.
                switch (selected_option) {
                    case "2.0x":
                        String output_file_name_2x = AppConstants.slow_motion_video_name_2x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_2x);
                        String outputFile_2x = video_file.getAbsolutePath().trim();
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=2*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_2x};
                        break;
                    case "3.0x":
                        String output_file_name_3x = AppConstants.slow_motion_video_name_3x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_3x);
                        String outputFile_3x = video_file.getAbsolutePath().trim();
                        // The atempo chain mirrors setpts (atempo takes 0.5 at the least): with 3
                        // for video and 0.5 * 0.666667 for audio, a 10 s clip gives 30 s of both.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=3*PTS[v];[0:a]atempo=0.5,atempo=0.666667[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_3x};
                        break;
                    case "4.0x":
                        String output_file_name_4x = AppConstants.slow_motion_video_name_4x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_4x);
                        String outputFile_4x = video_file.getAbsolutePath().trim();
                        // 0.5 * 0.5 = 0.25 = 1/4, matching setpts=4*PTS.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=4*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_4x};
                        break;
                    case "6.0x":
                        String output_file_name_6x = AppConstants.slow_motion_video_name_6x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_6x);
                        String outputFile_6x = video_file.getAbsolutePath().trim();
                        // 0.5 * 0.5 * 0.666667 ≈ 0.1667 ≈ 1/6, matching setpts=6*PTS; a 10 s clip
                        // becomes about 60 s.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=6*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.666667[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_6x};
                        break;
                    case "8.0x":
                        String output_file_name_8x = AppConstants.slow_motion_video_name_8x + "_" + currentDateandTime + ".mp4";
                        video_file = new File(output_video_dir + File.separator + output_file_name_8x);
                        String outputFile_8x = video_file.getAbsolutePath().trim();
                        // 0.5 * 0.5 * 0.5 = 0.125 = 1/8, matching setpts=8*PTS.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=8*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputFile_8x};
                        break;
                }
            }
            // Taken before the dialog opens, so the progress divisor is set before any statistics
            // arrive.
            TotalFinalDuration = (int) APPHelper.getDuration(SlowMotionActivity.this, Uri.parse(selected_video_path));
            // Called after video_file is set, because the dialog's cancel button deletes that
            // file.
            showProgressDialog();
            // The execution id is stored before any result comes back, so the cancel button can
            // refer to this run.
            SLOW_MOTION_VIDEO_ID = FFmpeg.executeAsync(ffmpeg_command, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    Config.printLastCommandOutput(Log.INFO);
                    // The dialog is closed on every outcome (success, cancel or failure) before
                    // the outcome is handled.
                    hideProgressDialog();
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        Log.d(TAG, "Video Creation completed successfully; playing video.");
                        if (my_video_view != null && my_video_view.isPlaying()) {
                            my_video_view.stopPlayback();
                        }
                        APPHelper.is_come_from_folder = false;
                        // Marks the preview as the destination, so if an interstitial is shown,
                        // FurtherScreen opens the preview once it is dismissed or fails.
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
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        Log.i(Config.TAG, "Command execution cancelled by user.");
                        AppManagerClass.ShowWarningToast(SlowMotionActivity.this, "Command execution cancelled by user.");
                    } else {
                        AppManagerClass.ShowErrorToast(SlowMotionActivity.this, "Video Creation failed. Please check log for the details.");
                        Log.d(TAG, String.format("Video Creation failed with rc=%d.", returnCode));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            AppManagerClass.ShowErrorToast(SlowMotionActivity.this, "Video Creation failed. Please check log for the details.");
        }
    }

    File output_video_dir;

    /**
     * Resolves the public Movies/<app folder>/<slow-motion folder> directory and creates it and
     * any missing parents when it does not exist yet.
     */
    private void VideoPath() {
        output_video_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator + AppConstants.app_folder + File.separator + AppConstants.slow_motion_video_folder.trim());
        if (!output_video_dir.exists()) {
            output_video_dir.mkdirs();
        }
    }

    /**
     * Shows the file name and size, sets the default 2x highlight and binds the player to the
     * source path. With a non-null path whose file is missing, the name text is left unchanged.
     */
    private void VideoViewFunction() {
        if (selected_video_file != null) {
            if (selected_video_file.exists()) {
                txt_video_name.setText(selected_video_file.getName().trim());
            }
        } else {
            txt_video_name.setText("Slow Motion Video");
        }
        rel_slow_2x.setBackgroundResource(R.drawable.fast_function_bg_press);
        rel_slow_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
        rel_slow_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
        rel_slow_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
        rel_slow_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
        if (selected_video_path != null) {
            txt_video_size.setText(getStringSizeLengthFile(selected_video_file.length()));
            // Everything after the last dot; a path without a dot gives the whole path, because
            // lastIndexOf returns -1.
            output_format = selected_video_path.substring(selected_video_path.lastIndexOf(".") + 1);
            File video_file_scan = new File(selected_video_path);
            my_video_view.setVideoPath(selected_video_path);
            my_video_view.seekTo(100);
            // Asks the media scanner to index the source file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video_file_scan)));
            my_video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    AppManagerClass.ShowErrorToast(SlowMotionActivity.this, "Can't play video!");
                    // Returning true marks the error as handled, so Android does not also call the
                    // completion listener below.
                    return true;
                }
            });
            // The duration is known only once the player is prepared, so the seek bar's range and
            // the end-time label are set here, with the bar's max in ms.
            my_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    originalVideoWidth = mediaPlayer.getVideoWidth();
                    originalVideoHeight = mediaPlayer.getVideoHeight();
                    img_play_video.setImageResource(R.drawable.ic_vector_play);
                    my_video_view.seekTo(100);
                    video_duration = my_video_view.getDuration();
                    seek_bar_video.setMax(video_duration);
                    txt_video_start_time.setText("00:00");
                    txt_video_end_time.setText(APPHelper.formatTimeUnit(video_duration));
                }
            });
            // Puts the player, bar and label back to the start and stops the position poll, so the
            // next play tap starts from 0.
            my_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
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
     * Formats a byte count with two decimals using 1024-based units. For example, 512 gives "0.50
     * KB", 1536 gives "1.50 KB" and 5,242,880 gives "5.00 MB"; sizes of 1024^4 bytes or more
     * return an empty string.
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;
        if (size < sizeMb) return df.format(size / sizeKb) + " KB";
        else if (size < sizeGb) return df.format(size / sizeMb) + " MB";
        else if (size < sizeTerra) return df.format(size / sizeGb) + " GB";
        return "";
    }

    /**
     * Works out how far the run has got as a whole percent of TotalFinalDuration, rounded half-up:
     * 2500 ms of a 10000 ms input gives 25. A zero duration makes the divide throw, and the catch
     * prints the stack trace.
     */
    protected void updateProgressDialog() {
        if (statistics == null) {
            return;
        }

        int timeInMilliseconds = statistics.getTime();
        if (timeInMilliseconds > 0) {
            try {
                new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).
                        divide(new BigDecimal(TotalFinalDuration), 0, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * May be called from any thread; the action runs on the main thread at the next 250 ms tick of
     * the drain loop.
     */
    public static void addUIAction(final Callable action) {
        actionQueue.add(action);
    }

    /**
     * Registers a process-wide FFmpeg log callback that forwards each line to Logcat; it replaces
     * any earlier callback, and onDestroy clears it.
     */
    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {

            @Override
            public void apply(final LogMessage message) {
                Log.d(TAG, message.getText());
            }
        });
    }

    /**
     * FFmpeg reports statistics through this global callback; the update is queued rather than
     * done here, so that the statistics field is written and read only on the main thread.
     */
    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(final Statistics newStatistics) {
                Log.d(Config.TAG,
                        String.format("frame: %d, time: %d",
                                newStatistics.getVideoFrameNumber(),
                                newStatistics.getTime()));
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
     * Clears both the local and the library statistics so that progress for this run starts fresh,
     * then wires the dialog's cancel button and shows the dialog.
     */
    protected void showProgressDialog() {
        statistics = null;
        Config.resetStatistics();
        rel_dialog_cancel = dialog_progress.findViewById(R.id.dialog_progress_rel_cancel);
        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling makes the run end with RETURN_CODE_CANCEL, and the partly written
                // output file is deleted so no broken video is left in the folder.
                FFmpeg.cancel(SLOW_MOTION_VIDEO_ID);
                APPHelper.deleteCancelFile(SlowMotionActivity.this, video_file.getAbsolutePath().trim());
                dialog_progress.dismiss();
            }
        });
        dialog_progress.show();
    }

    /**
     * Polls the player every 500 ms while it is playing, keeping the seek bar and time label in
     * step. When a tick finds playback stopped, it shows the full duration and stops polling; an
     * exact match with the duration resets to zero instead.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {
            if (my_video_view.isPlaying()) {
                int current_pos = my_video_view.getCurrentPosition();
                seek_bar_video.setProgress(current_pos);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(current_pos));
                if (current_pos == video_duration) {
                    seek_bar_video.setProgress(0);
                    txt_video_start_time.setText("00:00");
                    video_handler.removeCallbacks(seek_runnable);
                } else {
                    video_handler.postDelayed(seek_runnable, 500);
                }
            } else {
                seek_bar_video.setProgress(video_duration);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(video_duration));
                video_handler.removeCallbacks(seek_runnable);
            }
        }
    };

    /**
     * Shared by the FFmpeg result callback and the launch error path.
     */
    protected void hideProgressDialog() {
        dialog_progress.dismiss();
    }

    /**
     * Puts the app toolbar in place of the action bar, hides the default title in favour of the
     * custom title view, and shows the up arrow that onOptionsItemSelected routes to
     * onBackPressed.
     */
    private void SetupToolBar() {
        tool_bar = findViewById(R.id.app_tool_bar);
        TextView toolBarTitle = findViewById(R.id.toolbar_title);
        String title = getResources().getString(R.string.lbl_header_slow_motion);
        toolBarTitle.setText(title);
        setSupportActionBar(tool_bar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow takes the same path as the back button, including the possible
            // interstitial.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after a shown interstitial has cleared the field, a new one is
        // loaded when the user returns.
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (slow_motion_activity == this) {
            slow_motion_activity = null;
        }
        // The handler and runnable are static, so this stops the shared drain loop for the whole
        // class.
        mhandler.removeCallbacks(runnable);
        // The FFmpeg callbacks are process-wide, so they are cleared here to stop them calling
        // into a destroyed activity.
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
    }

    /**
     * Loads ads only when online: the banner for all users, and the interstitial only for non-pro
     * installs whose play-store flag in FastSave is set, the same condition that decides later
     * whether to show it.
     */
    private void AppAdsProcess() {
        AppManagerCPPClass.app_cpp_class = ((AppManagerCPPClass) getApplication());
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
        RelativeLayout app_ad_layout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, app_ad_layout);
    }

    /**
     * Loads an interstitial in the background; the field is filled on success and set to null on
     * failure, and a null field makes ShowInterstitialAd move straight on to the next screen.
     */
    private void AdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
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

    /**
     * Does not call super; leaving is done by PreviousScreen's finish(), after an interstitial
     * when the same pro and play-store checks allow one.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * Shows the ad only if one is loaded and the app process is at least STARTED; otherwise it
     * moves on at once, so navigation never waits on a missing ad.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else FurtherScreen();
        } else FurtherScreen();
    }

    /**
     * Navigation is deferred to the dismiss and show-failure callbacks, which both call
     * FurtherScreen; once the ad has shown, the field is cleared so the same ad is not shown
     * twice.
     */
    private void DisplayFullScreenAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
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
        // This flag is set false while the interstitial is shown; SetContentView and
        // PreviousScreen set it back to true.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    /**
     * Sends the user to the destination stored in activity_name; any other value does nothing.
     */
    private void FurtherScreen() {
        if (activity_name.equalsIgnoreCase(BACK_SCREEN)) {
            PreviousScreen();
        } else if (activity_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            VideoPreviewScreen();
        }
    }

    /**
     * Stops playback before finishing; the exit transition is applied after finish() so it
     * animates the close.
     */
    private void PreviousScreen() {
        if (my_video_view != null && my_video_view.isPlaying()) {
            my_video_view.stopPlayback();
        }
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(SlowMotionActivity.this);
    }

    /**
     * Hands the new file's path to the preview screen under the created_video_path key, then
     * finishes so that back from the preview does not return here.
     */
    private void VideoPreviewScreen() {
        APPHelper.is_come_from_folder = false;
        Intent video_preview = new Intent(SlowMotionActivity.this, VideoPreviewActivity.class);
        video_preview.putExtra(AppConstants.created_video_path, video_file.toString());
        startActivity(video_preview);
        finish();
    }
}
