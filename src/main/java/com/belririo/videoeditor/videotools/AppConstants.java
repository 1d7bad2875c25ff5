/*
 * Holds folder and file name strings for each video tool, plus helpers for the Android version
 * check, media scanning and network status. isOnline also stores its latest answer in the static
 * is_online flag, which keeps that value until the next call.
 */
package com.belririo.videoeditor.videotools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class AppConstants {

    public static String app_folder = "VideoEditorTools";
    /**
     * Each tool has its own folder name under the app folder above.
     */
    public static String crop_video_folder = "CropVideo";
    public static String mute_video_folder = "MuteVideo";
    public static String change_music_folder = "ChangeMusic";
    public static String video_to_mp3_folder = "VideoToMp3";
    public static String reverse_video_folder = "ReverseVideos";
    public static String record_audio_folder = "RecordAudio";
    public static String slow_motion_video_folder = "SlowMotion";
    public static String fast_forward_video_folder = "FastForward";

    /**
     * Base names for output files; slow motion and fast forward have one per speed factor, from 2X
     * to 8X.
     */
    public static String crop_video_name = "Crop_Video";
    public static String mute_video_name = "Mute_Video";
    public static String music_video_name = "Change_Music";
    public static String record_music_name = "Record_Music";
    public static String video_mp3_name = "Video_Mp3";
    public static String reverse_video_name = "Reverse_Video";
    public static String slow_motion_video_name_2x = "Slow_Motion_2X";
    public static String slow_motion_video_name_3x = "Slow_Motion_3X";
    public static String slow_motion_video_name_4x = "Slow_Motion_4X";
    public static String slow_motion_video_name_6x = "Slow_Motion_6X";
    public static String slow_motion_video_name_8x = "Slow_Motion_8X";
    public static String fast_forward_video_name_2x = "Fast_Forward_2X";
    public static String fast_forward_video_name_3x = "Fast_Forward_3X";
    public static String fast_forward_video_name_3_5x = "Fast_Forward_3.5X";
    public static String fast_forward_video_name_4x = "Fast_Forward_4X";
    public static String fast_forward_video_name_6x = "Fast_Forward_6X";
    public static String fast_forward_video_name_8x = "Fast_Forward_8X";

    public static String created_audio_path = "saved_audio_path";
    public static String created_video_path = "saved_video_path";

    public static boolean isSdkHigherThan29() {
        // Q is API level 29, so this is true from API 30 upward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    public static void RefreshGallery(Context mContext, File outFile) {
        // From KitKat on, only the given file is scanned through a scan-file broadcast; older
        // versions instead announce the whole external storage as mounted so it is rescanned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(outFile);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
        } else {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    public static boolean is_online = false;

    /**
     * Uses the ConnectivityManager system service; a missing active network, or one that is not
     * connecting, available and connected, gives false.
     */
    public static boolean isOnline(Context mContext) {
        ConnectivityManager conMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null
                || !netInfo.isConnectedOrConnecting()
                || !conMgr.getActiveNetworkInfo().isAvailable()
                || !conMgr.getActiveNetworkInfo().isConnected()) {
            is_online = false;
            return false;
        } else {
            is_online = true;
            return true;
        }
    }

}
