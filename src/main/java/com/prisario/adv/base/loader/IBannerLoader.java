package com.prisario.adv.base.loader;

/**
 * 横向广告条控制器
 */
public interface IBannerLoader {

	/**
	 * @param allowed 是否允许展示
	 */
	void setAllowed(boolean allowed);
}
