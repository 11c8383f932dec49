package com.prisario.adv;

import com.prisario.adv.base.provider.IUnitIdProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置类: the switches of the ad layer and the providers of its unit ids. The setters chain, so
 * the whole configuration is built in one expression and handed to AdvManager.init.
 */
public class AdvConfigure {

	//广告总开关
	private boolean advEnabled = true;
	//是否输出日志
	private boolean logEnabled;
	//方形广告开关
	private boolean rectAdvEnabled = true;
	//第一次启动是否展示方形广告
	private boolean rectFirstShow;
	//插屏广告开关
	private boolean interstitialAdvEnabled = true;
	//第一次启动是否展示插屏广告
	private boolean interstitialFirstShow;
	//插屏广告是否允许重复加载
	private boolean interstitialRepeatLoadAllowed;
	//第一次启动时插屏广告是否允许重复加载
	private boolean interstitialFirstRepeatLoadAllowed;
	//配置完成后是否预加载插屏广告
	private boolean interstitialPreloadAllowed = true;
	// Stored only: no part of the app reads these three yet.
	private boolean rewardedVideoAdEnabled;
	private boolean showRateAdv;
	private boolean showRemindButton;

	private final List<IUnitIdProvider> unitIdProviders = new ArrayList<IUnitIdProvider>();

	public AdvConfigure setAdvEnabled(boolean advEnabled) {
		this.advEnabled = advEnabled;
		return this;
	}

	public AdvConfigure setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
		return this;
	}

	public AdvConfigure setRewardedVideoAdEnabled(boolean rewardedVideoAdEnabled) {
		this.rewardedVideoAdEnabled = rewardedVideoAdEnabled;
		return this;
	}

	public AdvConfigure setShowRateAdv(boolean showRateAdv) {
		this.showRateAdv = showRateAdv;
		return this;
	}

	public AdvConfigure setShowRemindButton(boolean showRemindButton) {
		this.showRemindButton = showRemindButton;
		return this;
	}

	public AdvConfigure setRectFirstShow(boolean rectFirstShow) {
		this.rectFirstShow = rectFirstShow;
		return this;
	}

	public AdvConfigure setInterstitialFirstShow(boolean interstitialFirstShow) {
		this.interstitialFirstShow = interstitialFirstShow;
		return this;
	}

	public AdvConfigure setInterstitialRepeatLoadAllowed(boolean interstitialRepeatLoadAllowed) {
		this.interstitialRepeatLoadAllowed = interstitialRepeatLoadAllowed;
		return this;
	}

	public AdvConfigure setInterstitialFirstRepeatLoadAllowed(boolean interstitialFirstRepeatLoadAllowed) {
		this.interstitialFirstRepeatLoadAllowed = interstitialFirstRepeatLoadAllowed;
		return this;
	}

	/**
	 * @param provider 广告单元ID提供者, which registers its controllers in configControllers
	 */
	public AdvConfigure addUnitProvider(IUnitIdProvider provider) {
		this.unitIdProviders.add(provider);
		return this;
	}

	public List<IUnitIdProvider> getUnitIdProviders() {
		return unitIdProviders;
	}

	public boolean isAdvEnabled() {
		return advEnabled;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * On by default; no setter is offered.
	 */
	public boolean isRectAdvEnabled() {
		return rectAdvEnabled;
	}

	public boolean isRectFirstShow() {
		return rectFirstShow;
	}

	/**
	 * On by default; no setter is offered.
	 */
	public boolean isInterstitialAdvEnabled() {
		return interstitialAdvEnabled;
	}

	public boolean isInterstitialFirstShow() {
		return interstitialFirstShow;
	}

	public boolean isInterstitialRepeatLoadAllowed() {
		return interstitialRepeatLoadAllowed;
	}

	public boolean isInterstitialFirstRepeatLoadAllowed() {
		return interstitialFirstRepeatLoadAllowed;
	}

	/**
	 * On by default; no setter is offered.
	 */
	public boolean isInterstitialPreloadAllowed() {
		return interstitialPreloadAllowed;
	}
}
