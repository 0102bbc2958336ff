package com.ads.control.vendors.google;

public class GoogleAdManagerHelp extends GoogleAdHelp {
    public static String TAG = "GoogleAdManagerHelp";
    private static GoogleAdManagerHelp instance;

    public static GoogleAdManagerHelp getInstance() {
        if (instance == null) {
            instance = new GoogleAdManagerHelp();
        }
        return instance;
    }
}
