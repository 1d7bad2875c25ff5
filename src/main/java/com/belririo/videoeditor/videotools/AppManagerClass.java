/*
 * Provides static helpers that screens call to rate or share the app, check connectivity, show
 * styled toasts and apply slide transitions between activities. Rating goes through a confirmation
 * dialog, and both rating and sharing build the store link from AppManagerHelper.rate_url plus the
 * app's package name. After launching the store page or the share chooser, they clear
 * AppManagerHelper.IS_SHOW_APP_OPEN_AD.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdesekamdem.library.mdtoast.MDToast;

public class AppManagerClass {

    /**
     * Holds the result of the most recent isOnline call; it starts false until isOnline runs.
     */
    public static boolean is_online = false;
    /**
     * Shared by every caller and replaced by the constructor and by RateApp and ShareApp, so it
     * holds whichever context was passed last.
     */
    private static Context mContext;

    public AppManagerClass(Context context) {
        mContext = context;
    }

    /**
     * The store link is rate_url followed by the package name. Nothing opens until the user
     * confirms in the dialog.
     */
    public static void RateApp(Context app_context) {
        try {
            mContext = app_context;
            final String appPackageName = mContext.getPackageName();
            String url = AppManagerHelper.rate_url + appPackageName;
            ConformRateDialog(mContext, url, "Rate App", "Are you sure you want to rate my app?\nThanks for your support!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared text is the app name, a colon, a line break and the store link. The open-ad flag
     * is cleared only if starting the chooser did not throw.
     */
    public static void ShareApp(Context app_context) {
        try {
            mContext = app_context;
            String share_body = mContext.getResources().getString(R.string.app_name) + " :";
            final String appPackageName = mContext.getPackageName();
            String url = AppManagerHelper.rate_url + appPackageName;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_body + "\n" + url);
            mContext.startActivity(Intent.createChooser(sendIntent, "Share via"));
            AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check internet connection
    public static boolean isOnline(Context app_context) {
        ConnectivityManager cm = (ConnectivityManager) app_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if ((netInfo != null) && (netInfo.isConnectedOrConnecting()) && (cm.getActiveNetworkInfo().isAvailable())
                && (cm.getActiveNetworkInfo().isConnected())) {
            is_online = true;
            return true;
        } else {
            is_online = false;
            return false;
        }
    }


    /**
     * Builds a title-less dialog from app_dialog_conform with the given header and message. The
     * dialog layout must contain the header, message, continue and cancel views looked up below.
     */
    public static void ConformRateDialog(final Context mContext, final String rate_url, String dialog_header, String dialog_message) {
        final Dialog conform_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);

        TextView txt_header = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.app_dialog_txt_message);

        RelativeLayout rel_continue = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout rel_cancel = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);

        TextView txt_continue = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView txt_cancel = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);

        txt_header.setText(dialog_header);
        txt_message.setText(dialog_message);
        txt_continue.setText("Rate Us");
        txt_cancel.setText("Cancel");

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(rate_url);
                Intent go_to_market = new Intent(Intent.ACTION_VIEW, uri);
                // The open-ad flag is cleared only when the store page starts. If no activity can
                // handle the link, the exception is printed, and the dialog is dismissed either
                // way.
                try {
                    mContext.startActivity(go_to_market);
                    AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
                } catch (ActivityNotFoundException e) {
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

    //show success toast
    public static void ShowSuccessToast(Context context, String toast_message) {
        MDToast toast = MDToast.makeText(context, toast_message, MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
        toast.show();
    }

    //show info toast
    public static void ShowInfoToast(Context context, String toast_message) {
        MDToast toast = MDToast.makeText(context, toast_message, MDToast.LENGTH_SHORT, MDToast.TYPE_INFO);
        toast.show();
    }

    //show warning toast
    public static void ShowWarningToast(Context context, String toast_message) {
        MDToast toast = MDToast.makeText(context, toast_message, MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING);
        toast.show();
    }

    //show error toast
    public static void ShowErrorToast(Context context, String toast_message) {
        MDToast toast = MDToast.makeText(context, toast_message, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
        toast.show();
    }

    //activity open animation
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    //activity close animation
    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }
}
