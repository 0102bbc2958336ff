/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads.splash): splash display events, each an
 * empty method to override. The stand-in never shows a splash, so neither is called.
 */
package com.huawei.hms.ads.splash;

public abstract class SplashAdDisplayListener {

    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
