/*
 * Drives Facebook Audience Network interstitial, banner and native requests and maps each SDK
 * listener event onto the inherited VendorAdHelp hooks. Every request body is a Runnable handed to
 * whenInitialized, and the SDK init listener set up in init drains that queue. The singleton keeps
 * one interstitial, one preloaded banner guarded by bannerLoaded and one preloaded native ad. The
 * show and render methods read those fields, and onDestroy releases them. loadBanner and
 * loadNative instead build fresh ads that go straight into the given containers and are not kept.
 */
package com.ads.control.vendors.fan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ads.control.AdHelpMain;
import com.ads.control.R;
import com.ads.control.vendors.VendorAdHelp;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook Audience Network implementation. Loads asked for before the SDK finished initialising
 * wait and run, in order, once it has.
 */
public class FANAdHelp extends VendorAdHelp {
    public static String TAG = "FANAdHelp";
    /**
     * Built on the first getInstance call and never reset in this class, so every caller shares
     * one set of ad fields.
     */
    private static FANAdHelp instance;

    /**
     * Filled by whenInitialized while the SDK is starting, and emptied after the init listener has
     * run each entry.
     */
    private final List<Runnable> pendingLoads = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private AdView bannerView;
    /**
     * True only once the current bannerView has reported onAdLoaded; it is reset when a new
     * preload starts and in onDestroy.
     */
    private boolean bannerLoaded = false;
    /**
     * Assigned as soon as a preload is requested, not when it loads, so renderPreloadedNative must
     * also check isAdLoaded.
     */
    private NativeAd nativeAd;

    public static FANAdHelp getInstance() {
        if (instance == null) {
            instance = new FANAdHelp();
        }
        return instance;
    }

