/*
 * Runs the four sound tools (record over video, change music, video to MP3 and mute) on real clips
 * made by ffmpeg, opening each screen through TestMedia.OpenTool as the picker would, and checks
 * every output with ffprobe. Result idles the main looper until a tool starts its next screen,
 * then checks the output's folder, name prefix and timestamp pattern. The last test cancels a long
 * extraction midway and runs one that fails, and expects neither to leave a file or open a screen.
 * tearDown empties the APPHelper selections and nulls the tools' static activity fields.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The sound tools and a cancelled or failing run, started as the picker starts them. */
@RunWith(RobolectricTestRunner.class)
public class ToolsAudioTest {

    /**
     * The public Movies folder, set in setUp before each test.
     */
    private File movies;

    @Before
    public void setUp() throws Exception {
        AppStart.StartProcess();
        movies = TestMedia.PublicFolder(Environment.DIRECTORY_MOVIES);
    }

    @After
    public void tearDown() {
        APPHelper.selected_type = "";
        APPHelper.selected_video_path = "";
        APPHelper.selected_audio_path = "";
        // The tools keep their running instance in these static fields; nulling them drops the
        // reference to this test's activity.
        RecordVideoActivity.record_video_activity = null;
        ChangeVideoMusicActivity.change_music_activity = null;
        VideoToMP3Activity.video_to_mp3_activity = null;
        MuteVideoActivity.mute_video_activity = null;
    }

    @Test
    public void recordAudioOverVideo() throws Exception {
        // A silent video, so any sound in the result is the recording.
        File video = TestMedia.MakeVideo(movies, "walk.mp4", 3, false);
        RecordVideoActivity screen = TestMedia.OpenTool(RecordVideoActivity.class, "recording_audio", video);
        // The recording's length comes from the video view, as the device reports it.
        shadowOf((VideoView) screen.findViewById(R.id.record_video_view)).setDuration((int) (TestMedia.Duration(video) * 1000));
        // The play click starts recording, which gives the recorder the output path read below.
        screen.findViewById(R.id.record_rel_play_pause).performClick();
        // The microphone's part: a take where the recorder was told to write.
        File take = new File(shadowOf(screen.recorder).getOutputPath());
        // Writes a real 3-second audio file at that path, so the step that mixes it in has
        // something to read.
        TestMedia.MakeAudio(take.getParentFile(), take.getName(), 3);
        // Moves the looper clock 5 seconds, past the 3-second duration set above, after which the
        // Save button must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View save = screen.findViewById(R.id.record_rel_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        File out = Result(screen, VideoPreviewActivity.class, Environment.DIRECTORY_MOVIES, "VideoEditorTools/RecordAudio/Record_Music_", ".mp4");
        assertEquals("video\naudio", TestMedia.Probe(out, "stream=codec_type"));
        // Output length within 0.15 s of the 3-second video.
        assertEquals(3.0, TestMedia.Duration(out), 0.15);
    }

