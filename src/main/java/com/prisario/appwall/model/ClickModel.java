/*
 * Remembers which package names have been clicked, keeping them in memory and in one
 * SharedPreferences string joined by "&". init loads that string and must run first, since it also
 * supplies the preferences every later save writes to.
 */
package com.prisario.appwall.model;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.util.GiftUtils;

import java.util.ArrayList;
import java.util.List;

public class ClickModel {

    private final List<String> mClickedPackageNames = new ArrayList<String>();

    private SharedPreferences mSharedPreferences;

    public void init(SharedPreferences p) {
        mSharedPreferences = p;
        String clickPackages = mSharedPreferences.getString(DataSource.KEY_CLICK_PACKAGES, null);
        if (GiftUtils.isLogEnabled) {
            Log.d("ClickModel", "ClickPackages:" + clickPackages);
        }
        parseClickedPackageNames(clickPackages);
    }

    public void insertPackageName(String clickedPackageName) {
        // Duplicates are ignored, and the store is rewritten only when the list actually grows.
        if (!mClickedPackageNames.contains(clickedPackageName)) {
            mClickedPackageNames.add(clickedPackageName);
            saveClickedPackageNames();
        }
    }

    private void parseClickedPackageNames(String clickedPackages) {
        mClickedPackageNames.clear();
        // Null or empty input leaves the list empty; "a&&b" splits to "a", "", "b" and the empty
        // piece is skipped, giving [a, b].
        if (!TextUtils.isEmpty(clickedPackages)) {
            String[] packageNames = clickedPackages.split(
                 "&");
            for (String s : packageNames) {
                if (!TextUtils.isEmpty(s)) {
                    mClickedPackageNames.add(s);
                }
            }
        }
    }

    public void saveClickedPackageNames() {
        String joinedPackageNames = null;
        StringBuilder builder = new StringBuilder();
        // [a, b, c] joins to "a&b&c" with no trailing separator; an empty list stores null, so the
        // next init starts empty.
        if (!mClickedPackageNames.isEmpty()) {
            int size = mClickedPackageNames.size();
            for (int i = 0; i < size; ++i) {
                builder.append(mClickedPackageNames.get(i));
                if (i != size - 1) {
                    builder.append("&");
                }
            }
            joinedPackageNames = builder.toString();
        }
        mSharedPreferences.edit().putString(DataSource.KEY_CLICK_PACKAGES, joinedPackageNames).apply();
    }

    public boolean isClicked(String packageName) {
        return mClickedPackageNames.contains(packageName);
    }
}
