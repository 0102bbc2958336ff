package com.billing;

public class FeatureExplainerBillingActivity extends BillingEnabledActivity {
}
