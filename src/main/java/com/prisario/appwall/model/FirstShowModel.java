package com.prisario.appwall.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * Picks the gift shown first on a list: the first one neither installed nor clicked that has been
 * shown fewer than showCount times. The counts are kept per package in the preferences.
 */
public class FirstShowModel {

    private static final String KEY_FIRST_SHOW_COUNT = "preference_first_show_";

    private final SharedPreferences mSharedPreferences;

    private final int mShowCount;

    // The gift that getFirstGift gave last, whose count incrementFirstGiftShowCount raises.
    private GiftEntity mFirstGift;

    public FirstShowModel(Context context, int showCount) {
        mSharedPreferences = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
        mShowCount = showCount;
    }

    /**
     * Null when no gift qualifies.
     */
    public GiftEntity getFirstGift(List<GiftEntity> gifts) {
        mFirstGift = null;
        for (GiftEntity gift : gifts) {
            if (!gift.isHasInstalled() && !gift.isHasClicked() && getShowCount(gift) < mShowCount) {
                mFirstGift = gift;
                break;
            }
        }
        return mFirstGift;
    }

    /**
     * Counts one show of the gift that getFirstGift gave last.
     */
    public void incrementFirstGiftShowCount() {
        if (mFirstGift != null) {
            mSharedPreferences.edit().putInt(KEY_FIRST_SHOW_COUNT + mFirstGift.getPackageName(),
                    getShowCount(mFirstGift) + 1).apply();
        }
    }

    private int getShowCount(GiftEntity gift) {
        return mSharedPreferences.getInt(KEY_FIRST_SHOW_COUNT + gift.getPackageName(), 0);
    }
}
