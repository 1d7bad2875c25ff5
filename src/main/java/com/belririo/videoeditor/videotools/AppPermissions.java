/*
 * Decides whether the app holds the media and microphone permissions it needs, requests them, and,
 * when the system will no longer prompt, offers a dialog that leads to the app's settings page.
 * All state lives in static members, so every call works on whichever activity was last passed to
 * the constructor. Callers check `HasPermission` first, call `RequestPermissions` if it is false,
 * and in the permission-result callback use `CheckRequestPermissionRationale` to choose between
 * waiting for another try and `OpenSettingDialog`.
 */
package com.belririo.videoeditor.videotools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AppPermissions {

    /**
     * Shared by every static method here and replaced by each constructor call, so the most
     * recently constructed instance decides which activity checks, requests and dialogs use; it
     * must be set before any of them runs.
     */
    public static Activity mActivity;

    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;

    /**
     * Permission set used below API 33, where storage access is granted through the
     * external-storage permissions.
     */
    public static String[] all_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Permission set used on API 33 and above, where separate media-type read permissions take
     * over from the external-storage ones.
     */
    public static String[] all_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.RECORD_AUDIO,
    };


    /**
     * Construction only records the activity in the static field; the instance itself holds
     * nothing, so keeping it adds nothing beyond that side effect.
     */
    public AppPermissions(Activity activity){
        mActivity = activity;
    }


    /**
     * Picks the array by SDK level so that the request covers exactly the permissions
     * `HasPermission` and `CheckRequestPermissionRationale` test for that level.
     */
    public static String[] permissions(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return all_permissions_33;
        }else{
            return all_permissions;
        }
    }

    /**
     * The result arrives in the activity's `onRequestPermissionsResult` with request code 1; any
     * exception is printed and swallowed, so the caller gets no sign that the request failed.
     */
    public static void RequestPermissions(){
        try {
            ActivityCompat.requestPermissions(mActivity, permissions(), REQUEST_CODE_STORAGE_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every permission of the current SDK level's set is granted; one missing
     * grant, such as `RECORD_AUDIO` alone, makes it false.
     */
    public static boolean HasPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        }else{
            return (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * True if the system suggests a rationale for any one of the permissions. After a denial,
     * false for all of them means no further prompt will appear, which is the case callers treat
     * as needing the settings screen.
     */
    public static boolean CheckRequestPermissionRationale(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_IMAGES)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_VIDEO)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_AUDIO)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.RECORD_AUDIO);
        }else{
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.RECORD_AUDIO);
        }
    }

    public static void OpenSettingDialog(){

        // Built fresh on each call, so repeated calls stack separate dialogs.
        final Dialog conform_dialog = new Dialog(mActivity,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);

        TextView txt_header = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.app_dialog_txt_message);

        RelativeLayout rel_continue = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout rel_cancel = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);

        TextView txt_continue = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView txt_cancel = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);

        String str_header = mActivity.getResources().getString(R.string.lbl_permission_denied_title);
        String str_message = mActivity.getResources().getString(R.string.lbl_permission_denied_message);

        txt_header.setText(str_header);
        txt_message.setText(str_message);

        txt_continue.setText(mActivity.getResources().getString(R.string.lbl_settings));
        txt_cancel.setText(mActivity.getResources().getString(R.string.lbl_cancel));

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens this app's details screen, identified by a `package:` URI carrying the
                    // package name, where the user can grant the permissions by hand.
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                // Dismissed whether or not the settings screen could be started.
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

}
