package com.taldera.atak.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The plug-in's shared threads: one disk thread, so that file work queued on it runs in order, and the main
 * thread's handler.
 */
public class AppExecutors {
    private static final Executor diskThread = Executors.newSingleThreadExecutor();
    private static Handler mainThreadHandler;

    private AppExecutors() {
    }

    public static Executor getDiskThread() {
        return diskThread;
    }

    public static synchronized Handler getMainThreadHandler() {
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return mainThreadHandler;
    }
}
