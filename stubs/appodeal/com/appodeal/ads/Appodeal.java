/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads): no ad network is here, so every cache() call
 * reports "no fill" through the callbacks registered for that ad type. The report is posted on
 * the main looper and reads the callbacks when it runs, so callbacks set right after cache() get
 * it. Nothing is ever loaded or shown.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.Consent;

import java.util.Collections;
import java.util.List;

public final class Appodeal {

    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int BANNER_VIEW = 4;
    public static final int NATIVE = 8;

    private static volatile InterstitialCallbacks interstitialCallbacks;
    private static volatile NativeCallbacks nativeCallbacks;
    private static volatile BannerCallbacks bannerCallbacks;

    private Appodeal() {
    }

    /** Accepted; there is no SDK to initialise. */
    public static void initialize(Activity activity, String appKey, int adTypes, Consent consent) {
    }

    /** Accepted; there are no test ads either. */
    public static void setTesting(boolean testing) {
    }

    /** Accepted; no native ad is loaded. */
    public static void setRequiredNativeMediaAssetType(Native.MediaAssetType type) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    /** Reports "no fill" for each ad type in adTypes, posted on the main looper. */
    public static void cache(Activity activity, final int adTypes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ((adTypes & INTERSTITIAL) != 0) {
                    InterstitialCallbacks callbacks = interstitialCallbacks;
                    if (callbacks != null) callbacks.onInterstitialFailedToLoad();
                }
                if ((adTypes & NATIVE) != 0) {
                    NativeCallbacks callbacks = nativeCallbacks;
                    if (callbacks != null) callbacks.onNativeFailedToLoad();
                }
                if ((adTypes & (BANNER | BANNER_VIEW)) != 0) {
                    BannerCallbacks callbacks = bannerCallbacks;
                    if (callbacks != null) callbacks.onBannerFailedToLoad();
                }
            }
        });
    }

    /** Same as cache(activity, adTypes); the count makes no difference. */
    public static void cache(Activity activity, int adTypes, int count) {
        cache(activity, adTypes);
    }

    /** Always false: nothing is ever loaded. */
    public static boolean isLoaded(int adTypes) {
        return false;
    }

    /** Always false: nothing is ever shown. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    /** Always empty: no native ad is ever loaded. */
    public static List<NativeAd> getNativeAds(int count) {
        return Collections.emptyList();
    }

    /** An empty banner view that never fills. */
    public static BannerView getBannerView(Context context) {
        return new BannerView(context);
    }
}
