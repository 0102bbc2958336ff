/*
 * Runs a GDPR consent flow when the activity is created and, once consent is settled, hands
 * control to a Callable supplied through setCallback. onCreate calls setupGDPR, which builds a
 * GDPRSetup and starts the library's check; the library answers through
 * onConsentNeedsToBeRequested, which shows its dialog, and then through onConsentInfoUpdate. With
 * valid consent, and when AdHelpMain.ordering contains "APPODEAL", a second check through
 * ConsentManager may open that manager's own form. Each finishing branch ends in proceedToNext,
 * which runs cb one second later, while refused consent offers a retry that resets consent and
 * restarts setupGDPR, or an exit.
 */
package com.evranix;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ads.control.AdHelpMain;
import com.ads.control.R;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentForm;
import com.explorestack.consent.ConsentFormListener;
import com.explorestack.consent.ConsentInfoUpdateListener;
import com.explorestack.consent.ConsentManager;
import com.explorestack.consent.Vendor;
import com.explorestack.consent.exception.ConsentManagerException;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRLocationCheck;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

import java.util.concurrent.Callable;

public class GDPRAppCompatActivity extends AppCompatActivity implements GDPR.IGDPRCallback {
    public static String TAG = "GDPRAppCompatActivity";
    /**
     * Rebuilt by every setupGDPR call and reused by onConsentNeedsToBeRequested, so the dialog is
     * shown with the same options the check used.
     */
    GDPRSetup gdprSetup;
    /**
     * Read only when proceedToNext's delayed task runs, so setCallback takes effect as long as it
     * is called before then.
     */
    Callable cb = null;
    /**
     * Kept in a field because the listener in showConsentDialog is created before the form is
     * built and needs the form to show it once loaded.
     */
    ConsentForm consentForm = null;

    private void setupGDPR() {
        Log.d(TAG, "setupGDPR");
        // The listed definitions are the networks named in the dialog; the chained options set the
        // privacy link from resources, whether declining is allowed, layout and theme.
        gdprSetup = new GDPRSetup(GDPRDefinitions.ADMOB,
                GDPRDefinitions.FAN,
                GDPRDefinitions.MOPUB,
                GDPRDefinitions.FLURRY_ANALYTICS,
                GDPRDefinitions.FIREBASE_ANALYTICS,
                GDPRDefinitions.FIREBASE_CRASH,
                GDPRDefinitions.FIREBASE_CLOUD_MESSAGING)
                .withPrivacyPolicy(getResources().getString(R.string.privacy_policy_url))
                .withAllowNoConsent(false)
                .withBottomSheet(true)
                .withForceSelection(true)
                .withCustomDialogTheme(R.style.DialogThemeGDPR)
                .withShortQuestion(true)
                .withLoadAdMobNetworks("pub-0000000000000000")
                .withNoToolbarTheme(false);

        // The request-location check is added only when AdHelpMain.DEBUG is false; in debug builds
        // the setup carries no location check.
        if (!AdHelpMain.DEBUG)
            gdprSetup.withCheckRequestLocation(GDPRLocationCheck.DEFAULT);

        // The check is asynchronous: its outcome arrives through this activity's IGDPRCallback
        // methods, not as a return value.
        GDPR.getInstance().checkIfNeedsToBeShown(this, gdprSetup);
    }

