/*
 * Settings screen with rows for removing ads, EU consent, sharing, rating, the privacy policy and
 * licenses, plus in-app billing for one SKU and ad loading. Billing callbacks store ownership in
 * FastSave under ad_purchase_pref_key and call HideLayouts to hide the ad container and the
 * remove-ads row. Each onResume re-runs AppAdsProcess: when online, a consent check loads a native
 * ad, and for free Play Store installs an interstitial. Back or Up shows that interstitial when it
 * is loaded and the app process is started, and otherwise finishes through PreviousScreen. The
 * static app_setting_activity and AppManagerHelper.IS_SHOW_APP_OPEN_AD are state shared with other
 * classes.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.List;

/**
 * Registers itself as the PurchasesUpdatedListener, so results of launchBillingFlow arrive in
 * onPurchasesUpdated on this instance.
 */
public class AppSettingsActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Bound in SetContentView; HideLayouts looks the remove-ads row up again by id instead of
     * using this field.
     */
    RelativeLayout rel_remove_ads, rel_eu_consent, rel_share_app, rel_rate_app, rel_privacy_policy, rel_license;
    /**
     * Static reference to the live instance, set in SetContentView and cleared in onDestroy only
     * while it still points at that instance.
     */
    public static Activity app_setting_activity;
    /**
     * Loaded interstitial. It is null until a load succeeds, is reset to null when loading fails
     * and once the ad has shown, and its nullness decides whether back shows an ad or finishes.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Created in InAppSetup and then used for purchase queries, the billing flow and
     * acknowledgement.
     */
    private BillingClient mBillingClient;
    /**
     * Built by ConsentSDK.getAdRequest so the stored consent choice goes with the interstitial
     * load.
     */
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enter transition paired with the exit transition in PreviousScreen.
        AppManagerClass.overridePendingTransitionEnter(AppSettingsActivity.this);

        SetContentView();

    }

    private void SetContentView() {
        // The layout must be inflated before the findViewById calls here and in SetUpToolBar, or
        // they return null.
        setContentView(R.layout.activity_app_settings);

        // Publishes this instance through the static field before any listener can fire.
        app_setting_activity = this;

        // Set back to true on entry; DisplayFullScreenAd sets it false while an interstitial
        // shows, and PreviousScreen restores it.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        SetUpToolBar();

        rel_remove_ads = findViewById(R.id.setting_rel_remove_ads);
        rel_eu_consent = findViewById(R.id.setting_rel_eu_consent);
        rel_share_app = findViewById(R.id.setting_rel_share_app);
        rel_rate_app = findViewById(R.id.setting_rel_rate_us);
        rel_privacy_policy = findViewById(R.id.setting_rel_privacy);
        rel_license = findViewById(R.id.setting_rel_license);

        // Billing starts before the visibility choice below; its async callbacks may later call
        // HideLayouts, which hides the remove-ads row whatever branch ran here.
        InAppSetup();

        //show remove ads option only for free version installed from play store
        boolean is_in_app_process = FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false);
        // Pro version hides the row; a free version shows it only when the Play Store flag is
        // stored true, and a missing flag defaults to false, so the row is hidden.
        if (!AppManagerCPPClass.ProVersion()) {
            if (is_in_app_process) {
                rel_remove_ads.setVisibility(View.VISIBLE);
            } else {
                rel_remove_ads.setVisibility(View.GONE);
            }
        } else {
            rel_remove_ads.setVisibility(View.GONE);
        }

        // The consent row appears only when ConsentSDK reports the user's location as inside the
        // EEA.
        if (ConsentSDK.isUserLocationWithinEea(this)) {
            rel_eu_consent.setVisibility(View.VISIBLE);
        } else {
            rel_eu_consent.setVisibility(View.GONE);
        }

        rel_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialog
                InAppDialog(AppSettingsActivity.this);
            }
        });

        rel_eu_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateGDPR();
            }
        });

        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerClass.ShareApp(AppSettingsActivity.this);
            }
        });

        rel_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerClass.RateApp(AppSettingsActivity.this);
            }
        });

        rel_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyScreen();
            }
        });

        rel_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from building or showing the license dialog is printed, so the
                // click does not end the activity.
                try {
                    LicenseDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void LicenseDialog() {
        // Notice list is read from the raw resource notices.
        new LicensesDialog.Builder(this).setNotices(R.raw.notices).build().show();
    }

    protected void PrivacyPolicyScreen() {
        Intent in_privacy = new Intent(AppSettingsActivity.this, PrivacyPolicyActivity.class);
        startActivity(in_privacy);
    }

    /**
     * Offline does nothing. Online, it requests consent, then checks consent with a fresh
     * ConsentSDK and reloads ads through AppAdsProcess so they follow the updated choice.
     */
    private void UpdateGDPR() {
        if (AppManagerClass.isOnline(this)) {
            // Each ConsentSDKInit call builds a new instance and also stores it in the static
            // field of InitEUConsentSDK.
            ConsentSDK consentSDK = InitEUConsentSDK.ConsentSDKInit(this);
            consentSDK.requestConsent(new ConsentSDK.ConsentStatusCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown, final int isConsentPersonalized) {
                    ConsentSDK consentSDK = InitEUConsentSDK.ConsentSDKInit(AppSettingsActivity.this);
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                            AppAdsProcess();
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the client with pending purchases enabled and this activity as listener. Once setup
     * finishes, owned in-app purchases are queried and SKU ownership is written to the preference;
     * CheckInAppPurchases then sends a second query.
     */
    private void InAppSetup() {
        //initialise in-app billing client
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                try {
                    // An exception thrown while starting the query is printed and leaves the
                    // stored flag as it was.
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                    // Matches when the SKU text appears anywhere in the list's
                                    // string form; unlike CheckInAppPurchases, the else branch
                                    // writes false, so this can clear an earlier stored purchase
                                    // flag.
                                    if (purchases.toString().contains(AppManagerHelper.in_app_item_sku)) {
                                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                                        //hide layouts
                                        HideLayouts();
                                    } else {
                                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, false);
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

        // Called right after startConnection without waiting for setup to finish; this path only
        // ever writes true.
        CheckInAppPurchases();
    }

    /**
     * Confirmation dialog built from app_dialog_conform with fixed texts; BUY starts
     * InAppPurchase, and Cancel only closes the dialog.
     */
    public void InAppDialog(final Context mContext) {
        final Dialog conform_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);

        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        RelativeLayout rel_continue = conform_dialog.findViewById(R.id.dialog_conform_rel_continue);
        RelativeLayout rel_cancel = conform_dialog.findViewById(R.id.dialog_conform_rel_cancel);
        TextView txt_continue = conform_dialog.findViewById(R.id.dialog_conform_txt_continue);
        TextView txt_cancel = conform_dialog.findViewById(R.id.dialog_conform_txt_cancel);

        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        txt_continue.setText("BUY");
        txt_cancel.setText("Cancel");

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from starting the query are printed, and the dialog still closes
                    // because dismiss runs after the try.
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();

    }

    /**
     * Queries product details for the single SKU as an INAPP product; each returned detail whose
     * id equals the SKU launches the billing flow on this activity, and the outcome comes back
     * through onPurchasesUpdated.
     */
    private void InAppPurchase() {

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(AppManagerHelper.in_app_item_sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {
                        // The billing result is not checked; an empty details list launches
                        // nothing, so the user sees no flow.
                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();
                            if (AppManagerHelper.in_app_item_sku.equals(productId)) {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build()
                                        );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                // The response code is read but not used; success and failure are
                                // handled in onPurchasesUpdated.
                                mBillingClient.launchBillingFlow(AppSettingsActivity.this, billingFlowParams).getResponseCode();
                            }

                        }
                    }
                }
        );

    }

    /**
     * Marks the purchase as owned when any returned purchase lists the SKU among its products,
     * then hides the ad layouts; it never writes false.
     */
    private void CheckInAppPurchases() {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        //here you can get all purchase items
                        if (purchases == null) {
                            // Returns without change on a null list.
                            return;
                        }

                        if (!purchases.isEmpty()) {
                            for (Purchase purchase : purchases) {
                                // Exact match against each purchase's product ids, unlike the
                                // string-form match in InAppSetup.
                                if (purchase.getProducts().contains(AppManagerHelper.in_app_item_sku)) {
                                    FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                                    //hide layouts
                                    HideLayouts();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * OK with a non-null list sends each purchase to InAppPurchaseHandle; USER_CANCELED does
     * nothing; ITEM_ALREADY_OWNED stores true and hides layouts; any other code is ignored.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                InAppPurchaseHandle(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //user canceled
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.e("Setting Purchase:", "Ads item already purchased!");
            FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
            //hide layouts
            HideLayouts();
        }
    }

    /**
     * Acts only on purchases in PURCHASED state, so pending purchases change nothing. An
     * unacknowledged purchase is acknowledged first, and the flag is stored only after an OK
     * reply.
     */
    private void InAppPurchaseHandle(final Purchase item) {
        if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    // Handle the result.
                    Log.e("result", "" + result.getResponseCode() + "::" + result.getDebugMessage());

                    // A non-OK acknowledgement is only logged, and the flag and layouts stay
                    // unchanged.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                        //hide layouts
                        HideLayouts();
                    }
                }
            };

            if (!item.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(item.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                // An already acknowledged purchase stores true only if it lists the SKU, and this
                // branch does not call HideLayouts.
                if (item.getProducts().contains(AppManagerHelper.in_app_item_sku)) {
                    FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                }
            }
        }
    }

    /**
     * Uses the custom toolbar TextView for the title, turns off the default title so it is not
     * shown twice, and enables the Up arrow.
     */
    private void SetUpToolBar() {
        // Finding the Toolbar
        final Toolbar toolbar = findViewById(R.id.app_tool_bar);
        TextView txt_title = findViewById(R.id.toolbar_title);
        txt_title.setText(getResources().getString(R.string.lbl_header_settings));

        // Setting ToolBar as ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        // Inflates blank_menu into the action bar menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button acts as back.
        if (item.getItemId() == android.R.id.home) {
            // Sends Up through onBackPressed so it follows the same interstitial-or-finish path as
            // the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen loads a new native ad and possibly a
        // new interstitial.
        AppAdsProcess();
    }

    //app ads management
    private void AppAdsProcess() {

        //initialise app class
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();

        // The application cast above fills app_cpp_class, which onPause and onDestroy use.
        // Offline, no ad is requested.
        if (AppManagerClass.isOnline(this)) {
            final ConsentSDK consentSDK = InitEUConsentSDK.ConsentSDKInit(this);

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    //Native Ad
                    LoadNativeAd(consentSDK);

                    // Same gating as onBackPressed, so an interstitial is loaded only for free
                    // Play Store installs, where back can show it.
                    if (!AppManagerCPPClass.ProVersion()) {
                        boolean is_in_app_process = FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false);
                        if (is_in_app_process) {
                            //Interstitial ad
                            AdMobInterstitialAd(consentSDK);
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates the native ad view without a parent and hands it, with the frame and the outer ad
     * layout, to AppManagerCPPClass.DisplayAdMobNativeAd.
     */
    private void LoadNativeAd(ConsentSDK consentSDK) {
        final RelativeLayout ad_layout = findViewById(R.id.app_ad_layout);
        FrameLayout native_ad_layout = findViewById(R.id.native_ad_layout);
        NativeAdView ad_view = (NativeAdView) getLayoutInflater().inflate(R.layout.app_native_ad_layout, null);
        //admob native ads
        AppManagerCPPClass.DisplayAdMobNativeAd(AppSettingsActivity.this, native_ad_layout, ad_layout, ad_view);
    }

    @Override
    protected void onPause() {
        // Pauses the native ad through the app_cpp_class instance, which AppAdsProcess sets during
        // onResume.
        super.onPause();
        //setting native ad
        AppManagerCPPClass.app_cpp_class.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance.
        if (app_setting_activity == this) {
            app_setting_activity = null;
        }
        //setting native ad
        AppManagerCPPClass.app_cpp_class.DestroyNativeAd();
    }

    //hide layouts
    private void HideLayouts() {
        // Called from billing callbacks; hides the ad container through
        // AppManagerCPPClass.HideAdLayout and hides the remove-ads row.
        RelativeLayout ad_layout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.HideAdLayout(ad_layout);
        // for in app hide layout disable ads
        RelativeLayout rel_remove_ads = findViewById(R.id.setting_rel_remove_ads);
        rel_remove_ads.setVisibility(View.GONE);
    }

    private void AdMobInterstitialAd(ConsentSDK consentSDK) {

        //initialise interstitial ad request
        try {
            // The request comes from ConsentSDK so the load carries the user's consent choice.
            interstitial_adRequest = ConsentSDK.getAdRequest(this);

            // Loading is async; the callback stores the ad on success and null on failure, and
            // exceptions thrown while starting the load are printed.
            InterstitialAd.load(this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free Play Store installs try the interstitial; pro or other installs finish directly. The
     * super implementation is not called, so PreviousScreen is the only path that closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (!AppManagerCPPClass.ProVersion()) {
            //app installed from google play store
            boolean is_in_app_process = FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false);
            if (is_in_app_process) {
                ShowInterstitialAd();
            } else {
                ///finish screen
                PreviousScreen();
            }
        } else {//finish screen
            PreviousScreen();
        }
    }

    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {
            // Shows the ad only when the app process lifecycle is at least STARTED; otherwise the
            // screen finishes at once.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }

    }

    private void DisplayFullScreenAd() {
        // Show the loaded ad and finish the screen once it is dismissed.
        if (ad_mob_interstitial != null) {
            // Both dismissal and failure to show end in PreviousScreen, so the screen closes after
            // the ad in either case.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    /// finish screen
                    PreviousScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    PreviousScreen();
                }

                // Clearing the field once the ad is shown keeps the same ad from being shown a
                // second time.
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                }
            });
        }

        // The flag goes false while the interstitial is up, and PreviousScreen sets it back to
        // true when the screen finishes.
        ad_mob_interstitial.show(this);
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    /**
     * Restores the flag, finishes the activity, then applies the exit transition that pairs with
     * the enter transition in onCreate.
     */
    private void PreviousScreen() {
        /// finish screen
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(AppSettingsActivity.this);
    }
}
