package com.analytics;

import android.content.Context;
import android.util.Log;

import com.ads.control.R;
import com.flurry.android.FlurryAgent;
import com.flurry.android.marketing.FlurryMarketingModule;
import com.flurry.android.marketing.FlurryMarketingOptions;

public class AnalyticsHelp {
    public static String TAG = "AnalyticsHelp";
    private static AnalyticsHelp instance;

    public static AnalyticsHelp getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelp();
        }
        return instance;
    }

    // Flurry analytics with its push module: a tapped push opens launcher with the "flurryMessage" extra
    public void init(Context context, Class launcher, boolean debug) {
        Log.d(TAG, "init");
        FlurryMarketingOptions options = new FlurryMarketingOptions.Builder()
                .setupMessagingWithAutoIntegration()
                .withLauncherActivity(launcher)
                .build();
        new FlurryAgent.Builder()
                .withLogEnabled(debug)
                .withModule(new FlurryMarketingModule(options))
                .build(context, context.getString(R.string.flurry_api_key));
    }

    public void logException(String where, Exception exception) {
        Log.e(where, String.valueOf(exception));
        FlurryAgent.onError(where, String.valueOf(exception.getMessage()), exception);
    }

    public void logError(String where, String message) {
        Log.e(where, message);
        FlurryAgent.onError(where, message, TAG);
    }
}
