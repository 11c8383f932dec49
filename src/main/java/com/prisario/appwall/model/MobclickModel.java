package com.prisario.appwall.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.GiftEntity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app wall's usage events: gift clicks, feed request results and installs after a click. No
 * analytics service is in the project, so each event is submitted to the log. The installs
 * already submitted are remembered in the preferences, so each is submitted once. init() must run
 * before insertSubmitted().
 */
public class MobclickModel {

    private static final String TAG = "MobclickModel";

    private final Set<String> mSubmittedPackageNames = new LinkedHashSet<String>();

    private SharedPreferences mSharedPreferences;

    public void init(SharedPreferences p) {
        mSharedPreferences = p;
        mSubmittedPackageNames.clear();
        String submitted = p.getString(DataSource.KEY_INSTALL_PACKAGES, null);
        if (!TextUtils.isEmpty(submitted)) {
            for (String s : submitted.split("&")) {
                if (!TextUtils.isEmpty(s)) {
                    mSubmittedPackageNames.add(s);
                }
            }
        }
    }

    /**
     * Submits the install of a clicked gift, unless it was submitted before.
     */
    public synchronized void insertSubmitted(Context context, GiftEntity gift) {
        if (mSubmittedPackageNames.add(gift.getPackageName())) {
            mSharedPreferences.edit().putString(DataSource.KEY_INSTALL_PACKAGES,
                    TextUtils.join("&", mSubmittedPackageNames)).apply();
            submit(context, "appwall_install", gift.getTitle() + " (" + gift.getIndex() + ")");
        }
    }

    public static void submitClickApp(Context context, String title, int index) {
        submit(context, "appwall_click", title + " (" + index + ")");
    }

    public static void submitRequestResult(Context context, String url, boolean succeed) {
        submit(context, "appwall_request", url + (succeed ? " succeeded" : " failed"));
    }

    private static void submit(Context context, String event, String value) {
        Log.i(TAG, event + ": " + value);
    }
}
