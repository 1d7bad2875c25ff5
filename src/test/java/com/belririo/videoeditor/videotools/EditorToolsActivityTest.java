/*
 * Checks that each of the eight tool tiles on EditorToolsActivity sets APPHelper.selected_type to
 * its SelectVideoActivity constant and starts SelectVideoActivity. selected_type is static and
 * survives between tests, so tearDown resets it to empty.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsActivityTest {

    @After
    public void tearDown() {
        APPHelper.selected_type = "";
    }

    @Test
    public void eachTileOpensThePickerForItsTool() {
        EditorToolsActivity tools = Robolectric.buildActivity(EditorToolsActivity.class).setup().get();
        // tiles and types are parallel arrays in which index i pairs a tile with the type it must
        // set, so both must keep the same order and length.
        int[] tiles = {R.id.tools_rel_new_record, R.id.tools_rel_change_music, R.id.tools_rel_video_to_mp3,
                R.id.tools_rel_mute_video, R.id.tools_rel_crop_video, R.id.tools_rel_fast_forward,
                R.id.tools_rel_slow_motion, R.id.tools_rel_reverse_video};
        String[] types = {SelectVideoActivity.RECORDING_AUDIO, SelectVideoActivity.CHANGE_MUSIC,
                SelectVideoActivity.VIDEO_TO_MP3, SelectVideoActivity.MUTE_AUDIO, SelectVideoActivity.CROP_VIDEO,
                SelectVideoActivity.FAST_FORWARD_VIDEO, SelectVideoActivity.SLOW_MOTION_VIDEO,
                SelectVideoActivity.REVERSE_VIDEO};
        for (int i = 0; i < tiles.length; i++) {
            tools.findViewById(tiles[i]).performClick();
            assertEquals(types[i], APPHelper.selected_type);
            assertEquals(SelectVideoActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
