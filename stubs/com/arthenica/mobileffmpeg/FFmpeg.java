// Stand-in for mobile-ffmpeg's FFmpeg: runs the ffmpeg binary found on PATH as a child process
// instead of the bundled native library.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts ffmpeg commands in the background. The arguments are passed to the ffmpeg executable
 * exactly as given; stderr is merged into stdout and stdin reads from /dev/null.
 */
public class FFmpeg {

    /** The executable started for each command, looked up through PATH. */
    static final String FFMPEG_EXECUTABLE = "ffmpeg";

    /** Return code used when the ffmpeg process could not be started at all. */
    static final int RETURN_CODE_START_FAILED = 1;

    private static final AtomicLong executionIdCounter = new AtomicLong(0);
    private static final Map<Long, Execution> runningExecutions =
            new ConcurrentHashMap<Long, Execution>();

    private FFmpeg() {
    }

    /**
     * Starts ffmpeg with the given arguments and returns at once with a new execution id (unique
     * and increasing). Output lines go to the log callback, progress lines to the statistics
     * callback, and when the process ends executeCallback runs on the main thread.
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = executionIdCounter.incrementAndGet();

        List<String> command = new ArrayList<String>(arguments.length + 1);
        command.add(FFMPEG_EXECUTABLE);
        for (String argument : arguments) {
            command.add(argument);
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));

        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            String message = "Failed to start " + FFMPEG_EXECUTABLE + ": " + e.getMessage();
            Log.e(Config.TAG, message);
            Config.log(message);
            Config.setLastCommandOutput(message + "\n");
            postResult(executeCallback, executionId, RETURN_CODE_START_FAILED);
            return executionId;
        }

        final Execution execution = new Execution(executionId, process);
        runningExecutions.put(executionId, execution);
        Thread readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readUntilExit(execution, executeCallback);
            }
        }, "mobile-ffmpeg-execution-" + executionId);
        readerThread.setDaemon(true);
        readerThread.start();
        return executionId;
    }

    /**
     * Stops the execution with this id: kills its process and waits for it to end. Its
     * ExecuteCallback then receives {@link Config#RETURN_CODE_CANCEL}. Does nothing for an id
     * that is unknown or has already ended.
     */
    public static void cancel(long executionId) {
        Execution execution = runningExecutions.get(executionId);
        if (execution == null) {
            return;
        }
        synchronized (execution) {
            if (execution.finished) {
                return;
            }
            execution.cancelled = true;
        }
        execution.process.destroyForcibly();
        waitForExit(execution.process);
    }

    /** Reads the process output line by line, then reports the result. Runs on the reader thread. */
    private static void readUntilExit(Execution execution, ExecuteCallback executeCallback) {
        // ffmpeg ends progress lines with '\r' and other lines with '\n', so both end a line.
        StringBuilder line = new StringBuilder();
        Reader reader = new InputStreamReader(execution.process.getInputStream(), StandardCharsets.UTF_8);
        char[] buffer = new char[4096];
        try {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                for (int i = 0; i < count; i++) {
                    char c = buffer[i];
                    if (c == '\r' || c == '\n') {
                        if (line.length() > 0) {
                            handleLine(execution, line.toString());
                            line.setLength(0);
                        }
                    } else {
                        line.append(c);
                    }
                }
            }
        } catch (IOException e) {
            // The stream is closed when the process is killed; whatever was read is kept.
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                // Nothing left to read.
            }
        }
        if (line.length() > 0) {
            handleLine(execution, line.toString());
        }

        int exitCode = waitForExit(execution.process);
        int returnCode;
        synchronized (execution) {
            execution.finished = true;
            runningExecutions.remove(execution.id);
            returnCode = execution.cancelled ? Config.RETURN_CODE_CANCEL : exitCode;
        }
        Config.setLastCommandOutput(execution.output.toString());
        postResult(executeCallback, execution.id, returnCode);
    }

    private static void handleLine(Execution execution, String text) {
        execution.output.append(text).append('\n');
        Config.log(text);
        Statistics statistics = Statistics.fromProgressLine(text);
        if (statistics != null) {
            Config.statistics(statistics);
        }
    }

    /** Waits until the process has ended and returns its exit code. */
    private static int waitForExit(Process process) {
        boolean interrupted = false;
        int exitCode;
        while (true) {
            try {
                exitCode = process.waitFor();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return exitCode;
    }

    private static void postResult(final ExecuteCallback executeCallback, final long executionId,
                                   final int returnCode) {
        if (executeCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeCallback.apply(executionId, returnCode);
            }
        });
    }

    /** One started ffmpeg process and what is known about it. */
    private static final class Execution {
        final long id;
        final Process process;
        /** Every output line, each followed by '\n'. Written only by the reader thread. */
        final StringBuilder output = new StringBuilder();
        /** Guarded by this. */
        boolean cancelled;
        /** Guarded by this. */
        boolean finished;

        Execution(long id, Process process) {
            this.id = id;
            this.process = process;
        }
    }
}
