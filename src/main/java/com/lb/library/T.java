/*
 * Shows the message as a short-duration toast in the given context.
 */
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能:Toast提示
 */
public class T {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
