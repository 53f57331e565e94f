// Stand-in for the mobile-ffmpeg async helper (com.mobile.ffmpeg.util), which no registry here serves.
package com.mobile.ffmpeg.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the system's ffmpeg binary with the given arguments on a worker thread. The callback hears,
 * on the main thread, onFFmpegStart() first and then onFFmpegSucceed with ffmpeg's combined output
 * on exit code 0, onFFmpegFailed with it otherwise (or with the reason the process could not
 * start), or onFFmpegCancel if the worker is interrupted.
 */
public class FFmpegAsyncUtils {
    private static final String FFMPEG_PATH = "/usr/bin/ffmpeg";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FFmpegExecuteCallback callback;

    public FFmpegAsyncUtils setCallback(FFmpegExecuteCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The arguments go to ffmpeg as they are, without the program name.
     */
    public void execute(String[] args) {
        FFmpegExecuteCallback cb = callback;
        post(cb, () -> cb.onFFmpegStart());
        new Thread(() -> run(cb, args), "ffmpeg").start();
    }

    private void run(FFmpegExecuteCallback cb, String[] args) {
        List<String> command = new ArrayList<>();
        // Debian's binary, else whatever ffmpeg the PATH finds.
        command.add(new File(FFMPEG_PATH).canExecute() ? FFMPEG_PATH : "ffmpeg");
        command.addAll(Arrays.asList(args));
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            String message = String.valueOf(e.getMessage());
            post(cb, () -> cb.onFFmpegFailed(message));
            return;
        }
        StringBuilder output = new StringBuilder();
        try {
            // ffmpeg reads keys from stdin; closed, it never waits on them.
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            int exitCode = process.waitFor();
            String result = output.toString();
            if (exitCode == 0)
                post(cb, () -> cb.onFFmpegSucceed(result));
            else
                post(cb, () -> cb.onFFmpegFailed(result));
        } catch (InterruptedException e) {
            process.destroy();
            post(cb, () -> cb.onFFmpegCancel());
        } catch (IOException e) {
            process.destroy();
            String message = String.valueOf(e.getMessage());
            post(cb, () -> cb.onFFmpegFailed(message));
        }
    }

    private void post(FFmpegExecuteCallback cb, Runnable runnable) {
        if (cb != null)
            handler.post(runnable);
    }
}
