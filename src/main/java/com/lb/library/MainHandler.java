/*
 * Hands out a single Handler on the main looper, made on first use. The getter is synchronized so
 * that two threads calling it first do not make two handlers.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * 功能:主线程Handler
 */
public class MainHandler {

    private static Handler sHandler;

    public static synchronized Handler get() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
