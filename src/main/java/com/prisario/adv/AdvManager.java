package com.prisario.adv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import com.lb.library.MainHandler;
import com.lb.library.dialog.CommenMaterialDialog;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;
import com.prisario.adv.base.loader.ControllerHolder;
import com.prisario.adv.base.loader.IInterstitialLoader;
import com.prisario.adv.base.traffic.RandomTrafficStrategy;
import com.prisario.appwall.AppWallManager;

/**
 * 广告管理类: the app's entry to the ad layer, one per process. with(strategy) picks the ad site of
 * the calls that follow (null keeps the one picked before); init must run before anything else.
 * All calls are made on the main thread.
 */
public class AdvManager {

	private static final String PREFERENCE_NAME = "adv_preference";
	private static final String KEY_FIRST_LAUNCHED = "preference_first_launched";
	private static final String KEY_RATED = "preference_rated";
	// How often the start-up ad checks whether its interstitial is ready.
	private static final long ENTER_CHECK_INTERVAL = 100;

	private static final AdvManager sInstance = new AdvManager();

	private Context mContext;
	private ControllerHolder mControllerHolder;
	private RandomTrafficStrategy mStrategy;
	// Whether the start-up ad (or the gift shown in its place) has been shown on this launch.
	private boolean mEnterAdvExecuted;

	private AdvManager() {
	}

	public static AdvManager with(RandomTrafficStrategy strategy) {
		if (strategy != null) {
			sInstance.mStrategy = strategy;
		}
		return sInstance;
	}

	/**
	 * Configures the controllers from the configure's providers. The first launch is remembered
	 * in preferences, so only the first call on a device passes firstLaunched = true.
	 */
	public void init(Context context, AdvConfigure configure) {
		mContext = context.getApplicationContext();
		Logger.setLogEnabled(configure.isLogEnabled());
		SharedPreferences sp = getPreferences();
		boolean firstLaunched = sp.getBoolean(KEY_FIRST_LAUNCHED, true);
		if (firstLaunched) {
			sp.edit().putBoolean(KEY_FIRST_LAUNCHED, false).apply();
		}
		mControllerHolder = new ControllerHolder();
		mControllerHolder.configControllers(mContext, configure, firstLaunched);
	}

	/**
	 * 启动广告: loads the interstitial and shows it as soon as it is ready, if that is within
	 * waitTime ms and the activity is still running.
	 */
	public void onCreateLoading(final Activity activity, long waitTime) {
		mEnterAdvExecuted = false;
		final IInterstitialLoader loader = findInterstitialLoader();
		if (loader == null) {
			return;
		}
		// Starts a load only when none is loaded or loading.
		loader.preloadAd();
		final long deadline = SystemClock.uptimeMillis() + waitTime;
		MainHandler.get().post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				// The loader may have moved to its fallback agent, so its state is asked, not the
				// agent's.
				if (loader.isPrepared()) {
					mEnterAdvExecuted = showAgent(activity, loader.getInterstitialAd(), null);
				} else if (SystemClock.uptimeMillis() + ENTER_CHECK_INTERVAL <= deadline) {
					MainHandler.get().postDelayed(this, ENTER_CHECK_INTERVAL);
				}
			}
		});
	}

	/**
	 * @return 启动广告是否已展示
	 */
	public boolean isEnterAdvExecuted() {
		return mEnterAdvExecuted;
	}

	/**
	 * 展示插屏广告: the ready interstitial (or the loader's gift fallback); with none ready, the
	 * gift display dialog when showGift is true. A new load starts when nothing is ready.
	 * @param closeAction runs once the ad or dialog closes, or at once when nothing shows
	 */
	public void showInterstitialWithGiftDelay(Activity activity, boolean showGift, Runnable closeAction) {
		IInterstitialLoader loader = findInterstitialLoader();
		BaseInterstitialAdAgent agent = loader == null ? null : loader.getInterstitialAd();
		if (showAgent(activity, agent, closeAction)) {
			return;
		}
		if (showGift && canShowGiftDisplayDialog()) {
			AppWallManager.getInstance().showGiftDisplayDialog(activity, closeAction);
			return;
		}
		if (closeAction != null) {
			closeAction.run();
		}
	}

	/**
	 * @return whether an interstitial, or the gift that stands in for it, is ready to show
	 */
	public boolean isInterstitialOrGiftLoaded() {
		IInterstitialLoader loader = findInterstitialLoader();
		return loader != null && loader.isPrepared();
	}

	/**
	 * @return whether the app wall has a gift for its display dialog
	 */
	public boolean canShowGiftDisplayDialog() {
		AppWallManager manager = AppWallManager.getInstance();
		return manager.hasInitialized() && manager.canShowGiftDisplayDialog();
	}

	/**
	 * 展示礼物弹窗
	 * @param asEnterAdv whether this show stands for the launch's start-up ad
	 */
	public void showGiftDisplayDialog(Activity activity, boolean asEnterAdv) {
		if (asEnterAdv) {
			mEnterAdvExecuted = true;
		}
		AppWallManager.getInstance().showGiftDisplayDialog(activity, null);
	}

	/**
	 * @return false once the user has chosen to rate the app
	 */
	public boolean canShowRateDialog() {
		return !getPreferences().getBoolean(KEY_RATED, false);
	}

	/**
	 * 退出评分对话框: rate opens the app's store page and is remembered; exit runs exitAction.
	 */
	public void showRateDialog(final Activity activity, final Runnable exitAction) {
		CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
		params.title = activity.getString(R.string.adv_rate_title);
		params.msg = activity.getString(R.string.adv_rate_message);
		params.positiveButtonString = activity.getString(R.string.adv_rate_positive);
		params.negativeButtonString = activity.getString(R.string.adv_rate_exit);
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getPreferences().edit().putBoolean(KEY_RATED, true).apply();
				openStorePage(activity);
			}
		};
		params.mNegativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (exitAction != null) {
					exitAction.run();
				}
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	private void openStorePage(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// No store app: the store's web page.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Shows the agent with a listener that runs closeAction when the ad closes.
	 * @return false when there is no agent or it has nothing loaded
	 */
	private boolean showAgent(Activity activity, BaseInterstitialAdAgent agent, final Runnable closeAction) {
		if (agent == null) {
			return false;
		}
		agent.setOnAdLoadListener(new OnAdLoadListener() {
			@Override
			public void onClosed() {
				Logger.d("AdvManager--> interstitial closed");
				if (closeAction != null) {
					closeAction.run();
				}
			}
		});
		return agent.show(activity);
	}

	private IInterstitialLoader findInterstitialLoader() {
		if (mControllerHolder == null || mStrategy == null) {
			return null;
		}
		return mControllerHolder.findInterstitialController(mStrategy.chooseAdSite());
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