    @Override
    public void init(Context context, boolean testMode) {
        super.init(context, testMode);
        AudienceNetworkAds.buildInitSettings(context).withInitListener(new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                AdHelpMain.Log(TAG, "init done, " + result.getMessage());
                // The flag is raised before draining, so a queued load that itself calls
                // whenInitialized runs at once instead of being added to the list this loop is
                // walking.
                initialized = true;
                for (Runnable load : pendingLoads) {
                    load.run();
                }
                // Cleared after the loop, so each queued load runs exactly once. For example,
                // loadInter and then preloadBanner asked for before init run here in that order,
                // and the list is empty afterwards.
                pendingLoads.clear();
            }
        }).initialize();
    }

    /**
     * Runs the load now when the SDK is ready, otherwise appends it to the queue. Within this
     * class, initialized is raised only by the init listener, so without init() queued loads never
     * run.
     */
    private void whenInitialized(Runnable load) {
        if (initialized) {
            load.run();
        } else {
            pendingLoads.add(load);
        }
    }

    /** Empty callbacks but the ones a native load needs. */
    abstract static class NativeListener extends AbstractAdListener implements NativeAdListener {
        /**
         * No media-download step is tracked; native loads are reported from onAdLoaded instead.
         */
        @Override
        public void onMediaDownloaded(Ad ad) {
        }
    }

    /** INTERSTITIAL **/

    @Override
    public void loadInter(final int network, String reason, boolean useAppOpenAd) {
        // The base hook runs immediately, even when the SDK request below is deferred.
        super.loadInter(network, reason, useAppOpenAd);
        whenInitialized(new Runnable() {
            @Override
            public void run() {
                // Only one SDK interstitial is held: the previous one is destroyed before it is
                // replaced.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                interstitialAd = new InterstitialAd(context, context.getString(R.string.fan_inter));
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        onInterLoaded("fan inter loaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Failures carry the SDK's message text and the requested network.
                        onInterLoadFailed(network, adError.getErrorMessage());
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onInterDisplayed(network);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        onInterDismissed();
                    }
                }).build());
            }
        });
    }

    @Override
    public void showInter(int network, boolean useAppOpenAd) {
        super.showInter(network, useAppOpenAd);
        // Shown only when loaded and not invalidated, for example after the ad has expired. A
        // missing, pending or stale ad goes to onInterFailedToShow.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        } else {
            onInterFailedToShow(network, useAppOpenAd);
        }
    }

    /** BANNER **/

    @Override
    public void preloadBanner(final int network, final Activity activity, boolean useAppOpenAd) {
        super.preloadBanner(network, activity, useAppOpenAd);
        whenInitialized(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.destroy();
                }
                // Reset before the new request, so a render while the banner is still loading
                // hands null to renderBannerView.
                bannerLoaded = false;
                bannerView = new AdView(activity, activity.getString(R.string.fan_banner), AdSize.BANNER_HEIGHT_50);
                bannerView.loadAd(bannerView.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        bannerLoaded = true;
                        onBannerPreLoaded(network);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onBannerPreloadFailed(network, activity);
                    }
                }).build());
            }
        });
    }

    @Override
    public void renderPreloadedBanner(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adParentLayout, LinearLayout adLayout, View rootView) {
        super.renderPreloadedBanner(network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
        // The stored view is passed only when its load succeeded; otherwise null is passed.
        renderBannerView(bannerLoaded ? bannerView : null, network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
    }

    @Override
    public void loadBanner(final Activity activity, final View rootView, final int network, final LinearLayout bannerContainer, final ShimmerFrameLayout shimmerFL) {
        whenInitialized(new Runnable() {
            @Override
            public void run() {
                // Built on every call and not stored in bannerView, so onDestroy does not reach
                // it.
                AdView adView = new AdView(activity, activity.getString(R.string.fan_banner), AdSize.BANNER_HEIGHT_50);
                // Emptying the container first leaves only the new banner in it.
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
                adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        onBannerAdLoaded(shimmerFL, bannerContainer, "fan banner loaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onBannerAdFailedToLoad(activity, rootView, network);
                    }
                }).build());
            }
        });
    }

    /** NATIVE **/

    private void showNative(Activity activity, NativeAd ad, FrameLayout adLayout) {
        adLayout.removeAllViews();
        // NativeAdView.render builds the SDK's own template view for the ad.
        adLayout.addView(NativeAdView.render(activity, ad));
    }

    @Override
    public void preloadNative(final int network, final Activity activity, boolean useAppOpenAd) {
        super.preloadNative(network, activity, useAppOpenAd);
        whenInitialized(new Runnable() {
            @Override
            public void run() {
                nativeAd = new NativeAd(activity, activity.getString(R.string.fan_native));
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        onNativePreLoaded(network);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onNativePreloadFailed(network, activity);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        onPreloadedNativeShown(network, activity);
                    }
                }).build());
            }
        });
    }

    @Override
    public void renderPreloadedNative(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adLayout, View rootLayout) {
        super.renderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
        // Null means no preload was requested; not loaded means the request is pending or failed.
        // In either case the failure hook handles the slot.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            onFailedToRenderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
            return;
        }
        showNative(activity, nativeAd, adLayout);
        // Post-render runs only after the ad view is in the layout.
        postRenderPreloadedNative(shimmerLayout, adLayout);
    }

    @Override
    public void loadNative(final Activity activity, final View rootView, final int network, final ShimmerFrameLayout shimmerFrameLayout, final FrameLayout adContainer) {
        whenInitialized(new Runnable() {
            @Override
            public void run() {
                // Kept as a final local so the listener renders this same object rather than the
                // Ad it receives.
                final NativeAd ad = new NativeAd(activity, activity.getString(R.string.fan_native));
                ad.loadAd(ad.buildLoadAdConfig().withAdListener(new NativeListener() {
                    @Override
                    public void onAdLoaded(Ad loaded) {
                        showNative(activity, ad, adContainer);
                        onNativeAdLoaded(shimmerFrameLayout);
                    }

                    @Override
                    public void onError(Ad failed, AdError adError) {
                        onNativeAdError(activity, rootView, network);
                    }
                }).build());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Nulling each field after destroy, and clearing bannerLoaded, makes later render calls
        // take their failure paths until a new preload.
        interstitialAd = null;
        bannerView = null;
        bannerLoaded = false;
        nativeAd = null;
    }
}
