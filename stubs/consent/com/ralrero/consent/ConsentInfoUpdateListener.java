/*
 * Stand-in for the consent server client (com.ralrero.consent): receives the result of
 * ConsentManager.requestConsentInfoUpdate.
 */
package com.ralrero.consent;

import com.ralrero.consent.exception.ConsentManagerException;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(Consent consent);

    void onFailedToUpdateConsentInfo(ConsentManagerException exception);
}
