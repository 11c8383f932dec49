package com.prisario.adv.gift;

import android.app.Activity;

import com.prisario.adv.Logger;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

/**
 * 礼物插屏代理: the app wall's gift shown full screen in place of an interstitial. It loads at
 * once, when the app wall has a gift to display (one of the first three, neither clicked nor
 * installed); the other uninstalled gifts fill the display's list.
 */
public class GiftInterstitialAdAgent extends BaseInterstitialAdAgent {

	private GiftEntity mGift;

	@Override
	protected void onLoadAd() {
		AppWallManager manager = AppWallManager.getInstance();
		// The display count only limits the gift dialog, so any count will do here.
		mGift = manager.hasInitialized() ? manager.getDataSource().findDisplayGift(Integer.MAX_VALUE) : null;
		Logger.d("GiftInterstitialAdAgent--> load : " + (mGift != null));
		if (mGift != null) {
			notifyAdLoaded();
		} else {
			notifyAdFailed("No Gift to display");
		}
	}

	@Override
	protected void onShowAd(Activity activity) {
		ArrayList<GiftEntity> gifts = new ArrayList<GiftEntity>(AppWallManager.getInstance().getUninstalledList());
		gifts.remove(mGift);
		GiftDisplayActivity.openGiftDisplay(activity, mGift, gifts, new OnAdLoadListener() {
			@Override
			public void onOpened() {
				notifyAdOpened();
			}

			@Override
			public void onClosed() {
				notifyAdClosed();
			}
		});
	}
}
