/*
 * Replaces the three ad unit resource ids in its constructor and overrides the request steps with
 * Publisher request and view classes. As a result, the loading, rendering and destroy logic
 * inherited from GoogleAdHelp runs against Ad Manager units.
 */
package com.ads.control.vendors.google;

import android.app.Activity;
import android.view.View;

import com.ads.control.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Google Ad Manager: GoogleAdHelp's steps with the Ad Manager ids and the SDK's Publisher classes.
 */
public class GoogleAdManagerHelp extends GoogleAdHelp {
    public static String TAG = "GoogleAdManagerHelp";
    /**
     * A static of its own, so this singleton is separate from GoogleAdHelp's.
     */
    private static GoogleAdManagerHelp instance;

    /**
     * Separate from the parent's private field; only the two overrides below touch it.
     */
    private PublisherInterstitialAd interstitialAd;

    /**
     * Set here, before any request method resolves them through getString.
     */
    GoogleAdManagerHelp() {
        interId = R.string.admanager_inter;
        bannerId = R.string.admanager_banner;
        nativeId = R.string.admanager_native;
    }

    public static GoogleAdManagerHelp getInstance() {
        if (instance == null) {
            instance = new GoogleAdManagerHelp();
        }
        return instance;
    }

    @Override
    void requestInter(String adUnitId, AdListener listener) {
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    boolean showLoadedInter() {
        if (interstitialAd == null || !interstitialAd.isLoaded()) return false;
        interstitialAd.show();
        return true;
    }

    @Override
    View requestBanner(Activity activity, AdListener listener) {
        PublisherAdView adView = new PublisherAdView(activity);
        // setAdSizes takes a list of sizes; only one is given.
        adView.setAdSizes(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(bannerId));
        adView.setAdListener(listener);
        adView.loadAd(new PublisherAdRequest.Builder().build());
        return adView;
    }

    @Override
    void requestNative(AdLoader adLoader) {
        // The AdLoader already carries the swapped nativeId; only the request class changes.
        adLoader.loadAd(new PublisherAdRequest.Builder().build());
    }
}
