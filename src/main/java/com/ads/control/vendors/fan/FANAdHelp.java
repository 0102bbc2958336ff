package com.ads.control.vendors.fan;

import com.ads.control.vendors.VendorAdHelp;

public class FANAdHelp extends VendorAdHelp {
    public static String TAG = "FANAdHelp";
    private static FANAdHelp instance;

    public static FANAdHelp getInstance() {
        if (instance == null) {
            instance = new FANAdHelp();
        }
        return instance;
    }
}
