// Stand-in for mobile-ffmpeg's StatisticsCallback: receives parsed ffmpeg progress lines.
package com.arthenica.mobileffmpeg;

/**
 * Set with {@link Config#enableStatisticsCallback}. Called on the execution's reader thread, not
 * on the main thread.
 */
public interface StatisticsCallback {

    void apply(Statistics statistics);
}
