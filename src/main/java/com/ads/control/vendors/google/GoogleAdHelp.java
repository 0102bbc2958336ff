/*
 * Turns AdMob interstitial, banner and native requests into the inherited VendorAdHelp hooks.
 * Creation and request are isolated in requestInter, showLoadedInter, requestBanner and
 * requestNative(AdLoader). Ad unit ids are read through interId, bannerId and nativeId at request
 * time, so a subclass that swaps those steps and ids keeps all the load, preload, render and
 * destroy logic here. Preloaded banner and native ads live in fields that the render methods read
 * and onDestroy releases.
 */
package com.ads.control.vendors.google;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.control.R;
import com.ads.control.vendors.VendorAdHelp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * AdMob implementation. GoogleAdManagerHelp reuses every step and swaps the ids and the request
 * classes through requestInter, showLoadedInter, requestBanner and requestNative.
 */
public class GoogleAdHelp extends VendorAdHelp {
    public static String TAG = "GoogleAdHelp";
    private static GoogleAdHelp instance;

    /**
     * These are resource ids, not unit strings. getString resolves them on each request, so a
     * subclass constructor can replace them first.
     */
    int interId = R.string.admob_inter;
    int bannerId = R.string.admob_banner;
    int nativeId = R.string.admob_native;
    /**
     * Private, so a subclass's own interstitial field stays separate, and each showLoadedInter
     * reads the object its own requestInter made.
     */
    private InterstitialAd interstitialAd;
    /**
     * Typed View so that a banner from an overridden requestBanner fits; onDestroy tests which
     * class it is.
     */
    View bannerView;
    /**
     * True only after the stored banner's onAdLoaded; reset at each preload and in onDestroy.
     */
    boolean bannerLoaded = false;
    UnifiedNativeAd nativeAd;

    public static GoogleAdHelp getInstance() {
        if (instance == null) {
            instance = new GoogleAdHelp();
        }
        return instance;
    }

    @Override
    public void init(Context context, boolean testMode) {
        super.init(context, testMode);
        // No completion listener is given, so the requests below are issued without waiting for
        // it.
        MobileAds.initialize(context);
    }

    /** INTERSTITIAL **/

    void requestInter(String adUnitId, AdListener listener) {
        // A new interstitial object is built for every load, replacing the previous reference.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    boolean showLoadedInter() {
        // False when nothing was requested, or the ad is still loading or has failed; showInter
        // then reports a failed show.
        if (interstitialAd == null || !interstitialAd.isLoaded()) return false;
        interstitialAd.show();
        return true;
    }

