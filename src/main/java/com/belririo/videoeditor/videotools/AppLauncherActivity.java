/*
 * Runs the splash screen: it checks in-app purchases through the billing client, waits a fixed
 * delay, then either moves straight to AppStarterActivity or, for an online device with no stored
 * purchase and the Play Store install flag set, gathers user consent and tries an interstitial ad
 * first. Purchase state lives in purchase_check for this session and in a FastSave boolean under
 * ad_purchase_pref_key across launches, and the routing methods read both to pick the ad or no-ad
 * path. The ad path races a load callback against timers, and is_ad_show decides which of them
 * acts, since NextScreen and NextScreenFinish clear it. The launcher is finished by the
 * interstitial callbacks once the ad closes or fails to show, or by NextScreenFinish.
 */
package com.belririo.videoeditor.videotools;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also receives purchase-flow results through onPurchasesUpdated, since the billing client is
 * built with this activity as its listener.
 */
public class AppLauncherActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    String TAG = "AppLauncherActivity";
    /**
     * Set by the query run after billing setup; NextPage reads it once, splash_time seconds after
     * onCreate, so a response arriving later does not change that first decision.
     */
    boolean purchase_check = false;
    /**
     * Delay in seconds, multiplied by 1000 for Handler, so 5 gives 5000 ms; used before routing
     * and again before leaving on the no-ad path.
     */
    int splash_time = 5;

    //GDPRConsentRequest
    ConsentInformation mConsentInformation;
    ConsentForm mConsentForm;
    //AdMobInterstitialAd
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    private BillingClient mBillingClient;
    /**
     * Ceiling in seconds (15 gives 15000 ms) that the ad path waits before leaving if no
     * interstitial has been shown by then.
     */
    int splash_ad_wait_time = 15;
    /**
     * True while an interstitial is loading and not yet shown; the pending ad-path timers and
     * onAdLoaded act only while it is still true, so whichever reaches it first wins.
     */
    boolean is_ad_show = false;
    /**
     * Lets initializeMobileAdsSdk run its body only once per activity instance, even if consent
     * callbacks call it again.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    private void SetContentView() {

        setContentView(R.layout.activity_app_launcher);
        // Cleared so no app-open ad appears over the splash; the interstitial callbacks set it
        // back to true once the ad closes or fails to show.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;

        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                try {
                    // Runs only after the connection reports setup finished; if building or
                    // issuing the query throws, the trace is printed and purchase_check keeps its
                    // last value.
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                            // Matches the sku as a substring of the whole list's string form, not
                            // against each purchase's product list as CheckInAppPurchases does;
                            // each response overwrites the flag.
                            if (purchases.toString().contains(AppManagerHelper.in_app_item_sku)) {
                                purchase_check = true;
                            } else {
                                purchase_check = false;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // Runs its own purchase query that writes only the persisted flag, which NextPage reads
        // after the delay.
        CheckInAppPurchases();
        // Starts the splash_time timer at once, alongside the billing work above.
        NextPage();
    }

    /**
     * After the delay, a purchase found this session, a stored purchase flag, no network, or an
     * unset Play Store flag each lead to WithoutAdsProcess, which waits another splash_time before
     * leaving. Only the remaining case reaches consent: unpurchased, online and Play Store flag
     * true goes to GDPRConsentProcess.
     */
    private void NextPage() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (purchase_check) {

                    // Persists the purchase so later launches take the no-ad branch even before
                    // billing answers.
                    FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                    WithoutAdsProcess();
                } else {

                    if (!FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key, false)) {

                        if (AppManagerClass.isOnline(AppLauncherActivity.this)) {

                            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                                GDPRConsentProcess();
                            } else {
                                WithoutAdsProcess();
                            }

                        } else {
                            WithoutAdsProcess();
                        }

                    } else {
                        WithoutAdsProcess();
                    }
                }

            }
        }, splash_time * 1000);
    }

    private void GDPRConsentProcess() {

        // ANDROID_ID is reduced to the uppercase MD5 hex form used as the test device id in the
        // debug settings below.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        android_id = DeviceMD5(android_id).toUpperCase();

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(android_id)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                // The test device and EEA geography apply to debug builds only.
                .setConsentDebugSettings((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? debugSettings : null)
                .setTagForUnderAgeOfConsent(false)
                .build();

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.

                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            // EEA_USER records whether consent applies: NOT_REQUIRED stores false,
                            // any other status stores true.
                            FastSave.getInstance().saveBoolean("EEA_USER", false);
                            Log.e(TAG, "User Consent not required!");
                        } else {
                            FastSave.getInstance().saveBoolean("EEA_USER", true);
                            Log.e(TAG, "User Consent required!");
                        }

                        // An available form forces EEA_USER true and hands control to
                        // LoadConsentForm, which reaches WithAdsProcess only after the form is
                        // dismissed; otherwise the ad path starts at once.
                        if (mConsentInformation.isConsentFormAvailable()) {
                            Log.e(TAG, "Consent Form needed!");
                            FastSave.getInstance().saveBoolean("EEA_USER", true);
                            LoadConsentForm();
                        } else {
                            Log.e(TAG, "Consent From not needed!");
                            WithAdsProcess();
                        }

                        // Checked independently of the branch above, and initializeMobileAdsSdk
                        // also calls WithAdsProcess, each call posting its own timer and starting
                        // its own ad load.
                        if (mConsentInformation.canRequestAds()) {

                            initializeMobileAdsSdk();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    // A failed consent update goes to ErrorProcess, which still takes the ad path
                    // unless a purchase is stored.
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.

                        ErrorProcess();
                    }
                });
    }

    /**
     * Shows the form only while the status is REQUIRED; with any other status the loaded form is
     * stored and nothing further runs from here. On dismissal it loads the form again, sets
     * ADS_CONSENT_SET and continues to WithAdsProcess, while a load failure goes to ErrorProcess.
     */
    public void LoadConsentForm() {

        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        mConsentForm = consentForm;

                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {

                            consentForm.show(
                                    AppLauncherActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            LoadConsentForm();
                                            Log.e(TAG, "Consent From dismissed!");
                                            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                                            WithAdsProcess();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error

                        ErrorProcess();
                    }
                });
    }

    /**
     * Returns the lowercase hex MD5 of s's bytes in the platform default charset, two characters
     * per byte and 32 in all. Returns an empty string if MD5 is unavailable; a null s throws
     * NullPointerException at getBytes.
     */
    public static final String DeviceMD5(final String s) {

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {

                // Masking with 0xFF maps a negative byte into 0 to 255, e.g. byte -1 gives 255 and
                // "ff"; without it toHexString would give "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);

                // Pads single digits so each byte takes two characters: byte 10 gives "a", then
                // "0a".
                while (h.length() < 2)
                    h = "0" + h;

                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts the Mobile Ads SDK at most once, then goes to WithAdsProcess without waiting for
     * initialization to complete; the completion listener only logs.
     */
    private void initializeMobileAdsSdk() {

        // Log an error if Mobile Ads is already initialized.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.e(TAG, "Mobile Ads already initialized!");
            return;
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                Log.e("Mobile Ads :", "Mobile Ads initialize complete!");
            }
        });
        WithAdsProcess();
    }

    /**
     * Fallback for consent failures: with no stored purchase it still takes the ad path, otherwise
     * the no-ad path.
     */
    private void ErrorProcess() {

        if (!FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key, false)) {
            WithAdsProcess();
        } else {
            WithoutAdsProcess();
        }
    }

    /**
     * Ad path, only when the Play Store install flag is set, else the no-ad path. The 15-second
     * timer is posted before the load so it caps the wait: if is_ad_show is still true then,
     * because the ad is still loading or loaded while the app was not started, the launcher leaves
     * without an ad.
     */
    private void WithAdsProcess() {


        if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (is_ad_show) {
                        NextScreenFinish();
                    }
                }
            }, splash_ad_wait_time * 1000);

            AdMobInterstitialAd();
        } else {
            WithoutAdsProcess();
        }
    }

    /**
     * Unlike the ad-path timers, this one does not check is_ad_show before leaving.
     */
    private void WithoutAdsProcess() {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                NextScreenFinish();

            }
        }, splash_time * 1000);
    }

    private void AdMobInterstitialAd() {

        try {
            // Set before the load so the load callbacks and the timer from WithAdsProcess know no
            // screen change has happened yet.
            is_ad_show = true;
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(AppLauncherActivity.this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {


                    // The ad_mob_interstitial reference will be null until
                    // an ad is loaded.
                    ad_mob_interstitial = interstitialAd;

                    // Shows the ad only if no timer has moved on yet and the app process is at
                    // least STARTED; otherwise the loaded ad is kept unshown and the 15-second
                    // timer leaves.
                    if (is_ad_show && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                        // AppStarterActivity is started before the ad is shown, so it is already
                        // underneath when the interstitial closes; the launcher itself stays until
                        // the ad callbacks finish it.
                        NextScreen();
                        is_ad_show = false;
                        DisplayInterstitialAd();
                        // Suppresses the transition animation of the activity start above.
                        overridePendingTransition(0, 0);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {



                    // Handle the error

                    ad_mob_interstitial = null;

                    // After a failed load, leaves after splash_time unless the 15-second timer has
                    // already done so.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (is_ad_show) {
                                NextScreenFinish();
                            }
                        }
                    }, splash_time * 1000);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called only from onAdLoaded right after ad_mob_interstitial is assigned. Dismissal and show
     * failure both finish the launcher and re-enable the app-open ad, and the flag is set false
     * right after show() so the app-open ad stays off while the interstitial is up.
     */
    private void DisplayInterstitialAd() {

        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "The ad was dismissed.");

                    finish();
                    AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.e("TAG", "The ad failed to show.");
                    finish();
                    AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Clear the reference so the ad is not shown a second time.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(AppLauncherActivity.this);
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    /**
     * Writes only true to the persisted flag, for each purchase whose product list contains the
     * sku; a null or empty list leaves it unchanged, and nothing here clears it.
     */
    private void CheckInAppPurchases() {


        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() { @Override
                                                  public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {

                    if (purchases == null) {
                        return;
                    }

                    if (!purchases.isEmpty()){

                        for (Purchase mPurchase : purchases) {

                            if (mPurchase.getProducts().contains(AppManagerHelper.in_app_item_sku)){

                                FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key,true);
                            }
                        }
                    }
                }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a list handles each purchase, cancellation does nothing, ITEM_ALREADY_OWNED
        // stores the flag directly, and any other response code is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            //user manually tap payment

            for (Purchase purchase : purchases) {
                InAppPurchaseHandle(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancelled the purchase flow; nothing to do.

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {



            FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
        }
    }

    /**
     * Acts only on PURCHASED purchases. An unacknowledged one is acknowledged with its token and,
     * on an OK response, stores the flag and starts the no-ad exit whatever its product; an
     * acknowledged one needs the sku in its product list.
     */
    private void InAppPurchaseHandle(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.

            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {

                    // do the finish purchase work here
                    // for example unlock premium features

                    Log.e("result",result.getResponseCode()+"::"+result.getDebugMessage());
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                        WithoutAdsProcess();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            } else {

                if (purchase.getProducts().contains(AppManagerHelper.in_app_item_sku)){

                    FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                    WithoutAdsProcess();
                }


            }
        }
    }
    /**
     * Starts AppStarterActivity but keeps the launcher alive so it can host the interstitial.
     */
    private void NextScreen() {
        is_ad_show = false;
        startActivity(new Intent(AppLauncherActivity.this, AppStarterActivity.class));

    }
    /**
     * Clears the guard so pending ad timers do nothing, starts AppStarterActivity and finishes the
     * launcher.
     */
    private void NextScreenFinish() {
        is_ad_show = false;
        startActivity(new Intent(AppLauncherActivity.this, AppStarterActivity.class));
        finish();
    }
    /**
     * Sends the task to the background and finishes, then ends the process with killProcess and
     * System.exit.
     */
    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Left empty without calling super, so Back does nothing while the splash is up.
     */
    @Override
    public void onBackPressed() {


    }
}
