/*
 * A LinearLayout that passes each change of its own size to one optional listener, after the
 * superclass has handled the change; the listener receives only the new width and height.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdvLayout extends LinearLayout {

    private OnSizeChangeListener mOnSizeChangeListener;

    public AdvLayout(Context context) {
        super(context);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.mOnSizeChangeListener = listener;
    }

    public AdvLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener stays null until setOnSizeChangeListener is called, and passing null turns
        // reporting off again.
        if (mOnSizeChangeListener != null) {
            mOnSizeChangeListener.onSizeChanged(w, h);
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h);
    }
}
