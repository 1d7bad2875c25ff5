/*
 * Builds the settings screen with rows for removing ads, resetting EU consent, sharing, rating,
 * the privacy policy and open-source licences. The remove-ads and consent rows appear only for
 * non-pro installs whose saved Play Store flag is set; the consent row also needs a network
 * connection and a saved EEA flag. On creation a Play Billing client is connected, and its
 * purchase queries and purchase updates save the ad-purchase flag and call HideLayouts to hide the
 * ad layout and the remove-ads row. Each resume reloads a rectangle banner when online and, for
 * the same non-pro Play Store case, preloads an interstitial. Back navigation shows that
 * interstitial when one is loaded and the process is started, and finishes through PreviousScreen
 * either directly or once the ad closes or fails to show.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.List;

/**
 * Implements PurchasesUpdatedListener so the billing client built in InAppSetup, which registers
 * this activity as its listener, delivers finished purchase flows to onPurchasesUpdated.
 */
public class SettingsActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Created in InAppSetup during creation; every purchase query, billing launch and
     * acknowledgement goes through it, so those methods rely on InAppSetup having run first.
     */
    private BillingClient mBillingClient;
    /**
     * Assigned in CheckEEAUser and read by the reset dialog, whose null check covers a reset
     * tapped before assignment.
     */
    ConsentInformation mConsentInformation;

    /**
     * Bound in SetContentView; the remove-ads row is shown or hidden there and later by
     * HideLayouts, and the consent row is shown or hidden by CheckEEAUser.
     */
    RelativeLayout rel_remove_ads, rel_eu_consent, rel_share_app, rel_rate_app, rel_license,rel_privacy_policy;
    /**
     * Assigned on every creation, so the last created instance stays reachable through this static
     * field until it is destroyed.
     */
    public static Activity app_setting_activity;

    /////// INTERSTITIAL ADS //////
    AdRequest interstitial_adRequest;
    /**
     * Holds the last loaded interstitial; set to null when a load fails and once the ad has shown,
     * so a back press shows an ad only while one is loaded and not yet shown.
     */
    InterstitialAd ad_mob_interstitial;
    /////// INTERSTITIAL ADS END //////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is set.
        AppManagerClass.overridePendingTransitionEnter(SettingsActivity.this);
        SetContentView();
    }

    /**
     * Order matters here: the layout must be set before any findViewById, and InAppSetup and
     * CheckEEAUser run after the rows are bound because they change row visibility.
     */
    private void SetContentView() {
        setContentView(R.layout.activity_app_settings);
        app_setting_activity = SettingsActivity.this;
        // Sets the shared app-open ad flag; DisplayFullScreenAd clears it while an interstitial is
        // on screen and PreviousScreen sets it again.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        SetUpToolBar();
        rel_remove_ads = (RelativeLayout) findViewById(R.id.setting_rel_remove_ads);
        rel_eu_consent = (RelativeLayout) findViewById(R.id.setting_rel_eu_consent);
        rel_share_app = (RelativeLayout) findViewById(R.id.setting_rel_share_app);
        rel_rate_app = (RelativeLayout) findViewById(R.id.setting_rel_rate_us);
        rel_privacy_policy=findViewById(R.id.setting_rel_privacy);

        rel_license = (RelativeLayout) findViewById(R.id.setting_rel_license);

        /////// INAPP ///////
        InAppSetup();
        /////// INAPP END /////////

        CheckEEAUser();///// EEA USER

        // The remove-ads row is visible only when the app is not pro and the saved Play Store flag
        // is true, which defaults to false when never saved; every other combination hides it.
        if (!AppManagerCPPClass.ProVersion()) {
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                rel_remove_ads.setVisibility(View.VISIBLE);
            } else {
                rel_remove_ads.setVisibility(View.GONE);
            }
        } else {
            rel_remove_ads.setVisibility(View.GONE);
        }

        rel_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppDialog(SettingsActivity.this);
            }
        });
        rel_eu_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDPRResetDialog();
            }
        });
        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerClass.ShareApp(SettingsActivity.this);
            }
        });
        rel_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerClass.RateApp(SettingsActivity.this);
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
                // Any exception while building or showing the licences dialog is printed and
                // swallowed, so the screen stays open.
                try {
                    LicenseDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the notice list from the raw notices resource and shows it in a licences dialog.
     */
    private void LicenseDialog() {
        new LicensesDialog.Builder(SettingsActivity.this)
                .setNotices(R.raw.notices)
                .build()
                .show();
    }


    protected void PrivacyPolicyScreen() {
        Intent intent = new Intent(SettingsActivity.this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    /////// EEA USER CHECK ////
    private void CheckEEAUser() {
        // Consent information is fetched before the online check, so the reset dialog has it even
        // when the row stays hidden.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(SettingsActivity.this);
        // The consent row is visible only when online, not pro, the Play Store flag is true and
        // the saved EEA_USER flag is true; for example, offline with EEA_USER true still hides it.
        if (AppManagerClass.isOnline(this)) {
            if (!AppManagerCPPClass.ProVersion()) {
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {// INSTALL FROM PLAY STORE TRUE
                    if (!FastSave.getInstance().getBoolean("EEA_USER", false)) {
                        rel_eu_consent.setVisibility(View.GONE);
                    } else {
                        rel_eu_consent.setVisibility(View.VISIBLE);
                    }
                } else {
                    rel_eu_consent.setVisibility(View.GONE);
                }
            } else {
                rel_eu_consent.setVisibility(View.GONE);
            }
        } else {
            rel_eu_consent.setVisibility(View.GONE);
        }
    }
    /////// EEA USER CHECK END ////

    /////// GDPR RESET ///////
    public void GDPRResetDialog() {
        // Reuses the shared confirm layout and overwrites its header, message and button texts for
        // the reset prompt.
        final Dialog conform_dialog = new Dialog(SettingsActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);

        final TextView txt_header = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.app_dialog_txt_message);
        RelativeLayout rel_continue = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout rel_cancel = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);
        TextView txt_continue = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView txt_cancel = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);

        txt_header.setText("Reset Consent");
        txt_message.setText("This will reset the state of the GDPR Consent so that you can simulate a user's first install experience.\nAre you sure you want to reset?");
        txt_continue.setText("Reset");
        txt_cancel.setText("Cancel");

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not the reset ran.
                if (mConsentInformation != null) {
                    mConsentInformation.reset();
                    AppManagerClass.ShowSuccessToast(SettingsActivity.this, "GDPR Consent reset successfully!");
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
    /////// GDPR RESET END ///////

    /////// INAPP ///////
    /////// IN-APP SETUP ///////

    private void InAppSetup() {
        // Pending purchases are enabled and this activity is the purchase listener, so purchases
        // started from InAppPurchase report back to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(SettingsActivity.this).enablePendingPurchases().setListener(this).build();
        // The connection is asynchronous; the purchase query below runs only once setup reports
        // back.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    QueryPurchasesParams queryParam = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                    mBillingClient.queryPurchasesAsync(queryParam, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // The string form of the whole purchase list is searched for the SKU
                            // text; a hit saves the purchase flag true and hides the ad views, and
                            // a miss saves it false, clearing any earlier true value.
                            if (list.toString().contains(AppManagerHelper.in_app_item_sku)) {
                                FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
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
        // Issues a second purchase query right away; unlike the one above it only ever saves true,
        // matching each purchase's product list exactly.
        CheckInAppPurchases();
    }

    /**
     * Shows a confirm dialog for the ad-removal purchase; BUY starts InAppPurchase, swallowing any
     * exception, and either button dismisses the dialog.
     */
    public void InAppDialog(final Context mContext) {
        final Dialog conform_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);

        final TextView txt_header = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.app_dialog_txt_message);
        RelativeLayout rel_continue = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout rel_cancel = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);
        TextView txt_continue = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView txt_cancel = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);

        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        txt_continue.setText("BUY");
        txt_cancel.setText("Cancel");

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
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
     * Queries details for the single in-app SKU, then launches the billing flow for the matching
     * entry; the outcome arrives later in onPurchasesUpdated, and an empty details list launches
     * nothing.
     */
    private void InAppPurchase() {
        ImmutableList productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(AppManagerHelper.in_app_item_sku).setProductType(BillingClient.ProductType.INAPP).build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // Only the entry whose product id equals the SKU starts a flow.
                for (ProductDetails productDetails : list) {
                    String productId = productDetails.getProductId();
                    if (AppManagerHelper.in_app_item_sku.equals(productId)) {
                        ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        BillingResult billingResult1 = mBillingClient.launchBillingFlow(SettingsActivity.this, billingFlowParams);
                        int responseCode = billingResult1.getResponseCode();
                    }
                }
            }
        });
    }

    /**
     * A null or empty purchase list leaves the saved flag as it is; each purchase whose products
     * contain the SKU saves the flag true and hides the ad views.
     */
    private void CheckInAppPurchases() {
        QueryPurchasesParams queryParam = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(queryParam, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (purchases == null) {
                } else {
                    if (!purchases.isEmpty()) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getProducts().contains(AppManagerHelper.in_app_item_sku)) {
                                FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                                HideLayouts();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * OK with a non-null list hands each purchase to InAppPurchaseHandle; ITEM_ALREADY_OWNED saves
     * the flag and hides the ad views directly; any other code, such as a user cancel, changes
     * nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchases != null) {
            for (Purchase purchase : purchases) {
                InAppPurchaseHandle(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.e("Setting Purchase:", "Ads item already purchased!");
            FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
            HideLayouts();
        }
    }

    /**
     * Acts only on purchases in the PURCHASED state, so pending ones are ignored. An
     * unacknowledged purchase is acknowledged first and the flag is saved and the ad views hidden
     * only when that returns OK; an already acknowledged purchase saves the flag if it contains
     * the SKU but leaves the layouts as they are.
     */
    private void InAppPurchaseHandle(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Logs the acknowledgement response code and debug message before the OK
                        // check.
                        Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                            HideLayouts();
                        }
                    }
                });
            } else {
                if (purchase.getProducts().contains(AppManagerHelper.in_app_item_sku)) {
                    FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                }
            }
        }
    }
    /////// INAPP END ///////

    private void SetUpToolBar() {
        // The title goes into the custom toolbar TextView with the built-in title turned off; the
        // up arrow enabled here is handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_settings));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates an empty menu so the toolbar carries only the up arrow.
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it takes the same interstitial path as
            // the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and the interstitial are reloaded each time the
        // screen returns to the foreground.
        AppAdsProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this instance, so destroying an
        // older instance leaves a newer one reachable.
        if (app_setting_activity == this) {
            app_setting_activity = null;
        }
    }

    private void AppAdsProcess() {
        // The application object is stored in the static field before the ad calls below, which
        // read that field.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        if (AppManagerClass.isOnline(SettingsActivity.this)) {///// ONLINE
            /////// ADMOB BANNER AD //////////
            LoadAdMobBannerRectangle();
            // The interstitial is preloaded only under the same non-pro and Play Store condition
            // onBackPressed uses to decide whether to show it.
            if (!AppManagerCPPClass.ProVersion()) {
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {// INSTALL FROM PLAY STORE TRUE
                    /////// FULL SCREEN ADS AD //////////
                    AdMobInterstitialAd();
                    /////// FULL SCREEN ADS AD END//////////
                }
            }
        }
    }

    private void LoadAdMobBannerRectangle() {
        RelativeLayout app_ad_layout = (RelativeLayout) findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerRectangleAd(this, app_ad_layout);
    }

    /////// INTERSTITIAL ADS //////
    private void AdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; the field is filled only when the callback arrives, so a
            // back press before then finishes the screen without an ad.
            InterstitialAd.load(SettingsActivity.this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the views up again by id and hides the ad layout and the remove-ads row; it is called
     * from each billing path that confirms the purchase.
     */
    private void HideLayouts() {
        RelativeLayout app_ad_layout = (RelativeLayout) findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.HideAdLayout(app_ad_layout);
        RelativeLayout setting_rel_remove_ads = (RelativeLayout) findViewById(R.id.setting_rel_remove_ads);
        setting_rel_remove_ads.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Non-pro Play Store installs try the interstitial first; all others finish straight away.
        if (!AppManagerCPPClass.ProVersion()) {
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                ShowInterstitialAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }
    }

    /////// BACK BUTTON AD ////////
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Shows the ad only while the process lifecycle is at least STARTED, meaning the app
            // is in the foreground; otherwise the screen finishes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }
    }

    /////// FULL SCREEN ADS /////////
    private void DisplayFullScreenAd() {
        // Dismissal and failure to show both finish the screen; a successful show clears the field
        // so the same ad is not shown twice.
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    PreviousScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    PreviousScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Clears the app-open flag while the interstitial is up; PreviousScreen sets it again
        // after the ad closes.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }
    /////// FULL SCREEN ADS /////////
    /////// BACK BUTTON AD ////////

    private void PreviousScreen() {
        // Sets the app-open flag before finishing, then plays the exit transition.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        AppManagerClass.overridePendingTransitionExit(SettingsActivity.this);
    }

}
