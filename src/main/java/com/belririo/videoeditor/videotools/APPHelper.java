/*
 * Static helpers and shared mutable state for the video tools: string checks, media duration
 * lookup, deleting a file together with its media store video entry, and readable size and time
 * text. The public static fields hold the current selection (type, paths, audio duration), so any
 * screen can read or overwrite them while the process lives.
 */
package com.belririo.videoeditor.videotools;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class APPHelper extends Application {
    public static String app_folder_name = "VideoEditorTools";
    public static String record_folder_name = ".RecordAudio";

    public static String selected_type = "";
    public static boolean is_come_from_folder = false;

    public static int selected_audio_duration = 0;
    public static String selected_video_path = "";
    public static String selected_audio_path = "";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns the text after the last separator, or "" when it is missing or ends the string;
     * "clip.final.mp4" with "." gives "mp4", while a null or empty string comes back unchanged.
     */
    public static String substringAfterLast(String string, String separator) {
        if (isEmpty(string)) {
            return string;
        }
        if (isEmpty(separator)) {
            return "";
        }
        int pos = string.lastIndexOf(separator);
        if (pos == -1 || pos == (string.length() - separator.length())) {
            return "";
        }
        return string.substring(pos + separator.length());
    }

    public static long getDuration(Context mContext, Uri mUri) {
        // MediaPlayer.create returns null when the media cannot be prepared, leaving the result 0;
        // otherwise the length in milliseconds is read and the player released.
        MediaPlayer mp = MediaPlayer.create(mContext, mUri);
        int duration = 0;
        if (mp != null) {
            duration = mp.getDuration();
            mp.release();
        }
        return duration;
    }

    public static void deleteCancelFile(Context mContext, String path) {
        File miFile = new File(path);
        Log.e("Delete", String.valueOf(miFile));
        if (miFile.exists()) {
            miFile.delete();
            // The matching row in the external video collection is removed by comparing its DATA
            // column with the same path.
            Uri mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = mContext.getContentResolver();
            mContentResolver.delete(mUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        }
    }

    public static String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;
        // Thresholds are powers of 1024: 1536 gives "1.50 KB", 5242880 gives "5.00 MB"; 1024^4
        // bytes or more returns "".
        if (size < sizeMb) {
            return df.format(size / sizeKb) + " KB";
        } else if (size < sizeGb) {
            return df.format(size / sizeMb) + " MB";
        } else if (size < sizeTerra) {
            return df.format(size / sizeGb) + " GB";
        }
        return "";
    }

    public static String formatTimeUnit(long millis) throws ParseException {
        // Minutes and seconds are remainders after whole hours and minutes, so 3725000 ms gives
        // "01:02:05"; hours do not wrap, so 90000000 ms gives "25:00:00".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
}
