/*
 * Covers crop, fast forward, slow motion and reverse: each test makes a clip, opens the tool
 * through OpenTool, drives it with Save and checks the result with Check through ffprobe stream
 * types and a duration within 0.15 s. Save taps an optional option button and Save, answers the
 * with-audio dialog when asked, and waits up to 120 seconds for the progress dialog to close
 * before reading the started intent. Reverse compares frames as 32x24 grey pixels through Frame
 * and Difference. The last test expects a failed and a cancelled run to leave their output folders
 * empty and open nothing.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.belririo.videoeditor.videotools.view.VideoSliceSeekBarH;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video tool screens: each turns a real video into its file and opens the preview on it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsVideoTest {

    /**
     * The exact toast texts the tools show on failure and on cancel.
     */
    private static final String FAILED = "Video Creation failed. Please check log for the details.";
    private static final String CANCELLED = "Command execution cancelled by user.";

    @After
    public void CleanUp() {
        APPHelper.selected_type = "";
        APPHelper.selected_video_path = "";
    }

    @Test
    public void cropMakesTheWindowsSizeAndTheRangesLength() throws Exception {
        File video = Input("crop.mp4", 6, false);
        // The size and rotation as the device's media framework reports them.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        VideoCropActivity screen = TestMedia.OpenTool(VideoCropActivity.class, "crop_video", video);
        VideoSliceSeekBarH slice_bar = screen.findViewById(R.id.crop_txt_slice_seek_bar);
        // Waits up to 20 seconds for the slice bar to receive a duration.
        TestMedia.IdleUntil(() -> slice_bar.getRightProgress() > 0, 20);
        // The slice bar gets the file's real duration from the player.
        assertEquals(6000, slice_bar.getRightProgress(), 50);

        // A square window over 320x240 and a range from 0:01.600 that lasts 2.5 s: the whole
        // seconds are cut down, not rounded up.
        slice_bar.setLeftProgress(1600);
        // The range lasts 4100 - 1600 = 2500 ms, the 2.5 s checked below.
        slice_bar.setRightProgress(4100);
        // Crop asks no audio question, hence null; a square window on 320x240 gives the 240x240
        // checked below.
        File result = Save(screen, R.id.crop_rel_square, R.id.crop_rel_save_video, null);
        Check(result, "CropVideo/Crop_Video_", "video", 2.5);
        // ffprobe prints the width and then the height, one per line.
        assertEquals("240\n240", TestMedia.Probe(result, "stream=width,height"));
    }

    @Test
    public void fastForwardIsShorterByTheFactor() throws Exception {
        File video = Input("fast.mp4", 4, true);
        File result = Save(TestMedia.OpenTool(FastForwardActivity.class, "fast_forward", video),
                R.id.fast_rel_3_5x, R.id.fast_rel_save_video, true);
        // 4 seconds at 3.5x gives 4 / 3.5, about 1.14 s.
        Check(result, "FastForward/Fast_Forward_3.5X_", "video\naudio", 4 / 3.5);
        result.delete();

        result = Save(TestMedia.OpenTool(FastForwardActivity.class, "fast_forward", video),
                R.id.fast_rel_3_5x, R.id.fast_rel_save_video, false);
        // Declining audio leaves only the video stream.
        Check(result, "FastForward/Fast_Forward_3.5X_", "video", 4 / 3.5);
    }

    @Test
    public void slowMotionIsLongerByTheFactor() throws Exception {
        File video = Input("slow.mp4", 2, true);
        File result = Save(TestMedia.OpenTool(SlowMotionActivity.class, "slow_motion_video", video),
                R.id.slow_motion_rel_3x, R.id.slow_motion_rel_save_video, true);
        // 2 seconds at 3x gives 6 s with sound kept.
        Check(result, "SlowMotion/Slow_Motion_3X_", "video\naudio", 2 * 3);

        result = Save(TestMedia.OpenTool(SlowMotionActivity.class, "slow_motion_video", video),
                R.id.slow_motion_rel_8x, R.id.slow_motion_rel_save_video, false);
        // 8x gives 16 s, without sound.
        Check(result, "SlowMotion/Slow_Motion_8X_", "video", 2 * 8);
    }

    @Test
    public void reverseStartsWithTheLastFrame() throws Exception {
        File video = Input("reverse.mp4", 3, true);
        // -sseof -0.2 seeks to 0.2 s before the end, so this is a frame near the input's last one.
        byte[] last_frame = Frame(video, "-sseof", "-0.2");
        File result = Save(TestMedia.OpenTool(ReverseVideoActivity.class, "reverse_video", video),
                0, R.id.reverse_rel_save_video, true);
        Check(result, "ReverseVideos/Reverse_Video_", "video\naudio", 3);
        // Mean grey difference per pixel below 5 on the 0 to 255 scale: the result opens on the
        // input's closing frame.
        assertTrue(Difference(Frame(result), last_frame) < 5);
        result.delete();

        result = Save(TestMedia.OpenTool(ReverseVideoActivity.class, "reverse_video", video),
                0, R.id.reverse_rel_save_video, false);
        Check(result, "ReverseVideos/Reverse_Video_", "video", 3);
        assertTrue(Difference(Frame(result), last_frame) < 5);
    }

    @Test
    public void failedOrCancelledRunOpensNothing() throws Exception {
        // "With Audio" on a video without sound: the command fails.
        SlowMotionActivity slow_motion = TestMedia.OpenTool(SlowMotionActivity.class, "slow_motion_video", Input("silent.mp4", 2, false));
        // Keeping audio on a clip with no sound makes the command fail; no screen is started, so
        // Save returns null.
        assertNull(Save(slow_motion, 0, R.id.slow_motion_rel_save_video, true));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // The failed run leaves nothing in the SlowMotion folder.
        assertArrayEquals(new String[0], Output("SlowMotion").list());

        // Cancel once the output file is being written: the run stops and its file goes.
        AppStart.StartProcess();
        // A 30-second source keeps the run going long enough to cancel it once its file appears.
        FastForwardActivity fast_forward = TestMedia.OpenTool(FastForwardActivity.class, "fast_forward", Input("long.mp4", 30, true));
        fast_forward.findViewById(R.id.fast_rel_save_video).performClick();
        // Fast forward asks the audio question first; Continue keeps the sound.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestMedia.IdleUntil(() -> Output("FastForward").list().length > 0, 30);
        progress.findViewById(R.id.dialog_progress_rel_cancel).performClick();
        TestMedia.IdleUntil(() -> CANCELLED.equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals(CANCELLED, ShadowToast.getTextOfLatestToast());
        // The partly written file is removed after the cancel.
        assertArrayEquals(new String[0], Output("FastForward").list());
        assertNull(shadowOf(fast_forward).getNextStartedActivity());
    }

    /** A video in Movies. */
    private static File Input(String name, int seconds, boolean with_audio) throws Exception {
        return TestMedia.MakeVideo(TestMedia.PublicFolder(Environment.DIRECTORY_MOVIES), name, seconds, with_audio);
    }

    /**
     * Taps the option (if any) and Save, answers the audio dialog (if asked), and lets FFmpeg run.
     * Returns the file the preview was opened on, or null when no screen was opened.
     */
    private static File Save(Activity screen, int option_id, int save_id, Boolean with_audio) throws Exception {
        // 0 means the tool has no option to tap.
        if (option_id != 0) {
            screen.findViewById(option_id).performClick();
        }
        screen.findViewById(save_id).performClick();
        // null means the tool asks no audio question, as with crop.
        if (with_audio != null) {
            ShadowDialog.getLatestDialog().findViewById(
                    with_audio ? R.id.app_dialog_rel_continue : R.id.app_dialog_rel_cancel).performClick();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Slow runs such as 8x slow motion get up to 120 seconds.
        TestMedia.IdleUntil(() -> !progress.isShowing(), 120);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // No started intent means the run failed or was cancelled.
        if (next == null) {
            return null;
        }
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        return new File(next.getStringExtra(AppConstants.created_video_path));
    }

    private static void Check(File result, String name, String streams, double seconds) throws Exception {
        // Dots in the name are escaped, so "3.5X" matches only a literal dot and not any
        // character.
        assertTrue(result.getPath(), result.getPath().matches(
                ".*/Movies/VideoEditorTools/" + name.replace(".", "\\.") + "\\d{8}_\\d{6}\\.mp4"));
        assertEquals(streams, TestMedia.Probe(result, "stream=codec_type"));
        assertEquals(seconds, TestMedia.Duration(result), 0.15);
    }

    private static File Output(String folder) {
        return new File(TestMedia.PublicFolder(Environment.DIRECTORY_MOVIES), "VideoEditorTools/" + folder);
    }

    /** A frame as 32x24 grey pixels, the first one unless the options seek elsewhere. */
    private static byte[] Frame(File video, String... seek) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error"));
        command.addAll(Arrays.asList(seek));
        command.addAll(Arrays.asList("-i", video.getPath(), "-frames:v", "1",
                "-vf", "scale=32:24,format=gray", "-f", "rawvideo", "-"));
        Process process = new ProcessBuilder(command).start();
        // The output is read fully before waitFor, so ffmpeg never waits on a full pipe.
        byte[] pixels = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return pixels;
    }

    /**
     * Mean absolute difference per byte; masking with 0xff reads each byte as 0 to 255. The loop
     * runs over a's length, so b must be at least as long.
     */
    private static double Difference(byte[] a, byte[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return sum / a.length;
    }
}
