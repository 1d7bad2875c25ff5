// Stand-in for mobile-ffmpeg's Config: global callbacks, return codes and the last command's output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Global settings shared by every execution: one log callback, one statistics callback, the last
 * statistics received and the output of the last finished command.
 */
public class Config {

    /** Log tag used for the library's own messages. */
    public static final String TAG = "mobile-ffmpeg";

    /** Return code for a command that ended successfully. */
    public static final int RETURN_CODE_SUCCESS = 0;

    /** Return code for a command stopped with {@link FFmpeg#cancel(long)}. */
    public static final int RETURN_CODE_CANCEL = 255;

    // android.util.Log truncates long messages, so long output is logged in pieces.
    private static final int LOG_CHUNK_LENGTH = 4000;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics;
    private static volatile String lastCommandOutput = "";

    private Config() {
    }

    /**
     * Sets the callback that receives every output line of every execution, replacing the
     * previous one. With null, lines are logged with Log.d under {@link #TAG} instead.
     */
    public static void enableLogCallback(LogCallback newLogCallback) {
        logCallback = newLogCallback;
    }

    /**
     * Sets the callback that receives the statistics parsed from every progress line, replacing
     * the previous one. With null, statistics are only stored.
     */
    public static void enableStatisticsCallback(StatisticsCallback newStatisticsCallback) {
        statisticsCallback = newStatisticsCallback;
    }

    /** Forgets the last statistics received. */
    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    /**
     * Logs the complete output of the last finished command through android.util.Log under
     * {@link #TAG} at the given priority (for example Log.INFO).
     */
    public static void printLastCommandOutput(int logPriority) {
        String output = lastCommandOutput;
        int start = 0;
        while (start < output.length()) {
            int end = Math.min(start + LOG_CHUNK_LENGTH, output.length());
            Log.println(logPriority, TAG, output.substring(start, end));
            start = end;
        }
    }

    /** Passes one output line to the log callback. Called on a reader thread. */
    static void log(String line) {
        LogCallback callback = logCallback;
        if (callback == null) {
            Log.d(TAG, line);
            return;
        }
        try {
            callback.apply(new LogMessage(line));
        } catch (Exception e) {
            Log.e(TAG, "Exception thrown inside log callback.", e);
        }
    }

    /** Stores new statistics and passes them to the statistics callback. Called on a reader thread. */
    static void statistics(Statistics statistics) {
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback == null) {
            return;
        }
        try {
            callback.apply(statistics);
        } catch (Exception e) {
            Log.e(TAG, "Exception thrown inside statistics callback.", e);
        }
    }

    /** Records the output of a command that has just ended. */
    static void setLastCommandOutput(String output) {
        lastCommandOutput = output == null ? "" : output;
    }
}
