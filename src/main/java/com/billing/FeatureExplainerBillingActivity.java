package com.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ads.control.R;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * What premium brings, and the button that starts the subscription through BillingHelp.
 */
public class FeatureExplainerBillingActivity extends BillingEnabledActivity {
    public static String TAG = "FeatureExplainerBillingActivity";
    TextView status;
    View subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_explainer);
        status = findViewById(R.id.billing_status);
        subscribe = findViewById(R.id.billing_subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BillingProcessor.isIabServiceAvailable(FeatureExplainerBillingActivity.this)
                        || !BillingHelp.getInstance().subscribe(FeatureExplainerBillingActivity.this)) {
                    showStatus(R.string.billing_unavailable);
                }
            }
        });
        BillingHelp.getInstance().init(this);
        showIfPremium();
    }

    void showIfPremium() {
        if (BillingHelp.getInstance().isPremium()) {
            showStatus(R.string.billing_is_premium);
            subscribe.setVisibility(View.GONE);
        }
    }

    void showStatus(int text) {
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBillingInitialized() {
        showIfPremium();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        showIfPremium();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d(TAG, "onBillingError " + errorCode);
        showStatus(R.string.billing_unavailable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!BillingHelp.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
