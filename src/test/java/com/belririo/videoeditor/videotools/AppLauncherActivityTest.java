/*
 * Checks that the launcher's splash flow, run through AppStart.StartToHome with its printed
 * screens discarded, ends on AppStarterActivity within the simulated minute that method allows.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherActivityTest {

    @Test
    public void splashLeadsToHomeScreen() throws Exception {
        Activity screen = AppStart.StartToHome(new PrintStream(OutputStream.nullOutputStream()));
        assertTrue(screen instanceof AppStarterActivity);
    }
}
