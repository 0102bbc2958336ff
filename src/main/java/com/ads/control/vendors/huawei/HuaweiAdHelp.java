/*
 * Wraps the Huawei ads SDK behind the VendorAdHelp callbacks for interstitial, splash, native and
 * banner ads. Each ad type is loaded first and used later: loadInter fills interstitialAd for
 * showInter, preloadNative fills nativeAd for renderPreloadedNative, and preloadBanner fills
 * bannerView for renderPreloadedBanner. SDK listener events become the inherited on... callbacks,
 * tagged with the caller's network value, so the base class learns of loads, failures, impressions
 * and dismissals. Showing a splash is handed to HuaweiSplashActivity, which reaches this object
 * through the static instance.
 */
package com.ads.control.vendors.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.control.AdHelpMain;
import com.ads.control.R;
import com.ads.control.vendors.VendorAdHelp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;

public class HuaweiAdHelp extends VendorAdHelp {

    public static String TAG = "HuaweiAdHelp";
    /**
     * Created lazily by getInstance and shared with HuaweiSplashActivity, which reports splash
     * events through it.
     */
    public static HuaweiAdHelp instance;

    /**
     * Last native ad delivered to preloadNative's loader; renderPreloadedNative reads it and
     * reports a render failure while it is still null.
     */
    NativeAd nativeAd;

    /**
     * Set by preloadBanner and reset to null when that load fails, so renderPreloadedBanner can
     * tell whether a usable banner exists.
     */
    BannerView bannerView = null;
    /**
     * Replaced on every loadInter call; showInter shows it only once the SDK reports it as loaded.
     */
    private InterstitialAd interstitialAd;

    public static HuaweiAdHelp getInstance() {
        if (instance == null) {
            instance = new HuaweiAdHelp();
        }
        return instance;
    }

    @Override
    public void init(Context context, boolean isDebug) {
        super.init(context, isDebug);
        // The Huawei SDK is initialised after the shared base setup, using the same context.
        HwAds.init(context);
    }

    @Override
    public void loadInter(int network, String reason, boolean useAppOpenAd) {
        AdHelpMain.Log(TAG, "loadInter");

        // Without a current activity nothing is loaded and neither a load nor a failure callback
        // is fired.
        if (AdHelpMain.getCurrentActivity() == null) return;
        // A new ad object is built on each call, so any interstitial loaded earlier is dropped.
        this.interstitialAd = new InterstitialAd(AdHelpMain.getCurrentActivity());
        String idAd = AdHelpMain.getCurrentActivity().getResources().getString(R.string.huawei_inter);

        this.interstitialAd.setAdId(idAd);

        AdParam adParam = new AdParam.Builder().build();

        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                onInterLoaded("huawei inter loaded");
            }

            public void onAdClosed() {
                super.onAdClosed();
                onInterDismissed();
            }

            // An impression, not a load, is what counts as the interstitial being displayed for
            // this network.
            public void onAdImpression() {
                super.onAdImpression();
                onInterDisplayed(network);
            }

