package com.ads.control.vendors.mopub;

import android.app.Activity;

import com.ads.control.vendors.VendorAdHelp;

public class MopubAdHelp extends VendorAdHelp {
    public static String TAG = "MopubAdHelp";
    private static MopubAdHelp instance;

    public static MopubAdHelp getInstance() {
        if (instance == null) {
            instance = new MopubAdHelp();
        }
        return instance;
    }

    public void onResume(Activity activity) {
    }
}
