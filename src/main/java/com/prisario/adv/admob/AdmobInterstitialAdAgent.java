/*
 * Wraps one AdMob InterstitialAd as a BaseInterstitialAdAgent. The constructor binds it to its
 * unit id and forwards AdMob's callbacks to the notify methods, which keep the base state and tell
 * the listener. onLoadAd and onShowAd drive AdMob itself.
 */
package com.prisario.adv.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prisario.adv.Logger;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;

import java.util.List;

/**
 * AdMob插屏广告代理
 */
public class AdmobInterstitialAdAgent extends BaseInterstitialAdAgent {

	private final InterstitialAd mInterstitialAd;

	/**
	 * This is the provider's own list, not a copy, so the test devices it holds when a load starts
	 * go into that request.
	 */
	private final List<String> mTestDevices;

	public AdmobInterstitialAdAgent(Context context, String unitId, List<String> testDevices) {
		this.mTestDevices = testDevices;
		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(unitId);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Logger.d("AdmobInterstitialAdAgent--> onAdLoaded");
				notifyAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.d("AdmobInterstitialAdAgent--> onAdFailedToLoad : " + errorCode);
				// A failure ends loading but leaves the agent unloaded, so show returns false
				// until a later load succeeds.
				notifyAdFailed("AdMob error code " + errorCode);
			}

			@Override
			public void onAdOpened() {
				notifyAdOpened();
			}

			@Override
			public void onAdClosed() {
				notifyAdClosed();
			}
		});
	}

	@Override
	protected void onLoadAd() {
		AdRequest.Builder builder = new AdRequest.Builder();
		for (String device : mTestDevices) {
			builder.addTestDevice(device);
		}
		mInterstitialAd.loadAd(builder.build());
	}

	@Override
	protected void onShowAd(Activity activity) {
		// The activity goes unused, and the base show has already marked the agent unloaded before
		// this call.
		mInterstitialAd.show();
	}
}
