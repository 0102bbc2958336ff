package com.ads.control.vendors;

import com.analytics.AnalyticsHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps the callbacks waiting for an interstitial to finish. runCallback runs each pending one once,
 * oldest first, and forgets it, so the time-out and the dismissal never run the same one twice.
 */
public class CallbackHelp {
    public static String TAG = "CallbackHelp";
    private static CallbackHelp instance;
    private final List<Callable<Void>> callbacks = new ArrayList<>();

    public static CallbackHelp getInstance() {
        if (instance == null) {
            instance = new CallbackHelp();
        }
        return instance;
    }

    public synchronized void addNewCallback(Callable<Void> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void runCallback() {
        List<Callable<Void>> pending;
        synchronized (this) {
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Callable<Void> callback : pending) {
            try {
                callback.call();
            } catch (Exception e) {
                AnalyticsHelp.getInstance().logException(TAG + " > runCallback", e);
            }
        }
    }
}
