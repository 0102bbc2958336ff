/*
 * Base class for ad-network helpers, giving default behaviour for banner, native, splash,
 * interstitial and preloaded ads. Most load, show, preload and render methods here only log;
 * subclasses override them and then call the on* callbacks. On success those callbacks stop and
 * hide the shimmer placeholder, update AdHelpMain state (nativeAdLoaded, interLastShown) or
 * restart a preload chain. On failure they call back into AdHelpMain with the network index plus
 * one, so the next network in priority order gets its turn. init must run before any callback that
 * touches adHelpMain, because that field is null until then.
 */
package com.ads.control.vendors;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ads.control.AdHelpMain;
import com.facebook.shimmer.ShimmerFrameLayout;

public class VendorAdHelp {
    /**
     * Static, so base-class methods always log under this tag, even when a subclass that declares
     * its own TAG is the running instance.
     */
    public static String TAG = "VendorAdHelp";

    /**
     * Starts true and keeps that value until init replaces it with the testMode argument.
     */
    public boolean DEBUG = true;
    public Context context;
    public AdHelpMain adHelpMain;
    public boolean initialized = false;

    /**
     * Stores the context, the test flag and the AdHelpMain singleton that every callback below
     * dereferences.
     */
    public void init(Context context, boolean testMode) {
        this.context = context;
        this.DEBUG = testMode;
        this.adHelpMain = AdHelpMain.getInstance();
    }

    public void onInitialized(int network) {
        AdHelpMain.Log(TAG, ">>>>> network initialized, network = " + AdHelpMain.getNetworkName(network));
    }

    /** BANNER **/

    public void loadBanner(Activity activity, View rootView, int currentNetwork, LinearLayout bannerContainer, ShimmerFrameLayout shimmerFL) {

    }

    /**
     * Fallback step: if network 2 fails, AdHelpMain.loadBanner is asked to try network 3 for the
     * same activity and root view.
     */
    public void onBannerAdFailedToLoad(Activity activity, View rootView, int currentNetwork) {
        adHelpMain.loadBanner(activity, rootView, currentNetwork + 1);
    }

    /**
     * The shimmer is stopped before it is hidden, and then the real ad layout is shown. MSG is
     * only logged.
     */
    public void onBannerAdLoaded(ShimmerFrameLayout shimmerFL, View rootLayout, String MSG) {
        AdHelpMain.Log(TAG, "onBannerAdLoaded, MSG = " + MSG);
        shimmerFL.stopShimmer();
        shimmerFL.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /** NATIVE **/

    public void loadNative(Activity activity, View rootView, int currentNetwork, ShimmerFrameLayout shimmerFrameLayout, FrameLayout adContainer) {

    }

    /**
     * Sets the shared loaded flag but, unlike the banner path, changes the visibility only of the
     * shimmer and not of any container.
     */
    public void onNativeAdLoaded(ShimmerFrameLayout shimmerFrameLayout) {
        adHelpMain.nativeAdLoaded = true;
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the flag before moving on, so AdHelpMain does not keep a success mark while the next
     * network loads.
     */
    public void onNativeAdError(Activity activity, View rootView, int currentNetwork) {
        adHelpMain.nativeAdLoaded = false;
        adHelpMain.loadNative(activity, rootView, currentNetwork + 1);
    }

    /** SPLASH **/

    public void loadSplash(int networkPriority, String reason, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "loadSplash, network = " + AdHelpMain.getNetworkName(networkPriority) + " & reason = " + reason);
    }

    public void showSplash(int networkPriority) {
        AdHelpMain.Log(TAG, "showSplash, level = " + networkPriority);
    }

    /**
     * Carries useAppOpenAd unchanged to the next network's show attempt.
     */
    public void onSplashFailedToShow(int network, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "onSplashFailedToShow, network =" + AdHelpMain.getNetworkName(network));
        adHelpMain.showSplash(network + 1, useAppOpenAd);
    }

    public void onSplashDisplayed(int network) {
        AdHelpMain.Log(TAG, "splash displayed, network = " + AdHelpMain.getNetworkName(network));
        // A displayed splash updates the same timestamp and calls the same hook as a displayed
        // interstitial. The time is stored before onInterShown runs.
        adHelpMain.interLastShown = System.currentTimeMillis();
        adHelpMain.onInterShown();
    }

    /** INTERSTITIAL **/

