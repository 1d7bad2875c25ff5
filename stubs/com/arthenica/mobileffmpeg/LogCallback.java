// Stand-in for mobile-ffmpeg's LogCallback: receives each line that ffmpeg prints.
package com.arthenica.mobileffmpeg;

/**
 * Set with {@link Config#enableLogCallback}. Called on the execution's reader thread, not on the
 * main thread.
 */
public interface LogCallback {

    void apply(LogMessage message);
}
