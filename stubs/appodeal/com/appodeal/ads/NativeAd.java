/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads): a loaded native ad. The stand-in never loads
 * one.
 */
package com.appodeal.ads;

public interface NativeAd {

    void destroy();
}
