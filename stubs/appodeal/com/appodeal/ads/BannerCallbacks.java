/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads): banner events. With the stand-in only
 * onBannerFailedToLoad is ever called.
 */
package com.appodeal.ads;

public interface BannerCallbacks {

    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerShowFailed();

    void onBannerClicked();

    void onBannerExpired();
}
