/*
 * Stand-in for the GDPR dialog library (com.michaelflisar.gdprdialog.helper): what the consent
 * check found out before the dialog is needed, handed to
 * GDPR.IGDPRCallback.onConsentNeedsToBeRequested.
 */
package com.michaelflisar.gdprdialog.helper;

import com.michaelflisar.gdprdialog.GDPRLocation;

public class GDPRPreperationData {

    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
