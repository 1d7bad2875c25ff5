/*
 * Lets the user preview a chosen video and save a sped-up copy at one of six fixed speeds, with or
 * without audio, using FFmpeg. Setup reads the source path from APPHelper.selected_video_path,
 * wires the speed buttons to selected_option, and sends the save button through an audio-choice
 * dialog into FastForwardProcess. That method builds the output file and FFmpeg arguments, shows a
 * cancellable progress dialog and runs FFmpeg asynchronously; on success it goes to
 * VideoPreviewActivity, passing through an interstitial ad when one applies. FFmpeg statistics are
 * queued into a static queue that a main-looper runnable drains every 250 ms. activity_name tells
 * the shared ad-dismissal path whether to go back or to the preview.
 */
package com.belririo.videoeditor.videotools;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * Holds one source video, one speed choice and one FFmpeg run at a time; video_file and
 * FAST_FWD_VIDEO_ID always refer to the latest run started here.
 */
public class FastForwardActivity extends AppCompatActivity {

    /**
     * Set to BACK_SCREEN in onBackPressed and to PREVIEW_SCREEN after a successful run, before any
     * ad is shown. FurtherScreen reads it to decide where to go once the ad is skipped, dismissed
     * or fails.
     */
    String activity_name = "back_screen";
    String BACK_SCREEN = "back_screen", PREVIEW_SCREEN = "preview_screen";
    private static final String TAG = "Fast Forward:";
    /**
     * Set to the running instance during setup. onDestroy clears it only if it still points at
     * that instance, so a newer instance keeps its own reference.
     */
    public static Activity fast_forward_activity = null;

    Animation view_push_animation;

    VideoView my_video_view;
    ImageView img_play_video;
    /**
     * Bound to the main looper because seek_runnable, which it schedules, updates the seek bar and
     * time label.
     */
    Handler video_handler = new Handler(Looper.getMainLooper());
    SeekBar seek_bar_video;
    TextView txt_video_start_time, txt_video_end_time, txt_video_name, txt_video_size;
    /**
     * Flipped on every play-button click and forced back to false when playback completes, so the
     * next click starts playback again.
     */
    boolean isPlay = false;
    /**
     * video_duration is the VideoView length in milliseconds, known only once the player is
     * prepared. TotalFinalDuration is the source length read just before a run and is the divisor
     * in updateProgressDialog.
     */
    int video_duration, TotalFinalDuration, originalVideoWidth, originalVideoHeight;

    File output_video_dir, selected_video_file, video_file;
    String selected_video_path, output_format;

    RelativeLayout rel_fast_2x, rel_fast_3x, rel_fast_3_5x, rel_fast_4x, rel_fast_6x, rel_fast_8x, rel_save_video;

    /**
     * Must equal one of the case labels in FastForwardProcess exactly; a string matching no label
     * leaves ffmpeg_command and video_file as they were. The 2.0x default matches the button
     * highlighted in VideoViewFunction.
     */
    String selected_option = "2.0x";
    String fast_2x = "2.0x", fast_3x = "3.0x", fast_3_5x = "3.5x", fast_4x = "4.0x", fast_6x = "6.0x", fast_8x = "8.0x";

    String[] ffmpeg_command;
    Dialog dialog_progress;
    RelativeLayout rel_dialog_cancel;

    long FAST_FWD_VIDEO_ID;
    /**
     * isRemoveAudio is set by the audio-choice dialog right before FastForwardProcess runs and
     * picks which of its two switches builds the command.
     */
    Boolean isRemoveAudio = false, isWithAudio = false;

