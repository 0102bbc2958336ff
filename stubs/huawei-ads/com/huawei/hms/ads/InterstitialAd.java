/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads): no ad network is here, so loadAd reports
 * onAdFailed ("no fill", code 3) through the registered listener, posted on the main looper. It
 * is never loaded or shown.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static final int ERROR_CODE_NO_AD = 3;

    private volatile AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Accepted; no ad is requested. */
    public void setAdId(String adId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Reports onAdFailed(3), posted on the main looper. */
    public void loadAd(AdParam adParam) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) listener.onAdFailed(ERROR_CODE_NO_AD);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Does nothing: there is never an ad to show. */
    public void show(Activity activity) {
    }
}
