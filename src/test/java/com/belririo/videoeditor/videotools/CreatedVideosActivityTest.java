/*
 * Runs My Creations end to end. A two-second muted video and a three-second MP3 are written into
 * their tool folders, the app is started to home through AppStart, and the creations tile opens
 * CreatedVideosActivity from the intent home started. Tile taps a category tile, waits for its
 * list and lays it out so a row exists; CheckRow and MenuItem then check that row's text and drive
 * its popup menu. tearDown clears two static fields the screens set, so later tests start from a
 * clean state.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

/** My Creations: category tiles list their folder's files; a row opens, shares or deletes. */
@RunWith(RobolectricTestRunner.class)
public class CreatedVideosActivityTest {

    @After
    public void tearDown() {
        APPHelper.is_come_from_folder = false;
        CreatedVideosActivity.created_videos_activity = null;
    }

    @Test
    public void tilesListOpenShareAndDeleteTheirFiles() throws Exception {
        File video = TestMedia.RegisterDuration(TestMedia.MakeVideo(PreviewActivitiesTest.Folder(Environment.DIRECTORY_MOVIES,
                AppConstants.mute_video_folder), "Mute_Video_18122026_120000.mp4", 2, false));
        File audio = TestMedia.RegisterDuration(TestMedia.MakeAudio(PreviewActivitiesTest.Folder(Environment.DIRECTORY_DOWNLOADS,
                AppConstants.video_to_mp3_folder), "Video_Mp3_18122026_120000.mp3", 3));

        // From the app's start: home, then My Creations.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStarterActivityTest.PERMISSIONS);
        // Permissions are granted before the start so that home's tiles navigate instead of
        // asking.
        Activity home = AppStart.StartToHome(new PrintStream(OutputStream.nullOutputStream()));
        home.findViewById(R.id.starter_rel_my_creation).performClick();
        CreatedVideosActivity screen = Robolectric.buildActivity(CreatedVideosActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The first tile, Record Audio, has no files.
        TestMedia.IdleUntil(() -> screen.txt_empty_text.getVisibility() == View.VISIBLE, 10);
        // Record Audio's folder got no file here, so besides the empty text the list itself must
        // be hidden.
        assertEquals(View.GONE, screen.my_video_list.getVisibility());

        View row = Tile(screen, R.id.creations_rel_mute_video);
        CheckRow(row, video, "00:00:02");
        row.findViewById(R.id.row_creation_rel_main).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), preview.getStringExtra(AppConstants.created_video_path));
        MenuItem(row, R.id.row_menu_share);
        // The share intent is wrapped: the started activity carries the real send intent in
        // EXTRA_INTENT, and that inner intent's type is checked.
        assertEquals("video/*", ((Intent) shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        row = Tile(screen, R.id.creations_rel_video_to_mp3);
        CheckRow(row, audio, "00:00:03");
        // Audio rows must show the fixed music icon rather than a thumbnail; getCreatedFromResId
        // reports which resource built the drawable.
        assertEquals(R.drawable.ic_row_music_icon,
                shadowOf(((ImageView) row.findViewById(R.id.row_creation_img_thumb)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.row_creation_rel_main).performClick();
        preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(audio.getAbsolutePath(), preview.getStringExtra(AppConstants.created_audio_path));

        MenuItem(row, R.id.row_menu_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the scheme and authority are compared, which is enough to show the file is shared
        // through the app's provider authority as a content URI.
        assertEquals("content://com.belririo.videoeditor.videotools.provider", stream.getScheme() + "://" + stream.getAuthority());

        MenuItem(row, R.id.row_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        assertFalse(audio.exists());
        // Deleting the only MP3 must empty the list adapter while the video in the other folder
        // stays.
        assertEquals(0, screen.my_video_list.getAdapter().getItemCount());
        assertTrue(video.exists());

        // A file the media store has not indexed (hidden) is not deleted, and its row stays.
        File hidden = TestMedia.RegisterDuration(TestMedia.MakeAudio(audio.getParentFile(), ".Video_Mp3_pending.mp3", 1));
        // Re-tapping the tile reloads the list so the new hidden file is its single row.
        MenuItem(Tile(screen, R.id.creations_rel_video_to_mp3), R.id.row_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        assertTrue(hidden.exists());
        assertEquals(1, screen.my_video_list.getAdapter().getItemCount());
    }

    /** Taps the tile and returns the first row of its list once loaded. */
    private static View Tile(CreatedVideosActivity screen, int tile) throws Exception {
        screen.findViewById(tile).performClick();
        RecyclerView list = screen.my_video_list;
        TestMedia.IdleUntil(() -> list.getVisibility() == View.VISIBLE, 10);
        // Robolectric runs no real layout pass here, so the list is measured and laid out at a
        // fixed 480 by 800 to make the RecyclerView create its rows; without this, getChildCount
        // stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each tile used in this test holds exactly one file, so the first child is that file's
        // row.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static void CheckRow(View row, File file, String duration) {
        assertEquals(file.getName(), ((TextView) row.findViewById(R.id.row_creation_txt_title)).getText().toString());
        assertEquals(duration, ((TextView) row.findViewById(R.id.row_creation_txt_duration)).getText().toString());
        // The size must be whole kilobytes by integer division; for example, a 5,000-byte file
        // shows "4 KB" because 5000 / 1024 = 4.
        assertEquals(file.length() / 1024 + " KB", ((TextView) row.findViewById(R.id.row_creation_txt_size)).getText().toString());
    }

    /** Opens the row's menu and taps the item in the shown popup's list. */
    private static void MenuItem(View row, int item) {
        row.findViewById(R.id.row_creation_rel_more_menu).performClick();
        // The row menu shows as a popup window, so its content view is searched for the ListView
        // that holds the items.
        ListView menu = FindList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItemImpl) menu.getAdapter().getItem(i)).getItemId() == item) {
                // performItemClick at position i with the item id as row id goes through the
                // menu's item-click handling as a tap would.
                menu.performItemClick(null, i, item);
                return;
            }
        }
        // Fails when no item has the id, rather than silently clicking nothing.
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Depth-first search: returns the view itself if it is a ListView, otherwise the first
     * ListView found among the children in order, or null when there is none. A view that is not a
     * group skips the loop because the instanceof check fails.
     */
    private static ListView FindList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = FindList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
