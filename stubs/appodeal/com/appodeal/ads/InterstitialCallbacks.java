/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads): interstitial events. With the stand-in only
 * onInterstitialFailedToLoad is ever called.
 */
package com.appodeal.ads;

public interface InterstitialCallbacks {

    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
