package com.lb.library;

import android.content.Context;

public class AppUtil {

    /**
     * The app's versionCode, 1 when it can't be read.
     */
    public static int loadAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 1;
        }
    }
}
