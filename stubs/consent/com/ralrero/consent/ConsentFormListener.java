/*
 * Stand-in for the consent server client (com.ralrero.consent): receives the consent form's
 * events.
 */
package com.ralrero.consent;

import com.ralrero.consent.exception.ConsentManagerException;

public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormError(ConsentManagerException exception);

    void onConsentFormOpened();

    void onConsentFormClosed(Consent consent);
}
