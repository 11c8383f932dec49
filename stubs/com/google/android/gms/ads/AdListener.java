/*
 * Stand-in for the AdMob SDK's AdListener (com.google.android.gms.ads), which no registry here
 * serves: only the callbacks the project's AdMob agent overrides.
 */
package com.google.android.gms.ads;

/**
 * Events of an ad. Every callback does nothing by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
