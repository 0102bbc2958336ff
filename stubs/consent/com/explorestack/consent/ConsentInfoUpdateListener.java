/*
 * Stand-in for the Stack Consent Manager client (com.explorestack.consent): receives the result of
 * ConsentManager.requestConsentInfoUpdate.
 */
package com.explorestack.consent;

import com.explorestack.consent.exception.ConsentManagerException;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(Consent consent);

    void onFailedToUpdateConsentInfo(ConsentManagerException exception);
}
