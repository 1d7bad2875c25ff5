/*
 * Plays the video whose path is stored in APPHelper.selected_video_path, lets the user fetch a
 * song from SongsListActivity through an activity result, and on save runs an asynchronous
 * mobile-ffmpeg command that writes an mp4 with that song as its sound into a Movies subfolder.
 * FFmpeg statistics callbacks only add work to actionQueue, and a static runnable on the main
 * looper runs that queue every 250 ms, so the statistics field is written only on the UI thread.
 * When the run succeeds, or when back is pressed, activity_name records the destination, and
 * FurtherScreen uses it once an interstitial ad closes or cannot be shown.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Screen that plays the chosen video, lets the user pick a song from SongsListActivity and writes
 * a copy of the video whose sound is that song, using mobile-ffmpeg. After a successful run it
 * opens the preview screen; after back it closes, with an interstitial ad in between when ads
 * apply.
 */
public class ChangeVideoMusicActivity extends AppCompatActivity {
    /**
     * Tag for this screen's log lines, including errors from queued UI actions.
     */
    private static final String TAG = "ChangeVideoMusicActivity";

    // Request code for the song list. Only a result carrying this code updates the chosen song.
    private static final int SELECT_MUSIC_REQUEST_CODE = 1101;

    //Object
    public static Activity change_music_activity ;
    /**
     * Used only to show the source video's name and size.
     */
    File selected_video_file;
    /**
     * Output file set by the save button; the cancel button deletes it and VideoPreviewScreen
     * passes it on.
     */
    File video_file;
    /**
     * Set by VideoPath before any save, which builds the output file inside it.
     */
    File output_video_dir;

    //Variable
    String selected_video_path ;
    // Empty until a song comes back from the song list. Save checks this, not the global in
    // APPHelper, so a song is used only when it was picked on this screen.
    String selected_music_path = "";
    /**
     * Milliseconds; it may be -1 before any media has been prepared, and onPrepared then sets the
     * real length, which is also the seek bar max.
     */
    int video_duration;
    Boolean isPlay = false;
    Handler handler  = new Handler(Looper.getMainLooper());
    /**
     * Either BACK_SCREEN or PREVIEW_SCREEN; FurtherScreen compares it case-insensitively to decide
     * where to go after an ad.
     */
    String activity_name = "back_screen";
    String BACK_SCREEN = "back_screen",PREVIEW_SCREEN = "preview_screen";

    //View
    Dialog dialog_progress ;
    /**
     * rel_dialog_cancel lives inside the progress dialog and is looked up on each
     * showProgressDialog.
     */
    RelativeLayout rel_select_music,rel_save_video,rel_dialog_cancel ;
    SeekBar seek_bar_video ;
    VideoView my_video_view;
    ImageView img_play_video ;
    TextView txt_video_start_time,txt_video_end_time,txt_video_name,txt_video_size ;
    Animation view_push_animation ;
    //Admob Banner And Interstitial Ad
    AdRequest interstitial_adRequest;
    /**
     * Null until a load succeeds, and set back to null after a failed load or once the ad has been
     * shown.
     */
    InterstitialAd ad_mob_interstitial;

    //Process Dialog
    int TotalFinalDuration ;

    //Process variable
    long CHANGE_MUSIC_ID ;
    /**
     * Latest ffmpeg statistics, written only from a queued action on the main thread.
     */
    private Statistics statistics;

