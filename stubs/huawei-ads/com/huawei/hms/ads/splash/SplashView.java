/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads.splash): the view a splash ad is shown in.
 * No ad network is here, so load reports onAdFailedToLoad ("no fill", code 3) through the load
 * listener, posted on the main looper. The view stays empty.
 */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdParam;

public class SplashView extends RelativeLayout {

    private static final int ERROR_CODE_NO_AD = 3;

    /** Splash load events, each an empty method to override. */
    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted; no splash is ever shown. */
    public void setAdDisplayListener(SplashAdDisplayListener listener) {
    }

    /** Accepted; the view stays empty. */
    public void setSloganResId(int resId) {
    }

    /** Accepted; the view stays empty. */
    public void setLogo(View logo) {
    }

    /** Accepted; the view stays empty. */
    public void setLogoResId(int resId) {
    }

    /** Accepted; the view stays empty. */
    public void setMediaNameResId(int resId) {
    }

    /** Accepted; nothing plays. */
    public void setAudioFocusType(int type) {
    }

    /** Reports onAdFailedToLoad(3), posted on the main looper. */
    public void load(String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_AD);
            }
        });
    }
}
