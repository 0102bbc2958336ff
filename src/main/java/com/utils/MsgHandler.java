package com.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.Callable;

/**
 * Shows a message at the bottom of the activity, red for "error" and green for "success". With an
 * action label, the action runs the callable. When autoDismiss is false the message stays until
 * acted on.
 */
public class MsgHandler {
    public static String TAG = "MsgHandler";

    public static Snackbar showMessage(String text, String type, Activity activity, String actionLabel, final Callable action, boolean autoDismiss) {
        View root = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(root, text, autoDismiss ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE);
        snackbar.setBackgroundTint("error".equalsIgnoreCase(type) ? Color.parseColor("#C62828") : Color.parseColor("#2E7D32"));
        snackbar.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.WHITE);
        if (actionLabel != null) {
            snackbar.setAction(actionLabel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (action != null) {
                            action.call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        snackbar.show();
        return snackbar;
    }
}
