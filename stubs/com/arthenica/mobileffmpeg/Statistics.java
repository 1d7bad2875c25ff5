// Stand-in for mobile-ffmpeg's Statistics: the frame number and time of one ffmpeg progress line.
package com.arthenica.mobileffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Progress of a running command, parsed from a line such as
 * {@code frame=   75 fps=0.0 q=-1.0 size=  48kB time=00:00:02.96 bitrate= 133.7kbits/s speed=10x}.
 */
public class Statistics {

    // The look-behind keeps keys such as "creation_time=" from counting as "time=".
    private static final Pattern FRAME_PATTERN =
            Pattern.compile("(?<![A-Za-z0-9_])frame=\\s*(\\d+)");
    private static final Pattern TIME_KEY_PATTERN =
            Pattern.compile("(?<![A-Za-z0-9_])time=");
    private static final Pattern TIME_PATTERN =
            Pattern.compile("(?<![A-Za-z0-9_])time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final int videoFrameNumber;
    private final int time;

    /**
     * @param videoFrameNumber number of video frames processed so far
     * @param time             position reached in the output, in milliseconds
     */
    public Statistics(int videoFrameNumber, int time) {
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    /** Number of video frames processed so far; 0 when the line has no frame field. */
    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /**
     * Position reached in the output, in milliseconds; 0 when the line has no time or shows
     * time=N/A, and negative if ffmpeg prints a negative time.
     */
    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{videoFrameNumber=" + videoFrameNumber + ", time=" + time + "}";
    }

    /**
     * Parses one output line. Returns null unless the line contains "frame=" or "time=".
     */
    static Statistics fromProgressLine(String line) {
        Matcher frameMatcher = FRAME_PATTERN.matcher(line);
        boolean hasFrame = frameMatcher.find();
        boolean hasTime = TIME_KEY_PATTERN.matcher(line).find();
        if (!hasFrame && !hasTime) {
            return null;
        }

        int frame = 0;
        if (hasFrame) {
            frame = clampToInt(Long.parseLong(frameMatcher.group(1)));
        }

        int milliseconds = 0;
        Matcher timeMatcher = TIME_PATTERN.matcher(line);
        if (timeMatcher.find()) {
            long hours = Long.parseLong(timeMatcher.group(2));
            long minutes = Long.parseLong(timeMatcher.group(3));
            double seconds = Double.parseDouble(timeMatcher.group(4));
            long total = (hours * 3600L + minutes * 60L) * 1000L + Math.round(seconds * 1000.0);
            if ("-".equals(timeMatcher.group(1))) {
                total = -total;
            }
            milliseconds = clampToInt(total);
        }
        return new Statistics(frame, milliseconds);
    }

    private static int clampToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
