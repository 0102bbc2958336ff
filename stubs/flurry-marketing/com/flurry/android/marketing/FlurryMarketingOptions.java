/*
 * Stand-in for the Flurry marketing (push) module (com.flurry.android.marketing): the settings of
 * the push module. Tapping the default notification opens the launcher activity with the extra
 * "flurryMessage" holding the FlurryMessage.
 */
package com.flurry.android.marketing;

import android.app.Activity;

public final class FlurryMarketingOptions {

    private final boolean autoIntegration;
    private final Class<? extends Activity> launcherActivity;

    private FlurryMarketingOptions(Builder builder) {
        autoIntegration = builder.autoIntegration;
        launcherActivity = builder.launcherActivity;
    }

    /** Whether FCM messages reach the module by its own service (auto integration). */
    public boolean isAutoIntegration() {
        return autoIntegration;
    }

    /** Activity the default notification opens; null means the app's launch intent. */
    public Class<? extends Activity> getLauncherActivity() {
        return launcherActivity;
    }

    public static final class Builder {
        private boolean autoIntegration;
        private Class<? extends Activity> launcherActivity;

        public Builder setupMessagingWithAutoIntegration() {
            autoIntegration = true;
            return this;
        }

        public Builder withLauncherActivity(Class<? extends Activity> activityClass) {
            launcherActivity = activityClass;
            return this;
        }

        public FlurryMarketingOptions build() {
            return new FlurryMarketingOptions(this);
        }
    }
}
