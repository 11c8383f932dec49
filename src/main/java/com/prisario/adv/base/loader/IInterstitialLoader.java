package com.prisario.adv.base.loader;

import com.prisario.adv.base.agent.BaseInterstitialAdAgent;

/**
 * 插屏广告控制器
 */
public interface IInterstitialLoader {

	/**
	 * @return 控制器类型
	 */
	int getLoaderType();

	/**
	 * @param allowed 是否允许加载和展示
	 */
	void setAllowed(boolean allowed);

	/**
	 * @param repeatLoadAllowed 是否允许重复加载
	 */
	void setRepeatLoadAllowed(boolean repeatLoadAllowed);

	/**
	 * @return the loaded agent, or else the agent now loading (null when none could start)
	 */
	BaseInterstitialAdAgent getInterstitialAdAsync();

	/**
	 * @return the loaded agent, taken for showing, or null; a new load starts when none is running
	 */
	BaseInterstitialAdAgent getInterstitialAd();

	/**
	 * 预加载插屏广告
	 */
	void preloadAd();

	/**
	 * @return 当前广告是否已加载完成
	 */
	boolean isPrepared();
}
