/*
 * Tracks app installs and removals while the host app has activities open. ActivityLifecycle
 * reports the live activity count; at 1 the package receiver is registered and at 0 it is
 * unregistered, so no broadcasts are taken while nothing is on screen. Each event is reduced to a
 * bare package name plus an installed flag and passed to the observer given to startObserver.
 */
package com.prisario.appwall.model;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prisario.appwall.util.GiftUtils;
import com.lb.library.ActivityLifecycle;

public class BroadcastModel implements ActivityLifecycle.OnActivityChangedListener {

    public interface AppInstallObserver {

        void appStateChanged(String packageName, boolean hasInstalled);
        
        void checkInstallState();
    }

    private final class InstallBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String packageName = intent.getDataString();
            if (GiftUtils.isLogEnabled) {
                Log.i("BroadcastModel", "action:" + intent.getAction() + " packageName:" + packageName);
            }
            if (packageName == null) {
                return;
            }
            // The data string has the form "package:com.example.app"; stripping the scheme leaves
            // "com.example.app", the form gift entries are matched by.
            if (packageName.startsWith("package:")) {
                packageName = packageName.substring("package:".length());
            }

            // Only ACTION_PACKAGE_ADDED reports true; the filter admits just added and removed, so
            // removals report false. mObserver is read without a check, so startObserver must have
            // run before the first event.
            mObserver.appStateChanged(packageName, Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
        }
    }

    private Context mContext;

    private InstallBroadcastReceiver mReceiver;

    private AppInstallObserver mObserver;

    public BroadcastModel(Context context) {
        mContext = context.getApplicationContext();
        // The lifecycle listener is hooked up only when the application context is an Application;
        // otherwise the receiver is never registered.
        if (mContext instanceof Application) {
            ActivityLifecycle.get().initialize((Application) mContext);
            ActivityLifecycle.get().removeOnActivityChangedListener(BroadcastModel.class);
            ActivityLifecycle.get().addOnActivityChangedListener(this);
        }
    }

    public void startObserver(AppInstallObserver observer) {
        mObserver = observer;
    }

    private void registerReceiver() {
        // The first registration creates the receiver; later ones reuse it and ask the observer to
        // recheck installs, because events sent while unregistered were not received.
        if (mReceiver == null) {
            mReceiver = new InstallBroadcastReceiver();
        } else {
            mObserver.checkInstallState();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onActivityChanged(int activityCount) {
        if (activityCount == 1) {
            if (GiftUtils.isLogEnabled) {
                Log.i("BroadcastModel", "Appwall 注册广播监听应用安装与卸载");
            }
            registerReceiver();
        } else if (activityCount == 0) {
            if (GiftUtils.isLogEnabled) {
                Log.i("BroadcastModel", "Appwall 取消注册广播监听应用安装与卸载");
            }
            unregisterReceiver();
        }
    }
}