    @Override
    public void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // setupGDPR reads resources and uses the activity as the dialog host, so it runs after
        // super.onCreate.
        setupGDPR();
    }

    /**
     * A later call replaces the earlier task; only the last one set is run.
     */
    public void setCallback(Callable _c) {
        cb = _c;
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData _gdprPreperationData) {
        Log.d(TAG, "onConsentNeedsToBeRequested, loc = " + _gdprPreperationData.getLocation().name());
        // Passes the location the library detected so the dialog matches it; the user's choice
        // comes back through onConsentInfoUpdate.
        GDPR.getInstance().showDialog(GDPRAppCompatActivity.this, gdprSetup, _gdprPreperationData.getLocation());
    }

    @Override
    public void onConsentInfoUpdate(GDPRConsentState _gdprConsentState, boolean _isNewState) {
        Log.d(TAG, "onConsentInfoUpdate, isNewState = " + _isNewState);
        Log.d(TAG, "onConsentInfoUpdate, consentState = " + _gdprConsentState.getConsent().name());

        // The branch is chosen by GDPRHelp.hasGivenValidConsent(), not by the state passed in;
        // both parameters are only logged.
        if (GDPRHelp.hasGivenValidConsent()) {
            if (AdHelpMain.ordering.contains("APPODEAL")) {
                // Exactly one of the two listener methods continues the flow, either into the form
                // or into proceedToNext.
                ConsentManager.getInstance(getApplicationContext()).requestConsentInfoUpdate(getApplicationContext().getResources().getString(R.string.appodeal_key), new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(Consent _consent) {
                        ConsentManager manager = ConsentManager.getInstance(getApplicationContext());
                        // The app is registered as a custom vendor, built from its name, package
                        // name and privacy URL, before shouldShowConsentDialog is asked, so the
                        // form can include it.
                        manager.setCustomVendor(
                                new Vendor.Builder(getApplicationContext().getResources().getString(R.string.app_name), getApplicationContext().getPackageName(), getApplicationContext().getString(R.string.privacy_policy_url)).build()
                        );

                        Consent.ShouldShow shouldShow = manager.shouldShowConsentDialog();
                        Log.d(TAG, "consent dialog required? = " + shouldShow);

                        // Only TRUE opens the form; any other ShouldShow value is treated as not
                        // required and the flow moves on.
                        if (shouldShow == Consent.ShouldShow.TRUE)
                            showConsentDialog(getApplicationContext());
                        else
                            proceedToNext("consent not required");
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(ConsentManagerException e) {
                        Log.d(TAG, "consent failed to update");
                        // A failed update does not block the app; the flow continues as if no form
                        // were needed.
                        proceedToNext("failed to update consent");
                    }
                });
            } else {
                proceedToNext("Appodeal not present - no need for consent screen");
            }
        } else {
            Log.d(TAG, "valid consent not given - building dialog");
            // The flow stops here until the user retries and consent becomes valid, or exits.
            new AlertDialog.Builder(this)
                    .setTitle("GDPR Consent Needed")
                    .setMessage("GDPR Consent is needed for this app to function properly. Retry?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Consent is reset first so the restarted check asks again instead of
                            // reusing the refused state.
                            GDPR.getInstance().resetConsent();
                            setupGDPR();
                        }

                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Exiting finishes the activity without running cb.
                            GDPRAppCompatActivity.this.finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
    }

    void proceedToNext(String _reason) {
        Log.d(TAG, "proceedToNext, reason = " + _reason);
        // The Handler is bound to the calling thread's looper, so cb runs there after 1000 ms; an
        // exception from cb is printed and does not propagate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    cb.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Loading is asynchronous; the form is shown only from onConsentFormLoaded.
     */
    void showConsentDialog(Context context) {
        ConsentFormListener formListener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                Log.i(TAG, "onConsentFormLoaded");
                // The form opens as its own activity; the flow resumes in onConsentFormClosed.
                consentForm.showAsActivity();
            }

            @Override
            public void onConsentFormError(ConsentManagerException _e) {
                Log.e(TAG, "onConsentFormError");
                // A form error continues the flow the same way a closed form does.
                proceedToNext("on Consent Form Error");
            }

            @Override
            public void onConsentFormOpened() {
                Log.d(TAG, "onConsentFormOpened");
            }

            @Override
            public void onConsentFormClosed(Consent _consent) {
                Log.d(TAG, "onConsentFormClosed");
                // The flow continues whatever consent value the form returns.
                proceedToNext("consent form closed");
            }
        };

        consentForm = new ConsentForm.Builder(context)
                .withListener(formListener)
                .build();
        // load is called only after the field is assigned, because onConsentFormLoaded reads
        // consentForm.
        consentForm.load();
    }

}
