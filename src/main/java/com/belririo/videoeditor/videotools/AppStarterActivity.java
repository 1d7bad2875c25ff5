/*
 * Serves as the app's home screen: two entries lead to tool screens only after media permissions
 * are granted, one opens settings, and back opens an exit screen. A tapped entry records its
 * target in `actionName`, so the same `NextScreen` route runs either at once or later from the
 * permission-result callback once access is granted. `NextScreen` creates the output folders
 * before navigating. Each resume loads a native ad through the application object when online;
 * pause and destroy hand the same object its pause and destroy steps, and destroy clears the
 * static activity references that point to this instance.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

public class AppStarterActivity extends AppCompatActivity {

    /**
     * Static reference to the current instance, set on create and cleared in `onDestroy` only if
     * it still points here.
     */
    public static Activity starter_activity;

    RelativeLayout rel_editor_tools, rel_created_videos, rel_app_settings;

    Animation view_push_animation;

    /**
     * The field initializer runs while the activity is constructed, so `AppPermissions.mActivity`
     * points at this activity before `onCreate` and every static permission call below uses it.
     */
    AppPermissions mPermissionClass = new AppPermissions(this);

    /**
     * Remembers which entry was tapped across the asynchronous permission prompt; stays empty
     * until a tap, and `NextScreen` then opens nothing.
     */
    String actionName = "";

    String EDITOR_TOOLS = "editor_tools";

    String CREATED_VIDEOS = "created_videos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    private void SetContentView() {
        try {
            setContentView(R.layout.activity_app_starter);
            starter_activity = this;

            // Cleared each time this screen's content is set up.
            AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;

            // An empty builder yields a VM policy that detects nothing, and setting it replaces
            // whatever VM policy was in force.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            view_push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            rel_editor_tools = findViewById(R.id.starter_rel_editor_tools);
            rel_created_videos = findViewById(R.id.starter_rel_my_creation);
            rel_app_settings = findViewById(R.id.starter_rel_settings);

            rel_editor_tools.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Set before the permission check so that, if a prompt is needed, the result
                    // callback still knows to open the editor tools.
                    actionName = EDITOR_TOOLS;

                    if (AppPermissions.HasPermission()) {
                        NextScreen();
                    } else {
                        mPermissionClass.RequestPermissions();
                    }

                }
            });


            rel_created_videos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    actionName = CREATED_VIDEOS;

                    if (AppPermissions.HasPermission()) {
                        NextScreen();
                    } else {
                        mPermissionClass.RequestPermissions();
                    }

                }
            });


            // Settings need no permission, so this entry skips the check.
            rel_app_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppStarterActivity.this,SettingsActivity.class);
                    AppStarterActivity.this.startActivity(intent);
                }
            });


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The request code and the arrays are ignored; the grant state is read again. If access is
     * complete the recorded screen opens; if not and no rationale would be shown, further prompts
     * are blocked, so the settings dialog is offered instead; otherwise nothing happens and the
     * user can tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppPermissions.HasPermission()) {
            NextScreen();
        } else {
            if (!AppPermissions.CheckRequestPermissionRationale()) {
                AppPermissions.OpenSettingDialog();
            }
        }

    }

    /**
     * Folders are created first because this route runs only once access is granted.
     * `equalsIgnoreCase` compares against the two key strings; an empty `actionName` matches
     * neither.
     */
    private void NextScreen() {
        CreateFolders();
        if (actionName.equalsIgnoreCase(EDITOR_TOOLS)) {
            EditorToolsScreen();
        } else if (actionName.equalsIgnoreCase(CREATED_VIDEOS)) {
            CreatedVideoScreen();
        }
    }


    /**
     * Ensures eight subfolders under Movies/<app_folder>/ exist, one per tool, with names trimmed
     * of surrounding spaces; `mkdirs` also builds missing parents such as the app folder itself.
     * Each is created only when not already a directory, and a failed `mkdirs` result is ignored.
     */
    public void CreateFolders() {

        File dir_record_audio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.record_audio_folder.trim());
        if (!dir_record_audio.isDirectory()) {
            dir_record_audio.mkdirs();
        }

        File dir_change_music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.change_music_folder.trim());
        if (!dir_change_music.isDirectory()) {
            dir_change_music.mkdirs();
        }

        File dir_video_to_mp3 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.video_to_mp3_folder.trim());
        if (!dir_video_to_mp3.isDirectory()) {
            dir_video_to_mp3.mkdirs();
        }

        File dir_mute_video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.mute_video_folder.trim());
        if (!dir_mute_video.isDirectory()) {
            dir_mute_video.mkdirs();
        }

        File dir_crop_video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.crop_video_folder.trim());
        if (!dir_crop_video.isDirectory()) {
            dir_crop_video.mkdirs();
        }

        File dir_fast_forward_video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.fast_forward_video_folder.trim());
        if (!dir_fast_forward_video.isDirectory()) {
            dir_fast_forward_video.mkdirs();
        }

        File dir_slow_motion_video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.slow_motion_video_folder.trim());
        if (!dir_slow_motion_video.isDirectory()) {
            dir_slow_motion_video.mkdirs();
        }

        File dir_reverse_video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+ File.separator + AppConstants.app_folder + File.separator + AppConstants.reverse_video_folder.trim());
        if (!dir_reverse_video.isDirectory()) {
            dir_reverse_video.mkdirs();
        }

    }


    private void EditorToolsScreen() {
        Intent intent = new Intent(AppStarterActivity.this, EditorToolsActivity.class);
        startActivity(intent);
    }


    private void CreatedVideoScreen() {
        Intent intent = new Intent(AppStarterActivity.this, CreatedVideosActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobProcess();
    }

    private void AdMobProcess() {
        // Casting the application object requires the app's application class to be
        // `AppManagerCPPClass`, otherwise this throws; the stored reference is what `onPause` and
        // `onDestroy` use later.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        if (AppManagerClass.isOnline(AppStarterActivity.this)) {
            LoadNativeAd();
        }
    }

    private void LoadNativeAd() {
        RelativeLayout rel_ad_layout_main = findViewById(R.id.app_ad_layout);
        FrameLayout native_ad_fl = findViewById(R.id.native_ad_layout);
        // Inflated without a parent, so the ad view is not attached here; the display call
        // receives it together with both containers.
        NativeAdView ad_view = (NativeAdView) getLayoutInflater().inflate(R.layout.app_native_ad_layout, null);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobNativeAd(this, native_ad_fl,rel_ad_layout_main, ad_view);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Relies on `app_cpp_class` having been set in `onResume`, which runs before every pause.
        AppManagerCPPClass.app_cpp_class.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerCPPClass.app_cpp_class.DestroyNativeAd();
        // The identity checks keep a newer instance that already replaced these static references
        // from being cleared by an older one's destruction.
        if (starter_activity == this) {
            starter_activity = null;
        }
        if (AppPermissions.mActivity == this) {
            AppPermissions.mActivity = null;
        }
    }


    /**
     * The default back behaviour is replaced: the exit screen opens and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        AppExitScreen();
    }

    private void AppExitScreen() {
        Intent intent = new Intent(AppStarterActivity.this, AppExitActivity.class);
        startActivity(intent);
        finish();
        AppManagerClass.overridePendingTransitionExit(AppStarterActivity.this);
    }
}
