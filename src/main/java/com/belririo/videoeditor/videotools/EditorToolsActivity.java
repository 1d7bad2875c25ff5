/*
 * Shows a screen of eight editing-tool tiles. Tapping a tile stores the chosen tool in
 * APPHelper.selected_type and opens SelectVideoActivity, and the toolbar arrow or back key closes
 * the screen. For users who are not on the pro version and whose stored install-from-Play-Store
 * flag is true, each of these moves first tries an AdMob interstitial that onResume loads.
 * activity_name remembers where to go once the ad is dismissed, fails to show, or cannot be shown.
 * The static editor_tools_activity reference and the shared AppManagerHelper.IS_SHOW_APP_OPEN_AD
 * flag are visible to other classes; the flag is cleared while an interstitial is on screen and
 * set again when this screen opens or closes.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Lifecycle order matters here: onCreate builds the views and listeners, and onResume loads the
 * ads that the listeners and onBackPressed may later show.
 */
public class EditorToolsActivity extends AppCompatActivity {

    /*....Tools Screen View Object....*/
    RelativeLayout rel_record_audio, rel_video_to_mp3, rel_change_music, rel_slow_motion,
            rel_reverse_video, rel_crop_video, rel_mute_video, rel_fast_forward;

    /*.....Animation Object.....*/
    Animation view_push_animation;

    /*.....Activity Object.....*/
    public static Activity editor_tools_activity;

    /*...AdMob Interstitial Ad Object...*/
    InterstitialAd ad_mob_interstitial;

    /*....AdMob Interstitial Ad Request Object....*/
    AdRequest interstitial_adRequest;

