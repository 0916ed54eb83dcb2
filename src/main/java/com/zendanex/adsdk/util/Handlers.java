/*
 * Hands out two shared handlers, each created on first request under the class lock. One is bound
 * to the main looper. The other runs on a single background thread started once, so worker tasks
 * run one at a time in the order they were posted.
 */
package com.zendanex.adsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's two handlers: the main thread's, and one on a background thread for work that must
 * stay off it.
 */
public class Handlers {

    private static Handler mainHandler;
    private static Handler workerHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("adsdk-worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }
}
