/*
 * Stand-in for the consent server client (com.ralrero.consent.exception): the error reported when
 * consent information or the consent form cannot be had.
 */
package com.ralrero.consent.exception;

public class ConsentManagerException extends Exception {

    public ConsentManagerException(String message) {
        super(message);
    }
}
