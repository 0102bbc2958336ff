package com.evranix;

import android.content.Context;

import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;

/**
 * Holds the app's GDPR consent: starts the consent store and tells whether the user has given a
 * valid consent (personal or non-personal; unknown and "no consent" are not valid).
 */
public class GDPRHelp {
    public static String TAG = "GDPRHelp";
    private static GDPRHelp instance;
    public boolean DEBUG = false;

    public static GDPRHelp getInstance() {
        if (instance == null) {
            instance = new GDPRHelp();
        }
        return instance;
    }

    public void init(Context context, boolean debug) {
        DEBUG = debug;
        GDPR.getInstance().init(context);
    }

    public static boolean hasGivenValidConsent() {
        GDPRConsent consent = GDPR.getInstance().getConsentState().getConsent();
        return consent != GDPRConsent.UNKNOWN && consent != GDPRConsent.NO_CONSENT;
    }
}
