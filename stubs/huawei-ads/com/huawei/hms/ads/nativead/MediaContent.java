/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads.nativead): the media of a native ad. The
 * stand-in never loads an ad, so there is never any media.
 */
package com.huawei.hms.ads.nativead;

public interface MediaContent {
}
