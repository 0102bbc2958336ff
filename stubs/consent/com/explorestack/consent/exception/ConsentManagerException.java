/*
 * Stand-in for the Stack Consent Manager client (com.explorestack.consent.exception): the error
 * reported when consent information or the consent form cannot be had.
 */
package com.explorestack.consent.exception;

public class ConsentManagerException extends Exception {

    public ConsentManagerException(String message) {
        super(message);
    }
}
