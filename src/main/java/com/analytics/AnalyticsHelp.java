package com.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelp {
    public static String TAG = "AnalyticsHelp";
    private static AnalyticsHelp instance;

    public static AnalyticsHelp getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelp();
        }
        return instance;
    }

    public void init(Context context, Class launcher, boolean debug) {
    }

    public void logException(String where, Exception exception) {
        Log.e(where, String.valueOf(exception));
    }

    public void logError(String where, String message) {
        Log.e(where, message);
    }
}
