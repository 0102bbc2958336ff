/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads.nativead): a loaded native ad. The stand-in
 * never loads one; the members are those the app reads when rendering.
 */
package com.huawei.hms.ads.nativead;

public abstract class NativeAd {

    /** Receives a loaded native ad (never called by the stand-in). */
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getTitle();

    public abstract MediaContent getMediaContent();

    public abstract String getAdSource();

    public abstract String getCallToAction();
}
