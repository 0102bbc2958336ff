/*
 * Stand-in for the GDPR dialog library (com.michaelflisar.gdprdialog): the stored consent, as
 * returned by GDPR.getConsentState() and reported to GDPR.IGDPRCallback.
 */
package com.michaelflisar.gdprdialog;

public class GDPRConsentState {

    private final GDPRConsent consent;

    GDPRConsentState(GDPRConsent consent) {
        this.consent = consent;
    }

    public GDPRConsent getConsent() {
        return consent;
    }
}
