/*
 * Wraps a shared app-wall manager for static calls. init starts the manager with default params
 * and keeps the activity, which IntentActivity then uses to open the gift screen on the UI thread.
 * getNum reports the manager's new-item count.
 */
package org.cocos2dx.lua;

import android.content.Context;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallParams;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppWall_SDK {

    private static AppWall_SDK s_sharedAppWall = null;

    private static Cocos2dxActivity activity;

    private static int num=1;


    public static AppWall_SDK getInstance(){
        if (s_sharedAppWall==null)
        {
            s_sharedAppWall = new AppWall_SDK();
        }

        return s_sharedAppWall;
    }
    public void setNum(int newNum){
        if(newNum!=num) {
            num = newNum;
        }
    }
    public void init(Context context) {
        AppWallManager.getInstance().init(context, new AppWallParams());
        // The cast throws ClassCastException unless context is a Cocos2dxActivity; IntentActivity
        // needs this field set first.
        activity=(Cocos2dxActivity)context;
    }

    public static void IntentActivity() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppWallManager.getInstance().skipGiftActivity(activity);
            }
        });
    }
    public  static int getNum(){
        return AppWallManager.getInstance().getNewCount();
    }
}
