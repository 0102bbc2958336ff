/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads): ad events, each an empty method to
 * override. With the stand-in only onAdFailed is ever called.
 */
package com.huawei.hms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeave() {
    }

    public void onAdClicked() {
    }
}
