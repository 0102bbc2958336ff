/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads): the parameters of an ad request (none are
 * used by the app).
 */
package com.huawei.hms.ads;

public final class AdParam {

    private AdParam() {
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
