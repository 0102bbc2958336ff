/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads.nativead): no ad network is here, so
 * loadAd reports onAdFailed ("no fill", code 3) through the AdListener, posted on the main
 * looper. The loaded-ad listener is never called.
 */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {

    private static final int ERROR_CODE_NO_AD = 3;

    private final AdListener adListener;

    private NativeAdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports onAdFailed(3), posted on the main looper. */
    public void loadAd(AdParam adParam) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailed(ERROR_CODE_NO_AD);
            }
        });
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adId) {
        }

        /** Accepted; no ad is ever loaded. */
        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(adListener);
        }
    }
}
