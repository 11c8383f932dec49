/*
 * Shows a full-screen gift promotion: one main gift with its icon, title and details, plus a row
 * of extra gift slots filled from an optional list. openGiftDisplay puts the gifts in the intent
 * and parks the listener in a static map under a time-based key, and onCreate reads them back
 * through getGiftData. A click on the main gift, its download button or a slot marks the matching
 * local gift as clicked, closes the screen and hands the gift to AppWallManager. The listener gets
 * onOpened after setup, and onClosed only on the first of finish or onDestroy, because
 * releaseListener removes it from the map and nulls the field.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.util.GiftUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 弹窗activity
 *
 */
public class GiftDisplayActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds listeners between openGiftDisplay and onCreate, because the intent carries only the
	 * key; releaseListener removes each entry again.
	 */
	private static final Map<String, OnAdLoadListener> LISTENER_HOLDER = new HashMap<>();
	private static final String KEY_GIFT = "KEY_GIFT";
	private static final String KEY_GIFT_LIST = "KEY_GIFT_LIST";
	private static final String KEY_LISTENER = "KEY_LISTENER";
	private GiftEntity mGiftEntity;
	private ArrayList<GiftEntity> mGiftList;
	private OnAdLoadListener mOnAdLoadListener;
	private String mListenerKey;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, so both window settings are
		// applied ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Without a main gift the screen cannot be built, so the listener gets onFailed and is
		// released first; the finish call below then finds no listener and sends no onClosed.
		if (!getGiftData(getIntent())) {
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onFailed("No Gift to display");
				releaseListener();
            }
            finish();
            return;
        }
		setContentView(R.layout.activity_gift_display);
        setupGiftEntity();
        setupGiftList();

        findViewById(R.id.gift_display_close).setOnClickListener(this);
		findViewById(R.id.gift_display_download).setOnClickListener(this);

        if (mOnAdLoadListener != null) {
            mOnAdLoadListener.onOpened();
        }
    }

    private void setupGiftEntity() {
        ImageView imageView = findViewById(R.id.gift_display_icon);
        TextView titleView = findViewById(R.id.gift_display_title);
        TextView desView = findViewById(R.id.gift_display_des);

        titleView.setText(mGiftEntity.getTitle());
        desView.setText(mGiftEntity.getDetails());

        AppWallBitmapLoader.loadBitmap(imageView, mGiftEntity.getIconPath());
		imageView.setOnClickListener(this);
    }

    private void setupGiftList() {
        ViewGroup giftViews = findViewById(R.id.gift_display_gift);
        // Child slots beyond the list are hidden and keep their space. For example, with 4 slots
        // and 2 gifts, slots 2 and 3 are made INVISIBLE. Without a list every slot is hidden.
        int listSize = mGiftList == null ? 0 : mGiftList.size();
        int childCount = giftViews.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i >= listSize) {
                giftViews.getChildAt(i).setVisibility(View.INVISIBLE);
            } else {
                fillGiftToView(mGiftList.get(i), giftViews.getChildAt(i));
            }
        }
    }

    private void fillGiftToView(GiftEntity entity, View giftLayout) {
        ImageView iconImage = giftLayout.findViewById(R.id.adv_gift_icon);
        ImageView newImage = giftLayout.findViewById(R.id.adv_gift_new);
        TextView titleText = giftLayout.findViewById(R.id.adv_gift_title);

        // The badge shows only for gifts that were never clicked, are not installed and that
        // GiftUtils judges new; index 0 or 1 gets the new image, index 2 and up gets the hot
        // image.
        if (!entity.isHasClicked() && !entity.isHasInstalled() && GiftUtils.isGiftNew(entity)) {
            newImage.setVisibility(View.VISIBLE);
            newImage.setImageResource(entity.getIndex() < 2 ? R.drawable.new_image : R.drawable.appwall_hot);
        } else {
            newImage.setVisibility(View.GONE);
        }
        titleText.setText(entity.getTitle());

        AppWallBitmapLoader.loadBitmap(iconImage, entity.getIconPath());

        // The tag lets onClick recover the entity for a slot, because the slots share no fixed id.
        giftLayout.setTag(entity);
        giftLayout.setOnClickListener(this);
	}

	/**
	 * Returns true only when a main gift is present; the list and the listener are optional and
	 * may stay null.
	 */
	private boolean getGiftData(Intent intent) {
		if (intent != null) {
			mGiftEntity = intent.getParcelableExtra(KEY_GIFT);
			mGiftList = intent.getParcelableArrayListExtra(KEY_GIFT_LIST);
            mListenerKey = intent.getStringExtra(KEY_LISTENER);
            if (mListenerKey != null)
                mOnAdLoadListener = LISTENER_HOLDER.get(mListenerKey);
        }
		return mGiftEntity != null;
	}

	public static void openGiftDisplay(Context context, GiftEntity gift, ArrayList<GiftEntity> gifts, OnAdLoadListener listener) {
		Intent intent = new Intent(context, GiftDisplayActivity.class);
        if (gift != null)
			intent.putExtra(KEY_GIFT, gift);
        if (listener != null) {
            // Intent extras carry only this key; the listener itself waits in LISTENER_HOLDER
            // until the started activity looks it up.
            String key = String.valueOf(System.currentTimeMillis());
            LISTENER_HOLDER.put(key, listener);
            intent.putExtra(KEY_LISTENER, key);
        }
		if (gifts != null)
			intent.putParcelableArrayListExtra(KEY_GIFT_LIST, gifts);
		// Starting an activity from a context that is not an Activity requires a new task.
		if (!(context instanceof Activity))
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Any clicked view that is not the close button, the download button or the main icon is
		// taken to be a gift slot, whose tag fillGiftToView set.
		if (view.getId() == R.id.gift_display_close) {
			finish();
		} else if (view.getId() == R.id.gift_display_download || view.getId() == R.id.gift_display_icon) {
			// The gift is marked clicked and the screen is closed, which fires onClosed, before
			// AppWallManager handles the click.
			setGiftEntityClicked(mGiftEntity);
            finish();
            // 点击中间按钮
            AppWallManager.getInstance().doClickOperation(mGiftEntity);
        } else {
            GiftEntity gift = (GiftEntity) view.getTag();
            setGiftEntityClicked(gift);
            finish();
            // 点击更多按钮
			AppWallManager.getInstance().doClickOperation(gift);
		}
	}

	/**
	 * Flags the first local gift equal to the entity; a null entity or a missing data source
	 * leaves everything unchanged.
	 */
	private void setGiftEntityClicked(GiftEntity entity) {
		DataSource source = AppWallManager.getInstance().getDataSource();
		if (entity != null && source != null) {
			for (GiftEntity gift : source.getLocalGifts()) {
				if (gift.equals(entity)) {
					gift.setHasClicked(true);
                    break;
				}
			}
		}
	}

	@Override
	public void finish() {
		// onClosed fires here at most once, because releaseListener nulls the field and a later
		// onDestroy then has nothing to report.
		super.finish();
        if (mOnAdLoadListener != null) {
            mOnAdLoadListener.onClosed();
			releaseListener();
		}
	}

	@Override
	protected void onDestroy() {
		// Covers destruction that happens without a prior finish call; after finish, the field is
		// already null.
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onClosed();
			releaseListener();
		}
		super.onDestroy();
	}

	private void releaseListener() {
		if (mListenerKey != null)
			LISTENER_HOLDER.remove(mListenerKey);
		mOnAdLoadListener = null;
	}
}
