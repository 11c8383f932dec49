package com.prisario.adv.base.agent;

/**
 * 广告代理工厂
 */
public interface IAdAgentFactory {

	/**
	 * @param order 0 for the first agent of a load, 2 for the fallback when the first fails
	 * @return a new agent not yet loading, or null when there is none for the order
	 */
	Object createAdAgent(int order);
}
