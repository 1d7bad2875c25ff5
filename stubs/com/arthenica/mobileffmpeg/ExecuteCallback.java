// Stand-in for mobile-ffmpeg's ExecuteCallback: receives the result of FFmpeg.executeAsync.
package com.arthenica.mobileffmpeg;

/**
 * Called once on the main thread when an execution started by {@link FFmpeg#executeAsync} ends.
 */
public interface ExecuteCallback {

    /**
     * @param executionId the id that executeAsync returned for this execution
     * @param returnCode  {@link Config#RETURN_CODE_SUCCESS}, {@link Config#RETURN_CODE_CANCEL}
     *                    after {@link FFmpeg#cancel(long)}, or the ffmpeg exit code on failure
     */
    void apply(long executionId, int returnCode);
}
