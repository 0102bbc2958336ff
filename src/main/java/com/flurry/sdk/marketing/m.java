package com.flurry.sdk.marketing;

import android.os.Handler;
import android.os.Looper;

import com.flurry.sdk.eb;

public final class m {
    // Posts on the manager's handler, or on the main looper when none is set.
    public static void a(eb task) {
        // The handler is read on each call, so one set later applies to later tasks.
        Handler handler = l.a().handler;
        if (handler != null) {
            handler.post(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
