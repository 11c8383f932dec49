/*
 * A frame layout that passes each configuration change it receives on to one optional listener.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

/**
 * The root of a dialog's content. It tells its listener of configuration changes, e.g. a
 * rotation.
 */
public class CommenDialogContentView extends FrameLayout {

    /**
     * Only one listener is held; setting another replaces it, and null stops the forwarding.
     */
    private OnConfigurationChangeListener mOnConfigurationChangeListener;

    public CommenDialogContentView(Context context) {
        super(context);
    }

    public void setOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        mOnConfigurationChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The super call comes first, so the view finishes its own handling before the listener
        // reacts.
        super.onConfigurationChanged(newConfig);
        if (mOnConfigurationChangeListener != null) {
            mOnConfigurationChangeListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Implemented by whoever must rebuild or resize the dialog when, for example, the orientation
     * changes.
     */
    public interface OnConfigurationChangeListener {
        void onConfigurationChanged(Configuration newConfig);
    }
}
