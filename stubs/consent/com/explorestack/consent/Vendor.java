/*
 * Stand-in for the Stack Consent Manager client (com.explorestack.consent): the app as a custom
 * vendor of the consent form (name, package and privacy policy).
 */
package com.explorestack.consent;

public final class Vendor {

    /** Takes the vendor's name, package and privacy policy; with no consent server, none is sent. */
    public static final class Builder {
        public Builder(String name, String bundle, String policyUrl) {
        }

        public Vendor build() {
            return new Vendor();
        }
    }
}