    //To run on UiThread (Important)
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<Callable>();
    protected static final Handler mhandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it keeps reposting itself every 250 ms until onDestroy removes it. Each run
     * empties the queue; an exception in one action is logged and the remaining actions still run.
     */
    protected static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Callable action;
            do {
                action = ChangeVideoMusicActivity.actionQueue.poll();
                if (action != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e(ChangeVideoMusicActivity.TAG, String.format("Running UI action received error.%s", Exceptions.getStackTraceString(e)));
                    }
                }
            } while (action != null);
            mhandler.postDelayed(this, 250);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Transition Animation
        AppManagerClass.overridePendingTransitionEnter(this);
        SetContentView();
    }

    private void SetContentView()
    {
        setContentView(R.layout.activity_change_music);
        // Static handle to this instance, cleared in onDestroy only while it still refers to this
        // instance.
        change_music_activity = this;
        //Enable app open ad
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        SetupToolBar();
        my_video_view = (VideoView)findViewById(R.id.change_music_video_view);

        img_play_video = (ImageView)findViewById(R.id.change_music_img_video_play);
        seek_bar_video = (SeekBar)findViewById(R.id.change_music_video_seek_bar);
        txt_video_start_time = (TextView)findViewById(R.id.change_music_txt_start_time);
        txt_video_end_time = (TextView)findViewById(R.id.change_music_txt_end_time);
        txt_video_name = (TextView)findViewById(R.id.change_music_txt_video_name);
        txt_video_size = (TextView)findViewById(R.id.change_music_txt_video_size);
        rel_select_music = (RelativeLayout)findViewById(R.id.change_music_rel_select_music);
        rel_save_video = (RelativeLayout)findViewById(R.id.change_music_rel_save_video);

        //Get Video Path
        VideoPath();
        selected_video_path = APPHelper.selected_video_path ;
        // A null global path would throw from the File constructor here.
        selected_video_file = new File(selected_video_path);
        if(selected_video_file.exists())
        {
            txt_video_name.setText(selected_video_file.getName().trim());
        }
        // File.length returns 0 for a missing file, so the size shows the zero-length value
        // instead of failing.
        txt_video_size.setText(APPHelper.getStringSizeLengthFile(selected_video_file.length()));

        //Load Dialog Box
        dialog_progress = new Dialog(this);
        // Not cancelable, so only the dialog's cancel button, or the ffmpeg callback, closes it.
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.dialog_progress);
        dialog_progress.setCancelable(false);
        // The queue starts draining before any statistics callback can add to it.
        mhandler.postDelayed(runnable, 250);

        // Both callbacks are global to mobile-ffmpeg; onDestroy passes null to remove them.
        enableLogCallback();
        enableStatisticsCallback();

        // Called on the UI thread, runOnUiThread runs this at once, so playback starts as soon as
        // the views are set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayVideo();
            }
        });

        img_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlay)
                {
                    PlayVideo();
                } else
                {
                    PauseVideo();
                }
            }
        });

        // Opens the song list for a result.
        rel_select_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(view_push_animation);
                SongsListScreen();
            }
        });

        rel_save_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(view_push_animation);

                // Nothing runs until a song has been chosen on this screen.
                if (selected_music_path == null || selected_music_path.trim().length() == 0)
                {
                    AppManagerClass.ShowWarningToast(ChangeVideoMusicActivity.this, "Please select music first!");
                    return;
                }

                // Pattern ddMMyyyy_HHmmss resolves to the second, so two saves within the same
                // second get the same name and -y overwrites the first file.
                String date_stamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                String final_video_name = AppConstants.music_video_name+"_"+date_stamp+".mp4";
                video_file = new File(output_video_dir + File.separator + final_video_name);

                // Picture from the first input, sound from the second. -c:v copy keeps the video
                // stream without re-encoding it, the song is encoded to AAC for the mp4 container,
                // and -shortest stops at the end of the shorter input, so the result is never
                // longer than the video. The -fflags +shortest / -max_interleave_delta pair makes
                // the muxer stop exactly there instead of letting the audio run a frame past it.
                String[] command = {"-y", "-i", selected_video_path, "-i", selected_music_path,
                        "-map", "0:v:0", "-map", "1:a:0",
                        "-c:v", "copy", "-c:a", "aac",
                        "-shortest", "-fflags", "+shortest", "-max_interleave_delta", "100M",
                        video_file.getAbsolutePath().trim()};

                // Length of the source video in milliseconds, the divisor for the progress
                // percentage in updateProgressDialog.
                TotalFinalDuration = (int)APPHelper.getDuration(ChangeVideoMusicActivity.this, Uri.parse(selected_video_path));
                //Show Process Dialog
                showProgressDialog();

                // The returned execution ID is what the dialog's cancel button passes to
                // FFmpeg.cancel.
                CHANGE_MUSIC_ID = FFmpeg.executeAsync(command, new ExecuteCallback() {

                    @Override
                    public void apply(final long executionId, final int returnCode) {
                        // Copies the whole ffmpeg output of this run into logcat.
                        Config.printLastCommandOutput(Log.INFO);

                        hideProgressDialog();
                        // RETURN_CODE_SUCCESS is ffmpeg exit code 0; cancel and any other code
                        // stay on this screen with a toast.
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            Log.d(TAG, "Video Creation completed successfully; playing video.");

                            //First I make sure my_video_view is not playing
                            if (my_video_view != null && my_video_view.isPlaying()) {
                                my_video_view.stopPlayback();    //Then I stop it. ;)
                            }

                            //Make folder flag as false and video preview flag as true
                            APPHelper.is_come_from_folder = false;
                            // If an interstitial is shown, FurtherScreen reads this when the ad
                            // closes and opens the preview.
                            activity_name = PREVIEW_SCREEN;

                            //Check Ads Enable or Not
                            if(!AppManagerCPPClass.ProVersion())
                            {
                                //Enable Ads
                                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
                                {
                                    ShowInterstitialAd();
                                } else
                                {
                                    VideoPreviewScreen();
                                }
                            } else
                            {
                                //Go to Preview Screen
                                VideoPreviewScreen();
                            }
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            // The dialog's cancel button has already deleted the partial output
                            // file by the time this code arrives.
                            AppManagerClass.ShowWarningToast(ChangeVideoMusicActivity.this ,"Command execution cancelled by user.");
                        } else {
                            AppManagerClass.ShowErrorToast(ChangeVideoMusicActivity.this, "Video Creation failed. Please check log for the details.");
                        }
                    }
                });
            }
        });
    }

    private void SongsListScreen()
    {
        Intent go_songs = new Intent(ChangeVideoMusicActivity.this, SongsListActivity.class);
        // The result comes back in onActivityResult under the same request code.
        startActivityForResult(go_songs, SELECT_MUSIC_REQUEST_CODE);
    }

    /**
     * The song list finishes with RESULT_OK after storing the tapped song in
     * APPHelper.selected_audio_path. Any other result, such as back from the list, keeps the song
     * chosen before, if any.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_MUSIC_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // The path is copied from the global when the result arrives, so later writes to the
            // global by other screens do not change this screen's choice.
            selected_music_path = APPHelper.selected_audio_path;
        }
    }

    /**
     * Each tick copies the video position to the bar and start label and reposts itself 500 ms
     * later, until playback stops or the position equals video_duration exactly.
     */
    Runnable change_music_seek_runnable = new Runnable() {
        @Override
        public void run() {
            if(my_video_view.isPlaying())
            {
                int currentPos =  my_video_view.getCurrentPosition();
                seek_bar_video.setProgress(currentPos);

                txt_video_start_time.setText(APPHelper.formatTimeUnit(currentPos));
                if(currentPos == video_duration)
                {
                    seek_bar_video.setProgress(0);
                    img_play_video.setImageResource(R.drawable.ic_vector_play);
                    txt_video_start_time.setText("00:00");
                    handler.removeCallbacks(change_music_seek_runnable);
                } else
                {
                    handler.postDelayed(change_music_seek_runnable, 500);
                }
            } else
            {
                // A video that is not playing when a tick runs puts the bar and label at the full
                // duration before the ticker stops.
                seek_bar_video.setProgress(video_duration);
                txt_video_start_time.setText(APPHelper.formatTimeUnit(video_duration));
                handler.removeCallbacks(change_music_seek_runnable);
            }
        }
    };

    private void VideoPath()
    {
        // Output goes to the public Movies directory, inside the app folder and then the change
        // music subfolder. The folder is created when it is missing.
        output_video_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator + AppConstants.app_folder + File.separator + AppConstants.change_music_folder.trim());
        if (!output_video_dir.exists()) {
            // The result of mkdirs is not checked; an existing folder is left as it is.
            output_video_dir.mkdirs();
        }
    }

    private void PauseVideo()
    {
        // The ticker is stopped with the video so the bar freezes at the paused position.
        my_video_view.pause();
        handler.removeCallbacks(change_music_seek_runnable);
        img_play_video.setImageResource(R.drawable.ic_vector_play);
        isPlay = false;
    }

    private void PlayVideo()
    {
        //get duration
        video_duration = my_video_view.getDuration();

        //Set Video
        my_video_view.setVideoURI(Uri.parse(selected_video_path));

        //seek: after setVideoURI, which starts the new media at 0, so play resumes where it paused
        my_video_view.seekTo(seek_bar_video.getProgress());
        //play
        my_video_view.start();
        img_play_video.setImageResource(R.drawable.ic_vector_pause);
        isPlay = true;
        // No system media controller; the play button and seek bar are the only controls.
        my_video_view.setMediaController(null);

        my_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                try
                {
                    //get duration
                    video_duration = my_video_view.getDuration();

                    // With the max equal to the duration, bar progress is in milliseconds and can
                    // go straight to seekTo.
                    seek_bar_video.setMax(video_duration);
                    //Start Handler To Update Seekbar
                    handler.postDelayed(change_music_seek_runnable, 200);
                    txt_video_start_time.setText("00:00");
                    txt_video_end_time.setText(APPHelper.formatTimeUnit(video_duration));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // A new listener replaces the old one each time PlayVideo runs.
        seek_bar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Without this check, the setProgress calls from
                // change_music_seek_runnable would seek the video on every tick.
                if(fromUser)
                {
                    my_video_view.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        my_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                my_video_view.seekTo(100);
                img_play_video.setImageResource(R.drawable.ic_vector_play);
                // Ends at position 0 with the play icon, ready for the next play from the start.
                my_video_view.seekTo(0);
                seek_bar_video.setProgress(0);
                txt_video_start_time.setText("00:00");
                handler.removeCallbacks(change_music_seek_runnable);
            }
        });
    }

    /**
     * Computes the percent done from the processed output time, e.g. 15000 ms of a 60000 ms video
     * gives 15000*100/60000 = 25, rounded half up; a TotalFinalDuration of 0 makes divide throw
     * ArithmeticException, which is caught.
     */
    protected void updateProgressDialog() {
        if (statistics == null) {
            return;
        }
        final int timeInMilliseconds = statistics.getTime();
        if (timeInMilliseconds > 0) {
            try {
                String dec_Value = new BigDecimal(timeInMilliseconds)
                        .multiply(new BigDecimal(100)).divide(new BigDecimal(TotalFinalDuration), 0, BigDecimal.ROUND_HALF_UP)
                        .toString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void addUIAction(final Callable action) {
        // ConcurrentLinkedQueue lets any thread add actions without locking; the main-looper
        // runnable runs them.
        actionQueue.add(action);
    }

    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {

            @Override
            public void apply(LogMessage message) {
                // Every ffmpeg log line goes to logcat at debug level.
                Log.d(ChangeVideoMusicActivity.TAG, message.getText());
            }
        });
    }

    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {

            @Override
            public void apply(final Statistics newStatistics) {
                // Runs on the ffmpeg thread, so only logging happens here and the field update is
                // queued for the UI thread.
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

    protected void showProgressDialog() {
        statistics = null;
        Config.resetStatistics();
        // The cancel listener is set again on each show and uses the CHANGE_MUSIC_ID current at
        // the time of the click.
        rel_dialog_cancel = (RelativeLayout) dialog_progress.findViewById(R.id.dialog_progress_rel_cancel);
        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the run by the ID from the latest executeAsync; the ExecuteCallback then
                // receives RETURN_CODE_CANCEL.
                FFmpeg.cancel(CHANGE_MUSIC_ID);  //For Cancel video Process
                // video_file is set by the save button just before the dialog opens, so it names
                // this run's output.
                APPHelper.deleteCancelFile(ChangeVideoMusicActivity.this, video_file.getAbsolutePath().trim());
                dialog_progress.dismiss();
            }
        });
        dialog_progress.show();
    }

    protected void hideProgressDialog() {
        // Dismissed whatever the return code, before success, cancel or failure is handled.
        if (dialog_progress != null) {
            dialog_progress.dismiss();
        }
    }

    private void SetupToolBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_change_music));
        setSupportActionBar(toolbar);
        ActionBar action_bar = getSupportActionBar();
        action_bar.setDisplayShowTitleEnabled(false);
        action_bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //Ads Activity Process
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (change_music_activity == this) {
            change_music_activity = null;
        }
        mhandler.removeCallbacks(runnable);
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
    }

    private void AppAdsProcess()
    {
        //In App Pro Setup
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();

        // When offline, neither the banner nor the interstitial is requested, so
        // ShowInterstitialAd later finds no ad and moves on at once.
        if(AppManagerClass.isOnline(this))
        {
            LoadAdMobBanner();

            if(!AppManagerCPPClass.ProVersion())
            {
                //Load Interstitial Ad Only From Play Store
                if(FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
                {
                    AdMobInterstitialAd();
                }
            }
        }
    }

   private void LoadAdMobBanner()
   {
       RelativeLayout rel_load_banner = (RelativeLayout) findViewById(R.id.app_ad_layout);
       AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, rel_load_banner);
   }

    private void AdMobInterstitialAd()
    {
        try
        {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; a save or back before it finishes finds ad_mob_interstitial
            // null and skips the ad.
            InterstitialAd.load(this,AppManagerHelper.ad_mob_interstitial_ad_id,interstitial_adRequest,new InterstitialAdLoadCallback(){
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    //Set Ad
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Recorded first so that, if an ad is shown, FurtherScreen closes the screen when it ends.
        activity_name = BACK_SCREEN;
        //Check Ads Enable or Not
        if(!AppManagerCPPClass.ProVersion())
        {
            //Enable Ads
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
            {
                ShowInterstitialAd();
            } else
            {
                PreviousScreen();
            }
        } else
        {
            //Go to Previous Screen
            PreviousScreen();
        }
    }

    private void ShowInterstitialAd()
    {
        // The ad is shown only when one is loaded and the app process is at least STARTED;
        // otherwise the next screen opens at once.
        if (ad_mob_interstitial != null)
        {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayFullScreenAd();
            } else
            {
                FurtherScreen();
            }
        } else
        {
            FurtherScreen();
        }
    }

    private void DisplayFullScreenAd()
    {
        if (ad_mob_interstitial != null)
        {
            // Dismissal and failure to show both continue to FurtherScreen; once shown, the ad
            // reference is dropped so the same ad is not shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    //Ad Failed To Show
                    FurtherScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    //Show Full Screen Ad
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    //On Ad Dismiss
                    FurtherScreen();
                }
            });
        }
        ad_mob_interstitial.show(ChangeVideoMusicActivity.this);
        // Cleared once the interstitial is shown; PreviousScreen sets it back to true.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    //Display Next Or Previous Screen
    private void FurtherScreen()
    {
        // An activity_name that matches neither value leaves the user on this screen.
        if(activity_name.equalsIgnoreCase(BACK_SCREEN))
        {
            PreviousScreen();
        } else if(activity_name.equalsIgnoreCase(PREVIEW_SCREEN))
        {
            VideoPreviewScreen();
        }
    }

    //Back Screen
    private void PreviousScreen()
    {
        // Set back to true before leaving, reversing the value set when an interstitial was shown.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(ChangeVideoMusicActivity.this);
    }

    private void VideoPreviewScreen()
    {
        APPHelper.is_come_from_folder = false;
        Intent go_preview = new Intent(ChangeVideoMusicActivity.this,VideoPreviewActivity.class);
        // video_file is set only by the save button, so this screen is reached only after a run
        // has started.
        go_preview.putExtra(AppConstants.created_video_path,video_file.toString());
        startActivity(go_preview);
        // This screen finishes, so back from the preview does not return to it.
        finish();
    }
}
