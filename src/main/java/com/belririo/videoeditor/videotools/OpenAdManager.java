package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an AdMob app-open ad each time the app comes back to the foreground. It follows the
 * activities to know which one is on screen, and the process lifecycle to know when the app starts.
 * Screens turn it off through AppManagerHelper.IS_SHOW_APP_OPEN_AD while their own ad is up.
 */
public class OpenAdManager implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {

    private static final String TAG = "OpenAdManager";

    private final Application my_application;
    private Activity current_activity;
    private boolean is_loading_ad = false;

    public OpenAdManager(Application application) {
        this.my_application = application;
        my_application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            ShowAdIfAvailable();
        }
    }

    private void ShowAdIfAvailable() {
        // One load at a time, and only for non-pro store installs while the screens allow it.
        if (!AppManagerHelper.IS_SHOW_APP_OPEN_AD || is_loading_ad) {
            return;
        }
        try {
            if (AppManagerCPPClass.ProVersion()
                    || !FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                return;
            }
            is_loading_ad = true;
            AppOpenAd.load(my_application, AppManagerHelper.ad_mob_app_open_ad_id, new AdRequest.Builder().build(),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd appOpenAd) {
                            is_loading_ad = false;
                            DisplayAppOpenAd(appOpenAd);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            is_loading_ad = false;
                            Log.e(TAG, "App open ad failed to load.");
                        }
                    });
        } catch (Exception e) {
            is_loading_ad = false;
            e.printStackTrace();
        }
    }

    private void DisplayAppOpenAd(AppOpenAd appOpenAd) {
        // The ad is dropped when no screen is up or a screen turned app-open ads off meanwhile.
        if (appOpenAd == null || current_activity == null || !AppManagerHelper.IS_SHOW_APP_OPEN_AD) {
            return;
        }
        appOpenAd.show(current_activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) { current_activity = activity; }

    @Override
    public void onActivityResumed(@NonNull Activity activity) { }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (current_activity == activity) {
            current_activity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityPaused(@NonNull Activity activity) { }

    @Override
    public void onActivityStopped(@NonNull Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }
}
