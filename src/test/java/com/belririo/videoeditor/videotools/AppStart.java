package com.belririo.videoeditor.videotools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.providers.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.time.Duration;
import java.util.Map;

/**
 * Starts the app the way a device does, under Robolectric (its host here): the launcher
 * AppLauncherActivity with the Application AppManagerCPPClass, after the host's part of a process
 * start (StartProcess), and the splash waits let pass. Prints each screen it reaches, up to the home screen.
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
    public static Activity StartToHome(PrintStream out) throws Exception {
        StartProcess();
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

    /**
     * The host's part when the app's process starts, as on a device: the MediaStore stand-in
     * registered, the public folders inside the external storage (Robolectric keeps them apart),
     * and every provider of the manifest created (Robolectric creates one only when first asked).
     * Robolectric keeps the static state of earlier runs in the JVM, so FileProvider's roots are
     * read anew and the process lifecycle counts no screen started yet, as in a new process.
     */
    public static void StartProcess() throws PackageManager.NameNotFoundException {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        LifecycleOwner process = ProcessLifecycleOwner.get();
        ((LifecycleRegistry) process.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    private static void PrintScreen(PrintStream out, Activity screen) {
        TextView title = screen.findViewById(R.id.toolbar_title);
        out.println("Screen: " + screen.getClass().getSimpleName()
                + (title != null ? " \"" + title.getText() + "\"" : ""));
    }
}
