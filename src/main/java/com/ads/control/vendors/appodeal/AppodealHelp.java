/*
 * Appodeal implementation of the vendor helper: a lazily created singleton that overrides the
 * interstitial, native-preload and banner-preload paths. Each load path reads consent from
 * ConsentManager and the app key from resources, initializes Appodeal for one ad type, caches it
 * and registers SDK callbacks. Those callbacks capture the network index of that call and route
 * into the base on* methods, which move the chain to the next network or restart it. The render
 * methods pull the cached ad from the SDK into the caller's container. The bannerView and nativeAd
 * fields keep the last rendered ad for clearing on expiry and for onDestroy.
 */
package com.ads.control.vendors.appodeal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ads.control.AdHelpMain;
import com.ads.control.R;
import com.ads.control.vendors.VendorAdHelp;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

public class AppodealHelp extends VendorAdHelp {
    public static String TAG = "AppodealHelp";
    /**
     * Set by renderPreloadedBanner. Cleared to null when a banner load fails or the banner
     * expires.
     */
    BannerView bannerView = null;
    /**
     * The native ad last placed by renderPreloadedNative. It is the one destroyed in onDestroy.
     */
    com.appodeal.ads.NativeAd nativeAd;

    public static AppodealHelp instance;

    public static AppodealHelp getInstance() {
        // Created on first call without locking. Every caller then shares this instance and its
        // fields.
        if (instance == null) instance = new AppodealHelp();
        return instance;
    }

    @Override
    public void init(Context context, boolean testMode) {
        super.init(context, testMode);
        // DEBUG is read after super.init so it already reflects the testMode argument.
        if (DEBUG) Appodeal.setTesting(true);
    }

    @Override
    public void loadInter(int network, String reason, boolean useAppOpenAd) {
        // Uses AdHelpMain's current activity rather than a parameter. context comes from init, so
        // init must have run first.
        Activity activity = AdHelpMain.getCurrentActivity();
        Consent consent = ConsentManager.getInstance(context).getConsent();
        Appodeal.initialize(activity, context.getString(R.string.appodeal_key), Appodeal.INTERSTITIAL, consent);
        Appodeal.cache(activity, Appodeal.INTERSTITIAL);
        // Appodeal keeps one interstitial listener, so each loadInter replaces the previous one,
        // and callbacks report the network index of the latest call.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            // A successful load is not forwarded. A failed load hands off to the next network, and
            // shown, show-failed and closed reach the base class.
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
            }

            @Override
            public void onInterstitialFailedToLoad() {
                // No SDK message is available, so null is passed and the base logs an empty
                // string.
                onInterLoadFailed(network, null);
            }

            @Override
            public void onInterstitialShown() {
                onInterDisplayed(network);
            }

            @Override
            public void onInterstitialShowFailed() {
                // false is passed for useAppOpenAd whatever value loadInter received.
                onInterFailedToShow(network, false);
            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                onInterDismissed();
            }

