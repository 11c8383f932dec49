package com.prisario.adv.base;

/**
 * Callbacks of an ad (an interstitial or the app wall's gift display). Every callback does nothing
 * by default, so a listener overrides only those it needs.
 */
public abstract class OnAdLoadListener {

    /**
     * The ad has loaded and can be shown.
     */
    public void onLoaded() {
    }

    /**
     * The ad could not load or show.
     *
     * @param msg why it failed
     */
    public void onFailed(String msg) {
    }

    /**
     * The ad is shown.
     */
    public void onOpened() {
    }

    /**
     * The shown ad has closed.
     */
    public void onClosed() {
    }
}
