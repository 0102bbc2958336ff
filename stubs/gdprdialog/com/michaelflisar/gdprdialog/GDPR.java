/*
 * Stand-in for the GDPR dialog library (com.michaelflisar.gdprdialog): keeps the user's consent
 * in SharedPreferences, asks for it with an AlertDialog listing the setup's networks and privacy
 * policy, and reports through GDPR.IGDPRCallback. Only the calls the app makes are here.
 */
package com.michaelflisar.gdprdialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

public class GDPR {

    /** Receives the result of checkIfNeedsToBeShown and of the dialog. */
    public interface IGDPRCallback {
        /** No consent is stored: the dialog should be shown (GDPR.showDialog). */
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        /** A stored consent (isNewState false) or the one just chosen in the dialog (true). */
        void onConsentInfoUpdate(GDPRConsentState consentState, boolean isNewState);
    }

    private static final String PREFS_NAME = "gdpr_consent";
    private static final String KEY_CONSENT = "consent";

    private static GDPR instance;

    private SharedPreferences preferences;

    private GDPR() {
    }

    public static synchronized GDPR getInstance() {
        if (instance == null) instance = new GDPR();
        return instance;
    }

    /** Opens the consent store; must run before the consent is read. */
    public void init(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored consent; UNKNOWN when none is stored (or init has not run). */
    public GDPRConsentState getConsentState() {
        GDPRConsent consent = GDPRConsent.UNKNOWN;
        if (preferences != null) {
            String stored = preferences.getString(KEY_CONSENT, null);
            if (stored != null) {
                try {
                    consent = GDPRConsent.valueOf(stored);
                } catch (IllegalArgumentException e) {
                    consent = GDPRConsent.UNKNOWN;
                }
            }
        }
        return new GDPRConsentState(consent);
    }

    /** Forgets the stored consent, so the next check asks again. */
    public void resetConsent() {
        if (preferences != null) preferences.edit().remove(KEY_CONSENT).apply();
    }

    /**
     * Reports a stored consent through onConsentInfoUpdate(state, false); otherwise asks for one
     * through onConsentNeedsToBeRequested. Calls init with the activity if init has not run.
     */
    public <T extends Activity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        if (preferences == null) init(activity);
        GDPRConsentState state = getConsentState();
        if (state.getConsent() != GDPRConsent.UNKNOWN) {
            activity.onConsentInfoUpdate(state, false);
        } else {
            GDPRLocation location = setup.locationChecks.length > 0
                    ? GDPRLocation.IN_EAA_OR_UNKNOWN
                    : GDPRLocation.UNDEFINED;
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData(location));
        }
    }

    /**
     * Shows the consent dialog. "Agree" (positive button) gives PERSONAL_CONSENT, the neutral
     * button NON_PERSONAL_CONSENT_ONLY and, only when the setup allows it, "No consent" (negative
     * button) NO_CONSENT. The choice is stored and reported through onConsentInfoUpdate(state,
     * true). The location is accepted; the stand-in asks everywhere.
     */
    public <T extends FragmentActivity & IGDPRCallback> void showDialog(final T activity, GDPRSetup setup,
                                                                        GDPRLocation location) {
        if (preferences == null) init(activity);

        StringBuilder message = new StringBuilder();
        if (setup.shortQuestion) {
            message.append("May we and our partners use your data to personalise ads and improve this app?");
        } else {
            message.append("This app is free thanks to ads. We and our partners use your data to show ads, ")
                    .append("measure their performance and improve this app. You can agree to personalised ads, ")
                    .append("accept non-personalised ads only");
            if (setup.allowNoConsent) message.append(" or refuse");
            message.append(".");
        }
        if (setup.networks.length > 0) {
            message.append("\n\nPartners:");
            for (GDPRNetwork network : setup.networks) {
                message.append("\n\u2022 ").append(network.name);
            }
        }
        if (setup.privacyPolicyUrl != null && !setup.privacyPolicyUrl.isEmpty()) {
            message.append("\n\nPrivacy policy: ").append(setup.privacyPolicyUrl);
        }
        SpannableString text = new SpannableString(message);
        Linkify.addLinks(text, Linkify.WEB_URLS);

        AlertDialog.Builder builder = setup.customDialogTheme != 0
                ? new AlertDialog.Builder(activity, setup.customDialogTheme)
                : new AlertDialog.Builder(activity);
        builder.setTitle("Your privacy")
                .setMessage(text)
                .setCancelable(!setup.forceSelection)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(activity, GDPRConsent.PERSONAL_CONSENT);
                    }
                })
                .setNeutralButton("Non-personalised ads only", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(activity, GDPRConsent.NON_PERSONAL_CONSENT_ONLY);
                    }
                });
        if (setup.allowNoConsent) {
            builder.setNegativeButton("No consent", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    choose(activity, GDPRConsent.NO_CONSENT);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!setup.forceSelection);
        dialog.show();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void choose(IGDPRCallback callback, GDPRConsent consent) {
        preferences.edit().putString(KEY_CONSENT, consent.name()).apply();
        callback.onConsentInfoUpdate(new GDPRConsentState(consent), true);
    }
}
