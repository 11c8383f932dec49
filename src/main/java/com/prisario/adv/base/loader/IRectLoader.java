package com.prisario.adv.base.loader;

/**
 * 方形广告控制器
 */
public interface IRectLoader {

	/**
	 * @param allowed 是否允许展示
	 */
	void setAllowed(boolean allowed);
}
