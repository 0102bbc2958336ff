/*
 * Builds and shows a rating dialog from an activity and keeps nothing between calls. The dialog's
 * button listener captures the passed activity and starts the store app, or the browser, from it.
 */
package com.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.ads.control.R;
import com.utils.UtilsApp;

public class RateHelp {
    public static String TAG = "RateHelp";

    /**
     * Asks to rate the app; "Rate now" opens its store page, the web page when no store app answers.
     */
    public static void Show(final Activity activity) {
        // The title and the message both take the name from R.string.app_name.
        String appName = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("Enjoying " + appName + "? Please take a moment to rate it on the store.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "no store app: " + e.getMessage());
                            // newTask is false because an Activity context can start the browser
                            // in its own task.
                            UtilsApp.openURL(activity, UtilsApp.getStoreUrl(activity), false);
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
