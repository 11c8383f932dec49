/*
 * Shows one gift in a Holo dialog that takes 90 percent of the screen width, with one button that
 * only dismisses and one that also hands the gift to AppWallManager. showDialog keeps the latest
 * instance in a static field so that dismissAll can close it. The dismiss action runs after every
 * dismissal, and also when building or showing the dialog throws.
 */
package com.prisario.appwall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.lb.library.ScreenUtils;

public class GiftDisplayDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private GiftEntity mGiftEntity;
    private Runnable mDismissAction;
    /**
     * Only the most recently shown dialog is tracked here, and onDismiss clears it.
     */
    private static GiftDisplayDialog sGiftDisplayDialog;

    public GiftDisplayDialog(Context context, GiftEntity gift, Runnable dismissAction) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mDismissAction = dismissAction;
        mGiftEntity = gift;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_display, null);
        ImageView imageView = dialogView.findViewById(R.id.appwall_image);
        // The gift must be non-null here; in showDialog a null gift makes this throw, which is
        // caught and answered by running the dismiss action.
        AppWallBitmapLoader.loadBitmap(imageView, gift.getIconPath());
        TextView nameText = dialogView.findViewById(R.id.appwall_name);
        nameText.setText(gift.getTitle());
        TextView detailsText = dialogView.findViewById(R.id.appwall_details);
        detailsText.setText(context.getString(R.string.gift_dialog_display_message, gift.getDetails()));
        dialogView.findViewById(R.id.appwall_dialog_button1).setOnClickListener(this);
        dialogView.findViewById(R.id.appwall_dialog_button2).setOnClickListener(this);

        setContentView(dialogView);
        setOnDismissListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The layout parameters are applied after super.show(), once the dialog's window is
        // showing.
        if (getWindow() != null)
            setupWindow(getWindow());
    }

    private void setupWindow(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScaleWidthOfScreen(getContext(), 0.9f);
        // The width is 90% of the screen width.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0f;
        // Dims the content behind the dialog to half strength.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
    }

    /**
     * 展示对话框
     * @param dismissAction 对话框消失之后所需要执行的runnable
     */
    public static void showDialog(Context context, GiftEntity giftEntity, Runnable dismissAction) {
        if (context != null) {
            try {
                sGiftDisplayDialog = new GiftDisplayDialog(context, giftEntity, dismissAction);
                sGiftDisplayDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        }
    }

    /**
     * 隐藏所有对话框
     */
    public static void dismissAll() {
        if (sGiftDisplayDialog != null) {
            try {
                sGiftDisplayDialog.dismiss();
                // onDismiss already cleared this field during dismiss(), so this assignment only
                // repeats that.
                sGiftDisplayDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal clears the static reference and runs the dismiss action, whichever way the
        // dialog was closed.
        sGiftDisplayDialog = null;
        if (mDismissAction != null) {
            mDismissAction.run();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, which runs the dismiss action; only the second button also
        // triggers the click operation.
        dismiss();
        if (v.getId() == R.id.appwall_dialog_button2) {
            AppWallManager.getInstance().doClickOperation(mGiftEntity);
        }
    }
}
