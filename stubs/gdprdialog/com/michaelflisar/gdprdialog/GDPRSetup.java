/*
 * Stand-in for the GDPR dialog library (com.michaelflisar.gdprdialog): what the consent dialog
 * shows and allows. Bottom sheet, AdMob network loading and toolbar theme are accepted but have
 * no effect here: the dialog is always an AlertDialog.
 */
package com.michaelflisar.gdprdialog;

public class GDPRSetup {

    final GDPRNetwork[] networks;
    String privacyPolicyUrl;
    boolean allowNoConsent;
    boolean forceSelection;
    int customDialogTheme;
    boolean shortQuestion;
    GDPRLocationCheck[] locationChecks = new GDPRLocationCheck[0];

    public GDPRSetup(GDPRNetwork... networks) {
        this.networks = networks != null ? networks : new GDPRNetwork[0];
    }

    public GDPRSetup withPrivacyPolicy(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
        return this;
    }

    /** Whether the dialog offers a "No consent" choice. */
    public GDPRSetup withAllowNoConsent(boolean allowNoConsent) {
        this.allowNoConsent = allowNoConsent;
        return this;
    }

    /** Accepted; the stand-in always shows a dialog. */
    public GDPRSetup withBottomSheet(boolean bottomSheet) {
        return this;
    }

    /** Whether the dialog can only be left through one of its choices (not cancelable). */
    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    /** Theme resource for the dialog; 0 keeps the activity's dialog theme. */
    public GDPRSetup withCustomDialogTheme(int customDialogTheme) {
        this.customDialogTheme = customDialogTheme;
        return this;
    }

    /** Whether the dialog asks a short question instead of the longer explanation. */
    public GDPRSetup withShortQuestion(boolean shortQuestion) {
        this.shortQuestion = shortQuestion;
        return this;
    }

    /** Accepted; the stand-in loads no AdMob network list. */
    public GDPRSetup withLoadAdMobNetworks(String... publisherIds) {
        return this;
    }

    /** Accepted; the stand-in uses no toolbar. */
    public GDPRSetup withNoToolbarTheme(boolean noToolbarTheme) {
        return this;
    }

    /** Asks for a location check before the dialog; see GDPRLocationCheck. */
    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... checks) {
        this.locationChecks = checks != null ? checks : new GDPRLocationCheck[0];
        return this;
    }
}
