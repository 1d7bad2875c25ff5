/*
 * Drives the exit screen's three buttons in one test, each on a freshly built AppExitActivity.
 * Exit should finish it, cancel should start the home screen and finish, and rate should open a
 * store page while the screen stays open. The cancel case reaches the exit screen as a user does:
 * back is pressed on AppStarterActivity, and the exit screen is built from the intent home
 * started.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppExitActivityTest {

    @Test
    public void exitCancelAndRate() {
        AppExitActivity exit = Robolectric.buildActivity(AppExitActivity.class).setup().get();
        exit.findViewById(R.id.app_exit_btn_exit).performClick();
        assertTrue(exit.isFinishing());

        AppStarterActivity home = Robolectric.buildActivity(AppStarterActivity.class).setup().get();
        home.onBackPressed();
        // Building from the captured intent gives the exit screen whatever extras home put on it,
        // not a bare launch.
        exit = Robolectric.buildActivity(AppExitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        exit.findViewById(R.id.app_exit_btn_cancel).performClick();
        assertEquals(AppStarterActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        exit = Robolectric.buildActivity(AppExitActivity.class).setup().get();
        exit.findViewById(R.id.app_exit_btn_rate_app).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belririo.videoeditor.videotools", store.getDataString());
        assertFalse(exit.isFinishing());
    }
}
