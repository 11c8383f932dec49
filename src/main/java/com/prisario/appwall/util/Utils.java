/*
 * Answers whether a package is installed by asking the PackageManager for its info; a null name,
 * or a lookup that throws NameNotFoundException, counts as not installed.
 */
package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * Whether the package is installed on this device.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
