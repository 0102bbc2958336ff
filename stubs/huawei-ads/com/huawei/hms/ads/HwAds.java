/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads): there is no SDK to initialise.
 */
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {

    private HwAds() {
    }

    /** Accepted; nothing to initialise. */
    public static void init(Context context) {
    }
}
