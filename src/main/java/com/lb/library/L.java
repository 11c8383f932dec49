/*
 * Logs at info level only while isDebug is true; it starts as the build's debug flag.
 */
package com.lb.library;

import android.util.Log;

/**
 * 功能:日志输出，只在调试时输出
 */
public class L {

    public static boolean isDebug = BuildConfig.DEBUG;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
