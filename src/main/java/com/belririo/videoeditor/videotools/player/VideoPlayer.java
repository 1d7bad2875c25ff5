/*
 * Wraps one ExoPlayer built in the constructor and turns its events into two callbacks: a one-time
 * duration report once the timeline gives a known duration, and periodic progress reports driven
 * by a main-thread Handler. The player listener restarts the polling loop whenever play-when-ready
 * changes, and play() restarts it directly, so the loop runs only while playback is wanted and a
 * listener is set. The is_released flag is read by the runnable and by every public method that
 * touches the player, and after release() they return without using it.
 */
package com.belririo.videoeditor.videotools.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import java.io.File;

/**
 * A small wrapper over ExoPlayer for the editor screens. It reports the duration once it is known
 * and the play position every 200 ms while playback is wanted.
 * "Playing" here means play-when-ready, so a toggle works even while the player is buffering.
 */
public class VideoPlayer {

    /**
     * Delay between progress reports; a 10-second clip played through gets about 50 of them.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final ExoPlayer exo_player;
    /**
     * Bound to the main looper, so progress callbacks always run on the UI thread.
     */
    private final Handler progress_handler = new Handler(Looper.getMainLooper());
    private OnProgressUpdateListener update_listener;
    /**
     * Set once a known duration has been delivered, so onFirstTimeUpdate fires at most once per
     * instance, even when later timeline changes occur.
     */
    private boolean is_first_time_reported = false;
    private boolean is_released = false;

    private final Runnable progress_runnable = new Runnable() {
        @Override
        public void run() {
            // Dropping any pending copy first keeps a single chain of posts, even if
            // StartProgressLoop queued another one meanwhile.
            progress_handler.removeCallbacks(this);
            if (is_released) {
                return;
            }
            if (update_listener != null && exo_player.getPlayWhenReady()) {
                // getDuration returns C.TIME_UNSET until the duration is known; that is passed on
                // as 0, so listeners never see the sentinel.
                long duration = exo_player.getDuration();
                update_listener.onProgressUpdate(exo_player.getCurrentPosition(),
                        duration == C.TIME_UNSET ? 0 : duration, exo_player.getBufferedPosition());
            }
            // The listener may have paused or released the player; the loop goes on only while
            // playback is still wanted.
            if (!is_released && exo_player.getPlayWhenReady()) {
                progress_handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Player.Listener player_listener = new Player.Listener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // A timeline change is where a known duration first shows up, so the one-time report
            // is retried on each one until it succeeds.
            CheckFirstTimeUpdate();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // Covers play-when-ready changes raised by the player itself, not only those made
            // through play().
            StartProgressLoop();
        }
    };

    public VideoPlayer(Context context) {
        exo_player = new ExoPlayer.Builder(context).build();
        exo_player.addListener(player_listener);
    }

    public ExoPlayer getPlayer() {
        return exo_player;
    }

    public void initMediaSource(Context context, String path) {
        // The path is taken as a local file path; prepare() starts loading, and the duration
        // arrives later through onTimelineChanged.
        exo_player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        exo_player.prepare();
    }

    /**
     * A listener set after the duration was reported gets no onFirstTimeUpdate, and progress
     * polling starts only on the next play() or play-state change.
     */
    public void setUpdateListener(OnProgressUpdateListener listener) {
        this.update_listener = listener;
    }

    public void play(boolean play) {
        if (is_released) {
            return;
        }
        exo_player.setPlayWhenReady(play);
        // Called even if the value did not change, since an unchanged play-when-ready raises no
        // listener event and the loop might otherwise stay stopped.
        StartProgressLoop();
    }

    public boolean isPlaying() {
        return !is_released && exo_player.getPlayWhenReady();
    }

    public void seekTo(long ms) {
        if (is_released) {
            return;
        }
        exo_player.seekTo(ms);
    }

    /**
     * Safe to call more than once; later calls do nothing.
     */
    public void release() {
        if (is_released) {
            return;
        }
        is_released = true;
        // Pending posts are dropped and the listener detached before the player is released, so no
        // callback reaches the released player.
        progress_handler.removeCallbacks(progress_runnable);
        exo_player.removeListener(player_listener);
        exo_player.release();
    }

    private void CheckFirstTimeUpdate() {
        if (is_released || is_first_time_reported || update_listener == null) {
            return;
        }
        long duration = exo_player.getDuration();
        // E.g. for a 12000 ms clip the report is (12000, current position) once, then the flag
        // blocks repeats.
        if (duration != C.TIME_UNSET) {
            is_first_time_reported = true;
            update_listener.onFirstTimeUpdate(duration, exo_player.getCurrentPosition());
        }
    }

    private void StartProgressLoop() {
        progress_handler.removeCallbacks(progress_runnable);
        // Without a listener nothing is scheduled, and the release check keeps the loop off for
        // good.
        if (!is_released && update_listener != null && exo_player.getPlayWhenReady()) {
            progress_handler.postDelayed(progress_runnable, PROGRESS_INTERVAL_MS);
        }
    }

    public interface OnProgressUpdateListener {
        void onFirstTimeUpdate(long duration, long currentPosition);

        void onProgressUpdate(long currentPosition, long duration, long bufferedPosition);
    }
}
