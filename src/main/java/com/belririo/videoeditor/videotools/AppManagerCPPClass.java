/*
 * Runs as the application object: at startup it splits the strings returned by the native library
 * into the ad unit IDs and purchase product ID held in AppManagerHelper. It also records in
 * FastSave whether the installer is one of six known store packages, and connects the Play Billing
 * client so it can record in FastSave whether the product is owned. Screens then call the Display
 * methods. These show a banner, rectangle or native ad only when the store flag is set and
 * ProVersion reports no purchase, and otherwise hide the given layout. Purchase callbacks
 * acknowledge new purchases and set the same owned flag.
 */
package com.belririo.videoeditor.videotools;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

/**
 * One instance is created per process as a MultiDexApplication; it also receives purchase updates
 * because onCreate passes it to the billing client builder through setListener(this).
 */
public class AppManagerCPPClass extends MultiDexApplication implements
        PurchasesUpdatedListener {

    //AdMob Banner add parameter: the banner view itself is the showing screen's, in its layout
    RelativeLayout.LayoutParams rel_layout_params;
    /**
     * Assigned at the start of onCreate, so it is null for any code that reads it before the
     * application has been created.
     */
    public static AppManagerCPPClass app_cpp_class;
    private static final String TAG = "AppManagerCPPClass";
    private static OpenAdManager open_ad_manager;
    /**
     * FastSave key for the store-install flag; the Display methods read it with a default of
     * false, so ads stay hidden until onCreate has written it.
     */
    public static String INSTALL_FROM_PLAY_STORE_KEY = "PLAY_STORE_USER_ONLY";

    /**
     * The last native ad that was placed in a view, kept so it can be destroyed when a newer ad
     * replaces it or when a screen asks for it.
     */
    static NativeAd ad_mob_native_ad;
    /**
     * FastSave key for the owned flag: true once a purchase of in_app_item_sku is seen or
     * acknowledged, false when a query finds purchases without it.
     */
    public static String ad_purchase_pref_key = "ad_purchased";
    /**
     * Built in onCreate; ProVersion and the acknowledge step both use it, so calling them before
     * onCreate throws a NullPointerException (the Display methods catch it).
     */
    private static BillingClient mBillingClient;

    //check store package
    private static String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";
    private static String SAMSUNG_STORE_PACKAGE = "com.sec.android.app.samsungapps";
    private static String AMAZON_STORE_PACKAGE = "com.amazon.venezia";
    private static String XIOMI_STORE_PACKAGE = "com.xiaomi.market";
    private static String OPPO_STORE_PACKAGE = "com.oppo.market";
    private static String VIVO_STORE_PACKAGE = "com.vivo.appstore";

    static {
        // Runs once when the class is first loaded, so the two native methods below can be called
        // from onCreate; if the library cannot be found, class loading fails and the application
        // cannot start.
        System.loadLibrary("ads-manager-lib");
    }

    /**
     * Returns a single string whose fields are joined by "::"; onCreate reads the fields by
     * position.
     */
    public native String ADMobCode();

    /**
     * Only the part before the first "::" is used, as the purchase product ID.
     */
    public native String InAppCode();

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance returns this object for everything that onCreate starts
        // afterwards.
        app_cpp_class = this;
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(getApplicationContext());

        FastSave.init(getApplicationContext());

        // The string must hold at least seven "::"-separated fields; with fewer, one of the
        // indexes below throws ArrayIndexOutOfBoundsException out of onCreate. For example,
        // "a::b::c::d::e::f::g" splits into indexes 0 to 6, and index 6 becomes the app-open ad
        // ID.
        String[] ad_array = ADMobCode().split("::");
        AppManagerHelper.ad_mob_pub_id = ad_array[0];
        AppManagerHelper.ad_mob_app_id = ad_array[1];
        AppManagerHelper.ad_mob_banner_ad_id = ad_array[2];
        AppManagerHelper.ad_mob_banner_rectangle_ad_id = ad_array[3];
        AppManagerHelper.ad_mob_interstitial_ad_id = ad_array[4];
        AppManagerHelper.ad_mob_native_ad_id = ad_array[5];
        AppManagerHelper.ad_mob_app_open_ad_id = ad_array[6];
        // If the string has no "::", split returns the whole string as element 0, so the SKU is
        // the entire value.
        AppManagerHelper.in_app_item_sku = InAppCode().split("::")[0];

        try {
            // An installer that is null or empty, or that is not one of the six store packages,
            // stores false here, and every ad slot is then hidden.
            boolean is_play_store = IsAppInstalledVia(getApplicationContext());
            FastSave.getInstance().saveBoolean(INSTALL_FROM_PLAY_STORE_KEY, is_play_store);
        } catch (Exception e) {
            e.printStackTrace();
            // When the installer lookup throws, the flag is stored as true, so ads can still be
            // shown.
            FastSave.getInstance().saveBoolean(INSTALL_FROM_PLAY_STORE_KEY, true);
        }

        // Pending purchases are enabled, and purchase results from a purchase flow arrive in
        // onPurchasesUpdated on this object.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    // Startup check: the flag becomes true when the SKU text appears anywhere in
                    // the list's toString output. An empty list prints as "[]", so it stores
                    // false.
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    if (purchases.toString().contains(AppManagerHelper.in_app_item_sku)) {
                                        FastSave.getInstance().saveBoolean(ad_purchase_pref_key, true);
                                    } else {
                                        FastSave.getInstance().saveBoolean(ad_purchase_pref_key, false);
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

        // Create the OpenAdManager.
        open_ad_manager = new OpenAdManager(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs the secondary dex files before onCreate, so classes stored in them can be
        // loaded during startup.
        MultiDex.install(this);
    }

    //get instance of application class
    public static synchronized AppManagerCPPClass getInstance() {
        // Returns null if called before onCreate has assigned app_cpp_class.
        return app_cpp_class;
    }

    /**
     * Returns true only when the installer matches one of the six store packages, ignoring case; a
     * null installer or the empty string returned on lookup failure gives false.
     */
    public static boolean IsAppInstalledVia(Context mContext) {
        String installer = getInstallerPackageName(mContext);
        if (installer == null)
            return false;
        return installer.equalsIgnoreCase(GOOGLE_PLAY_STORE_PACKAGE)
                || installer.equalsIgnoreCase(SAMSUNG_STORE_PACKAGE)
                || installer.equalsIgnoreCase(AMAZON_STORE_PACKAGE)
                || installer.equalsIgnoreCase(XIOMI_STORE_PACKAGE)
                || installer.equalsIgnoreCase(OPPO_STORE_PACKAGE)
                || installer.equalsIgnoreCase(VIVO_STORE_PACKAGE);
    }

    private static String getInstallerPackageName(Context mContext) {
        String package_name = "";
        try {
            String package_str = mContext.getPackageName();
            PackageManager package_manager = mContext.getPackageManager();
            String installer;
            // On Android 11 (API 30) and later, the installer comes from InstallSourceInfo, with
            // getInstallerPackageName used if that info is null; older versions use
            // getInstallerPackageName directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = package_manager.getInstallSourceInfo(package_str);
                if(installSourceInfo!=null)
                    installer = installSourceInfo.getInstallingPackageName();
                else
                    installer = package_manager.getInstallerPackageName(package_str);
            }
            else {
                installer = package_manager.getInstallerPackageName(package_str);
            }
            package_name = installer;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields "", which IsAppInstalledVia treats as not installed
            // from a store.
            return "";
        }
        return package_name;
    }

    /**
     * Adds a new adaptive banner to rel_ad_layout each time it is called, but only for store
     * installs without the purchase; otherwise it hides the layout. Any exception, including a
     * billing client that does not exist yet, is printed and nothing is shown.
     */
    public void DisplayAdMobBannerAd(Context mContext, RelativeLayout rel_ad_layout) {
        try {
            if(FastSave.getInstance().getBoolean(INSTALL_FROM_PLAY_STORE_KEY,false)) {
                // ProVersion returns the value cached from earlier queries, so the first call in a
                // process sees false even when the product is owned.
                if (!ProVersion()) {
                    AdView ad_mob_banner_ad_view = new AdView(mContext);
                    ad_mob_banner_ad_view.setAdSize(AdMobBannerAdSize());
                    ad_mob_banner_ad_view.setAdUnitId(AppManagerHelper.ad_mob_banner_ad_id);
                    AdRequest ad_request = new AdRequest.Builder().build();
                    ad_mob_banner_ad_view.loadAd(ad_request);
                    // The banner fills the layout's width and takes its own height; the params
                    // object is stored in the shared field and replaced on every call.
                    rel_layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rel_ad_layout.addView(ad_mob_banner_ad_view, rel_layout_params);
                } else
                    HideAdLayout(rel_ad_layout);
            } else
                HideAdLayout(rel_ad_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The width comes from the current configuration in dp; on a screen 411 dp wide, for example,
     * the anchored adaptive size is requested for 411 dp in the current orientation.
     */
    private AdSize AdMobBannerAdSize() {
        int adWidth = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Same gating as DisplayAdMobBannerAd, but it uses the fixed medium-rectangle size and the
     * rectangle ad unit ID.
     */
    public void DisplayAdMobBannerRectangleAd(Context mContext, RelativeLayout rel_ad_layout) {
        try {
            if(FastSave.getInstance().getBoolean(INSTALL_FROM_PLAY_STORE_KEY,false)) {
                if (!ProVersion()) {
                    AdView ad_mob_banner_ad_view = new AdView(mContext);
                    ad_mob_banner_ad_view.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    ad_mob_banner_ad_view.setAdUnitId(AppManagerHelper.ad_mob_banner_rectangle_ad_id);
                    AdRequest ad_request = new AdRequest.Builder().build();
                    ad_mob_banner_ad_view.loadAd(ad_request);

                    rel_layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rel_ad_layout.addView(ad_mob_banner_ad_view, rel_layout_params);
                } else
                    HideAdLayout(rel_ad_layout);
            } else
                HideAdLayout(rel_ad_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads one native ad asynchronously. When it arrives, it is bound into adView, and adView
     * then replaces everything in frame_ad_layout. rel_ad_layout is used only to hide the slot
     * when ads are not allowed. adView must contain the child IDs that PopulateAdMobNativeAdView
     * looks up.
     */
    public static void DisplayAdMobNativeAd(Context mContext, FrameLayout frame_ad_layout, RelativeLayout rel_ad_layout,NativeAdView adView) {
        try {
            if(FastSave.getInstance().getBoolean(INSTALL_FROM_PLAY_STORE_KEY,false)) {
                if (!ProVersion()) {
                    AdLoader adLoader = new AdLoader.Builder(mContext, AppManagerHelper.ad_mob_native_ad_id)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                    // The view is filled and bound before it is attached, so the
                                    // frame never shows an empty ad view.
                                    PopulateAdMobNativeAdView(nativeAd, adView);
                                    frame_ad_layout.removeAllViews();
                                    frame_ad_layout.addView(adView);
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    // Methods in the NativeAdOptions.Builder class can be
                                    // used here to specify individual options settings.
                                    .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                                    .build())
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    // On failure the frame keeps whatever it already held; only a
                                    // log line is written.
                                    Log.e("Native Advance:", "Failed to load native ad!");
                                }
                            })
                            .build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                } else
                    HideAdLayout(rel_ad_layout);
            } else
                HideAdLayout(rel_ad_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a loaded native ad to adView. It registers each asset view, fills it from the ad, and
     * hides each one whose asset is null. The fixed visibility lines near the end then override
     * the body, stars, advertiser and store choices. Any cast or lookup error is caught and
     * printed.
     */
    private static void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // The ad it replaces is destroyed, not left to leak.
            if (ad_mob_native_ad != null && ad_mob_native_ad != nativeAd) {
                ad_mob_native_ad.destroy();
            }
            ad_mob_native_ad = nativeAd;

            // Assign views to the nativeAdView and populate it with the ad data.
            View ad_app_icon = adView.findViewById(R.id.ad_app_icon);
            View ad_headline = adView.findViewById(R.id.ad_headline);
            View ad_body = adView.findViewById(R.id.ad_body);
            View ad_stars = adView.findViewById(R.id.ad_stars);
            View ad_price = adView.findViewById(R.id.ad_price);
            View ad_store = adView.findViewById(R.id.ad_store);
            View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
            View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

            adView.setIconView(ad_app_icon);
            adView.setHeadlineView(ad_headline);
            adView.setBodyView(ad_body);
            adView.setStarRatingView(ad_stars);
            adView.setPriceView(ad_price);
            adView.setStoreView(ad_store);
            adView.setAdvertiserView(ad_advertiser);
            adView.setCallToActionView(ad_call_to_action);

            // The media view is registered before setNativeAd, so the SDK can place the ad's image
            // or video in it.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            ((TextView) ad_headline).setText(nativeAd.getHeadline());
            ((TextView) ad_body).setText(nativeAd.getBody());
            ((Button) ad_call_to_action).setText(nativeAd.getCallToAction());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }


            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // These lines have the final say: the body and store are always gone, and the stars
            // and advertiser are always visible. For example, an ad with a store name still shows
            // no store, and an ad with no rating still shows the rating bar.
            ad_body.setVisibility(View.GONE);
            ad_stars.setVisibility(View.VISIBLE);
            ad_advertiser.setVisibility(View.VISIBLE);

            ad_store.setVisibility(View.GONE);

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the held native ad but keeps the reference in ad_mob_native_ad.
     */
    public void DestroyNativeAd() {
        try {
            if (ad_mob_native_ad != null) {
                ad_mob_native_ad.destroy();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the held native ad, exactly as DestroyNativeAd does.
     */
    public void PauseNativeAd() {
        try {
            if (ad_mob_native_ad != null) {
                ad_mob_native_ad.destroy();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null layout throws a NullPointerException, which is caught and printed.
     */
    public static void HideAdLayout(RelativeLayout rel_ad) {
        try {
            rel_ad.setVisibility(View.GONE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached ownership result. It starts false and changes only inside the ProVersion query
     * callback.
     */
    public static boolean check_pro = false;

    // Starts an async purchase query and returns the last known result.
    public static boolean ProVersion() {
        // In the callback, a null list returns at once and an empty list leaves check_pro
        // unchanged. Otherwise each purchase in turn overwrites it, so the last purchase decides:
        // a list of [SKU purchase, other purchase] ends with false.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (purchases == null)
                        {
                            return;
                        }
                        if (!purchases.isEmpty()) {
                            for (Purchase purchase : purchases) {
                                List<String> products = purchase.getProducts();
                                if (products.contains(AppManagerHelper.in_app_item_sku)) {
                                    FastSave.getInstance().saveBoolean(ad_purchase_pref_key, true);
                                    check_pro = true;
                                } else {
                                    FastSave.getInstance().saveBoolean(ad_purchase_pref_key, false);
                                    check_pro = false;
                                }
                            }
                        }
                    }
                });
        return check_pro;
    }

    /**
     * Purchases returned with OK are each passed to InAppPurchaseHandle. An already-owned result
     * sets the owned flag directly. Any other response code leaves the stored flags unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                InAppPurchaseHandle(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Nothing to do when the user cancels the purchase flow.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean(ad_purchase_pref_key, true);
        }

    }

    /**
     * Only purchases in the PURCHASED state are handled, so pending purchases change nothing until
     * they complete.
     */
    private void InAppPurchaseHandle(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The owned flag is set only after the acknowledgement returns OK; this
                        // path does not check which product was bought.
                        FastSave.getInstance().saveBoolean(ad_purchase_pref_key, true);
                    }
                }
            };

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParam =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledgement runs asynchronously, so the flag is written later in the
                // listener, not on return from this call.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParam, listener);
            } else {
                // An already-acknowledged purchase sets the flag only when its products include
                // in_app_item_sku.
                List<String> products = purchase.getProducts();
                if (products.contains(AppManagerHelper.in_app_item_sku)) {
                    FastSave.getInstance().saveBoolean(ad_purchase_pref_key, true);
                }
            }
        }
    }

}
