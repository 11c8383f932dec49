/*
 * Builds a Material-style list dialog in code as a vertical LinearLayout with an optional title,
 * an optional ListView and an optional right-aligned row of text buttons, stacked in that order.
 * Its look, data and listeners come from a CommenMaterialListParams, which setDefault fills with a
 * baseline. onCreateView reads those params and calls setupTitle, setupListView and setupButton.
 * Each of these appends its part to the shared content layout. When no adapter is supplied, the
 * inner CommenListAdapter shows mData as text rows and marks the row at itemSelectPosition.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.lb.library.R;
import com.lb.library.ScreenUtils;
import com.lb.library.ViewState;
import com.lb.library.ViewUtil;

import java.util.List;

public class CommenMaterialListDialog extends CommenBaseDialog {

	/**
	 * Holds public fields that are read when onCreateView runs, so callers must change them before
	 * the view is built; setDefault gives a usable starting point.
	 */
	public static class CommenMaterialListParams extends CommenBaseParams {

		// default param
		public Drawable negativeButtonBgDrawable;
		public int negativeButtonTextColor;
		public Drawable positiveButtonBgDrawable;
		public int positiveButtonTextColor;
		public int titleTextColor;
		/**
		 * Color for every row except the one at itemSelectPosition.
		 */
		public int itemTextColor;

		// listener
		public DialogInterface.OnClickListener mPositiveListener;
		/**
		 * When a button listener is null, clicking that button only dismisses the dialog. When it
		 * is set, the listener receives this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, and
		 * dismissing is left to the listener.
		 */
		public DialogInterface.OnClickListener mNegativeListener;
		/**
		 * Passed straight to the ListView, so a row click does not dismiss the dialog unless this
		 * listener does so.
		 */
		public AdapterView.OnItemClickListener mOnItemClickListener;

		// content params
		public List<String> mData;
		/**
		 * A null button string leaves that button out; when both are null, no button row is added.
		 */
		public String positiveButtonString;
		public String negativeButtonString;
		/**
		 * A null title leaves the title view out entirely.
		 */
		public String title;
		/**
		 * Button, title and item sizes are pixel values, because every view here applies them with
		 * COMPLEX_UNIT_PX.
		 */
		public float buttonTextSize;
		public int titleTextSize;
		public int itemTextSize;
		public Typeface buttonTypeface;
		public Typeface titleTypeface;
		/**
		 * Color.TRANSPARENT (0) means no divider at all, not an invisible one-pixel divider.
		 */
		public int listDividerColor;

		/**
		 * When null, setupListView creates a CommenListAdapter over mData and stores it back here,
		 * so these params keep that adapter afterwards.
		 */
		public BaseAdapter adapter;
		
		/**
		 * -1 matches no row position, so by default no row is marked.
		 */
		public int itemSelectPosition = -1;
		/**
		 * Text color of the marked row; it is also the first choice for the row press tint in
		 * CommenListAdapter.
		 */
		public int itemSelectColor;

		/**
		 * Sets inherited flags: button labels are upper-cased and titleBold is true unless
		 * changed.
		 */
		public CommenMaterialListParams() {
			this.buttonAllCap = true;
			this.titleBold = true;
		}

		public static CommenMaterialListParams getDefault(Context context, List<String> data) {
			return setDefault(context, new CommenMaterialListParams(), data);
		}

		/**
		 * Generic so that params subclasses can reuse these defaults and get their own type back;
		 * the same instance is filled and returned. Width is the 0.90 scale of screen width from
		 * ScreenUtils, and height wraps the content.
		 */
		protected static <P extends CommenMaterialListParams> P setDefault(Context context, P params, List<String> data) {
			params.width = ScreenUtils.getScaleWidthOfScreen(context, 0.90f);
			params.mData = data;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.titleTextSize = DensityUtils.sp2px(context, 20);
			params.itemTextSize = DensityUtils.sp2px(context, 16);
			params.buttonTextSize = DensityUtils.sp2px(context, 14);
			params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
			params.buttonTypeface = params.titleTypeface;
			params.background = new ColorDrawable(Color.WHITE);
			params.listDividerColor = Color.TRANSPARENT;
			params.itemTextColor = 0xff666666;
			params.itemSelectColor = 0xff1a9ef1;
			params.cancelable = true;
			params.canceledOnTouchOutside = true;
			params.dimAmount = 0.35f;
			// Buttons have no background at rest and show a tint when pressed; the tint's alpha
			// 0x1a (26) matches the alpha CommenListAdapter uses for row presses.
			params.negativeButtonBgDrawable = ViewState.createPressedSelector(Color.TRANSPARENT, 0x1a1a9ef1);
			params.negativeButtonTextColor = 0xff1a9ef1;
			params.positiveButtonBgDrawable = ViewState.createPressedSelector(Color.TRANSPARENT, 0x1a1a9ef1);
			params.positiveButtonTextColor = 0xff1a9ef1;
			params.titleTextColor = Color.BLACK;
			return params;
		}
	}
	
	public CommenMaterialListDialog(Context context, CommenMaterialListParams params) {
		super(context, params);
	}

	/**
	 * Each part is added only when its data is present, and the order is fixed as title, list,
	 * buttons. For example, params with only mData and a positive button give a list followed by a
	 * single button.
	 */
	@Override
	protected View onCreateView(Context context, CommenBaseParams p) {
		CommenMaterialListParams params = (CommenMaterialListParams) p;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(0, 0, 0, 0);

		if (params.title != null) {
			setupTitle(context, params, content);
		}

		if (params.mData != null || params.adapter != null) {
			setupListView(context, params, content);
		}

		if (params.positiveButtonString != null || params.negativeButtonString != null) {
			setupButton(context, params, content);
		}
		return content;
	}

	/**
	 * Adds the list with a capped height, so a long list scrolls inside the dialog instead of
	 * growing with its row count.
	 */
	private void setupListView(Context context, final CommenMaterialListParams params, LinearLayout content) {
		ListView listView = new ListView(context);
		if (params.listDividerColor == Color.TRANSPARENT) {
			listView.setDivider(null);
			listView.setDividerHeight(0);
		} else {
			listView.setDivider(new ColorDrawable(params.listDividerColor));
			listView.setDividerHeight(1);
		}
		// Transparent selector and cache hint leave press feedback to each row's own background
		// selector.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(params.mOnItemClickListener);

		if (params.adapter == null) {
			params.adapter = new CommenListAdapter(params);
		}
		listView.setAdapter(params.adapter);
		// The first row is measured unconstrained (measure(0, 0)) to estimate row height. This
		// assumes every row is as tall as row 0. An empty list has no row 0 and wraps its content.
		View first = params.adapter.getCount() > 0 ? params.adapter.getView(0, null, null) : null;
		if (first != null) {
			first.measure(0, 0);
		}
		// When the list is empty, first is null and height becomes 0, which is below any cap, so
		// the list wraps.
		int rowCount = Math.max(1, params.adapter.getCount());
		int height = first == null ? 0 : first.getMeasuredHeight() * rowCount;
		// The cap is two thirds of the screen height in portrait and half in landscape;
		// multiplying before dividing keeps integer precision. For example, a 1920 px portrait
		// screen gives 3840 / 3 = 1280. Thirty 48 px rows make 1440, which is not below 1280, so
		// the list is fixed at 1280 px and scrolls. Twenty rows (960 px) wrap.
		int maxListHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / (ScreenUtils.isLandscape(getContext()) ? 4 : 3);
		height = height < maxListHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : maxListHeight; 
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		listParams.topMargin = DensityUtils.dp2px(context, 8);
		listParams.leftMargin = 0;
		listParams.rightMargin = 0;
		listParams.bottomMargin = listParams.topMargin;

		content.addView(listView, listParams);
	}

	/**
	 * Buttons are TextViews in a right-aligned horizontal row. The negative one is added first, so
	 * it sits left of the positive one, and each keeps an 8 dp gap on its right.
	 */
	private void setupButton(Context context, final CommenMaterialListParams params, LinearLayout content) {
		int buttonHeight = DensityUtils.dp2px(getContext(), 36);
		int horizontalPadding = DensityUtils.dp2px(getContext(), 8);
		int buttonMargin = DensityUtils.dp2px(getContext(), 8);
		int buttonMinWidth = DensityUtils.dp2px(getContext(), 64);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Only left padding is set, because the right-hand gap comes from each button's
		// rightMargin.
		buttonLayout.setPadding(buttonMargin, 0, 0, 0);
		buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
		buttonLayoutParams.topMargin = buttonMargin;
		buttonLayoutParams.bottomMargin = buttonMargin;
		content.addView(buttonLayout, buttonLayoutParams);

		if (params.negativeButtonString != null) {
			TextView negativeButton = new TextView(context);
			negativeButton.setTextColor(params.negativeButtonTextColor);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			negativeButton.setText(params.negativeButtonString);
			// toUpperCase uses the default locale.
			negativeButton.setText(params.buttonAllCap ? params.negativeButtonString.toUpperCase()
				: params.negativeButtonString);
			negativeButton.setSingleLine();
			negativeButton.setGravity(Gravity.CENTER);
			if (params.buttonTypeface != null) {
				negativeButton.setTypeface(params.buttonTypeface);
			}

			negativeButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			negativeButton.setMinWidth(buttonMinWidth);
			ViewUtil.setViewBg(negativeButton, params.negativeButtonBgDrawable);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (params.mNegativeListener != null) {
						params.mNegativeListener.onClick(CommenMaterialListDialog.this, Dialog.BUTTON_NEGATIVE);
					} else {
						CommenMaterialListDialog.this.dismiss();
					}
				}
			});
			LinearLayout.LayoutParams negativeButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			negativeButtonParams.rightMargin = buttonMargin;
			buttonLayout.addView(negativeButton, negativeButtonParams);
		}

		if (params.positiveButtonString != null) {

			TextView positiveButton = new TextView(context);
			positiveButton.setTextColor(params.positiveButtonTextColor);
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			positiveButton.setText(params.positiveButtonString);
			positiveButton.setSingleLine();
			if (params.buttonTypeface != null) {
				positiveButton.setTypeface(params.buttonTypeface);
			}

			positiveButton.setText(params.buttonAllCap ? params.positiveButtonString.toUpperCase()
				: params.positiveButtonString);
			positiveButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			positiveButton.setGravity(Gravity.CENTER);
			positiveButton.setMinWidth(buttonMinWidth);
			ViewUtil.setViewBg(positiveButton, params.positiveButtonBgDrawable);
			// Follows the same rule as the negative button, but reports BUTTON_POSITIVE.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (params.mPositiveListener != null) {
						params.mPositiveListener.onClick(CommenMaterialListDialog.this, Dialog.BUTTON_POSITIVE);
					} else {
						CommenMaterialListDialog.this.dismiss();
					}
				}
			});
			LinearLayout.LayoutParams positiveButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			positiveButtonParams.rightMargin = buttonMargin;
			buttonLayout.addView(positiveButton, positiveButtonParams);
		}

	}

	/**
	 * Adds a single-line title with 24 dp top and side margins and 12 dp below it; a long title is
	 * cut to one line rather than wrapped.
	 */
	public void setupTitle(Context context, CommenMaterialListParams params, LinearLayout content) {
		TextView titleView = new TextView(context);
		titleView.setTextColor(params.titleTextColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
		titleView.setText(params.title);
		if (params.titleTypeface != null) {
			titleView.setTypeface(params.titleTypeface);
		}
		titleView.setSingleLine();
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = DensityUtils.dp2px(context, 24);
		titleParams.leftMargin = DensityUtils.dp2px(context, 24);
		titleParams.rightMargin = titleParams.leftMargin;
		titleParams.bottomMargin = DensityUtils.dp2px(context, 12);
		content.addView(titleView, titleParams);
	}

	/**
	 * Returns early for a finishing activity so no dialog is shown over it. Otherwise it shows the
	 * dialog DIALOG_CACHE holds for params.getTag(activity), or builds a new one when that lookup
	 * gives null.
	 */
	public static void showCommenListDialog(Activity activity, CommenMaterialListParams params) {
		if (activity.isFinishing()) {
			return;
		}
		CommenBaseDialog dialog = DIALOG_CACHE.get(params.getTag(activity));
		if (dialog == null) {
			dialog = new CommenMaterialListDialog(activity, params);
		}
		dialog.show();
	}
	
	/**
	 * Shows mData strings as rows inflated from common_item_list_dialog, each with a press tint
	 * and 24 dp horizontal padding.
	 */
	private class CommenListAdapter extends BaseAdapter {

		final int pressedColor; 
		final int padding = DensityUtils.dp2px(CommenMaterialListDialog.this.getContext(), 24);
		CommenMaterialListParams params;
		
		public CommenListAdapter(CommenMaterialListParams params) {
			super();
			this.params = params;
			
		    // Press tint base is the first non-transparent color among itemSelectColor,
		    // positiveButtonTextColor, negativeButtonTextColor and titleTextColor, and black if
		    // all are transparent.
		    int color;
			if (params.itemSelectColor != Color.TRANSPARENT) {
				color = params.itemSelectColor;
			} else if(params.positiveButtonTextColor != Color.TRANSPARENT) {
				color = params.positiveButtonTextColor;
			} else if (params.negativeButtonTextColor != Color.TRANSPARENT) {
				color = params.negativeButtonTextColor;
			} else if (params.titleTextColor != Color.TRANSPARENT) {
				color = params.titleTextColor;
			}  else {
				color = Color.BLACK;
			}
			// Keeps the chosen color's RGB and sets alpha to 26, roughly 10%; for example, the
			// default itemSelectColor 0xff1a9ef1 gives 0x1a1a9ef1.
			pressedColor = Color.argb(26, Color.red(color), Color.green(color), Color.blue(color));
		}

		@Override
		public int getCount() {
			// Returns zero when mData is null, so the list stays empty instead of failing.
			return params.mData != null ? params.mData.size() : 0;
		}

		@Override
		public String getItem(int position) {
			// Expects mData to be non-null; the list only asks for positions below getCount, which
			// is 0 when mData is null.
			return params.mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The background selector and padding are set only on freshly inflated rows, and
			// recycled rows keep them. Size, color and text are reset on every call, because a
			// recycled row may have been the marked one.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommenMaterialListDialog.this.getContext()).inflate(R.layout.common_item_list_dialog, null);
				ViewUtil.setViewBg(convertView, ViewState.createPressedSelector(Color.TRANSPARENT, pressedColor));
				convertView.setPadding(padding, 0, padding, 0);
			}
			// This cast requires the root view of common_item_list_dialog to be a TextView.
			TextView tv = (TextView) convertView;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);
			// If itemSelectColor is transparent, the marked row falls back to itemTextColor and
			// looks like any other row.
			if (params.itemSelectPosition == position) {
				tv.setTextColor(params.itemSelectColor != Color.TRANSPARENT ? params.itemSelectColor : params.itemTextColor);
			} else {
				tv.setTextColor(params.itemTextColor);
			}
			tv.setText(getItem(position));
			return tv;
		}

	}

	
}
