/*
 * Stand-in for the Stack Consent Manager client (com.explorestack.consent): a consent as the
 * server would report it. The server is not here, so no consent is ever obtained; only ShouldShow
 * is used.
 */
package com.explorestack.consent;

public final class Consent {

    /** Whether the consent dialog has to be shown. */
    public enum ShouldShow {
        TRUE,
        FALSE,
        UNKNOWN
    }

    private Consent() {
    }
}
