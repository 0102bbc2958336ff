package com.rate;

import android.app.Activity;

public class RateHelp {
    public static void Show(Activity activity) {
    }
}
