/*
 * Maps MoPub interstitial, banner and native requests and their SDK callbacks onto the inherited
 * VendorAdHelp hooks. init starts the SDK and only logs completion; requests are not held back for
 * it. The singleton keeps one interstitial, one preloaded banner guarded by bannerLoaded, and one
 * preloaded native loader with its loaded ad. loadInter and each preload destroy the object they
 * replace, the render methods read these fields and onDestroy releases them. loadBanner and
 * loadNative build ads that go straight into the given containers and are not stored.
 */
package com.ads.control.vendors.mopub;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ads.control.AdHelpMain;
import com.ads.control.R;
import com.ads.control.vendors.VendorAdHelp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

/**
 * MoPub implementation. The interstitial needs an activity: it is built on AdHelpMain's current one.
 */
public class MopubAdHelp extends VendorAdHelp {
    public static String TAG = "MopubAdHelp";
    private static MopubAdHelp instance;

    private MoPubInterstitial interstitial;
    private MoPubView bannerView;
    /**
     * True only after the stored banner reports onBannerLoaded; reset at each preload and in
     * onDestroy.
     */
    private boolean bannerLoaded = false;
    /**
     * Loader of the preloaded native ad, kept so it can be destroyed when replaced or in
     * onDestroy.
     */
    private MoPubNative moPubNative;
    /**
     * Set only when a preload succeeds, so it may still hold an earlier ad after a later failure.
     */
    private NativeAd nativeAd;

    public static MopubAdHelp getInstance() {
        if (instance == null) {
            instance = new MopubAdHelp();
        }
        return instance;
    }

