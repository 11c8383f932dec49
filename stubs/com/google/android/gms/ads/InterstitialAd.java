/*
 * Stand-in for the AdMob SDK's InterstitialAd (com.google.android.gms.ads), which no registry here
 * serves. No ad network is asked: a load is answered on the main thread after a moment, with
 * ERROR_CODE_NO_FILL when the device has no network connection and as loaded otherwise. show()
 * opens AdActivity, a plain full-screen placeholder, and its close tells the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad, loaded once and shown once.
 */
public final class InterstitialAd {

    /** How long a load takes to answer, in ms. */
    static final long LOAD_DELAY = 500;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    AdListener getAdListener() {
        return mAdListener;
    }

    public void loadAd(AdRequest request) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mLoaded = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mLoaded = isNetworkConnected();
                if (mAdListener == null) {
                    return;
                }
                if (mLoaded) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, LOAD_DELAY);
    }

    /**
     * Opens the placeholder when an ad is loaded; does nothing otherwise.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        AdActivity.open(mContext, this);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
