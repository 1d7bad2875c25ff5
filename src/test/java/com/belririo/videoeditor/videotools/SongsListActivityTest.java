/*
 * Checks the song picker: with no audio it shows the no-songs text, and with two real audio files
 * in the public Music folder it lists both with hh:mm:ss durations. A tap on a row stores the
 * song's path and its duration in milliseconds in APPHelper, sets RESULT_OK and finishes the
 * screen. OpenList waits for the list or the empty text to appear before returning, and tearDown
 * empties the two APPHelper fields afterwards.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

@RunWith(RobolectricTestRunner.class)
public class SongsListActivityTest {

    @After
    public void tearDown() {
        APPHelper.selected_audio_path = "";
        APPHelper.selected_audio_duration = 0;
    }

    /**
     * Idles for up to 30 seconds until either the list or the no-songs text is visible, and
     * returns after that time even if neither is.
     */
    private static SongsListActivity OpenList() throws InterruptedException {
        SongsListActivity songs = Robolectric.buildActivity(SongsListActivity.class).setup().get();
        TestMedia.IdleUntil(() -> songs.findViewById(R.id.recyclerview_audio_list).getVisibility() == View.VISIBLE
                || songs.findViewById(R.id.txt_no_songs).getVisibility() == View.VISIBLE, 30);
        return songs;
    }

    @Test
    public void listsSongsAndReturnsTheChosenOne() throws Exception {
        AppStart.StartProcess();
        // Opened before any audio file exists, so this screen has nothing to list.
        assertEquals(View.VISIBLE, OpenList().findViewById(R.id.txt_no_songs).getVisibility());

        File music = TestMedia.PublicFolder(Environment.DIRECTORY_MUSIC);
        TestMedia.MakeAudio(music, "first_song.mp3", 2);
        File second = TestMedia.MakeAudio(music, "second_song.m4a", 3);
        SongsListActivity songs = OpenList();
        RecyclerView rv = songs.findViewById(R.id.recyclerview_audio_list);
        // Measuring and laying out binds the rows so the children below can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getChildCount());
        View first_row = rv.getChildAt(0);
        // second_song is listed in row 0 even though it was made after first_song; 3 seconds shows
        // as "00:00:03".
        assertEquals("second_song", ((TextView) first_row.findViewById(R.id.row_song_txt_title)).getText().toString());
        assertEquals("00:00:03", ((TextView) first_row.findViewById(R.id.row_song_txt_duration)).getText().toString());
        assertEquals("00:00:02", ((TextView) rv.getChildAt(1).findViewById(R.id.row_song_txt_duration)).getText().toString());

        first_row.findViewById(R.id.row_song_rel_main).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertTrue(songs.isFinishing());
        assertEquals(second.getAbsolutePath(), APPHelper.selected_audio_path);
        // The stored duration is in milliseconds, ffprobe's seconds times 1000 and rounded, about
        // 3000 for this file.
        assertEquals(Math.round(TestMedia.Duration(second) * 1000), APPHelper.selected_audio_duration);
    }
}
