package com.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Small app-level helpers: installer, file extension, sharing the app and opening URLs.
 */
public class UtilsApp {
    public static String TAG = "UtilsApp";
    public static final String INSTALLER_GOOGLE_PLAYSTORE = "com.android.vending";
    public static final String INSTALLER_HUAWEI_APPSTORE = "com.huawei.appmarket";

    /**
     * The package of the app store that installed this app, or null when it was installed another way.
     */
    public static String getInstallerID(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "installer not known: " + e.getMessage());
            return null;
        }
    }

    /**
     * The extension with its dot, in the name's case: "a.pdf" gives ".pdf"; no dot gives "".
     */
    public static String getFileExt(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    public static String getStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Shares the app's name and store link. Callers pass the application context, so the chooser
     * starts in a new task.
     */
    public static void shareApp(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        share.putExtra(Intent.EXTRA_TEXT, "Try " + appName + ": " + getStoreUrl(context));
        Intent chooser = Intent.createChooser(share, "Share " + appName);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void openURL(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
