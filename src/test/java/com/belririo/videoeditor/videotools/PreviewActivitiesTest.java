/*
 * Tests VideoPreviewActivity and AudioPreviewActivity both as a tool opens them after making a
 * file and as My Creations opens them. Check runs the shared flow for either kind: home and
 * my-creation buttons, name and size text, play and pause, share, then delete. Views are found by
 * id names built from a prefix, because both layouts follow the same naming. Open sets the static
 * from-folder flag and builds the preview with the file path extra; tearDown clears that flag and
 * the static activity references so one test's screens do not reach the next.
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
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.Predicate;

/** The video and audio previews, opened as the tools open them on what they made. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivitiesTest {

    @After
    public void tearDown() {
        APPHelper.is_come_from_folder = false;
        EditorToolsActivity.editor_tools_activity = null;
        VideoPreviewActivity.video_preview_activity = null;
        AudioPreviewActivity.audio_preview_activity = null;
        CreatedVideosActivity.created_videos_activity = null;
    }

    @Test
    public void videoPreviewShowsPlaysSharesDeletesAndCloses() throws Exception {
        File dir = Folder(Environment.DIRECTORY_MOVIES, AppConstants.mute_video_folder);
        File video = TestMedia.MakeVideo(dir, "Mute_Video_18122026_120000.mp4", 2, false);
        // The duration is read from the made file in seconds and rounded to whole milliseconds, so
        // 2.0 s gives 2000; the shadow VideoView then reports that value and the end time reads
        // "00:00:02".
        int duration = (int) Math.round(TestMedia.Duration(video) * 1000);
        Check(VideoPreviewActivity.class, "video", AppConstants.created_video_path, video, "video/*", screen -> {
            VideoPreviewActivity preview = (VideoPreviewActivity) screen;
            // VideoView reports the prepared file's duration, as on a device.
            shadowOf(preview.preview_video_view).setDuration(duration);
            // Robolectric's VideoView does not prepare media itself, so the prepared listener is
            // fired by hand to let the screen read the duration and fill its end time.
            shadowOf(preview.preview_video_view).getOnPreparedListener().onPrepared(null);
            assertEquals("00:00:02", preview.txt_video_end_time.getText().toString());
            // The predicate answers whether playback is running; Check calls it before and after
            // each play tap.
            return preview.preview_video_view.isPlaying();
        });
    }

    @Test
    public void audioPreviewShowsPlaysSharesDeletesAndCloses() throws Exception {
        File dir = Folder(Environment.DIRECTORY_DOWNLOADS, AppConstants.video_to_mp3_folder);
        File audio = TestMedia.MakeAudio(dir, "Video_Mp3_18122026_120000.mp3", 3);
        // Only the audio file's duration is registered, whereas the video case hands its duration
        // to the shadow VideoView.
        TestMedia.RegisterDuration(audio);
        Check(AudioPreviewActivity.class, "audio", AppConstants.created_audio_path, audio, "audio/*", screen -> {
            AudioPreviewActivity preview = (AudioPreviewActivity) screen;
            assertEquals("00:00:03", preview.txt_audio_end_time.getText().toString());
            return preview.audio_player.isPlaying();
        });
    }

    @Test
    public void fromMyCreationsDeleteAndBackLeaveTheListOpen() throws Exception {
        // The previews are built directly rather than through the launcher, so StartProcess sets
        // up the storage and providers a real start would.
        AppStart.StartProcess();
        File video = TestMedia.MakeVideo(Folder(Environment.DIRECTORY_MOVIES, AppConstants.crop_video_folder),
                "Crop_Video_18122026_120000.mp4", 1, false);
        File audio = TestMedia.MakeAudio(Folder(Environment.DIRECTORY_DOWNLOADS, AppConstants.video_to_mp3_folder),
                "Video_Mp3_18122026_120000.mp3", 1);
        TestMedia.RegisterDuration(audio);
        // These two screens are only created, so they exist as earlier screens that the previews
        // may or may not finish.
        Activity list = Robolectric.buildActivity(CreatedVideosActivity.class).create().get();
        Activity editor = Robolectric.buildActivity(EditorToolsActivity.class).create().get();

        // A file the media store has not indexed (hidden) is not deleted, and the screen stays.
        File hidden = TestMedia.MakeVideo(video.getParentFile(), ".Crop_Video_pending.mp4", 1, false);
        // With from_folder true, the preview behaves as opened from My Creations.
        Activity screen = Open(VideoPreviewActivity.class, AppConstants.created_video_path, hidden, true);
        Click(screen, "video_preview_rel_delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        assertTrue(hidden.exists());
        assertFalse(screen.isFinishing());

        screen = Open(VideoPreviewActivity.class, AppConstants.created_video_path, video, true);
        // Opened from My Creations, the preview hides its own my-creation button.
        assertEquals(android.view.View.GONE, View(screen, "video_preview_rel_creation").getVisibility());
        Click(screen, "video_preview_rel_delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        assertFalse(video.exists());
        assertTrue(screen.isFinishing());
        // A delete from a preview opened from the list finishes only the preview, leaving the
        // tools and list screens open.
        assertFalse(editor.isFinishing() || list.isFinishing());

        screen = Open(AudioPreviewActivity.class, AppConstants.created_audio_path, audio, true);
        screen.onBackPressed();
        // Back from the audio preview finishes it and the tools screen but leaves the list open
        // and the file in place.
        assertTrue(screen.isFinishing() && editor.isFinishing());
        assertFalse(list.isFinishing());
        assertTrue(audio.exists());
    }

    /**
     * Builds PublicFolder(type)/app_folder/tool and creates any missing parents; the mkdirs result
     * is ignored, so a folder that already exists is fine.
     */
    static File Folder(String type, String tool) {
        File dir = new File(TestMedia.PublicFolder(type), AppConstants.app_folder + "/" + tool);
        dir.mkdirs();
        return dir;
    }

    /** Home, My Creations, then play / pause, share and delete on a screen opened by a tool. */
    private void Check(Class<? extends Activity> kind, String name, String extra, File file, String type,
                       Predicate<Activity> playing) throws Exception {
        AppStart.StartProcess();
        // For example, "video" gives ids such as video_preview_rel_home and
        // video_preview_txt_video_name.
        String prefix = name + "_preview_";

        Activity editor = Robolectric.buildActivity(EditorToolsActivity.class).create().get();
        Activity screen = Open(kind, extra, file, false);
        Click(screen, prefix + "rel_home");
        assertTrue(editor.isFinishing() && screen.isFinishing());

        // A fresh, only-created tools screen is built for each round, because the home and
        // my-creation buttons must finish it together with the preview.
        editor = Robolectric.buildActivity(EditorToolsActivity.class).create().get();
        screen = Open(kind, extra, file, false);
        Click(screen, prefix + "rel_my_creation");
        assertTrue(editor.isFinishing() && screen.isFinishing());
        assertEquals(CreatedVideosActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen = Open(kind, extra, file, false);
        assertEquals(file.getName(), ((TextView) View(screen, prefix + "txt_" + name + "_name")).getText().toString());
        String size = ((TextView) View(screen, prefix + "txt_" + name + "_size")).getText().toString();
        assertTrue(size.endsWith(" KB"));
        // The shown size has a fractional part, and the 0.0051 tolerance accepts a value rounded
        // to two decimals; for example, 3,000 bytes is 2.9297 KB, and "2.93" passes.
        assertEquals(file.length() / 1024.0, Double.parseDouble(size.replace(" KB", "")), 0.0051);
        assertFalse(playing.test(screen));
        ImageView play = (ImageView) View(screen, prefix + "img_" + name + "_play");
        play.performClick();
        assertTrue(playing.test(screen));
        // The play image must switch to the pause icon while playing and switch back after the
        // second tap.
        assertEquals(R.drawable.ic_vector_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(playing.test(screen));
        assertEquals(R.drawable.ic_vector_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        Click(screen, prefix + "rel_share");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.belririo.videoeditor.videotools.provider", stream.getAuthority());
        // The URI's last segment must be the file's name, which ties the shared stream to this
        // file.
        assertEquals(file.getName(), stream.getLastPathSegment());

        Click(screen, prefix + "rel_delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        assertFalse(file.exists());
        // A preview opened by a tool must close once the delete is confirmed.
        assertTrue(screen.isFinishing());
    }

    /** The preview as a tool opens it after its run, or as My Creations opens it (from_folder). */
    private static Activity Open(Class<? extends Activity> kind, String extra, File file, boolean from_folder) {
        // The flag is static, so it is set before the build and reset in tearDown.
        APPHelper.is_come_from_folder = from_folder;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), kind)
                .putExtra(extra, file.getAbsolutePath()).putExtra("isfrommain", false);
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    private static android.view.View View(Activity screen, String id) {
        // Resolves an id name at run time through getIdentifier, so the shared Check can reach
        // either layout's views by name.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static void Click(Activity screen, String id) {
        View(screen, id).performClick();
    }
}
