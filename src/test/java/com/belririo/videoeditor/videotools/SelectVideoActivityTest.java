/*
 * Checks that the video picker lists the readable videos in the public Movies folder with mm:ss
 * durations, and that tapping a row opens the tool named by APPHelper.selected_type. The test
 * writes real clips and one non-video file into Movies, starts the activity, then measures and
 * lays out its RecyclerView by hand so the rows exist as children it can read. The row click
 * writes APPHelper.selected_video_path, and tearDown empties both APPHelper fields afterwards.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

    @After
    public void tearDown() {
        // The picker and every tool read these static fields, so leaving them set would carry this
        // test's choice into the next test.
        APPHelper.selected_type = "";
        APPHelper.selected_video_path = "";
    }

    @Test
    public void listsVideosWithDurationsAndOpensTheChosenTool() throws Exception {
        File movies = TestMedia.PublicFolder(Environment.DIRECTORY_MOVIES);
        // A 2-second clip, which the list should show as "00:02".
        TestMedia.MakeVideo(movies, "short_clip.mp4", 2, true);
        // A '#' in the name stays in the path the tool gets.
        File long_clip = TestMedia.MakeVideo(movies, "long_clip#1.mp4", 61, false);
        // A file with an .mp4 name but text content; the final map has no entry for it, so the
        // list must leave it out.
        Files.write(new File(movies, "broken.mp4").toPath(), "not a video".getBytes());
        AppStart.StartProcess();

        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        RecyclerView rv = picker.findViewById(R.id.select_video_rv_videos);
        // Measuring and laying out at 1000x2000 makes the adapter bind rows as children, which the
        // loop below reads through getChildCount and getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        Map<String, String> shown = new HashMap<>();
        View long_row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.row_videos_txt_title)).getText().toString();
            shown.put(title, ((TextView) row.findViewById(R.id.row_videos_txt_duration)).getText().toString());
            if (title.equals("long_clip#1")) long_row = row;
        }
        // Titles lose their extension and durations read mm:ss, so 61 seconds becomes "01:01";
        // exactly two entries also shows the broken file was skipped.
        assertEquals(Map.of("short_clip", "00:02", "long_clip#1", "01:01"), shown);

        Map<String, Class<? extends Activity>> tools = Map.of(
                SelectVideoActivity.RECORDING_AUDIO, RecordVideoActivity.class,
                SelectVideoActivity.CHANGE_MUSIC, ChangeVideoMusicActivity.class,
                SelectVideoActivity.VIDEO_TO_MP3, VideoToMP3Activity.class,
                SelectVideoActivity.MUTE_AUDIO, MuteVideoActivity.class,
                SelectVideoActivity.CROP_VIDEO, VideoCropActivity.class,
                SelectVideoActivity.FAST_FORWARD_VIDEO, FastForwardActivity.class,
                SelectVideoActivity.SLOW_MOTION_VIDEO, SlowMotionActivity.class,
                SelectVideoActivity.REVERSE_VIDEO, ReverseVideoActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> tool : tools.entrySet()) {
            APPHelper.selected_type = tool.getKey();
            // Emptied on each round so the check below proves that this click wrote the path
            // again.
            APPHelper.selected_video_path = "";
            long_row.findViewById(R.id.row_videos_rel_main).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent started by its own click.
            assertEquals(tool.getValue().getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
            // The tool gets the file's plain absolute path.
            assertEquals(long_clip.getAbsolutePath(), APPHelper.selected_video_path);
        }
    }
}
