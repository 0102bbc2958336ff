/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads): the view a banner would fill. It stays empty.
 */
package com.appodeal.ads;

import android.content.Context;
import android.view.View;

public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }
}
