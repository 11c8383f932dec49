/*
 * Collects AdMob unit ids and test devices through chained adders. writeControllerHolder then
 * registers one DefaultInterstitialLoader per interstitial name, and each loader's factory makes
 * an AdMob agent for the first try and a gift agent as the fallback.
 */
package com.prisario.adv.admob;

import android.content.Context;

import com.prisario.adv.base.agent.IAdAgentFactory;
import com.prisario.adv.base.loader.ControllerHolder;
import com.prisario.adv.base.loader.DefaultInterstitialLoader;
import com.prisario.adv.base.provider.IUnitIdProvider;
import com.prisario.adv.gift.GiftInterstitialAdAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AdMob广告单元ID提供者: unit ids keyed by controller name. Each interstitial id becomes a
 * DefaultInterstitialLoader that falls back to the app wall's gift. Banner and rect ids are only
 * kept: nothing in the app shows a banner or a rect.
 */
public class AdmobUnitIdProvider implements IUnitIdProvider {

	/**
	 * Insertion order is kept, so controllers register in the order their ids were added. Adding a
	 * name again replaces its earlier id.
	 */
	private final Map<String, String> mInterstitialIds = new LinkedHashMap<String, String>();
	private final Map<String, String> mRectIds = new LinkedHashMap<String, String>();
	private final Map<String, String> mBannerIds = new LinkedHashMap<String, String>();
	private final List<String> mTestDevices = new ArrayList<String>();

	public AdmobUnitIdProvider addInterstitialId(String name, String unitId) {
		mInterstitialIds.put(name, unitId);
		return this;
	}

	public AdmobUnitIdProvider addRectId(String name, String unitId) {
		mRectIds.put(name, unitId);
		return this;
	}

	public AdmobUnitIdProvider addBannerId(String name, String unitId) {
		mBannerIds.put(name, unitId);
		return this;
	}

	public AdmobUnitIdProvider addTestDevice(String deviceId) {
		mTestDevices.add(deviceId);
		return this;
	}

	@Override
	public void writeControllerHolder(final Context context, ControllerHolder holder) {
		for (Map.Entry<String, String> entry : mInterstitialIds.entrySet()) {
			// Copied into a final local for each entry so that each factory keeps its own id.
			final String unitId = entry.getValue();
			holder.registerInterstitialController(entry.getKey(), new DefaultInterstitialLoader(new IAdAgentFactory() {
				@Override
				public Object createAdAgent(int order) {
					// Each call builds a new agent: order 0 gives an AdMob agent, order 2 the app
					// wall gift, and any other order null.
					if (order == 0) {
						return new AdmobInterstitialAdAgent(context, unitId, mTestDevices);
					}
					if (order == 2) {
						return new GiftInterstitialAdAgent();
					}
					return null;
				}
			}));
		}
	}
}
