/*
 * Stand-in for the GDPR dialog library (com.michaelflisar.gdprdialog): the networks the app names
 * in its consent setup.
 */
package com.michaelflisar.gdprdialog;

public final class GDPRDefinitions {

    public static final GDPRNetwork ADMOB = new GDPRNetwork("AdMob");
    public static final GDPRNetwork FAN = new GDPRNetwork("Facebook Audience Network");
    public static final GDPRNetwork MOPUB = new GDPRNetwork("MoPub");
    public static final GDPRNetwork FLURRY_ANALYTICS = new GDPRNetwork("Flurry Analytics");
    public static final GDPRNetwork FIREBASE_ANALYTICS = new GDPRNetwork("Firebase Analytics");
    public static final GDPRNetwork FIREBASE_CRASH = new GDPRNetwork("Firebase Crashlytics");
    public static final GDPRNetwork FIREBASE_CLOUD_MESSAGING = new GDPRNetwork("Firebase Cloud Messaging");

    private GDPRDefinitions() {
    }
}