    @Test
    public void changeMusicTakesTheChosenSong() throws Exception {
        File video = TestMedia.MakeVideo(movies, "beach.mp4", 3, false);
        File song = TestMedia.MakeAudio(TestMedia.PublicFolder(Environment.DIRECTORY_MUSIC), "song.mp3", 6);
        ChangeVideoMusicActivity screen = TestMedia.OpenTool(ChangeVideoMusicActivity.class, "change_music", video);
        View save = screen.findViewById(R.id.change_music_rel_save_video);
        save.performClick();
        // Saving before any song is chosen only shows this toast and opens no dialog.
        assertEquals("Please select music first!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.change_music_rel_select_music).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(SongsListActivity.class.getName(), list.getComponent().getClassName());
        // What a tap on a row of the song list does.
        APPHelper.selected_audio_path = song.getAbsolutePath();
        // The RESULT_OK reply from the song list, with the path set above, is what hands the song
        // to the tool.
        shadowOf(screen).receiveResult(list, Activity.RESULT_OK, new Intent());
        save.performClick();
        File out = Result(screen, VideoPreviewActivity.class, Environment.DIRECTORY_MOVIES, "VideoEditorTools/ChangeMusic/Change_Music_", ".mp4");
        assertEquals("video\naudio", TestMedia.Probe(out, "stream=codec_type"));
        // The 6-second song is cut to the 3-second video, so the output is never longer than the
        // video.
        assertTrue(TestMedia.Duration(out) <= TestMedia.Duration(video));
        assertEquals(3.0, TestMedia.Duration(out), 0.1);
    }

    @Test
    public void videoToMp3HoldsTheSound() throws Exception {
        File video = TestMedia.MakeVideo(movies, "song_clip.mp4", 3, true);
        Activity screen = TestMedia.OpenTool(VideoToMP3Activity.class, "video_to_mp3", video);
        screen.findViewById(R.id.mp3_rel_extract_audio).performClick();
        // The MP3 goes to Downloads instead of Movies, and the next screen is
        // AudioPreviewActivity.
        File out = Result(screen, AudioPreviewActivity.class, Environment.DIRECTORY_DOWNLOADS, "VideoEditorTools/VideoToMp3/Video_Mp3_", ".mp3");
        assertEquals("mp3", TestMedia.Probe(out, "stream=codec_name"));
        assertEquals(3.0, TestMedia.Duration(out), 0.15);
    }

    @Test
    public void muteDropsTheSound() throws Exception {
        File video = TestMedia.MakeVideo(movies, "loud.mp4", 3, true);
        Activity screen = TestMedia.OpenTool(MuteVideoActivity.class, "mute_audio", video);
        screen.findViewById(R.id.mute_rel_mute_audio).performClick();
        File out = Result(screen, VideoPreviewActivity.class, Environment.DIRECTORY_MOVIES, "VideoEditorTools/MuteVideo/Mute_Video_", ".mp4");
        // Only the video stream is left after muting.
        assertEquals("video", TestMedia.Probe(out, "stream=codec_type"));
        assertEquals(3.0, TestMedia.Duration(out), 0.1);
    }

    @Test
    public void cancelledOrFailedRunOpensNothing() throws Exception {
        // A long video (a short one repeated), so the run can be cancelled while it writes.
        File clip = TestMedia.MakeVideo(movies, "clip.mp4", 3, true);
        File video = new File(movies, "long.mp4");
        // -stream_loop 199 plays the input 200 times, so the 3-second clip becomes about 600
        // seconds, copied without re-encoding; extraction is then still running when it is
        // cancelled.
        Process loop = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-stream_loop", "199", "-i",
                clip.getAbsolutePath(), "-c", "copy", video.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Exit code 0 means the long file was written in full.
        assertEquals(0, loop.waitFor());
        VideoToMP3Activity screen = TestMedia.OpenTool(VideoToMP3Activity.class, "video_to_mp3", video);
        screen.findViewById(R.id.mp3_rel_extract_audio).performClick();
        // The path is taken before the run so it can still be checked after the cancel removes the
        // file.
        File partial = screen.output_mp3_file;
        // Waits until ffmpeg has started writing, so the cancel hits a run in progress.
        TestMedia.IdleUntil(() -> partial.length() > 0, 30);
        assertTrue(partial.length() > 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.dialog_progress_rel_cancel).performClick();
        // Waits up to 30 seconds for the toast the cancel shows.
        TestMedia.IdleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 30);
        assertEquals("Command execution cancelled by user.", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertFalse(partial.exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // No sound to extract: ffmpeg fails.
        File silent = TestMedia.MakeVideo(movies, "silent.mp4", 2, false);
        VideoToMP3Activity failing = TestMedia.OpenTool(VideoToMP3Activity.class, "video_to_mp3", silent);
        failing.findViewById(R.id.mp3_rel_extract_audio).performClick();
        // The cancel toast was the first; waiting for a count of two makes sure the latest toast
        // is the new failure message and not the old one.
        TestMedia.IdleUntil(() -> ShadowToast.shownToastCount() == 2, 30);
        assertEquals("Video Creation failed. Please check log for the details.", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.output_mp3_file.exists());
        assertNull(shadowOf(failing).getNextStartedActivity());
    }

    /** Waits for the run to open the next screen; returns the file it opens, checked for folder and name. */
    private static File Result(Activity screen, Class<?> next, String folder, String name, String extension) throws Exception {
        TestMedia.IdleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The audio preview reads its path from a different extra key than the video preview.
        String key = next == AudioPreviewActivity.class ? AppConstants.created_audio_path : AppConstants.created_video_path;
        File out = new File(intent.getStringExtra(key));
        String prefix = new File(TestMedia.PublicFolder(folder), name).getAbsolutePath();
        assertTrue(out.getPath(), out.getPath().startsWith(prefix));
        // After the prefix the name must be 8 digits, an underscore, 6 digits and the extension;
        // the backslash makes the extension's leading dot literal.
        assertTrue(out.getPath(), out.getPath().substring(prefix.length()).matches("\\d{8}_\\d{6}\\" + extension));
        assertTrue(out.length() > 0);
        return out;
    }
}
