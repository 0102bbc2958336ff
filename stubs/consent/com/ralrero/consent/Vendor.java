/*
 * Stand-in for the consent server client (com.ralrero.consent): the app as a custom vendor of the
 * consent form (name, package and privacy policy).
 */
package com.ralrero.consent;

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
