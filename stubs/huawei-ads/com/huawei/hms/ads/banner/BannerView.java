/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads.banner): a banner that never fills.
 * loadAd reports onAdFailed ("no fill", code 3) through the registered listener, posted on the
 * main looper; isLoading() is true only until then.
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {

    private static final int ERROR_CODE_NO_AD = 3;

    private AdListener adListener;
    private boolean loading;

    public BannerView(Context context) {
        super(context);
    }

    /** Accepted; no ad is requested. */
    public void setAdId(String adId) {
    }

    /** Accepted; the view stays empty. */
    public void setBannerAdSize(BannerAdSize size) {
    }

    /** Accepted; there is nothing to refresh. */
    public void setBannerRefresh(long seconds) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Reports onAdFailed(3), posted on the main looper. */
    public void loadAd(AdParam adParam) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) adListener.onAdFailed(ERROR_CODE_NO_AD);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }
}
