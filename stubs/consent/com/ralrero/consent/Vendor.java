/*
 * Stand-in for the consent server client (com.ralrero.consent): the app as a custom vendor of the
 * consent form (name, package and privacy policy).
 */
package com.ralrero.consent;

public final class Vendor {

    private final String name;
    private final String bundle;
    private final String policyUrl;

    private Vendor(String name, String bundle, String policyUrl) {
        this.name = name;
        this.bundle = bundle;
        this.policyUrl = policyUrl;
    }

    public static final class Builder {
        private final String name;
        private final String bundle;
        private final String policyUrl;

        public Builder(String name, String bundle, String policyUrl) {
            this.name = name;
            this.bundle = bundle;
            this.policyUrl = policyUrl;
        }

        public Vendor build() {
            return new Vendor(name, bundle, policyUrl);
        }
    }
}
