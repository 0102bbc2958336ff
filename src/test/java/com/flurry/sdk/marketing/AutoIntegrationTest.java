/*
 * Sets the static n.a to false, true and null in turn and checks l.a against the application
 * context after each: only false gives false.
 */
package com.flurry.sdk.marketing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoIntegrationTest {

    // the app ships no flurryNotificationConfig.json, so the config-file branch is not reachable here
    @Test
    public void withoutConfigFileTheModuleSettingRulesAndMissingMeansTrue() {
        Context context = RuntimeEnvironment.getApplication();
        n.a = false;
        assertFalse(l.a(context));
        n.a = true;
        assertTrue(l.a(context));
        // null is a case of its own; the assertion expects true here, the same as for true.
        n.a = null;
        assertTrue(l.a(context));
    }
}
