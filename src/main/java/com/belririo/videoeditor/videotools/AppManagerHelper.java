/*
 * Holds shared static settings: the app-open ad flag, fixed link and key strings, and the ad unit
 * and product IDs that AppManagerCPPClass fills in from its native strings during startup.
 */
package com.belririo.videoeditor.videotools;

import android.app.Application;

public class AppManagerHelper extends Application {

    /**
     * Starts true; AppManagerClass sets it to false after it launches the store page or the share
     * chooser.
     */
    public static boolean IS_SHOW_APP_OPEN_AD = true;

    //privacy policy url
    public static final String privacy_policy_url = "https://policy.example/home";

    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET";

    /**
     * Prefix for store links; AppManagerClass appends the app's package name to it.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    /**
     * Each ID below stays null until AppManagerCPPClass.onCreate assigns it by position from the
     * split native string.
     */
    public static String ad_mob_pub_id;
    public static String ad_mob_banner_ad_id;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String ad_mob_app_id;
    public static String ad_mob_banner_rectangle_ad_id;
    public static String ad_mob_app_open_ad_id;
    public static String in_app_item_sku;

}
