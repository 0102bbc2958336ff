package com.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ads.control.R;
import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * The app's premium state from the store (anjlab's BillingProcessor). Only the store's answer for
 * the premium product or subscription makes a user premium.
 */
public class BillingHelp {
    public static String TAG = "BillingHelp";
    private static BillingHelp instance;
    BillingProcessor bp;
    String premiumId;

    public static BillingHelp getInstance() {
        if (instance == null) {
            instance = new BillingHelp();
        }
        return instance;
    }

    public static boolean isBillingEnabledForApp(Context context) {
        return context.getResources().getBoolean(R.bool.billing_enabled);
    }

    /**
     * Starts a processor whose events go to the activity; one started earlier is released first.
     */
    public void init(Activity activity) {
        Log.d(TAG, "init from " + activity.getClass().getSimpleName());
        destroy();
        premiumId = activity.getString(R.string.billing_premium_id);
        bp = new BillingProcessor(activity, activity.getString(R.string.billing_license_key),
                activity instanceof BillingEnabledActivity ? (BillingEnabledActivity) activity : null);
    }

    public boolean isInitialized() {
        return bp != null && bp.isInitialized();
    }

    public boolean isPremium() {
        return bp != null && (bp.isPurchased(premiumId) || bp.isSubscribed(premiumId));
    }

    /**
     * False when the store could not start the subscription flow.
     */
    boolean subscribe(Activity activity) {
        return bp != null && bp.subscribe(activity, premiumId);
    }

    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return bp != null && bp.handleActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        if (bp != null) {
            Log.d(TAG, "destroy");
            bp.release();
            bp = null;
        }
    }

    public void openFeatureExplainer(Activity activity) {
        activity.startActivity(new Intent(activity, FeatureExplainerBillingActivity.class));
    }
}