    /**
     * The enter transition is applied before the layout is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerClass.overridePendingTransitionEnter(FastForwardActivity.this);
        SetContentView();
    }

    /**
     * Order matters here. The toolbar and views must exist before VideoViewFunction fills them,
     * the progress dialog must exist before showProgressDialog, and VideoPath must set
     * output_video_dir before any run builds an output file.
     */
    private void SetContentView() {
        setContentView(R.layout.activity_fast_forward);
        fast_forward_activity = FastForwardActivity.this;
        // This shared flag is set false while an interstitial is shown and set back to true in
        // PreviousScreen.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        SetupToolBar();

        // APPHelper.selected_video_path must be set before this activity starts, because both the
        // File and the path string are taken from it here.
        selected_video_file = new File(APPHelper.selected_video_path);
        selected_video_path = APPHelper.selected_video_path;

        my_video_view = (VideoView) findViewById(R.id.fast_video_view);
        img_play_video = (ImageView) findViewById(R.id.fast_img_video_play);
        seek_bar_video = (SeekBar) findViewById(R.id.fast_video_seek_bar);
        txt_video_start_time = (TextView) findViewById(R.id.fast_txt_start_time);
        txt_video_end_time = (TextView) findViewById(R.id.fast_txt_end_time);
        txt_video_name = (TextView) findViewById(R.id.fast_txt_video_name);
        txt_video_size = (TextView) findViewById(R.id.fast_txt_video_size);

        rel_fast_2x = (RelativeLayout) findViewById(R.id.fast_rel_2x);
        rel_fast_3x = (RelativeLayout) findViewById(R.id.fast_rel_3x);
        rel_fast_3_5x = (RelativeLayout) findViewById(R.id.fast_rel_3_5x);
        rel_fast_4x = (RelativeLayout) findViewById(R.id.fast_rel_4x);
        rel_fast_6x = (RelativeLayout) findViewById(R.id.fast_rel_6x);
        rel_fast_8x = (RelativeLayout) findViewById(R.id.fast_rel_8x);

        rel_save_video = (RelativeLayout) findViewById(R.id.fast_rel_save_video);

        //Progress Dialog
        dialog_progress = new Dialog(FastForwardActivity.this);
        // The dialog is built once and reused for every run. Because it cannot be cancelled by
        // back or outside touch, it closes only through its cancel button or hideProgressDialog.
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.dialog_progress);
        dialog_progress.setCancelable(false);

        // Starts the 250 ms loop that runs queued UI actions on the main thread. onDestroy removes
        // it.
        mhandler.postDelayed(runnable, 250);

        // Both FFmpeg callbacks are registered globally through Config, and onDestroy unregisters
        // them by passing null.
        enableLogCallback();
        enableStatisticsCallback();

        //Video Function
        VideoPath();
        VideoViewFunction();

        //2X Option
        rel_fast_2x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = fast_2x;

