/*
 * Tests the home screen's tiles under two permission states. With the four media and audio
 * permissions granted first, the tools, creations and settings tiles each start their screen, and
 * the tools tile must leave the eight tool folders in place; back starts the exit screen and
 * finishes home. With nothing granted, the tools tile requests exactly those permissions. A denied
 * answer shows a dialog whose continue button opens the app's system settings page, and a later
 * granted answer opens the tools.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStarterActivityTest {

    /**
     * The order matters because the refused case compares the requested array with
     * assertArrayEquals, so it must list the permissions in the order home requests them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.RECORD_AUDIO};

    @Test
    public void grantedButtonsOpenTheirScreens() {
        // Granting on the application before the activity is built makes the permission checks
        // pass, so the tiles navigate without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppStarterActivity home = Robolectric.buildActivity(AppStarterActivity.class).setup().get();

        home.findViewById(R.id.starter_rel_editor_tools).performClick();
        assertEquals(EditorToolsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The folders are checked straight after the tools tile click, so they must exist by the
        // time that click returns.
        File app_folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + "/VideoEditorTools");
        for (String folder : new String[]{"RecordAudio", "ChangeMusic", "VideoToMp3", "MuteVideo",
                "CropVideo", "FastForward", "SlowMotion", "ReverseVideos"}) {
            assertTrue(folder, new File(app_folder, folder).isDirectory());
        }
        home.findViewById(R.id.starter_rel_my_creation).performClick();
        assertEquals(CreatedVideosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.starter_rel_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        assertEquals(AppExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusedForGoodOffersAppSettingsThenGrantedOpensTools() {
        AppStarterActivity home = Robolectric.buildActivity(AppStarterActivity.class).setup().get();
        home.findViewById(R.id.starter_rel_editor_tools).performClick();
        assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Feeding all-denied results back under the request code the shadow recorded mimics the
        // user refusing, which should bring up the dialog checked next.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, PERMISSIONS, denied);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.app_dialog_rel_continue).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", home.getPackageName(), null), settings.getData());

        shadowOf(home.getApplication()).grantPermissions(PERMISSIONS);
        // new int[4] holds four zeros, which equal PERMISSION_GRANTED, and request code 1 is
        // passed directly; that code must route the granted answer to the tools screen.
        home.onRequestPermissionsResult(1, PERMISSIONS, new int[4]);
        assertEquals(EditorToolsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
