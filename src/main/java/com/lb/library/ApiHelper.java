/*
 * Answers whether the device's API level is at least a given release; each named check passes a
 * Build.VERSION_CODES constant to isAfter.
 */
package com.lb.library;

import android.os.Build;

/**
 * 功能:版本号帮助类
 */

public class ApiHelper {

    public static boolean isAfterPie() {
        return isAfter(Build.VERSION_CODES.P);
    }

    /**
     * 是否是Android 8.0以后版本
     */
    public static boolean isAfterOreo() {
        return isAfter(Build.VERSION_CODES.O);
    }

    /**
     * 是否是Android 7.0以后版本
     */
    public static boolean isAfterNougat() {
        return isAfter(Build.VERSION_CODES.N);
    }

    /**
     * 是否是Android 6.0以后版本
     */
    public static boolean isAfterMarshmallow() {
        return isAfter(Build.VERSION_CODES.M);
    }

    /**
     * 是否是Android 5.0以后版本
     */
    public static boolean isAfterLollipop() {
        return isAfter(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * 是否是Android 4.4以后版本
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isAfterKitKat() {
        return isAfter(Build.VERSION_CODES.KITKAT);
    }

    /**
     * The comparison is inclusive, so the target release itself counts, e.g. isAfterOreo is true
     * on API 26.
     */
    public static boolean isAfter(int targetVersion) {
        return Build.VERSION.SDK_INT >= targetVersion;
    }

}
