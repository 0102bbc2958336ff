/*
 * Stand-in for the Flurry marketing (push) module (com.flurry.android.marketing): the entry point
 * the app passes to FlurryAgent.Builder.withModule. Flurry accepts it by this class name and, as
 * a module, calls init and destroy. The options take effect as soon as the module is created, so
 * messages that arrive before Flurry calls init already use them.
 */
package com.flurry.android.marketing;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryModule;
import com.flurry.sdk.cy;
import com.flurry.sdk.dc;
import com.flurry.sdk.marketing.b;
import com.flurry.sdk.marketing.n;

public final class FlurryMarketingModule implements FlurryModule, dc {

    private static final String TAG = "FlurryMarketingModule";

    public FlurryMarketingModule(FlurryMarketingOptions options) {
        n.a = Boolean.valueOf(options.isAutoIntegration());
        b.a().setOptions(options);
        b.a().a(options.isAutoIntegration());
    }

    @Override
    public void init(Context context) {
        cy.a(Log.DEBUG, TAG, "Flurry marketing module initialised");
    }

    @Override
    public void destroy() {
        cy.a(Log.DEBUG, TAG, "Flurry marketing module destroyed");
    }
}
