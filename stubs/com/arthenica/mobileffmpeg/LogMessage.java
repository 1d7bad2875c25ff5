// Stand-in for mobile-ffmpeg's LogMessage: one line of ffmpeg output.
package com.arthenica.mobileffmpeg;

/**
 * One line of output from a running ffmpeg process, without its line terminator.
 */
public class LogMessage {

    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    /** The output line. */
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