    @Override
    public void loadInter(final int network, String reason, boolean useAppOpenAd) {
        super.loadInter(network, reason, useAppOpenAd);
        // Reads interId through getString, so the subclass's unit is used without overriding this
        // method.
        requestInter(context.getString(interId), new AdListener() {
            @Override
            public void onAdLoaded() {
                onInterLoaded("google inter loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The integer code becomes the message; for example, code 3 gives "errorCode = 3".
                onInterLoadFailed(network, "errorCode = " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Opening the ad counts as displayed, and closing it counts as dismissed.
                onInterDisplayed(network);
            }

            @Override
            public void onAdClosed() {
                onInterDismissed();
            }
        });
    }

    @Override
    public void showInter(int network, boolean useAppOpenAd) {
        super.showInter(network, useAppOpenAd);
        if (!showLoadedInter()) {
            onInterFailedToShow(network, useAppOpenAd);
        }
    }

    /** BANNER **/

    View requestBanner(Activity activity, AdListener listener) {
        // Uses a fixed BANNER size, and the listener is attached before loadAd issues the request.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(bannerId));
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    @Override
    public void preloadBanner(final int network, final Activity activity, boolean useAppOpenAd) {
        super.preloadBanner(network, activity, useAppOpenAd);
        // Cleared before the request, so a render during loading passes null.
        bannerLoaded = false;
        bannerView = requestBanner(activity, new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerLoaded = true;
                onBannerPreLoaded(network);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onBannerPreloadFailed(network, activity);
            }
        });
    }

    @Override
    public void renderPreloadedBanner(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adParentLayout, LinearLayout adLayout, View rootView) {
        super.renderPreloadedBanner(network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
        // Hands over the stored banner only after its load succeeded, else null.
        renderBannerView(bannerLoaded ? bannerView : null, network, activity, shimmerLayout, adParentLayout, adLayout, rootView);
    }

    @Override
    public void loadBanner(final Activity activity, final View rootView, final int network, final LinearLayout bannerContainer, final ShimmerFrameLayout shimmerFL) {
        // The banner is added to the container before it loads, replacing any earlier one.
        bannerContainer.removeAllViews();
        bannerContainer.addView(requestBanner(activity, new AdListener() {
            @Override
            public void onAdLoaded() {
                onBannerAdLoaded(shimmerFL, bannerContainer, "google banner loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onBannerAdFailedToLoad(activity, rootView, network);
            }
        }));
    }

    /** NATIVE **/

    void requestNative(AdLoader adLoader) {
        // The only place the request class is chosen; the subclass overrides it.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The loaded listener receives the ad, and the AdListener receives failures and impressions
     * for the same request.
     */
    private void requestNative(Activity activity, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded, AdListener listener) {
        requestNative(new AdLoader.Builder(activity, activity.getString(nativeId))
                .forUnifiedNativeAd(loaded)
                .withAdListener(listener)
                .build());
    }

    private void showNative(Activity activity, UnifiedNativeAd ad, FrameLayout adLayout) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        // Inflated with adView as the parent, so the layout's views become its children and the
        // findViewById calls below find them.
        activity.getLayoutInflater().inflate(R.layout.layout_ad_native, adView);
        TextView title = adView.findViewById(R.id.ad_title);
        title.setText(ad.getHeadline());
        adView.setHeadlineView(title);
        TextView body = adView.findViewById(R.id.ad_body);
        body.setText(ad.getBody());
        adView.setBodyView(body);
        ImageView image = adView.findViewById(R.id.ad_image);
        // An ad with no images leaves the image view blank, but it is still registered.
        if (!ad.getImages().isEmpty()) {
            image.setImageDrawable(ad.getImages().get(0).getDrawable());
        }
        adView.setImageView(image);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        callToAction.setText(ad.getCallToAction());
        adView.setCallToActionView(callToAction);
        // setNativeAd comes after every asset view is registered, so the SDK binds to those views.
        adView.setNativeAd(ad);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    @Override
    public void preloadNative(final int network, final Activity activity, boolean useAppOpenAd) {
        super.preloadNative(network, activity, useAppOpenAd);
        requestNative(activity, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Stored only on success, so the null test in renderPreloadedNative is enough. A
                // later failed preload leaves this earlier ad in place.
                nativeAd = ad;
                onNativePreLoaded(network);
            }
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onNativePreloadFailed(network, activity);
            }

            @Override
            public void onAdImpression() {
                // An impression of the preloaded ad is reported through onPreloadedNativeShown.
                onPreloadedNativeShown(network, activity);
            }
        });
    }

    @Override
    public void renderPreloadedNative(int network, Activity activity, ShimmerFrameLayout shimmerLayout, FrameLayout adLayout, View rootLayout) {
        super.renderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
        if (nativeAd == null) {
            onFailedToRenderPreloadedNative(network, activity, shimmerLayout, adLayout, rootLayout);
            return;
        }
        showNative(activity, nativeAd, adLayout);
        postRenderPreloadedNative(shimmerLayout, adLayout);
    }

    @Override
    public void loadNative(final Activity activity, final View rootView, final int network, final ShimmerFrameLayout shimmerFrameLayout, final FrameLayout adContainer) {
        requestNative(activity, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Rendered directly into the container and not kept in nativeAd.
                showNative(activity, ad, adContainer);
                onNativeAdLoaded(shimmerFrameLayout);
            }
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onNativeAdError(activity, rootView, network);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner may be either view class, so each is tested before destroy.
        if (bannerView instanceof AdView) {
            ((AdView) bannerView).destroy();
        } else if (bannerView instanceof PublisherAdView) {
            ((PublisherAdView) bannerView).destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Cleared so that later renders take their failure paths until a new preload.
        bannerView = null;
        bannerLoaded = false;
        nativeAd = null;
    }
}
