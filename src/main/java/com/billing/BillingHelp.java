package com.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelp {
    private static BillingHelp instance;

    public static BillingHelp getInstance() {
        if (instance == null) {
            instance = new BillingHelp();
        }
        return instance;
    }

    public static boolean isBillingEnabledForApp(Context context) {
        return true;
    }

    public void init(Activity activity) {
    }

    public boolean isInitialized() {
        return false;
    }

    public boolean isPremium() {
        return false;
    }

    public void destroy() {
    }

    public void openFeatureExplainer(Activity activity) {
        activity.startActivity(new Intent(activity, FeatureExplainerBillingActivity.class));
    }
}