                rel_fast_2x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_fast_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3_5x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });

        //3X Option
        rel_fast_3x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = fast_3x;

                rel_fast_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_fast_3_5x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });

        //3.5X Option
        rel_fast_3_5x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = fast_3_5x;

                rel_fast_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3_5x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_fast_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });

        //4X Option
        rel_fast_4x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = fast_4x;

                rel_fast_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3_5x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_4x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_fast_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });

        //6X Option
        rel_fast_6x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = fast_6x;

                rel_fast_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3_5x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_6x.setBackgroundResource(R.drawable.fast_function_bg_press);
                rel_fast_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);
            }
        });

        //8X Option
        rel_fast_8x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_option = fast_8x;

                rel_fast_2x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_3_5x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
                rel_fast_8x.setBackgroundResource(R.drawable.fast_function_bg_press);
            }
        });

        //Event for change Seekbar in VideoView
        seek_bar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the thumb is released, not on every progress change.
                // Since the bar's max is the duration in ms, progress is a position in ms; for
                // example, 30000 seeks to the 30 s mark.
                int progress = seekBar.getProgress();
                my_video_view.seekTo(progress);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(progress));
            }
        });

        img_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing also removes the pending seek_runnable so the bar stops moving. Starting
                // seeks first to the bar's position, so playback resumes where the user left the
                // thumb.
                if (isPlay) {
                    my_video_view.pause();
                    video_handler.removeCallbacks(seek_runnable);
                    img_play_video.setImageResource(R.drawable.ic_vector_play);
                } else {
                    my_video_view.seekTo(seek_bar_video.getProgress());
                    my_video_view.start();
                    // Only the first tick is posted here. seek_runnable posts each later tick
                    // itself while the video plays.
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
     * Both buttons start a run. The button whose view IDs say cancel is relabelled "Remove Audio"
     * and sets isRemoveAudio to true. The dialog is dismissed after FastForwardProcess returns,
     * which happens quickly because FFmpeg runs asynchronously.
     */
    private void VideoOptionDialog() {
        final Dialog option_dialog = new Dialog(this, R.style.TransparentBackground);
        option_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        option_dialog.setContentView(R.layout.app_dialog_conform);

        TextView txt_dialog_header = (TextView) option_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView txt_dialog_message = (TextView) option_dialog.findViewById(R.id.app_dialog_txt_message);

        RelativeLayout rel_continue = (RelativeLayout) option_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout rel_cancel = (RelativeLayout) option_dialog.findViewById(R.id.app_dialog_rel_cancel);

        TextView txt_continue = (TextView) option_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView txt_cancel = (TextView) option_dialog.findViewById(R.id.app_dialog_txt_cancel);

        //SetText
        txt_dialog_header.setText("Output Video Type");
        txt_dialog_message.setText("Please specify whether you want to create video along with audio?");
        txt_continue.setText("With Audio");
        txt_cancel.setText("Remove Audio");

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRemoveAudio = false;
                FastForwardProcess();
                option_dialog.dismiss();
            }
        });

        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRemoveAudio = true;
                FastForwardProcess();
                option_dialog.dismiss();
            }
        });
        option_dialog.show();
    }

    /**
     * The output name is the speed's prefix, an underscore, a timestamp in the pattern
     * ddMMyyyy_HHmmss, and .mp4. Two runs at the same speed within the same second get the same
     * name.
     */
    private void FastForwardProcess() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US);
            String currentTimeStamp = sdf.format(new Date());

            // Audio-free branch. Each case pairs a speed label with its file prefix and a setpts
            // divisor of the same value.
            if(isRemoveAudio) {
                switch (selected_option){
                    case "2.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_2x + "_" + currentTimeStamp + ".mp4");
                        // With -an, FFmpeg drops the audio stream entirely, so only setpts is
                        // needed. PTS/2 halves each frame's timestamp, so playback runs twice as
                        // fast.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=PTS/2",
                                "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "3.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_3x + "_" + currentTimeStamp + ".mp4");
                        // All six commands in this branch share the same output settings: video
                        // bitrate 2097k, output frame rate 60 and the mpeg4 encoder. Only the
                        // setpts divisor and the file prefix change from case to case.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=PTS/3",
                                "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "3.5x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_3_5x + "_" + currentTimeStamp + ".mp4");
                        // PTS/3.5 maps a frame at 7 s to 2 s, so a 70 s source becomes about 20 s
                        // of output.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=PTS/3.5",
                                "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "4.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_4x + "_" + currentTimeStamp + ".mp4");
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=PTS/4",
                                "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "6.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_6x + "_" + currentTimeStamp + ".mp4");
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=PTS/6",
                                "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "8.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_8x + "_" + currentTimeStamp + ".mp4");
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-an", "-filter:v", "setpts=PTS/8",
                                "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;
                }
            }
            else {
                // With-audio branch. The filter graph names its outputs [v] and [a], and the two
                // -map options put only those filtered streams into the file.
                switch (selected_option){
                    case "2.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_2x + "_" + currentTimeStamp + ".mp4");
                        // The graph refers to [0:a], so a source with no audio stream makes FFmpeg
                        // fail, and the run ends in the error branch of the callback.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=PTS/2[v];[0:a]atempo=2.0[a]",
                                "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "3.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_3x + "_" + currentTimeStamp + ".mp4");
                        // For example, a 60 s source at 3.0x becomes 20 s long, with both the
                        // video timestamps and the audio tempo scaled by 3.
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=PTS/3[v];[0:a]atempo=3.0[a]",
                                "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "3.5x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_3_5x + "_" + currentTimeStamp + ".mp4");
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=PTS/3.5[v];[0:a]atempo=3.5[a]",
                                "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "4.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_4x + "_" + currentTimeStamp + ".mp4");
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=PTS/4[v];[0:a]atempo=4.0[a]",
                                "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "6.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_6x + "_" + currentTimeStamp + ".mp4");
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=PTS/6[v];[0:a]atempo=6.0[a]",
                                "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;

                    case "8.0x":
                        video_file = new File(output_video_dir + File.separator + AppConstants.fast_forward_video_name_8x + "_" + currentTimeStamp + ".mp4");
                        ffmpeg_command = new String[]{"-i", selected_video_path, "-filter_complex", "[0:v]setpts=PTS/8[v];[0:a]atempo=8.0[a]",
                                "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", video_file.getAbsolutePath().trim()};
                        break;
                }
            }
            // This measures the source, not the sped-up output, and truncates it to an int. It is
            // the divisor used in updateProgressDialog.
            TotalFinalDuration = (int) APPHelper.getDuration(FastForwardActivity.this, Uri.parse(selected_video_path));

            // The dialog is shown before the run starts so its cancel button is live for the whole
            // run. showProgressDialog also clears statistics left over from an earlier run.
            showProgressDialog();
            // The atempo value in each pair is the divisor of PTS, the option's speed, which
            // keeps audio and video the same length. Change both together.
            FAST_FWD_VIDEO_ID = FFmpeg.executeAsync(ffmpeg_command, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    // Writes FFmpeg's full output for the last command to logcat at INFO level,
                    // whatever the result.
                    Config.printLastCommandOutput(Log.INFO);
                    hideProgressDialog();
                    // On success, playback of the source stops and activity_name becomes
                    // PREVIEW_SCREEN. Non-pro installs flagged as coming from the Play Store go
                    // through ShowInterstitialAd, which ends in VideoPreviewScreen through
                    // FurtherScreen; all other installs open the preview directly.
                    if (returnCode == RETURN_CODE_SUCCESS) {
                        Log.d(TAG, "Video Creation completed successfully; playing video.");
                        if (my_video_view != null) {
                            if (my_video_view.isPlaying()) {
                                my_video_view.stopPlayback();
                            }
                        }
                        APPHelper.is_come_from_folder = false;
                        activity_name = PREVIEW_SCREEN;
                        if(!AppManagerCPPClass.ProVersion()) {
                            if(FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY,false)) {
                                ShowInterstitialAd();
                            }
                            else {
                                VideoPreviewScreen();
                            }
                        }
                        else {
                            VideoPreviewScreen();
                        }
                    } else if (returnCode == RETURN_CODE_CANCEL) {
                        Log.i(Config.TAG, "Command execution cancelled by user.");
                        AppManagerClass.ShowWarningToast(FastForwardActivity.this, "Command execution cancelled by user.");
                    } else {
                        AppManagerClass.ShowErrorToast(FastForwardActivity.this, "Video Creation failed. Please check log for the details.");
                        Log.d(TAG, String.format("Video Creation failed with rc=%d.", returnCode));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            hideProgressDialog();
            AppManagerClass.ShowErrorToast(FastForwardActivity.this, "Video Creation failed. Please check log for the details.");
        }
    }

    /**
     * Resolves Movies, then the app folder, then the fast-forward folder under public external
     * storage. mkdirs creates any missing parents as well.
     */
    private void VideoPath() {
        output_video_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES +
                File.separator + AppConstants.app_folder + File.separator + AppConstants.fast_forward_video_folder.trim());
        if (!output_video_dir.exists()) {
            output_video_dir.mkdirs();
        }
    }

    /**
     * Fills the name, size and player for the source file and registers the player listeners. The
     * name label is filled only when the file exists on disk.
     */
    private void VideoViewFunction() {
        if (selected_video_file.exists()) {
            txt_video_name.setText(selected_video_file.getName().trim());
        }

        // Highlights the 2.0x button to match the default value of selected_option.
        rel_fast_2x.setBackgroundResource(R.drawable.fast_function_bg_press);
        rel_fast_3x.setBackgroundResource(R.drawable.fast_function_bg_normal);
        rel_fast_4x.setBackgroundResource(R.drawable.fast_function_bg_normal);
        rel_fast_6x.setBackgroundResource(R.drawable.fast_function_bg_normal);
        rel_fast_8x.setBackgroundResource(R.drawable.fast_function_bg_normal);

        if (selected_video_path != null) {
            txt_video_size.setText(getStringSizeLengthFile(selected_video_file.length()));

            // Takes the text after the last dot, for example mp4 from clip.mp4. With no dot,
            // lastIndexOf returns -1, so the whole path is returned.
            output_format = selected_video_path.substring(selected_video_path.lastIndexOf(".") + 1);
            File videoFile = new File(selected_video_path);
            my_video_view.setVideoPath(selected_video_path);
            my_video_view.seekTo(100);
            // Asks the media scanner to index the source file.
            FastForwardActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));

            my_video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    AppManagerClass.ShowErrorToast(FastForwardActivity.this, "Can't play video!");
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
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
                    // The duration is only available once the player is prepared, so the seek bar
                    // max and end label are set here. Both use milliseconds.
                    video_duration = my_video_view.getDuration();
                    seek_bar_video.setMax(video_duration);
                    txt_video_start_time.setText("00:00");
                    txt_video_end_time.setText(APPHelper.formatTimeUnit(video_duration));
                }
            });

            my_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion rewinds the player and the bar, stops the ticks and clears
                    // isPlay, so the next click starts from the beginning.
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
     * Every 500 ms while playing, copies the player position in ms into the bar and the start
     * label, then posts itself again. For example, a position of 12345 sets progress to 12345.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {
            if (my_video_view.isPlaying()) {
                int current_pos = my_video_view.getCurrentPosition();
                seek_bar_video.setProgress(current_pos);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(current_pos));
                // An exact match with the duration resets the bar to zero and ends the ticks
                // instead of posting another one.
                if (current_pos == video_duration) {
                    seek_bar_video.setProgress(0);
                    txt_video_start_time.setText("00:00");
                    video_handler.removeCallbacks(seek_runnable);
                } else {
                    video_handler.postDelayed(seek_runnable, 500);
                }
            } else {
                // When a tick finds the player stopped, the bar and label jump to the full
                // duration and no further tick is posted.
                seek_bar_video.setProgress(video_duration);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(video_duration));
                video_handler.removeCallbacks(seek_runnable);
            }
        }
    };

    /**
     * Uses 1024-based units with two decimals. For example, 512 bytes gives 0.50 KB, 1,572,864
     * bytes gives 1.50 MB, and 0 gives 0.00 KB. Sizes of 1024^4 bytes or more return an empty
     * string.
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

    /* FFmpeg Process*/
    protected final static Queue<Callable> actionQueue = new ConcurrentLinkedQueue<>();
    protected final static Handler mhandler = new Handler(Looper.getMainLooper());

    /**
     * Each pass runs every queued action until poll returns null, then posts itself again 250 ms
     * later. An exception is logged and the loop continues, so one failing action neither drops
     * the rest nor stops the loop.
     */
    protected final static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Callable action;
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
     * Turns the latest FFmpeg time into a whole percentage of TotalFinalDuration, rounded half up.
     * For example, 15000 ms of a 60000 ms source gives 25. A zero duration makes the division
     * throw, and the catch below absorbs it.
     */
    protected void updateProgressDialog() {
        if (statistics == null) {
            return;
        }
        int timeInMilliseconds = statistics.getTime();
        // Only positive times are converted; zero or negative times leave nothing to compute.
        if (timeInMilliseconds > 0) {
            try {
                String completePercentage = new BigDecimal(timeInMilliseconds)
                        .multiply(new BigDecimal(100))
                        .divide(new BigDecimal(TotalFinalDuration), 0, BigDecimal.ROUND_HALF_UP)
                        .toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can be called from any thread. The action runs on the main thread at the next 250 ms tick of
     * runnable.
     */
    public static void addUIAction(Callable action) {
        actionQueue.add(action);
    }

    /**
     * Latest statistics snapshot. It is written only by queued actions on the main thread and
     * reset to null by showProgressDialog.
     */
    private Statistics statistics;

    /**
     * Forwards every FFmpeg log message to logcat under this screen's TAG.
     */
    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {
            public void apply(LogMessage message) {
                Log.d(TAG, message.getText());
            }
        });
    }

    /**
     * The callback logs the frame number and time, then hands the snapshot to the main thread
     * through the action queue instead of touching fields directly.
     */
    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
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
     * Clears this screen's snapshot and FFmpeg's stored statistics so a new run does not start
     * with stale numbers. The cancel listener is attached again on every show.
     */
    protected void showProgressDialog() {
        statistics = null;
        Config.resetStatistics();
        rel_dialog_cancel = (RelativeLayout) dialog_progress.findViewById(R.id.dialog_progress_rel_cancel);

        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the run by the id stored when it started. The execute callback then
                // receives RETURN_CODE_CANCEL.
                FFmpeg.cancel(FAST_FWD_VIDEO_ID);
                // Deletes the partial output at video_file, the path built for the run being
                // cancelled.
                APPHelper.deleteCancelFile(FastForwardActivity.this, video_file.getAbsolutePath().trim());
                dialog_progress.dismiss();
            }
        });
        dialog_progress.show();
    }

    protected void hideProgressDialog() {
        dialog_progress.dismiss();
    }

    /**
     * The title goes into the layout's own TextView, and the default action-bar title is turned
     * off so it does not appear twice. The up arrow is enabled here and handled in
     * onOptionsItemSelected.
     */
    private void SetupToolBar() {
        Toolbar app_toolbar = (Toolbar) findViewById(R.id.app_tool_bar);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        String title = getResources().getString(R.string.lbl_header_fast_forward);
        toolbar_title.setText(title);

        setSupportActionBar(app_toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so it follows the same ad and exit path as
     * the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ads are set up again on every resume, not only at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppAdsProcess();
    }

    /**
     * Stops the static UI-action loop and unregisters the global FFmpeg callbacks, which would
     * otherwise still refer to this instance after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fast_forward_activity == this) {
            fast_forward_activity = null;
        }
        mhandler.removeCallbacks(runnable);
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
    }

    /**
     * Nothing loads while offline. When online, the banner always loads, and an interstitial is
     * requested only for non-pro installs whose Play Store flag is true in FastSave.
     */
    private void AppAdsProcess() {
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        if (AppManagerClass.isOnline(this)) {
            LoadAdMobBanner();
            if(!AppManagerCPPClass.ProVersion()) {
                boolean isPlayStore = FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false);
                if (isPlayStore) {
                    AdMobInterstitialAd();
                }
            }
        }
    }

    private void LoadAdMobBanner() {
        RelativeLayout banner_layout = (RelativeLayout) findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, banner_layout);
    }

    /*Ad Mob Interstitial Ad*/
    AdRequest interstitial_adRequest;InterstitialAd ad_mob_interstitial;
    /**
     * A loaded ad is kept in ad_mob_interstitial, and a failed load sets it to null, so
     * ShowInterstitialAd then navigates straight away through FurtherScreen.
     */
    private void AdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this,AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Records BACK_SCREEN first so that, if an ad is shown, its dismissal leads back and not to
     * the preview. The gating matches the success path in FastForwardProcess.
     */
    @Override
    public void onBackPressed() {
        activity_name = BACK_SCREEN;
        if (!AppManagerCPPClass.ProVersion()) {
            if(FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY,false)) {
                ShowInterstitialAd();
            }
            else {
                PreviousScreen();
            }
        } else
            PreviousScreen();
    }


    /**
     * Shows the ad only when one has loaded and the app process is at least STARTED, meaning in
     * the foreground. Otherwise it navigates at once through FurtherScreen.
     */
    private void ShowInterstitialAd(){
        if(ad_mob_interstitial != null) {
            Lifecycle.State current_state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
            if (current_state.isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else {
                FurtherScreen();
            }
        }
        else
            FurtherScreen();
    }

    /**
     * Navigation is deferred to the ad callbacks: dismissal or a failure to show calls
     * FurtherScreen. The reference is cleared once the ad is displayed, and the app-open flag
     * stays false until PreviousScreen sets it back.
     */
    private void DisplayFullScreenAd(){
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    FurtherScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    FurtherScreen();
                }
            });
        }
        ad_mob_interstitial.show(this);
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    /**
     * Matches activity_name without regard to case. Any value other than the two screen names does
     * nothing.
     */
    private void FurtherScreen(){
        if(activity_name.equalsIgnoreCase(BACK_SCREEN)){
            PreviousScreen();
        }
        else if(activity_name.equalsIgnoreCase(PREVIEW_SCREEN)){
            VideoPreviewScreen();
        }
    }

    /**
     * Stops playback if it is running, sets the app-open flag back to true, finishes the activity
     * and plays the exit transition.
     */
    private void PreviousScreen() {
        if (my_video_view != null) {
            if (my_video_view.isPlaying()) {
                my_video_view.stopPlayback();
            }
        }
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(FastForwardActivity.this);
    }

    /**
     * Passes the output path to the preview under AppConstants.created_video_path, then finishes,
     * so back from the preview does not return here. This expects video_file to have been set by a
     * run.
     */
    private void VideoPreviewScreen() {
        APPHelper.is_come_from_folder = false;
        Intent intent_video_preview = new Intent(FastForwardActivity.this, VideoPreviewActivity.class);
        intent_video_preview.putExtra(AppConstants.created_video_path,video_file.toString());
        startActivity(intent_video_preview);
        finish();
    }
}
