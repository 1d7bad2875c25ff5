/*
 * Robolectric tests that run the launcher on an online store install through AppStart.StartToHome
 * and check what start-up leaves behind: the consent status, the saved EEA and ad-purchase flags,
 * and with an owned purchase the settings screen's ad views. The teardown resets the static
 * purchase list, the pro flag and the app-open flag, so one test's purchase or state cannot carry
 * into the next.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.belririo.videoeditor.videotools.AppManagerCPPClass;
import com.belririo.videoeditor.videotools.AppManagerHelper;
import com.belririo.videoeditor.videotools.AppStart;
import com.belririo.videoeditor.videotools.AppStarterActivity;
import com.belririo.videoeditor.videotools.R;
import com.belririo.videoeditor.videotools.SettingsActivity;
import com.belririo.videoeditor.videotools.TestStore;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;

/** The launcher on a store install, online; placed here to make the billing stand-in paid. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherStoreTest {

    /**
     * Swallows everything printed while the app starts to home, keeping test output short.
     */
    private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    @After
    public void tearDown() {
        BillingClient.ownedPurchases.clear();
        AppManagerCPPClass.check_pro = false;
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
    }

    private static int ConsentStatus() {
        // Reads the consent status the UMP SDK holds for the application context.
        return UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).getConsentStatus();
    }

    @Test
    public void consentFlowEndsAtHome() throws Exception {
        // A device has an ANDROID_ID (the consent request hashes it); Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        TestStore.Online(true);
        TestStore.StoreInstall();
        Activity home = AppStart.StartToHome(QUIET);
        assertTrue(home instanceof AppStarterActivity);
        // With no purchase, the online store start ends with consent not required and the user
        // saved as outside the EEA and as not having paid to remove ads.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, ConsentStatus());
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER", true));
        assertFalse(FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key, true));
    }

    @Test
    public void purchaseGoesTheNoAdsWay() throws Exception {
        TestStore.Online(true);
        TestStore.StoreInstall();
        // Registered before start-up, so the billing check finds the in-app item owned.
        BillingClient.ownedPurchases.add(new Purchase(AppManagerHelper.in_app_item_sku));
        Activity home = AppStart.StartToHome(QUIET);
        assertTrue(home instanceof AppStarterActivity);
        assertTrue(FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key, false));
        // Unlike the test above the status stays UNKNOWN, so this path finishes without the
        // consent request completing.
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, ConsentStatus());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs queued main-thread work so the screen has applied the saved purchase before the
        // visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_remove_ads).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.app_ad_layout).getVisibility());
    }
}
