/*
 * Shows the launch screen, warms up ads, then opens the main screen at most once and forwards what
 * the launch intent carried. onCreate preloads a banner, a native ad and an interstitial, then
 * registers a callback with the consent-handling base activity. When that callback runs, a delay
 * leads to an interstitial whose completion opens the main screen. A later fallback timer opens it
 * anyway unless an interstitial is on screen. Both paths go through getCallable, whose
 * nextScreenOpened flag turns the second caller into a no-op, and the shared handler is cleared in
 * onDestroy so no delayed step fires after the screen is gone.
 */
package com.dalvonex.docreadermain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ads.control.AdHelpMain;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.evranix.GDPRAppCompatActivityWithBilling;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.MainActivity;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class SplashActivity extends GDPRAppCompatActivityWithBilling {

    String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set by the first getCallable run that gets past its check; later runs, from the ad callback
     * or the fallback timer, see it set and do nothing.
     */
    boolean nextScreenOpened = false;
    /** Runs the delayed steps below; leaving the screen removes them. */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //preload stuff
        AdHelpMain.getInstance().setCurrentActivity(this);
        AdHelpMain.getInstance().preloadBanner(0, this);
        AdHelpMain.getInstance().preloadNative(0, this);
        // The placement name splash matches the one showInterstitial uses below.
        AdHelpMain.getInstance().loadInter(0, "splash");

        super.setCallback(new Callable() {
            @Override
            public Object call() throws Exception {
                // Consent can resolve after the user has left the splash; then nothing is started.
                if (isDestroyed()) return null;
                // Timeline once the consent callback fires at time t: the interstitial is
                // requested at t+5s, and the fallback check inside runs at t+8s.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "timeout inter");
                        //still not launched anything, so request inter

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // While an interstitial is showing, opening the main screen is
                                    // left to the completion passed to showInterstitial; otherwise
                                    // it opens now, and if the ad flow already did so,
                                    // nextScreenOpened makes this a no-op.
                                    if (!AdHelpMain.getInstance().isInterOnScreen) {
                                        Log.d(TAG, "timeout splash");
                                        getCallable().call();
                                    } else {
                                        Log.d(TAG, "no need to timeout even after 10 sec since user needs to close the inter");
                                    }
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 3000);

                        // A fresh getCallable instance is the completion, but it shares the
                        // nextScreenOpened field with the fallback, so whichever runs first wins.
                        AdHelpMain.getInstance().showInterstitial(getCallable(), false, "splash");

                    }
                }, 5000);

                return null;
            }
        });

        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending runnable keeps the delayed ad request and the fallback from
        // starting MainActivity after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //opens the main screen once, forwarding the launch intent
    private Callable<Void> getCallable() {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!nextScreenOpened) {
                    nextScreenOpened = true;
                    Uri data = getIntent().getData();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // These flags apply to plain launches; the VIEW branch below calls setFlags
                    // again, which replaces them rather than adding to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (data != null) { //this is not for quick actions, this is for actual intent based file open
                        Log.d(Consts.TAG_INTENT_FILE_OPEN, data.getPath());
                        Log.d(Consts.TAG_INTENT_FILE_OPEN, getIntent().getAction());
                        //forward the intent to MainActivity
                        switch (getIntent().getAction()) {
                            case Intent.ACTION_VIEW:
                                // After this call the forwarded intent carries only the read
                                // grant, so MainActivity can read the content URI; the action is
                                // rewritten to ACTION_OPEN_FILE.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setData(data);
                                intent.setAction(Consts.ACTION_OPEN_FILE);
                                break;
                            default:
                                // Other actions that come with data pass through with their extras
                                // and original action, but the URI itself is not set on the new
                                // intent.
                                intent.putExtras(getIntent());
                                intent.setAction(getIntent().getAction());
                                break;
                        }
                    }
                    else { //quick actions and push messages handler
                        Log.w(TAG, "No intent data found");
                        String action = getIntent().getAction();
                        // With no extras, putExtras copies nothing, so MainActivity receives only
                        // the original action.
                        if (getIntent().getExtras() == null) {
                            intent.putExtras(getIntent());
                            intent.setAction(action);
                        }
                        else {
                            Log.d(TAG, "extras not null");
                            Bundle bundle = getIntent().getExtras();
                            // A push payload under the key flurryMessage becomes an open-url
                            // action with the url from its app data; if the app data or the url is
                            // missing, MainActivity starts with no action and no extras.
                            if (bundle.containsKey("flurryMessage")) {
                                Log.d(TAG, "this is a flurry message");
                                FlurryMessage flurryMessage = (FlurryMessage)bundle.get("flurryMessage");
                                HashMap<String, String> appData = flurryMessage.appData;
                                if (appData != null) { //now check if url is present
                                    if (appData.containsKey("url")) {
                                        intent.setAction("open-url");
                                        intent.putExtra("url", appData.get("url"));
                                    }
                                }
                            }
                            else {
                                Log.d(TAG, "might be a quick action");
                                // Any other extras, such as a quick action's, are forwarded
                                // unchanged along with the original action.
                                intent.putExtras(getIntent());
                                intent.setAction(action);
                            }
                        }
                    }

                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                }
                return null;
            }
        };
    }
}
