package com.lb.library;

import android.app.Activity;

public class AndroidUtil {

    /**
     * Ends the activity and every other one that ActivityLifecycle tracks.
     */
    public static void end(Activity activity) {
        ActivityLifecycle.get().finishAllActivities();
        if (activity != null) {
            activity.finish();
        }
    }
}
