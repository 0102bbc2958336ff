/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the push
 * settings. The nested enum a is the message service type; the field a is the FCM auto-integration
 * setting (null until FlurryMarketingModule sets it). In expressions n.a names the field.
 */
package com.flurry.sdk.marketing;

public final class n {

    public enum a {
        FCM,
        ADM
    }

    public static Boolean a;

    private n() {
    }
}