    /*.....Screen To Open After Interstitial Ad.....*/
    String activity_name = "back_screen", BACK_SCREEN = "back_screen", VIDEO_SELECT_SCREEN = "video_select_screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The enter transition is applied before the layout is set, so it takes effect when the
        // activity first appears.
        AppManagerClass.overridePendingTransitionEnter(this);
        SetContentView();

    }




    /**
     * Inflates the layout, publishes this instance, sets up the toolbar and attaches one click
     * listener per tool tile.
     */
    private void SetContentView() {

        setContentView(R.layout.activity_editor_tools);

        // Holds the most recently created instance until it is destroyed. Each onCreate overwrites it.
        editor_tools_activity = this;

        // Opening this screen re-enables app-open ads, which DisplayFullScreenAd turns off while
        // an interstitial is shown.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        // Must run after setContentView, because it looks up the toolbar views in the inflated
        // layout.
        SetupToolBar();

        /*......Get Tools Layout View Object......*/
        rel_record_audio = findViewById(R.id.tools_rel_new_record);
        rel_change_music = findViewById(R.id.tools_rel_change_music);
        rel_video_to_mp3 = findViewById(R.id.tools_rel_video_to_mp3);
        rel_mute_video = findViewById(R.id.tools_rel_mute_video);
        rel_crop_video = findViewById(R.id.tools_rel_crop_video);
        rel_fast_forward = findViewById(R.id.tools_rel_fast_forward);
        rel_slow_motion = findViewById(R.id.tools_rel_slow_motion);
        rel_reverse_video = findViewById(R.id.tools_rel_reverse_video);


        // Every tile listener makes the same three-way choice. Pro version: open the picker at
        // once. Not pro but the stored flag is false: open it at once. Not pro and the flag is
        // true: go through ShowInterstitialAd, which still reaches the picker if no ad can be
        // shown.
        rel_record_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPHelper.selected_type = SelectVideoActivity.RECORDING_AUDIO;
                // Must be set before ShowInterstitialAd, because FurtherScreen reads it after the
                // ad to pick the destination.
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    // FastSave returns the default false when the key was never stored, so a
                    // missing flag means no interstitial.
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });

        rel_change_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the record tile. Only the selected_type value differs, and
                // SelectVideoActivity reads it from APPHelper.
                APPHelper.selected_type = SelectVideoActivity.CHANGE_MUSIC;
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });

        rel_video_to_mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap overwrites selected_type, so the value left by the last tapped tile is
                // what the picker sees.
                APPHelper.selected_type = SelectVideoActivity.VIDEO_TO_MP3;
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });

        rel_mute_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPHelper.selected_type = SelectVideoActivity.MUTE_AUDIO;
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });

        rel_crop_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPHelper.selected_type = SelectVideoActivity.CROP_VIDEO;
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });

        rel_fast_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPHelper.selected_type = SelectVideoActivity.FAST_FORWARD_VIDEO;
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });

        rel_slow_motion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPHelper.selected_type = SelectVideoActivity.SLOW_MOTION_VIDEO;
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });

        rel_reverse_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPHelper.selected_type = SelectVideoActivity.REVERSE_VIDEO;
                activity_name = VIDEO_SELECT_SCREEN;
                if (!AppManagerCPPClass.ProVersion()) {
                    if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                        ShowInterstitialAd();
                    } else {
                        SelectVideoScreen();
                    }
                } else {
                    SelectVideoScreen();
                }
            }
        });


    }




    /*.....Setup Tool bar.....*/
    private void SetupToolBar() {

        // The layout supplies its own title TextView, which is why the built-in ActionBar title is
        // turned off below.
        Toolbar toolbar = findViewById(R.id.app_tool_bar);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_tools));

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only so the toolbar has a menu resource; no item other than home is
        // handled here.
        getMenuInflater().inflate(R.menu.blank_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }




    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The up arrow goes through onBackPressed, so it follows the same ad-then-finish path as
        // the hardware back key.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }




    /*.....On Resume.....*/
    @Override
    protected void onResume() {
        // Ads are requested on every resume, not just once. Showing an interstitial clears
        // ad_mob_interstitial, and returning from SelectVideoActivity then triggers a fresh load.
        super.onResume();

        /*.....App Ads Process.....*/
        AppAdsProcess();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance that is being destroyed from clearing a
        // reference that a newer instance has already set.
        if (editor_tools_activity == this) {
            editor_tools_activity = null;
        }
    }




    /*.....App Ads Process.....*/
    private void AppAdsProcess() {

        // Assumes the application object is an AppManagerCPPClass; any other Application subclass
        // would make this cast throw ClassCastException.
        AppManagerCPPClass.app_cpp_class = ((AppManagerCPPClass) EditorToolsActivity.this.getApplication());

        // When offline, neither ad is requested. ad_mob_interstitial then stays null, and
        // ShowInterstitialAd goes straight to FurtherScreen.
        if (AppManagerClass.isOnline(EditorToolsActivity.this)) {

            /*.....Load AdMob Banner.....*/
            LoadAdMobBanner();

            // Uses the same pro and install-flag test as the tile listeners, so an interstitial is
            // only loaded for users who would be shown one.
            if (!AppManagerCPPClass.ProVersion()) {
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                    /*...Load AdMob Interstitial Ad...*/
                    AdMobInterstitialAd();
                }
            }

        }

    }




    /*......Load AdMob Banner Ad......*/
    private void LoadAdMobBanner() {

        RelativeLayout adMob_relLayout = (RelativeLayout)
                EditorToolsActivity.this.findViewById(R.id.app_ad_layout);
        // The banner is placed inside the layout's ad container, app_ad_layout.
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(EditorToolsActivity.this, adMob_relLayout);

    }




    /*...Load AdMob Interstitial Ad...*/
    private void AdMobInterstitialAd() {

        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous. ad_mob_interstitial is only filled in when onAdLoaded
            // fires, so a tap made before then finds null and navigates without an ad.
            InterstitialAd.load(this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad_mob_interstitial reference will be null until
                            // an ad is loaded.
                            ad_mob_interstitial = interstitialAd;

                        }

                        // Clearing the reference on failure makes later navigation skip the ad
                        // rather than wait.
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while building or starting the request is only printed, and
            // ad_mob_interstitial keeps its previous value.
            e.printStackTrace();
        }

    }




    /*.....Override onBackPress Method.....*/
    @Override
    public void onBackPressed() {
        // Marks the destination as closing this screen, so FurtherScreen finishes the activity
        // after the ad.
        activity_name = BACK_SCREEN;
        if (!AppManagerCPPClass.ProVersion()) {
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                // An interstitial, when one is shown, only finishes the screen once its dismiss or
                // show-failure callback runs.
                ShowInterstitialAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }

    }




    /*...Show Interstitial Ad on Operation...*/
    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {
            // Checks that the whole app process is at least STARTED, that is, visible. If the app
            // has gone to the background, the ad is skipped and navigation continues at once.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else {
                FurtherScreen();
            }

        } else {
            FurtherScreen();
        }

    }




    /*...Display Full Screen Ad...*/
    private void DisplayFullScreenAd() {

        if (ad_mob_interstitial != null) {
            // The callback defers navigation until the ad closes or fails to show, so the next
            // screen never opens underneath the ad.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    FurtherScreen();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    FurtherScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Once shown, an interstitial cannot be shown again, so the reference is
                    // dropped; the next one comes from the load in onResume.
                    ad_mob_interstitial = null;
                }
            });

        }

        ad_mob_interstitial.show(EditorToolsActivity.this);
        // Suppresses app-open ads while the interstitial is up. PreviousScreen or the next
        // SetContentView sets the flag back to true.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;

    }




    private void FurtherScreen() {

        // The comparison ignores case; a value matching neither constant does nothing.
        if (activity_name.equalsIgnoreCase(BACK_SCREEN)) {
            PreviousScreen();
        } else if (activity_name.equalsIgnoreCase(VIDEO_SELECT_SCREEN)) {
            SelectVideoScreen();
        }

    }




    /*.....Back To Previous Screen.....*/
    private void PreviousScreen() {

        // Re-enables app-open ads before leaving, in case an interstitial had turned them off.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        EditorToolsActivity.this.finish();
        // The exit transition is applied right after finish so it animates this screen's
        // departure.
        AppManagerClass.overridePendingTransitionExit(EditorToolsActivity.this);

    }




    private void SelectVideoScreen() {

        // This screen is not finished, so backing out of SelectVideoActivity returns here and
        // onResume loads another interstitial.
        startActivity(new Intent(EditorToolsActivity.this, SelectVideoActivity.class));

    }




}
