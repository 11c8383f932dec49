/*
 * Sets a view's background drawable; a null drawable clears it.
 */
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtil {

    public static void setViewBg(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
