/*
 * Stand-in for the GDPR dialog library (com.michaelflisar.gdprdialog): a network that uses the
 * user's data, named in the consent dialog.
 */
package com.michaelflisar.gdprdialog;

public class GDPRNetwork {

    final String name;

    GDPRNetwork(String name) {
        this.name = name;
    }
}
