package com.ads.control.vendors.google;

import com.ads.control.vendors.VendorAdHelp;

public class GoogleAdHelp extends VendorAdHelp {
    public static String TAG = "GoogleAdHelp";
    private static GoogleAdHelp instance;

    public static GoogleAdHelp getInstance() {
        if (instance == null) {
            instance = new GoogleAdHelp();
        }
        return instance;
    }
}
