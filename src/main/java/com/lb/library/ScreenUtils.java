/*
 * Reads screen size and orientation from the context's resources, so the values follow the current
 * configuration.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen width times scale, e.g. 0.9 of 1080 px is 972.
     */
    public static int getScaleWidthOfScreen(Context context, float scale) {
        // The cast cuts toward zero: 0.333 of 1080 is 359.64, which gives 359.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * scale);
    }

    public static boolean isLandscape(Context context) {
        // A square or undefined orientation counts as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
