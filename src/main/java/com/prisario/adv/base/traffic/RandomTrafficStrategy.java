package com.prisario.adv.base.traffic;

/**
 * 流量分配策略: chooses the ad site (the name of an interstitial controller) that an AdvManager
 * call uses. The main site is the only site, so it is always the one chosen.
 */
public class RandomTrafficStrategy {

	private String mMainAdSite;

	/**
	 * @param name 主广告位, the name its controller is registered under
	 */
	public RandomTrafficStrategy setMainAdSite(String name) {
		this.mMainAdSite = name;
		return this;
	}

	/**
	 * @return the chosen ad site, null when none is set
	 */
	public String chooseAdSite() {
		return mMainAdSite;
	}
}
