package com.prisario.adv.base.provider;

import android.content.Context;

import com.prisario.adv.base.loader.ControllerHolder;

/**
 * 广告单元ID提供者: turns the unit ids of one ad network into controllers.
 */
public interface IUnitIdProvider {

	/**
	 * Registers this provider's controllers in the holder, each under its own name.
	 */
	void writeControllerHolder(Context context, ControllerHolder holder);
}
