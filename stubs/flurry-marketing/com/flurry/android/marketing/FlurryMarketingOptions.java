/*
 * Stand-in for the Flurry marketing (push) module (com.flurry.android.marketing): the settings of
 * the push module. The default notification uses the icon and channel given here, and tapping it
 * opens the launcher activity with the extra "flurryMessage" holding the FlurryMessage.
 */
package com.flurry.android.marketing;

import android.app.Activity;

public final class FlurryMarketingOptions {

    private final boolean autoIntegration;
    private final int defaultNotificationIconResourceId;
    private final String defaultNotificationChannelId;
    private final Class<? extends Activity> launcherActivity;

    private FlurryMarketingOptions(Builder builder) {
        autoIntegration = builder.autoIntegration;
        defaultNotificationIconResourceId = builder.defaultNotificationIconResourceId;
        defaultNotificationChannelId = builder.defaultNotificationChannelId;
        launcherActivity = builder.launcherActivity;
    }

    /** Whether FCM messages reach the module by its own service (auto integration). */
    public boolean isAutoIntegration() {
        return autoIntegration;
    }

    /** Small icon of the default notification; 0 means the app's icon. */
    public int getDefaultNotificationIconResourceId() {
        return defaultNotificationIconResourceId;
    }

    /** Channel of the default notification; null means a default channel. */
    public String getDefaultNotificationChannelId() {
        return defaultNotificationChannelId;
    }

    /** Activity the default notification opens; null means the app's launch intent. */
    public Class<? extends Activity> getLauncherActivity() {
        return launcherActivity;
    }

    public static final class Builder {
        private boolean autoIntegration;
        private int defaultNotificationIconResourceId;
        private String defaultNotificationChannelId;
        private Class<? extends Activity> launcherActivity;

        public Builder setupMessagingWithAutoIntegration() {
            autoIntegration = true;
            return this;
        }

        public Builder withDefaultNotificationIconResourceId(int resourceId) {
            defaultNotificationIconResourceId = resourceId;
            return this;
        }

        public Builder withDefaultNotificationChannelId(String channelId) {
            defaultNotificationChannelId = channelId;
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
