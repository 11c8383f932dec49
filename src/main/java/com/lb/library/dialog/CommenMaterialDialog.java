package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtils;

/**
 * Message dialog: the list dialog's title and buttons with a message between them.
 */
public class CommenMaterialDialog extends CommenMaterialListDialog {

	public static class CommenMaterialParams extends CommenMaterialListParams {

		public String msg;

		public static CommenMaterialParams getDefault(Context context) {
			return setDefault(context, new CommenMaterialParams(), null);
		}
	}

	public CommenMaterialDialog(Context context, CommenMaterialParams params) {
		super(context, params);
	}

	@Override
	protected View onCreateView(Context context, CommenBaseParams p) {
		CommenMaterialParams params = (CommenMaterialParams) p;
		LinearLayout content = (LinearLayout) super.onCreateView(context, params);
		if (params.msg != null) {
			TextView msgView = new TextView(context);
			// The message takes the list items' text style.
			msgView.setTextColor(params.itemTextColor);
			msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);
			msgView.setText(params.msg);
			LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			msgParams.leftMargin = DensityUtils.dp2px(context, 24);
			msgParams.rightMargin = msgParams.leftMargin;
			msgParams.topMargin = params.title == null ? msgParams.leftMargin : 0;
			msgParams.bottomMargin = DensityUtils.dp2px(context, 8);
			// The message sits below the title, above the buttons.
			content.addView(msgView, params.title != null ? 1 : 0, msgParams);
		}
		return content;
	}

	/**
	 * Like showCommenListDialog: a dialog cached under the params' tag is shown again as it is.
	 */
	public static void showCommenDialog(Activity activity, CommenMaterialParams params) {
		if (activity.isFinishing()) {
			return;
		}
		CommenBaseDialog dialog = DIALOG_CACHE.get(params.getTag(activity));
		if (dialog == null) {
			dialog = new CommenMaterialDialog(activity, params);
		}
		dialog.show();
	}
}
