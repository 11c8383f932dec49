/*
 * Loads interstitial ads through one current agent made by the factory. A load asks the factory
 * for a first agent; if that agent fails while it is still current, the loader asks for a fallback
 * agent that replaces it. getInterstitialAd hands out an already loaded agent and at once starts
 * the next load, so each loaded agent is normally returned once. mUsed and mRepeatLoadAllowed
 * together limit how many loads can start: without repeat loading, only one load starts until
 * setRepeatLoadAllowed or an interrupted fallback clears the flag.
 */
package com.prisario.adv.base.loader;

import com.prisario.adv.Logger;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;
import com.prisario.adv.base.agent.IAdAgentFactory;

/**
 * 插屏广告管理类默认实现
 */
public class DefaultInterstitialLoader implements IInterstitialLoader{

	private IAdAgentFactory mFactory;

	//当前广告代理
	private BaseInterstitialAdAgent mAdAgent;
	
	//当前广告展示者已被使用
	private boolean mUsed;

	//是否允许重复加载
	private boolean mRepeatLoadAllowed;

	//是否允许加载
	private boolean mAllowed;
	
	public DefaultInterstitialLoader(IAdAgentFactory factory) {
		this.mFactory=factory;
	}

	@Override
	public int getLoaderType() {
		return 3;
	}

	@Override
	public void setAllowed(boolean allowed) {
		this.mAllowed=allowed;
		if(!this.mAllowed){
			// Dropping the agent makes isPrepared false and lets the next allowed call start a
			// fresh load.
			this.mAdAgent=null;
		}
	}

	@Override
	public void setRepeatLoadAllowed(boolean repeatLoadAllowed) {
		this.mRepeatLoadAllowed = repeatLoadAllowed;
		// Clearing the flag lets one new load start even when repeat loading stays off.
		this.mUsed = false;
	}
	
	@Override
	public BaseInterstitialAdAgent getInterstitialAdAsync() {
		Logger.d("DefaultInterstitialLoader--> getInterstitialAdAsync");
		if(!this.mAllowed){
			return null;
		}
		//如果已加载好直接返回
		BaseInterstitialAdAgent interstitialAd=getInterstitialAd(); 
		if(interstitialAd!=null){
			Logger.d("DefaultInterstitialLoader--> getInterstitialAdAsync succeed from cache");
			return interstitialAd;
		}
		// getInterstitialAd has already started a new load unless one is in flight. This can
		// return an agent that is still loading. If no new load could start, it returns the
		// current agent unchanged.
		return this.mAdAgent;
	}
	
	@Override
	public BaseInterstitialAdAgent getInterstitialAd(){
		Logger.d("DefaultInterstitialLoader--> getInterstitialAd");
		if(!this.mAllowed){
			return null;
		}
		//如果没有插屏，或者当前插屏不在加载中，则开始请求新的插屏
		if(this.mAdAgent==null||!this.mAdAgent.isLoading()){
			// Kept because loadNewAgent replaces mAdAgent. If no load can start, mAdAgent stays
			// the same, so later calls keep returning the same loaded agent.
			BaseInterstitialAdAgent previousAgent=this.mAdAgent;
			loadNewAgent();
			if(previousAgent!=null&&previousAgent.isLoaded()){
				return previousAgent;
			}
		}
		// Null while a load is in flight, or when the previous agent had not finished loading.
		return null;
	}
	
	@Override
	public void preloadAd(){
		Logger.d("DefaultInterstitialLoader--> preloadAd");
		//如果没有插屏，或者当前插屏既不在加载中也未加载完成，则开始加载新的插屏
		if(this.mAllowed&&(this.mAdAgent==null||(!this.mAdAgent.isLoading()&&!this.mAdAgent.isLoaded()))){
			loadNewAgent();
		}
	}
	
	@Override
	public boolean isPrepared(){
		return this.mAdAgent!=null&&this.mAdAgent.isLoaded();
	}
	
	private void loadNewAgent(){
		Logger.d("DefaultInterstitialLoader--> loadNewAgent");
		// mUsed is set before the request, so with repeat loading off, later calls do nothing
		// until the flag is cleared.
		if(this.mRepeatLoadAllowed||(!this.mUsed)){
			Logger.d("DefaultInterstitialLoader--> loadNewAgent begin");
			this.mUsed=true;
			BaseInterstitialAdAgent firstAdAgent=(BaseInterstitialAdAgent)this.mFactory.createAdAgent(0);
			firstAdAgent.setOnAdLoadListener(new OnAdLoadListener() {
				@Override
				public void onFailed(String msg) {
					Logger.d("DefaultInterstitialLoader--> loadNewAgent first failed : "+msg);
					// A newer agent has replaced this one, so no fallback is requested, and mUsed
					// is cleared to allow a later load.
					if(DefaultInterstitialLoader.this.mAdAgent!=firstAdAgent){
						//第二次请求中断
						mUsed=false;
						Logger.d("DefaultInterstitialLoader--> loadNewAgent second interrupt");
						return;
					}
					//第一次加载失败，则开始加载第二次加载的广告
					BaseInterstitialAdAgent secondAdAgent=(BaseInterstitialAdAgent)mFactory.createAdAgent(2);
					// If the factory gives no fallback agent, mAdAgent keeps the failed first
					// agent.
					if(secondAdAgent!=null){
						Logger.d("DefaultInterstitialLoader--> loadNewAgent second");
						DefaultInterstitialLoader.this.mAdAgent=secondAdAgent;
						secondAdAgent.loadAd();
					}else{
						Logger.d("DefaultInterstitialLoader--> loadNewAgent no second");
					}
				}

				@Override
				public void onLoaded() {
					super.onLoaded();
					Logger.d("DefaultInterstitialLoader--> loadNewAgent first succeed");
				}
			});
			firstAdAgent.loadAd();
			this.mAdAgent=firstAdAgent;
			Logger.d("DefaultInterstitialLoader--> loadNewAgent first");
		}
	}

	/**
	 * @return 获取广告代理工厂
	 */
	public IAdAgentFactory getAdAgentFactory(){
		return this.mFactory;
	}
	
	
}
