package com.prisario.adv.base.loader;

/**
 * 高级原生广告控制器. ControllerHolder only keeps these by name.
 */
public interface IAdvancedNativeLoader {
}