            @Override
            public void onInterstitialExpired() {

            }
        });
    }

    @Override
    public void showInter(int network, boolean useAppOpenAd) {
        super.showInter(network, useAppOpenAd);
        // When no interstitial is cached, the next network gets its turn.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(AdHelpMain.getCurrentActivity(), Appodeal.INTERSTITIAL);
        } else {
            onInterFailedToShow(network, useAppOpenAd);
        }
    }

    @Override
    public void preloadNative(int network, Activity activity, boolean useAppOpenAd) {
        super.preloadNative(network, activity, useAppOpenAd);

        // Asks for all media asset types before initializing and caching native ads.
        Appodeal.setRequiredNativeMediaAssetType(Native.MediaAssetType.ALL);
        Consent consent = ConsentManager.getInstance(context).getConsent();
        Appodeal.initialize(activity, context.getString(R.string.appodeal_key), Appodeal.NATIVE, consent);
        // Caches a single native ad, matching the single ad that renderPreloadedNative requests.
        Appodeal.cache(activity, Appodeal.NATIVE, 1);

        // Replaces any earlier native listener. network and activity are those of this preload
        // call.
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                AdHelpMain.Log(TAG, "native loaded");
            }

            @Override
            public void onNativeFailedToLoad() {
                AdHelpMain.Log(TAG, "native failed to load");
                // When preload fails, handle it in the [onNativePreloadFailed] function
                onNativePreloadFailed(network, activity);
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
                AdHelpMain.Log(TAG, "native shown");
                // When native is shown, simply call the [onPreloadedNativeShown] function
                onPreloadedNativeShown(network, activity);
            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {
                AdHelpMain.Log(TAG, "native show failed");
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                AdHelpMain.Log(TAG, "native clicked");
            }

            @Override
            public void onNativeExpired() {
                AdHelpMain.Log(TAG, "native expired");
                // Reset ad when expired
                nativeAd = null;
            }
        });
    }

    @Override
    public void renderPreloadedNative(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adLayout, View rootLayout) {
        super.renderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);

        // isLoaded can be true while getNativeAds returns an empty list. That case hands off to
        // the next network, as a failed render does.
        if (Appodeal.isLoaded(Appodeal.NATIVE)) {
            // Requests at most one ad, which is why only index 0 is read.
            List<com.appodeal.ads.NativeAd> ads = Appodeal.getNativeAds(1);
            if (ads.isEmpty()) {
                onFailedToRenderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
                return;
            }
            nativeAd = ads.get(0);
            NativeAdViewContentStream nativeAdView = new NativeAdViewContentStream(activity, nativeAd);
            // Clears the container first so only this ad view is shown.
            adLayout.removeAllViews();
            adLayout.addView(nativeAdView);

            // Render successful, handle native ad using [postRenderPreloadedNative]
            postRenderPreloadedNative(shimmerLayout, adLayout);
        } else {
            // Failed to render, Handle the failed rendering using [onFailedToRenderPreloadedNative]
            onFailedToRenderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
        }
    }

    @Override
    public void preloadBanner(int network, Activity activity, boolean useAppOpenAd) {
        super.preloadBanner(network, activity, useAppOpenAd);
        AdHelpMain.Log(TAG, "preloadBanner");

        // Same consent and key setup as the other paths, but for the banner type.
        Consent consent = ConsentManager.getInstance(context).getConsent();
        Appodeal.initialize(activity, context.getString(R.string.appodeal_key), Appodeal.BANNER, consent);
        Appodeal.cache(activity, Appodeal.BANNER, 1);

        // Replaces any earlier banner listener for this preload call's network and activity.
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                AdHelpMain.Log(TAG, "banner loaded");
            }

            @Override
            public void onBannerFailedToLoad() {
                AdHelpMain.Log(TAG, "banner failed to load");
                // Clears any view kept from an earlier render, then preloads the next network.
                bannerView = null;
                onBannerPreloadFailed(network, activity);
            }

            @Override
            public void onBannerShown() {
                AdHelpMain.Log(TAG, "banner shown");
                //When banner is shown, simply call the [onPreloadedBannerShown] function
                onPreloadedBannerShown(network, activity);
            }

            @Override
            public void onBannerShowFailed() {
                AdHelpMain.Log(TAG, "banner failed to show");
            }

            @Override
            public void onBannerClicked() {
                AdHelpMain.Log(TAG, "banner clicked");
            }

            @Override
            public void onBannerExpired() {
                AdHelpMain.Log(TAG, "banner expired");
                // Reset ad when expired
                bannerView = null;
            }
        });
    }

    @Override
    public void renderPreloadedBanner(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adParentLayout, LinearLayout adLayout, View rootView) {
        AdHelpMain.Log(TAG, "renderPreloadedBanner");
        super.renderPreloadedBanner(network, activity, shimmerLayout, adParentLayout, adLayout, rootView);

        // The field is overwritten with whatever the SDK returns, even when the check below then
        // fails.
        bannerView = Appodeal.getBannerView(activity);
        // Either no view or no cached banner counts as a failed render and hands off to the next
        // network.
        if (bannerView == null || !Appodeal.isLoaded(Appodeal.BANNER)) {
            AdHelpMain.Log(TAG, "bannerView is null");
            // Failed to render, Handle the failed rendering using [onFailedToRenderPreloadedBanner]
            onFailedToRenderPreloadedBanner(network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
        } else {
            AdHelpMain.Log(TAG, "bannerView is not null");

            // Fills the parent on both axes, aligned to its bottom, with zero margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, 0, 0);
            adLayout.addView(bannerView, layoutParams);
            // The view is attached to the layout before Appodeal is told to show the banner.
            Appodeal.show(activity, Appodeal.BANNER_VIEW);

            // Render successful, handle banner ad using [postRenderPreloadedBanner]
            postRenderPreloadedBanner(shimmerLayout, adLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the native ad is destroyed here. bannerView is left as it is.
        if (nativeAd != null) nativeAd.destroy();
    }

}