    @Override
    public void init(Context context, boolean testMode) {
        super.init(context, testMode);
        // The banner unit id string is the one given to the SDK configuration.
        MoPub.initializeSdk(context, new SdkConfiguration.Builder(context.getString(R.string.mopub_banner)).build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                AdHelpMain.Log(TAG, "init done");
            }
        });
    }

    /**
     * Forwards the host activity's resume to MoPub's lifecycle hook.
     */
    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    /** INTERSTITIAL **/

    @Override
    public void loadInter(final int network, String reason, boolean useAppOpenAd) {
        super.loadInter(network, reason, useAppOpenAd);
        // The previous interstitial is destroyed before a new one takes the field.
        if (interstitial != null) {
            interstitial.destroy();
        }
        // Bound to whichever activity AdHelpMain reports at load time, not at show time.
        interstitial = new MoPubInterstitial(AdHelpMain.getCurrentActivity(), context.getString(R.string.mopub_inter));
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial ad) {
                onInterLoaded("mopub inter loaded");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                // The error code's string form is passed as the failure message.
                onInterLoadFailed(network, errorCode.toString());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial ad) {
                onInterDisplayed(network);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial ad) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial ad) {
                onInterDismissed();
            }
        });
        interstitial.load();
    }

    @Override
    public void showInter(int network, boolean useAppOpenAd) {
        super.showInter(network, useAppOpenAd);
        // Evaluated left to right: no object, not ready, or show() returning false each end in
        // onInterFailedToShow. For example, a ready ad whose show() fails is still reported as a
        // failure.
        if (interstitial == null || !interstitial.isReady() || !interstitial.show()) {
            onInterFailedToShow(network, useAppOpenAd);
        }
    }

    /** BANNER **/

    private MoPubView requestBanner(Activity activity, MoPubView.BannerAdListener listener) {
        // Builds a new view on each call, and loadAd is given the 50-high size; callers decide
        // whether to keep the view.
        MoPubView adView = new MoPubView(activity);
        adView.setAdUnitId(activity.getString(R.string.mopub_banner));
        adView.setBannerAdListener(listener);
        adView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);
        return adView;
    }

    /** Empty callbacks but load and failure. */
    abstract static class BannerListener implements MoPubView.BannerAdListener {
        @Override
        public void onBannerClicked(MoPubView banner) {
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
        }
    }

    @Override
    public void preloadBanner(final int network, final Activity activity, boolean useAppOpenAd) {
        super.preloadBanner(network, activity, useAppOpenAd);
        // Replacing the stored banner destroys the old one first.
        if (bannerView != null) {
            bannerView.destroy();
        }
        // Cleared before the request, so a render during loading passes null.
        bannerLoaded = false;
        bannerView = requestBanner(activity, new BannerListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                bannerLoaded = true;
                onBannerPreLoaded(network);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                onBannerPreloadFailed(network, activity);
            }
        });
    }

    @Override
    public void renderPreloadedBanner(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adParentLayout, LinearLayout adLayout, View rootView) {
        super.renderPreloadedBanner(network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
        // Passes the stored view only after a successful load.
        renderBannerView(bannerLoaded ? bannerView : null, network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
    }

    @Override
    public void loadBanner(final Activity activity, final View rootView, final int network, final LinearLayout bannerContainer, final ShimmerFrameLayout shimmerFL) {
        // Emptied so the container ends up holding only the new banner.
        bannerContainer.removeAllViews();
        bannerContainer.addView(requestBanner(activity, new BannerListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                onBannerAdLoaded(shimmerFL, bannerContainer, "mopub banner loaded");
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                onBannerAdFailedToLoad(activity, rootView, network);
            }
        }));
    }

    /** NATIVE **/

    private MoPubNative requestNative(Activity activity, MoPubNative.MoPubNativeNetworkListener listener) {
        // A fresh loader on each call; the renderer is registered before makeRequest so a loaded
        // ad can be drawn with it.
        MoPubNative loader = new MoPubNative(activity, activity.getString(R.string.mopub_native), listener);
        // Binds the title, body, image and call-to-action ids of layout_ad_native, the same layout
        // the Google path inflates.
        loader.registerAdRenderer(new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.layout_ad_native)
                .titleId(R.id.ad_title)
                .textId(R.id.ad_body)
                .mainImageId(R.id.ad_image)
                .callToActionId(R.id.ad_call_to_action)
                .build()));
        loader.makeRequest();
        // Returned so preloadNative can keep it and later destroy it; loadNative discards it.
        return loader;
    }

    private void showNative(Activity activity, NativeAd ad, FrameLayout adLayout) {
        // createAdView inflates through the registered renderer, and prepare attaches tracking
        // before renderAdView fills in the assets. The view then replaces the layout's content.
        View adView = ad.createAdView(activity, adLayout);
        ad.prepare(adView);
        ad.renderAdView(adView);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    @Override
    public void preloadNative(final int network, final Activity activity, boolean useAppOpenAd) {
        super.preloadNative(network, activity, useAppOpenAd);
        // Only the loader is destroyed here; nativeAd keeps the last loaded ad until a new one
        // arrives.
        if (moPubNative != null) {
            moPubNative.destroy();
        }
        moPubNative = requestNative(activity, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                nativeAd = ad;
                // The event listener is attached before onNativePreLoaded, so an impression after
                // rendering reaches onPreloadedNativeShown.
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        onPreloadedNativeShown(network, activity);
                    }

                    @Override
                    public void onClick(View view) {
                    }
                });
                onNativePreLoaded(network);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                onNativePreloadFailed(network, activity);
            }
        });
    }

    @Override
    public void renderPreloadedNative(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adLayout, View rootLayout) {
        super.renderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
        // Null until a preload has succeeded; in that case the failure hook handles the slot.
        if (nativeAd == null) {
            onFailedToRenderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
            return;
        }
        showNative(activity, nativeAd, adLayout);
        postRenderPreloadedNative(shimmerLayout, adLayout);
    }

    @Override
    public void loadNative(final Activity activity, final View rootView, final int network, final ShimmerFrameLayout shimmerFrameLayout, final FrameLayout adContainer) {
        requestNative(activity, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                // Rendered straight into the container; neither the ad nor its loader is stored.
                showNative(activity, ad, adContainer);
                onNativeAdLoaded(shimmerFrameLayout);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                onNativeAdError(activity, rootView, network);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitial != null) {
            interstitial.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (moPubNative != null) {
            moPubNative.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Each field is nulled after destroy and bannerLoaded is cleared, so renders take their
        // failure paths until a new preload.
        interstitial = null;
        bannerView = null;
        bannerLoaded = false;
        moPubNative = null;
        nativeAd = null;
    }
}
