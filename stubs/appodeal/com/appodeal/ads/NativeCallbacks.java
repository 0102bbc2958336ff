/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads): native ad events. With the stand-in only
 * onNativeFailedToLoad is ever called.
 */
package com.appodeal.ads;

public interface NativeCallbacks {

    void onNativeLoaded();

    void onNativeFailedToLoad();

    void onNativeShown(NativeAd nativeAd);

    void onNativeShowFailed(NativeAd nativeAd);

    void onNativeClicked(NativeAd nativeAd);

    void onNativeExpired();
}
