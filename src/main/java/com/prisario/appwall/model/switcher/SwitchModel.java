package com.prisario.appwall.model.switcher;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts ready to show in turn: those not installed whose icons are loaded. Changed on the main
 * thread.
 */
public class SwitchModel {

    private final List<GiftEntity> mGifts = new ArrayList<GiftEntity>();

    /**
     * Takes the gifts with loaded icons from the uninstalled gifts.
     */
    public void onDataChanged(List<GiftEntity> gifts) {
        mGifts.clear();
        for (GiftEntity gift : gifts) {
            if (gift.isIconLoaded()) {
                mGifts.add(gift);
            }
        }
    }

    /**
     * Adds a gift whose icon has just loaded.
     */
    public void insertGift(GiftEntity gift) {
        if (!mGifts.contains(gift)) {
            mGifts.add(gift);
        }
    }
}
