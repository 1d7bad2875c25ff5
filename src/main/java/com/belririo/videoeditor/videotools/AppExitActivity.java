/*
 * Fullscreen exit confirmation with three choices: leave, return to a fresh starter screen, or
 * open the rating page. On resume it shows a native ad when online, through the application object
 * saved in AppManagerCPPClass.app_cpp_class, which onPause and onDestroy then use to pause and
 * destroy that ad. Pressing back ends the whole process.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

public class AppExitActivity extends Activity {
    TextView txt_header, txt_message;
    Button btn_exit_yes, btn_exit_no, btn_rate_us;

    @Override
    public void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
        // Window features must be requested before any content view is set, so the layout is
        // inflated only afterwards in SetContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_app_exit);
        // Sets the shared flag AppManagerHelper.IS_SHOW_APP_OPEN_AD to false while this screen is
        // shown.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
        txt_header = findViewById(R.id.app_exit_txt_header);
        txt_message = findViewById(R.id.app_exit_txt_message);
        btn_exit_yes = findViewById(R.id.app_exit_btn_exit);
        btn_exit_no = findViewById(R.id.app_exit_btn_cancel);
        btn_rate_us = findViewById(R.id.app_exit_btn_rate_app);
        btn_exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen; the back key path below is what ends the process.
                finish();
            }
        });
        btn_exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarterScreen();
            }
        });
        btn_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateProcess();
            }
        });
    }

    private void StarterScreen() {
        // The old starter, when its static reference is set, is finished first so it does not stay
        // in the back stack under the new one.
        if (AppStarterActivity.starter_activity != null) {
            AppStarterActivity.starter_activity.finish();
        }
        startActivity(new Intent(AppExitActivity.this, AppStarterActivity.class));
        finish();
    }

    private void RateProcess() {
        Uri uri;
        try {
            // The link is rate_url followed by this app's package name; if no app can handle the
            // VIEW intent the exception is printed and the screen stays open.
            uri = Uri.parse(AppManagerHelper.rate_url + getApplicationContext().getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobProcess();
    }

    private void AdMobProcess() {
        // The cast requires the application class to be AppManagerCPPClass; onPause and onDestroy
        // call into this stored reference.
        AppManagerCPPClass.app_cpp_class = ((AppManagerCPPClass) getApplication());
        if (AppManagerClass.isOnline(AppExitActivity.this)) {
            LoadNativeAd();
        }
    }

    private void LoadNativeAd() {
        RelativeLayout layout_ad_container = findViewById(R.id.app_ad_layout);
        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        NativeAdView adLayout = (NativeAdView) getLayoutInflater().inflate(R.layout.app_native_ad_layout, null);
        AppManagerCPPClass.DisplayAdMobNativeAd(AppExitActivity.this, frameLayout, layout_ad_container, adLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManagerCPPClass.app_cpp_class.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerCPPClass.app_cpp_class.DestroyNativeAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ExitApp();
    }

    private void ExitApp() {
        // super.onBackPressed() has already finished the activity; the task is then sent to the
        // background and the process killed.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
