package com.belririo.videoeditor.videotools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.time.Duration;

/**
 * Starts the app the way a device does, under Robolectric (its host here): the launcher
 * AppLauncherActivity with the Application AppManagerCPPClass, the MediaStore stand-in registered,
 * and the splash waits let pass. Prints each screen it reaches, up to the home screen.
 * Run it with: mvn -B test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StartToHome(System.out);
    }

    /**
     * Opens the launcher and follows the screens it starts, one simulated second at a time, for
     * at most a minute. Returns the last screen reached.
     */
    public static Activity StartToHome(PrintStream out) throws ClassNotFoundException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity screen = Robolectric.buildActivity(AppLauncherActivity.class).setup().get();
        PrintScreen(out, screen);
        for (int second = 0; second < 60 && !(screen instanceof AppStarterActivity); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen_class =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(screen_class, next).setup().get();
                PrintScreen(out, screen);
            }
        }
        return screen;
    }

    private static void PrintScreen(PrintStream out, Activity screen) {
        TextView title = screen.findViewById(R.id.toolbar_title);
        out.println("Screen: " + screen.getClass().getSimpleName()
                + (title != null ? " \"" + title.getText() + "\"" : ""));
    }
}
