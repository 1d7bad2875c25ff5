package com.belririo.videoeditor.videotools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device states the ad, consent and billing code reads: network and install source. */
public class TestStore {

    /** A connected Wi-Fi network, or none. */
    public static void Online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Installed by the Play Store, saved the way AppManagerCPPClass.onCreate saves it (the
     * application is already created when a test starts).
     */
    public static void StoreInstall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        FastSave.getInstance().saveBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, AppManagerCPPClass.IsAppInstalledVia(app));
    }
}