    public void loadInter(int network, String reason, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "loadInter, network = " + AdHelpMain.getNetworkName(network) + " & reason = " + reason);
    }

    public void onInterDismissed() {
        AdHelpMain.Log(TAG, "onInterDismissed");
        // Order: refresh the last-shown time, run the pending interstitial callback, then notify
        // AdHelpMain of the dismissal.
        adHelpMain.interLastShown = System.currentTimeMillis();
        adHelpMain.runInterCB();
        adHelpMain.onInterDismissed();
    }

    public void onInterLoaded(String MSG) {
        AdHelpMain.Log(TAG, "onInterLoaded, MSG = " + MSG);
    }

    public void onInterLoadFailed(int level, String message) {
        // A null message is logged as an empty string. The retry reason names the network that
        // failed, for example level 0 leads to loading level 1.
        AdHelpMain.Log(TAG, "onInterLoadFailed, level = "+level+", message = "+(message != null ? message : ""));
        adHelpMain.loadInter(level + 1,"inter failed to load for " + AdHelpMain.getNetworkName(level));
    }

    public void showInter(int network, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "showInter, level = " + network);
    }

    public void onInterFailedToShow(int network, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "onInterFailedToShow, network =" + AdHelpMain.getNetworkName(network));
        // Retries the show through AdHelpMain.showInterstitial, not loadInter, starting at the
        // next network.
        adHelpMain.showInterstitial(network + 1, useAppOpenAd);
    }

    public void onInterDisplayed(int network) {
        AdHelpMain.Log(TAG, "inter displayed, network = " + AdHelpMain.getNetworkName(network));
        adHelpMain.interLastShown = System.currentTimeMillis();
        adHelpMain.onInterShown();
    }

    public void preloadBanner(int network, Activity activity, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "preloadBanner, network = " + AdHelpMain.getNetworkName(network));
    }

    public void preloadNative(int network, Activity activity, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "preloadNative, network = " + AdHelpMain.getNetworkName(network));
    }

    public void onBannerPreloadFailed(int network, Activity activity) {
        AdHelpMain.Log(TAG, "onBannerPreloadFailed, network = " + AdHelpMain.getNetworkName(network));
        // When preload failed, preload the next network
        adHelpMain.preloadBanner(network + 1, activity);
    }

    public void onNativePreloadFailed(int network, Activity activity) {
        AdHelpMain.Log(TAG, "onNativePreloadFailed, network = " + AdHelpMain.getNetworkName(network));
        // When preload failed, preload the next network
        adHelpMain.preloadNative(network + 1, activity);
    }

    /**
     * A shown preloaded banner is replaced by starting a new preload chain at network 0. It is
     * skipped when there is no activity to load with.
     */
    public void onPreloadedBannerShown(int network, Activity activity) {
        AdHelpMain.Log(TAG, "onPreloadedBannerShown, network = " + AdHelpMain.getNetworkName(network));
        // When shown, preload again starting from the first network
        if (activity != null) {
            adHelpMain.preloadBanner(0, activity);
        }
    }

    public void onPreloadedNativeShown(int network, Activity activity) {
        AdHelpMain.Log(TAG, "onPreloadedNativeShown, network = " + AdHelpMain.getNetworkName(network));
        // When shown, preload again starting from the first network
        if (activity != null) {
            adHelpMain.preloadNative(0, activity);
        }
    }

    public void onBannerPreLoaded(int network) {
        AdHelpMain.Log(TAG, "onBannerPreLoaded, network = " + AdHelpMain.getNetworkName(network));
    }

    public void onNativePreLoaded(int network) {
        AdHelpMain.Log(TAG, "onNativePreLoaded, network = " + AdHelpMain.getNetworkName(network));
    }

    /**
     * Base render only logs. A subclass must finish with postRenderPreloadedBanner on success or
     * onFailedToRenderPreloadedBanner on failure.
     */
    public void renderPreloadedBanner(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adParentLayout, LinearLayout adLayout, View rootView) {
        AdHelpMain.Log(TAG, "renderPreloadedBanner, network = " + AdHelpMain.getNetworkName(network));
    }

    public void renderPreloadedNative(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adLayout, View rootLayout) {
        AdHelpMain.Log(TAG, "renderPreloadedNative, network = " + AdHelpMain.getNetworkName(network));
    }

    public void postRenderPreloadedBanner(ShimmerFrameLayout shimmerLayout, View rootLayout) {
        AdHelpMain.Log(TAG, "postRenderPreloadedBanner");
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves a preloaded banner into the slot; with none (null), the next network gets its turn.
     */
    public void renderBannerView(View bannerView, int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adParentLayout, LinearLayout adLayout, View rootView) {
        // No preloaded view counts as a render failure, and the chain moves to the next network.
        if (bannerView == null) {
            onFailedToRenderPreloadedBanner(network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
            return;
        }
        // An Android View can have only one parent, and addView throws IllegalStateException
        // otherwise, so it is first detached from any earlier slot.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        adLayout.addView(bannerView);
        // adLayout is passed as the layout to reveal, so the slot itself becomes visible, not
        // rootView.
        postRenderPreloadedBanner(shimmerLayout, adLayout);
    }

    public void postRenderPreloadedNative(ShimmerFrameLayout shimmerLayout, FrameLayout adLayout) {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);
    }

    public void onFailedToRenderPreloadedBanner(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adParentLayout, LinearLayout adLayout, View rootView) {
        AdHelpMain.Log(TAG, "onFailedToRenderPreloadedBanner, network = " + AdHelpMain.getNetworkName(network));
        // Only the network, activity and rootView go to AdHelpMain. The shimmer and layout
        // arguments are not forwarded.
        adHelpMain.renderPreloadedBanner(network + 1, activity, rootView);
    }

    public void onFailedToRenderPreloadedNative(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adLayout, View rootLayout) {
        AdHelpMain.Log(TAG, "onFailedToRenderPreloadedNative, network = " + AdHelpMain.getNetworkName(network));
        // Same hand-off as the banner case: the next network index with the activity and root
        // layout.
        adHelpMain.renderPreloadedNative(network + 1, activity, rootLayout);
    }

    /**
     * Both not-required callbacks only log.
     */
    public void onPreloadNotRequiredBanner(int network) {
        AdHelpMain.Log(TAG, "onPreloadNotRequiredBanner, network = " + AdHelpMain.getNetworkName(network));
    }

    public void onPreloadNotRequiredNative(int network) {
        AdHelpMain.Log(TAG, "onPreloadNotRequiredNative, network = " + AdHelpMain.getNetworkName(network));
    }

    /**
     * No-op default. Subclasses release their held ads here.
     */
    public void onDestroy() {}

}
