/*
 * Shows startup, interstitial and exit/rate ads through a shared ad manager and reports the
 * results back to Lua. init keeps the activity in a static field, which every other method reads,
 * and registers AdMob unit IDs under the ADMOB_* site keys. The underscore-prefixed statics are
 * the Lua entry points: they move to the UI thread and call the matching instance method. Lua is
 * answered on the GL thread with an empty string, and its function handle is released right after.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.adv.AdvConfigure;
import com.prisario.adv.AdvManager;
import com.prisario.adv.admob.AdmobUnitIdProvider;
import com.prisario.adv.base.traffic.RandomTrafficStrategy;
import com.lb.library.AndroidUtil;
import com.lb.library.MainHandler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

@SuppressLint("NewApi")
public class AdvertisementFactory {
    private static AdvertisementFactory instance;

    /**
     * Creates the singleton lazily; _showfullScreenAdv and _showExitAdv read instance directly, so
     * this must have run before them.
     */
    public static AdvertisementFactory getInstance() {
        if (instance == null) {
            instance = new AdvertisementFactory();
        }
        return instance;
    }
    public static final  String ADMOB_BANNER_MAIN      = "ADMOB_BANNER_MAIN";
    public static final  String ADMOB_RECT_MAIN        = "ADMOB_RECT_MAIN";
    public static final  String ADMOB_INTERSTITIAL_MAIN= "ADMOB_INTERSTITIAL_MAIN";
    public static final  String ADMOB_NATIVE_MAIN      = "ADMOB_NATIVE_MAIN";
    public static final  String ADMOB_REWARDED_MAIN      = "ADMOB_REWARDED_MAIN";
    private static Activity activity;
    public void init(final AppActivity adActivity) {
        // The activity is stored before the manager is configured because every static method
        // reads it. The interstitial, rect and banner site keys get unit IDs here, along with two
        // test devices.
        activity = adActivity;

        AdvManager.with(null).init(activity.getApplicationContext(), new AdvConfigure()
                .setAdvEnabled(true)
                .setLogEnabled(false)
                .setAdvEnabled(true)
                .setRewardedVideoAdEnabled(true)
                .setShowRateAdv(false)
                .setShowRemindButton(false)
                .setInterstitialRepeatLoadAllowed(true)
                .setRectFirstShow(true)
                //第一次启动打开广告
                .setInterstitialFirstShow(true)
                .setInterstitialRepeatLoadAllowed(true)
                .setInterstitialFirstRepeatLoadAllowed(true)
                .addUnitProvider(new AdmobUnitIdProvider()
                        .addInterstitialId(ADMOB_INTERSTITIAL_MAIN,"YOUR_ADMOB_INTERSTITIAL_UNIT_ID")
                         .addRectId(ADMOB_RECT_MAIN,"YOUR_ADMOB_RECT_UNIT_ID")
                        .addBannerId(ADMOB_BANNER_MAIN,"YOUR_ADMOB_BANNER_UNIT_ID")

                        .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                        .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                ));

    }


    //启动后展示广告
    public static void showInterstitialAfterMain() {
        SharedPreferences preferences =activity.getPreferences(Context.MODE_PRIVATE);
        int count = preferences.getInt("preference_show_count", 0);
        // A launch counter in the activity's private preferences chooses between the gift dialog
        // and a startup interstitial. isGift needs (count - 1) % 3 == 0, which holds for counts 1,
        // 4, 7, and so on. Count 0 gives -1 in Java, so it never qualifies. The manager must also
        // allow the gift dialog. Example: a stored 4 gives 3 % 3 == 0, so the gift dialog is shown
        // and 5 is written back.
        boolean isGift = ((count - 1) % 3 == 0) && AdvManager.with(null).canShowGiftDisplayDialog();
        if (!isGift) {
            // 没处于展示领取礼包的情况 可以展示插播广告
            AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).onCreateLoading(activity,2500);
            // Runs 2600 ms later, 100 ms after the 2500 passed to onCreateLoading. It shows the
            // gift dialog only if the startup ad has not executed by then.
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AdvManager.with(null).isEnterAdvExecuted() && AdvManager.with(null).canShowGiftDisplayDialog()) {
// 没有启动广告展示且允许展示领取礼包，展示
                        AdvManager.with(null).showGiftDisplayDialog(activity, false);
                    }
                }
            },2600L);
        }else {
            AdvManager.with(null).showGiftDisplayDialog(activity,true);

        }
        // The counter is raised on both branches after the decision, so the next launch sees count
        // + 1.
        preferences.edit().putInt("preference_show_count",count+1).apply();

    }

    //展示插屏广告
    public void showfullScreenAdv(final int returnId){
        // The runnable passed here is what returns control to Lua: it posts to the GL thread,
        // where the Lua function is called once with "" and then released.
        AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showInterstitialWithGiftDelay(activity,false, new Runnable() {
            @Override
            public void run() {
                ((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(returnId,"");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(returnId);
                    }
                });
            }
        });
    }

    public static void _showfullScreenAdv(final int returnId){
        // Moves the call to the UI thread; both activity and instance must already be set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.showfullScreenAdv(returnId);
            }
        }) ;
    }
    //展示退出广告
    Runnable exitAppRunnable = new Runnable() {
        @Override
        public void run() {
            // Handed to the rate dialog; it ends the activity through AndroidUtil.end before the
            // process exits.
            AndroidUtil.end(activity);
            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
        }
    };
    public void showExitAdv(final int returnId){
        // When the rate dialog may be shown, the exit is left to exitAppRunnable and the Lua
        // function is neither called nor released. Otherwise Lua is answered at once on the GL
        // thread.
        if (AdvManager.with(null).canShowRateDialog()) {
            AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showRateDialog(activity, exitAppRunnable);
        }else {
            ((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(returnId,"");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(returnId);
                }
            });
        }
    }
    public static void _showExitAdv(final int returnId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.showExitAdv(returnId);
            }
        });
    }
    //插屏广告是否加载完成
    public static boolean isInterstitialAdvLoaded(){
        // Builds a new strategy on each call and asks whether an interstitial or gift ad is ready.
        return AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).isInterstitialOrGiftLoaded();
    }

}
