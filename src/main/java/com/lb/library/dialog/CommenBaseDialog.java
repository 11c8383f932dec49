/*
 * Keeps every live dialog in a shared static map under a tag built from the context's string plus
 * the params object's string, so static helpers can later dismiss dialogs by tag, by activity or
 * all at once. The constructor registers the dialog, wraps the subclass view from onCreateView in
 * a CommenDialogContentView and applies the window settings from CommenBaseParams. Each dismissal
 * goes through dismiss(), which drops the cache entry before closing. Configuration changes
 * reported by the content view re-run setWindowParams so the size is recomputed.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lb.library.L;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class CommenBaseDialog extends Dialog implements CommenDialogContentView.OnConfigurationChangeListener {

    /**
     * Entries are removed only in dismiss(); a dialog built again with the same params and context
     * replaces the earlier entry under the same key.
     */
    protected static final Map<String, CommenBaseDialog> DIALOG_CACHE = new HashMap<>();

    private CommenBaseParams mParams;

    private DialogInterface.OnDismissListener mOnDismissListener;

    private String tag;

    /**
     * onCreateView is called from inside this constructor, so subclass field initializers have not
     * yet run when it executes.
     */
    public CommenBaseDialog(Context context, CommenBaseParams initParams) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        mParams = initParams;
        mOnDismissListener = initParams.mOnDismissListener;
        tag = mParams.getTag(context);
        L.i("CommenBaseDialog", "create:" + tag);
        DIALOG_CACHE.put(mParams.getTag(context), this);
        // Android requires requestFeature before setContentView, so this must stay above the
        // content setup.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        CommenDialogContentView contentView = new CommenDialogContentView(context);
        contentView.setOnConfigurationChangeListener(this);
        contentView.addView(onCreateView(context, mParams));
        setContentView(contentView);
        setWindowParams();
        setCancelable(initParams.cancelable);
        setCanceledOnTouchOutside(initParams.canceledOnTouchOutside);
    }

    protected void setWindowParams() {
        if (getWindow() == null && mParams == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params == null) {
            return;
        }

        // Takes the smaller of the scaled screen width and the requested width; a requested width
        // of -1 (MATCH_PARENT) is smaller than any positive width, so it passes through unchanged.
        params.width = Math.min(ScreenUtils.getScaleWidthOfScreen(getContext(), 0.9f), mParams.width);

        params.height = mParams.height;
        params.gravity = Gravity.CENTER;
        // The OR keeps any flags already set on the window.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = mParams.dimAmount;
        getWindow().setAttributes(params);

        // Without a background drawable in the params, the window falls back to plain white.
        if (mParams.background != null) {
            getWindow().setBackgroundDrawable(mParams.background);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
    }

    protected abstract View onCreateView(Context context, CommenBaseParams params);

    public static class CommenBaseParams {

        public Drawable background;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;

        protected String tag;

        public int height;
        public int width;

        public float dimAmount;

        public DialogInterface.OnKeyListener mOnKeyUpListener;

        public DialogInterface.OnDismissListener mOnDismissListener;

        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public boolean buttonAllCap;


        public boolean titleBold;

        // The tag starts with the context's string, so dialogs can be found per activity
        public String getTag(Context context) {
            if (tag == null) {
                // The tag is built once and stored, so a later call with another context returns
                // the first tag unchanged.
                tag = context.toString() + toString();
            }
            return tag;
        }
    }

    @Override
    public void dismiss() {
        // The cache entry is removed before the listener and super.dismiss(), and any exception is
        // only printed, so a failure here never reaches the caller.
        try {
            DIALOG_CACHE.remove(tag);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mParams != null) {
            // A listener returning true consumes the key; otherwise the default dialog handling
            // runs.
            if (mParams.mOnKeyUpListener != null && mParams.mOnKeyUpListener.onKey
                    (this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setWindowParams();
    }

    public static void dismissDialogWithParams(Activity activity, CommenBaseParams initParams) {
        // The tag matches a cached dialog only if it was created from this same params object; if
        // the params already held a tag, that tag is used regardless of the activity.
        L.i("CommenBaseDialog", "dismissDialogWithParams:" + initParams.getTag(activity));
        dismissDialogWithTag(initParams.getTag(activity));
    }

    public static void dismissDialogWithTag(String tag) {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        CommenBaseDialog dialog = DIALOG_CACHE.get(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public static void dismissDialogInActivity(Activity activity) {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        String prefix = activity.toString();
        // dismiss() removes entries from the cache, so iterate over a copy of the keys
        for (String key : new ArrayList<>(DIALOG_CACHE.keySet())) {
            // Matches keys whose prefix is the activity's string, which getTag puts first for
            // dialogs created with that activity.
            if (key.startsWith(prefix)) {
                CommenBaseDialog dialog = DIALOG_CACHE.get(key);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    public static void dismissAll() {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        // dismiss() removes entries from the cache, so iterate over a copy of the keys
        for (String key : new ArrayList<>(DIALOG_CACHE.keySet())) {
            CommenBaseDialog dialog = DIALOG_CACHE.get(key);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
