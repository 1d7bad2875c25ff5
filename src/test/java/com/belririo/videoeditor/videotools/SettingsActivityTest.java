/*
 * Exercises the settings rows (share, rate, privacy policy, licenses, remove ads and consent
 * reset) and the device states that hide the last two. Each test sets network, install source and
 * the FastSave "EEA_USER" flag first and only then opens the screen, and the second test reopens
 * it after every change of state instead of reusing an open one. OpenSettings idles the main
 * looper so work posted at startup has run before views are read. Dialog answers go through
 * ShadowDialog.getLatestDialog, so each answer must directly follow the click that opened its
 * dialog.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * setup runs the activity through create, start and resume; idling the main looper afterwards
     * runs anything posted during startup before the caller reads views.
     */
    private static SettingsActivity OpenSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * Depth-first search for the first WebView under a view, or null when there is none; the loop
     * condition tests instanceof ViewGroup before the cast, so a leaf that is not a WebView simply
     * yields null.
     */
    private static WebView FindWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = FindWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void settingsRowsDoTheirJobs() {
        Application app = RuntimeEnvironment.getApplication();
        // Online, installed from the store and flagged as EEA: the combination under which both
        // the remove-ads and the consent rows are visible.
        TestStore.Online(true);
        TestStore.StoreInstall();
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        SettingsActivity settings = OpenSettings();
        // Both the share text and the rate intent point at this page, the rate URL followed by the
        // package name.
        String store_page = AppManagerHelper.rate_url + app.getPackageName();

        settings.findViewById(R.id.setting_rel_share_app).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.app_name) + " :\n" + store_page, share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.setting_rel_rate_us).performClick();
        // Rate first asks for confirmation; the view intent is started only after Continue.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store_page, rate.getDataString());

        settings.findViewById(R.id.setting_rel_privacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the privacy intent is
        // used to build PrivacyPolicyActivity here.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        WebView page = policy.findViewById(R.id.privacy_web_view);
        assertEquals(AppManagerHelper.privacy_policy_url, shadowOf(page).getLastLoadedUrl());

        settings.findViewById(R.id.setting_rel_license).performClick();
        Dialog licenses = ShadowDialog.getLatestDialog();
        assertTrue(licenses.isShowing());
        // The license dialog holds a WebView somewhere in its window; its content was loaded with
        // loadDataWithBaseURL, whose data the shadow keeps.
        String notices = shadowOf(FindWebView(licenses.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertTrue(notices, notices.contains("AndroidX AppCompat"));
        licenses.dismiss();

        // Remove ads: the billing stand-in offers no product, so BUY leaves the ads in place.
        View remove_ads = settings.findViewById(R.id.setting_rel_remove_ads);
        // Visible because StoreInstall ran before the screen was opened.
        assertEquals(View.VISIBLE, remove_ads.getVisibility());
        remove_ads.performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.app_dialog_rel_continue).performClick();
        // Lets the work posted after the BUY click run before the dialog and the saved flag are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buy.isShowing());
        // No purchase is saved under the ad purchase key; false is also the default when nothing
        // is stored.
        assertFalse(FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key, false));
        assertEquals(View.VISIBLE, remove_ads.getVisibility());

        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app);
        // Requesting and idling settles the status at NOT_REQUIRED first, so the later change to
        // UNKNOWN can only come from the reset.
        consent.requestConsentInfoUpdate(settings, null, () -> { }, error -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consent.getConsentStatus());
        View reset_consent = settings.findViewById(R.id.setting_rel_eu_consent);
        assertEquals(View.VISIBLE, reset_consent.getVisibility());
        reset_consent.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_rel_continue).performClick();
        // The reset puts the consent status back to UNKNOWN and shows the toast checked next.
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, consent.getConsentStatus());
        assertEquals("GDPR Consent reset successfully!", ShadowToast.getTextOfLatestToast());
    }

    /** Remove ads only for a store install; Reset consent only online, for a store install, in the EEA. */
    @Test
    public void removeAdsAndResetConsentShowOnlyWhereTheyApply() {
        TestStore.Online(true);
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        SettingsActivity settings = OpenSettings();
        // Online and EEA but with no store install recorded: both rows are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_remove_ads).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_eu_consent).getVisibility());

        TestStore.StoreInstall();
        // Store install outside the EEA: remove ads shows, consent reset stays hidden.
        FastSave.getInstance().saveBoolean("EEA_USER", false);
        settings = OpenSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_remove_ads).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_eu_consent).getVisibility());

        FastSave.getInstance().saveBoolean("EEA_USER", true);
        // Store install and EEA but offline: consent reset is hidden again.
        TestStore.Online(false);
        settings = OpenSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_eu_consent).getVisibility());
    }
}
