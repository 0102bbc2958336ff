/*
 * Stand-in for the Stack Consent Manager client (com.explorestack.consent): the consent server is
 * not here, so every request for consent information fails (reported on the main looper), no
 * consent is known and whether to show the dialog is UNKNOWN.
 */
package com.explorestack.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.exception.ConsentManagerException;

public final class ConsentManager {

    private static ConsentManager instance;

    private ConsentManager() {
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) instance = new ConsentManager();
        return instance;
    }

    /** Always fails: onFailedToUpdateConsentInfo is posted on the main looper. */
    public void requestConsentInfoUpdate(String appKey, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToUpdateConsentInfo(
                        new ConsentManagerException("Consent server is not available"));
            }
        });
    }

    /** No consent is ever obtained, so this is null. */
    public Consent getConsent() {
        return null;
    }

    /** Accepted; with no consent server, the vendor goes nowhere. */
    public void setCustomVendor(Vendor vendor) {
    }

    public Consent.ShouldShow shouldShowConsentDialog() {
        return Consent.ShouldShow.UNKNOWN;
    }
}
