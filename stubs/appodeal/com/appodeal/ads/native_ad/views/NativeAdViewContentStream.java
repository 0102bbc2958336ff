/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads.native_ad.views): the view that renders a
 * native ad. The stand-in never has an ad to render, so the view stays empty.
 */
package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.appodeal.ads.NativeAd;

public class NativeAdViewContentStream extends FrameLayout {

    public NativeAdViewContentStream(Context context, NativeAd nativeAd) {
        super(context);
    }
}