            // Load errors reach the base class as onInterLoadFailed, with the SDK error code
            // carried in the message.
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                AdHelpMain.Log(TAG, "onAdFailed inter, code = " + errorCode);
                onInterLoadFailed(network, "errorCode = " + errorCode);
            }
        });

        // Loading is asynchronous; its outcome arrives only through the listener set above.
        this.interstitialAd.loadAd(adParam);

    }

    @Override
    public void showInter(int network, boolean useAppOpenAd) {
        super.showInter(network, useAppOpenAd);
        // A missing or not yet loaded interstitial is reported at once as a failure to show,
        // without waiting for a load.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show(AdHelpMain.getCurrentActivity());
        }else {
            onInterFailedToShow(network, useAppOpenAd);
        }
    }

    @Override
    public void loadSplash(int network, String reason, boolean useAppOpenAd) {
        super.loadSplash(network, reason, useAppOpenAd);
        // Nothing is loaded here and a splash failure is reported straight away; the real splash
        // is loaded inside HuaweiSplashActivity when showSplash starts it.
        onSplashFailedToShow(network, false);
    }

    @Override
    public void showSplash(int network) {
        super.showSplash(network);
        AdHelpMain.Log(TAG, "showSplash");
        Activity activity = AdHelpMain.getCurrentActivity();
        if (activity == null) {
            onSplashFailedToShow(network, false);
            return;
        }
        // The splash is loaded and shown by HuaweiSplashActivity, which reports its own results;
        // this method fires no success callback itself.
        Intent i = new Intent(activity, HuaweiSplashActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void preloadNative(int network, Activity activity, boolean useAppOpenAd) {
        super.preloadNative(network, activity, useAppOpenAd);
        AdHelpMain.Log(TAG, "preloadNative");
        String idAd = activity.getResources().getString(R.string.huawei_native);

        NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder(activity, idAd)
                .setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        AdHelpMain.Log(TAG, "onNativeAdLoaded");
                        // Kept for renderPreloadedNative; a later successful preload overwrites
                        // it.
                        nativeAd = ad;
                        onNativePreLoaded(network);
                    }
                })
                .setAdListener(new AdListener() {
                    public void onAdImpression() {
                        super.onAdImpression();
                        // An impression of the native ad is what gets reported as the preloaded
                        // native being shown.
                        onPreloadedNativeShown(network, activity);
                    }

                    // Only logs; the loaded state is signalled from onNativeAdLoaded instead.
                    @Override
                    public void onAdLoaded() {
                        AdHelpMain.Log(TAG, "on native ad loaded");
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        AdHelpMain.Log(TAG, "on native ad load failed, errorCode = " + errorCode);
                        // A failure leaves nativeAd untouched, so an ad from an earlier preload,
                        // if any, is still what renderPreloadedNative would use.
                        onNativePreloadFailed(network, activity);
                    }
                })
                .build();

        nativeAdLoader.loadAd(new AdParam.Builder().build());

    }

    /**
     * Binds the ad's title, media, source and call-to-action into the inflated view, then passes
     * the ad to setNativeAd after every asset view is assigned.
     */
    private void initNativeAdView(NativeAd nativeAd, NativeView nativeAdView) {
        AdHelpMain.Log(TAG, "    ----- initNativeAdView");
        nativeAdView.setTitleView(nativeAdView.findViewById(R.id.ad_title));
        ((TextView) nativeAdView.getTitleView()).setText(nativeAd.getTitle());

        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        nativeAdView.setAdSourceView(nativeAdView.findViewById(R.id.ad_source));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));

        if (nativeAd.getAdSource() != null) {
            ((TextView) nativeAdView.getAdSourceView()).setText(nativeAd.getAdSource());
        }

        // INVISIBLE rather than GONE keeps the space of an empty source label in the layout.
        nativeAdView.getAdSourceView().setVisibility(
                nativeAd.getAdSource() == null ? View.INVISIBLE : View.VISIBLE);

        if (nativeAd.getCallToAction() != null) {
            ((Button)nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeAdView.getCallToActionView().setVisibility(
                nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);

        nativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public void renderPreloadedNative(int network, Activity activity, ShimmerFrameLayout loadingLayout, FrameLayout adPlaceholder, View rootView) {
        super.renderPreloadedNative(network, activity, loadingLayout, adPlaceholder, rootView);
        AdHelpMain.Log(TAG, "renderPreloadedNative");

        // The layout is inflated before the null check, so it is built even when rendering then
        // fails.
        NativeView nativeAdView = (NativeView) activity.getLayoutInflater().inflate( R.layout.layout_huawe_ad_native_med, null);

        if (this.nativeAd != null) {
            AdHelpMain.Log(TAG, "renderPreloadedNative - nativeAd is not null - so rendering");

            initNativeAdView(this.nativeAd, nativeAdView);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);

            // Clearing first keeps exactly one ad view in the placeholder across repeated renders.
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(nativeAdView, layoutParams);
            // The base class gets the loading layout and placeholder only after the ad view is
            // attached.
            postRenderPreloadedNative(loadingLayout, adPlaceholder);
        } else {
            AdHelpMain.Log(TAG, "renderPreloadedNative failed because nativeAd is null");
            onFailedToRenderPreloadedNative(network, activity, loadingLayout, adPlaceholder, rootView);
        }

    }

    @Override
    public void preloadBanner(int network, Activity activity, boolean useAppOpenAd) {
        super.preloadBanner(network, activity, useAppOpenAd);

        AdHelpMain.Log(TAG, "preloadBanner");

        // Built on the application context here, but attached to a layout only later in
        // renderPreloadedBanner.
        this.bannerView = new BannerView(activity.getApplicationContext());

        String idAd = activity.getResources().getString(R.string.huawei_banner);
        this.bannerView.setAdId(idAd);
        // Uses the SDK's 360 by 57 banner size constant together with a refresh interval of 30.
        this.bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        this.bannerView.setBannerRefresh(30);

        AdParam adParam = new AdParam.Builder().build();

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailed(int errorCode) {
                AdHelpMain.Log(TAG, "banner ad failed to laod, errorCode = " + errorCode);
                // Clearing the field makes a later renderPreloadedBanner report a render failure
                // instead of attaching this banner.
                bannerView = null;
                onBannerPreloadFailed(network, activity);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeave() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
                AdHelpMain.Log(TAG, "banner ad loaded");
                // The banner stays detached until renderPreloadedBanner places it.
                onBannerPreLoaded(network);
            }
        };

        this.bannerView.setAdListener(adListener);
        this.bannerView.loadAd(adParam);

    }

    @Override
    public void renderPreloadedBanner(int network, Activity activity, ShimmerFrameLayout loadingLayout, FrameLayout adParentLayout, LinearLayout adPlaceholder, View rootView) {
        AdHelpMain.Log(TAG, "renderPreloadedBanner");
        super.renderPreloadedBanner(network, activity, loadingLayout, adParentLayout, adPlaceholder, rootView);

        // Nothing is rendered if no banner was preloaded, its load failed or it is still loading.
        if (bannerView == null || bannerView.isLoading()) {
            onFailedToRenderPreloadedBanner(network, activity, loadingLayout, adParentLayout, adPlaceholder, rootView);
            return;
        }

        // A view can have only one parent, so a banner already shown elsewhere is detached first;
        // addView would throw otherwise.
        if (bannerView.getParent() != null) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }

        // The placeholder is not cleared first, so any views already in it stay beside the banner.
        adPlaceholder.addView(bannerView);

        postRenderPreloadedBanner(loadingLayout, adPlaceholder);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
