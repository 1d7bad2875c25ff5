package com.belririo.videoeditor.videotools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Media files made with Debian's ffmpeg, read back with ffprobe, and waits on the main looper. */
public class TestMedia {

    /** A small 320x240 test picture, with a sine sound when with_audio. */
    public static File MakeVideo(File dir, String name, int seconds, boolean with_audio) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds));
        if (with_audio) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest"));
        }
        command.addAll(Arrays.asList("-pix_fmt", "yuv420p", new File(dir, name).getAbsolutePath()));
        Run(command);
        return new File(dir, name);
    }

    /** A sine sound; the kind follows the name's extension. */
    public static File MakeAudio(File dir, String name, int seconds) throws Exception {
        Run(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi",
                "-i", "sine=frequency=660:duration=" + seconds, new File(dir, name).getAbsolutePath()));
        return new File(dir, name);
    }

    /** ffprobe's values for the entries, e.g. "stream=codec_type" or "format=duration". */
    public static String Probe(File file, String entries) throws Exception {
        return Run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=nw=1:nk=1", file.getAbsolutePath())).trim();
    }

    public static double Duration(File file) throws Exception {
        return Double.parseDouble(Probe(file, "format=duration"));
    }

    /** The file, with its real duration registered as the device's media player reports it. */
    public static File RegisterDuration(File file) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) Math.round(Duration(file) * 1000), 0));
        return file;
    }

    /** Opens a tool the way SelectVideoActivity does, with the video's duration registered. */
    public static <T extends Activity> T OpenTool(Class<T> tool, String type, File video) throws Exception {
        APPHelper.selected_type = type;
        APPHelper.selected_video_path = RegisterDuration(video).getAbsolutePath();
        return Robolectric.buildActivity(tool).setup().get();
    }

    /** A public folder of the external storage, made if missing. */
    public static File PublicFolder(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }

    /** Lets the main looper run until the condition holds, for at most the given seconds. */
    public static void IdleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String Run(List<String> command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command + " failed: " + output);
        }
        return output;
    }
}
