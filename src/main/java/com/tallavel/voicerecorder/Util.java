package com.tallavel.voicerecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import java.io.File;

/**
 * Small helpers shared by the screens.
 */
public class Util {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs the runnable on the main thread after the given delay in milliseconds.
     */
    public static void wait(int millis, Runnable runnable) {
        HANDLER.postDelayed(runnable, millis);
    }

    /**
     * 秒数转为 "HH:MM:SS"
     */
    public static String formatSeconds(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Shares the recording file through Android's share chooser.
     */
    public static void moreShare(Context context, String filePath) {
        // The file is handed on as a file:// uri, which needs the default VM policy's check off.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
