/*
 * Stand-in for the Stack Consent Manager client (com.explorestack.consent): receives the consent
 * form's events.
 */
package com.explorestack.consent;

import com.explorestack.consent.exception.ConsentManagerException;

public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormError(ConsentManagerException exception);

    void onConsentFormOpened();

    void onConsentFormClosed(Consent consent);
}
