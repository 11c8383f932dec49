package com.prisario.adv.base.agent;

import android.app.Activity;

import com.prisario.adv.base.OnAdLoadListener;

/**
 * 插屏广告代理: one load of one interstitial, shown at most once. Subclasses do the loading and
 * showing and report back through the notify methods, which keep the state and tell the listener.
 */
public abstract class BaseInterstitialAdAgent {

	private OnAdLoadListener mOnAdLoadListener;

	private boolean mLoading;

	private boolean mLoaded;

	/**
	 * @param listener told onLoaded / onFailed for the load and onOpened / onClosed for the show
	 */
	public void setOnAdLoadListener(OnAdLoadListener listener) {
		this.mOnAdLoadListener = listener;
	}

	/**
	 * 开始加载广告
	 */
	public void loadAd() {
		mLoading = true;
		mLoaded = false;
		onLoadAd();
	}

	public boolean isLoading() {
		return mLoading;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * 展示已加载的广告
	 * @return false when nothing is loaded; after a show the agent is no longer loaded
	 */
	public boolean show(Activity activity) {
		if (!mLoaded) {
			return false;
		}
		mLoaded = false;
		onShowAd(activity);
		return true;
	}

	protected abstract void onLoadAd();

	protected abstract void onShowAd(Activity activity);

	protected void notifyAdLoaded() {
		mLoading = false;
		mLoaded = true;
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onLoaded();
		}
	}

	protected void notifyAdFailed(String msg) {
		mLoading = false;
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onFailed(msg);
		}
	}

	protected void notifyAdOpened() {
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onOpened();
		}
	}

	protected void notifyAdClosed() {
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onClosed();
		}
	}
}
