/*
 * Keeps four name-keyed registries of ad loaders, one for each ad kind, which unit-id providers
 * fill and callers look up by name. configControllers is meant to run once the app has started. It
 * first lets each provider register its loaders, then pushes the allowed and repeat-load switches
 * from AdvConfigure into every registered loader and may trigger interstitial preloads. Later
 * calls can preload chosen interstitials or change repeat loading for all of them.
 */
package com.prisario.adv.base.loader;

import android.content.Context;

import com.prisario.adv.AdvConfigure;
import com.prisario.adv.base.provider.IUnitIdProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制器管理类
 *
 */
public class ControllerHolder {

	/**
	 * Registering a name that is already present replaces the earlier loader, because put
	 * overwrites it; the find methods return null for a name that was never registered.
	 */
	private final Map<String, IBannerLoader> mBannerControllers;
	private final Map<String, IInterstitialLoader> mInterstitialControllers;
	private final Map<String, IRectLoader> mRectControllers;
	private final Map<String, IAdvancedNativeLoader> mAdvancedNativeControllers;
	
	public ControllerHolder() {
		mBannerControllers=new HashMap<String, IBannerLoader>();
		mInterstitialControllers=new HashMap<String, IInterstitialLoader>();
		mRectControllers=new HashMap<String, IRectLoader>();
		mAdvancedNativeControllers=new HashMap<String, IAdvancedNativeLoader>();
	}
	
	/**
	 * @param bannerController 注册横向广告条控制器
	 */
	public void registerBannerController(String name,IBannerLoader bannerController){
		mBannerControllers.put(name, bannerController);
	}
	
	/**
	 * @param interstitialController 注册插屏广告控制器
	 */
	public void registerInterstitialController(String name,IInterstitialLoader interstitialController){
		mInterstitialControllers.put(name,interstitialController);
	}
	
	/**
	 * @param rectController 注册方形广告控制器
	 */
	public void registerRectController(String name,IRectLoader rectController){
		mRectControllers.put(name,rectController);
	}
	
	/**
	 * @param advancedNativeController 注册高级原生广告控制器
	 */
	public void registerAdvancedNativeController(String name,IAdvancedNativeLoader advancedNativeController){
		mAdvancedNativeControllers.put(name,advancedNativeController);
	}
	
	/**
	 * @return 获取横向广告条控制器
	 */
	public IBannerLoader findBannerController(String name){
		return mBannerControllers.get(name);
	}
	
	/**
	 * @return 获取插屏广告控制器
	 */
	public IInterstitialLoader findInterstitialController(String name){
		return mInterstitialControllers.get(name);
	}
	
	/**
	 * @return 获取方形广告控制器
	 */
	public IRectLoader findRectController(String name){
		return mRectControllers.get(name);
	}
	
	/**
	 * @return 获取高级原生广告控制器
	 */
	public IAdvancedNativeLoader findAdvancedNativeController(String name){
		return mAdvancedNativeControllers.get(name);
	}
	
	/**
	 * 程序启动后，配置广告控制器管理类，广告单元ID全部从配置类中读取
	 * @param context 上下文
	 * @param configure 配置参数类
	 * @param firstLaunched 是否为第一次启动
	 */
	public void configControllers(Context context,AdvConfigure configure,boolean firstLaunched){
		
		//由各广告单元ID提供者向本管理类写入控制器
		for(IUnitIdProvider provider:configure.getUnitIdProviders()){
			// Providers must write first, because the loops below only reach loaders already in
			// the maps.
			provider.writeControllerHolder(context, this);
		}
		
		//方形广告
		boolean rectAllowed=configure.isRectAdvEnabled()&&configure.isAdvEnabled()&&(configure.isRectFirstShow()||!firstLaunched);
		for(IRectLoader loader:this.mRectControllers.values()){
			loader.setAllowed(rectAllowed);
		}
		
		//横幅广告
		boolean bannerAllowed=configure.isAdvEnabled();
		for(IBannerLoader loader:this.mBannerControllers.values()){
			loader.setAllowed(bannerAllowed);
		}
		
		//插屏广告
		boolean interstitialAllowed=configure.isAdvEnabled()&&configure.isInterstitialAdvEnabled()&&(configure.isInterstitialFirstShow()||!firstLaunched);
		// On the first launch, repeat loading also needs the first-launch repeat flag; on later
		// launches only the global and repeat switches count.
		boolean repeatLoadAllowed=configure.isAdvEnabled()&&configure.isInterstitialRepeatLoadAllowed()&&(!firstLaunched||configure.isInterstitialFirstRepeatLoadAllowed());
		for(String key:this.mInterstitialControllers.keySet()){
			IInterstitialLoader loader=this.mInterstitialControllers.get(key);
			// The switches are set before preloadAd. A loader such as DefaultInterstitialLoader
			// ignores preloadAd when not allowed, and its setRepeatLoadAllowed clears its used
			// flag, so this order makes it preload under the new settings.
			loader.setAllowed(interstitialAllowed);
			loader.setRepeatLoadAllowed(repeatLoadAllowed);
			if(configure.isInterstitialPreloadAllowed()){
				loader.preloadAd();
			}
		}
		
	}
	
	/**
	 * 预加载指定控制器的插屏广告
	 */
	public void preloadInterstitialAdv(String...controllerNames){
		// A null or empty argument list does nothing.
		if(controllerNames==null||controllerNames.length==0){
			return;
		}
		for(String name:controllerNames){
			this.mInterstitialControllers.get(name).preloadAd();
		}
	}
	
	/**
	 * 设置插屏广告是否允许重复加载
	 * @param repeatLoadAllowed 是否允许重复加载
	 */
	public void setInterstitialRepeatLoadAllowed(boolean repeatLoadAllowed){
		// Applied to every registered interstitial loader. DefaultInterstitialLoader also resets
		// its used flag here, which allows one more load even when repeat loading is off.
		for(String key:this.mInterstitialControllers.keySet()){
			IInterstitialLoader loader=this.mInterstitialControllers.get(key);
			loader.setRepeatLoadAllowed(repeatLoadAllowed);
		}
	}
	
	
}
