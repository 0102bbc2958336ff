/*
 * Routes ad requests for interstitials, splash screens, banners, native ads and an exit dialog to
 * vendor helpers, chosen by a level index into the static ordering list of network keys. init
 * fills ordering from the installer or a default, initialises each listed vendor, and caches the
 * helper singletons and the context, so it must run before the load, show, preload and render
 * methods. Interstitial shows register a callback with CallbackHelp, and the paths that give up
 * run it through runInterCB. A level past the end of ordering ends in a fake interstitial or a
 * delayed reload. Premium status from BillingHelp cuts shows and preloads short, and Log filters
 * and formats diagnostics for a fixed set of tags.
 */
package com.ads.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.ads.FakeInterActivity;
import com.ads.control.vendors.CallbackHelp;
import com.ads.control.vendors.VendorAdHelp;
import com.ads.control.vendors.appodeal.AppodealHelp;
import com.ads.control.vendors.fan.FANAdHelp;
import com.ads.control.vendors.google.GoogleAdHelp;
import com.ads.control.vendors.google.GoogleAdManagerHelp;
import com.ads.control.vendors.huawei.HuaweiAdHelp;
import com.ads.control.vendors.mopub.MopubAdHelp;
import com.analytics.AnalyticsHelp;
import com.billing.BillingHelp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.utils.UtilsApp;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A singleton reached through getInstance. Most routing state (ordering, currentActivity, DEBUG,
 * starting_time) is static, so code that never fetches the instance still shares it.
 */
public class AdHelpMain {
    /**
     * Network keys stored in ordering and matched by the switch statements. A key with no case in
     * a given method is skipped or handled by that method's fallback.
     */
    public final static String NETWORK_APPODEAL = "APPODEAL";
    public final static String NETWORK_MOPUB = "MOPUB";
    public final static String NETWORK_FAN = "FAN";
    /**
     * Dispatched to the same FAN helper as NETWORK_FAN, but at its own level, so FAN can appear
     * twice in ordering. init has no case for it, so only a NETWORK_FAN or NETWORK_MOPUB entry
     * initialises the FAN helper.
     */
    public final static String NETWORK_FAN_BACKUP = "FAN_BKP";
    public final static String NETWORK_HUAWEI = "HUAWEI";
    public final static String NETWORK_ADMOB = "ADMOB";
    public final static String NETWORK_ADMANAGER = "ADMANAGER";
    /**
     * Assigned from the debug argument at the end of init. Checks inside init that run before that
     * assignment see the previous value, which is false on the first call.
     */
    public static boolean DEBUG;
    public static String TAG = AdHelpMain.class.getName();
    private static AdHelpMain instance;
    /**
     * Epoch milliseconds of the last init. Log subtracts it to print elapsed time, and it stays 0
     * until init runs.
     */
    private static long starting_time;

    public static List<String> testDeviceIds = Arrays.asList("80E528DC7EA9B9787D8701264A0BA2B6");
    private static Activity currentActivity = null;
    /**
     * Compared case-insensitively, so "splash" also selects the splash path.
     */
    public static String REASON_SPLASH = "SPLASH";
    /**
     * Level-indexed list of network keys. Level 0 is tried first and each later index is the next
     * fallback. It may be set before init to override the default; init replaces it only when it
     * is null or the installer is the Huawei store. Arrays.asList lists are fixed-size, so replace
     * the list rather than adding to it.
     */
    public static List<String> ordering = null;
    public static long timeLoad = 0;
    /**
     * 1 * 60 * 1000 = 60000 ms, one minute.
     */
    public static long TimeReload = 1 * 60 * 1000;

    /**
     * Tags whose messages Log prints. The constructor fills it, so Log prints nothing until
     * getInstance has run once.
     */
    static List<String> classesDebuged = new ArrayList<String>();
    /**
     * Epoch millis of the last shown interstitial as read by isTimeToShowInter. Starting at 0
     * makes the first interval check pass.
     */
    public long interLastShown = 0;
    public String app_title;
    public Drawable app_icon;
    public int app_color;
    public UnifiedNativeAd unifiedNativeAd;
    Handler handler;
    /**
     * loadInterWithDelay posts only while this is 0, and the posted task decrements it after
     * loading, so one delayed reload is queued at a time.
     */
    int pendingDelayedRequests = 0;
    /**
     * Set by onInterShown and cleared by onInterDismissed. The 5-second timeout in
     * showInterstitial skips the callback while it is set, and the fake interstitial is launched
     * only while it is clear.
     */
    public boolean isInterOnScreen = false;
    private boolean isReloaded = false;
    /**
     * Reset to false at the start of loadNative.
     */
    public boolean nativeAdLoaded = false;
    FANAdHelp fanAdHelp = null;
    MopubAdHelp mopubAdHelp = null;
    AppodealHelp appodealHelp = null;
    GoogleAdHelp googleAdHelp = null;
    GoogleAdManagerHelp googleAdManagerHelp = null;
    HuaweiAdHelp huaweiAdHelp = null;
    /**
     * Replaced by createExitDialog on every showExitDialog call.
     */
    AlertDialog exitDialog = null;
    /**
     * Set by init. The interval, billing and resource checks read it, so init must come before
     * them.
     */
    private Context context;

    /**
     * Registers the vendor tags and this class's tag with Log's filter. getInstance constructs
     * only once, so each tag is added once.
     */
    private AdHelpMain() {
        classesDebuged.add(VendorAdHelp.TAG);
        classesDebuged.add(FANAdHelp.TAG);
        classesDebuged.add(MopubAdHelp.TAG);
        classesDebuged.add(GoogleAdManagerHelp.TAG);
        classesDebuged.add(AppodealHelp.TAG);
        classesDebuged.add(HuaweiAdHelp.TAG);
        classesDebuged.add(TAG);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AdHelpMain getInstance() {
        if (instance == null) {
            instance = new AdHelpMain();
        }
        return instance;
    }


    /**
     * Fits string to exactly length characters. Longer input is cut to length - 2 characters plus
     * "..", and shorter input is left-padded with spaces by the %Ns format. With length 6,
     * "interstitial" becomes "inte.." and "init" becomes "  init". string must be non-null.
     */
    public static String fixedLengthString(String string, int length) {
        int stringlength = string.length();
        if (stringlength > length)
            string = string.substring(0, length - 2) + "..";
        return String.format("%1$" + length + "s", string);
    }


    /**
     * Prints only when TAG is in classesDebuged. The message is fitted to 100 characters and
     * suffixed with the time elapsed since init. The log level comes from keywords in that
     * combined text, first match winning: "inter" gives error, "banner" gives debug, "init " gives
     * verbose, and anything else gives info.
     */
    public static void Log(String TAG, String message) {
        String tempStr = "";
        if (classesDebuged != null && classesDebuged.contains(TAG)) {
            message = fixedLengthString(message, 100);

            // The suffix itself contains "init)" rather than "init ", so on its own it never
            // triggers the verbose branch. A message ending in "init", such as the one init logs,
            // does trigger it, because " : (" follows it.
            tempStr = message + " : (" + (Calendar.getInstance().getTimeInMillis() - starting_time) + " ms since init)";

            // The order matters: a message that mentions both an interstitial and a banner is
            // logged as an error, because "inter" is tested first.
            if (tempStr.toLowerCase().contains("inter")) {
                Log.e(TAG, tempStr);
            } else if (tempStr.toLowerCase().contains("banner")) {
                Log.d(TAG, tempStr);
            } else if (tempStr.toLowerCase().contains("init ")) {
                Log.v(TAG, tempStr);
            } else {
                Log.i(TAG, tempStr);
            }
        }

    }

    /**
     * Stored statically. The remove-ads click in renderPreloadedNative opens the billing explainer
     * on this activity, and does nothing while it is null.
     */
    public void setCurrentActivity(Activity act) {
        currentActivity = act;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Releases only the FAN and Ad Manager helpers, and only once init has cached them. It returns
     * true in every case.
     */
    public static boolean destroy() {
        if (instance != null) {
            if (instance.fanAdHelp != null) {
                instance.fanAdHelp.onDestroy();
            }
        }

        if (instance != null) {
            if (instance.googleAdManagerHelp != null) {
                instance.googleAdManagerHelp.onDestroy();
            }
        }

        return true;
    }

    /**
     * Resolves the network ordering and initialises each listed vendor helper in order. It then
     * stores the context and caches every helper singleton so the dispatch methods can reach them.
     */
    public void init(Context context, boolean debug) {
        // Logged before starting_time is reset, so this line's elapsed figure is measured from the
        // previous init, or from 0 on the first call.
        Log(TAG, "init");
        starting_time = Calendar.getInstance().getTimeInMillis();
        isInterOnScreen = false;


        String installerId = UtilsApp.getInstallerID(context);
        Log.d(TAG, "installerID = " + installerId);

        // A Huawei-store install always forces ordering to Huawei alone, overriding any preset
        // list. Other installers keep a preset ordering and get the FAN-then-Ad-Manager default
        // only when none was set.
        if (UtilsApp.INSTALLER_HUAWEI_APPSTORE.equals(installerId)) {
            //huawei appstore
            ordering = Arrays.asList(NETWORK_HUAWEI);
        } else if (ordering == null) {
            //google play store or unknown installer
            ordering = Arrays.asList(NETWORK_FAN, NETWORK_ADMANAGER);
        }

        // String.join needs API 26, hence the SDK check. DEBUG here still holds its value from
        // before this call.
        if (DEBUG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log(TAG, "ordering = " + String.join(", ", ordering));
            }
        }
        // One try wraps the whole loop, so an exception from one vendor's init stops the remaining
        // vendors from initialising. The error goes to analytics and init carries on below.
        try {
            for (String networkName : ordering) {
                // Keys with no case here, such as NETWORK_FAN_BACKUP, are passed over without any
                // init.
                Log(TAG, "init " + networkName);
                switch (networkName) {
                    case NETWORK_FAN:
                        FANAdHelp.getInstance().init(context, debug);
                        break;
                    case NETWORK_ADMANAGER:
                        GoogleAdManagerHelp.getInstance().init(context, debug);
                        break;
                    case NETWORK_ADMOB:
                        GoogleAdHelp.getInstance().init(context, debug);
                        break;
                    case NETWORK_APPODEAL:
                        AppodealHelp.getInstance().init(context, debug);
                        break;
                    case NETWORK_MOPUB:
                        // MOPUB initialises the FAN helper before the MoPub helper.
                        FANAdHelp.getInstance().init(context, debug);
                        MopubAdHelp.getInstance().init(context, debug);
                        break;
                    case NETWORK_HUAWEI:
                        HuaweiAdHelp.getInstance().init(context, debug);
                        break;
                }
            }
        } catch (Exception ex) {
            if (DEBUG) {
                Log(TAG, ex.getMessage());
            }
            AnalyticsHelp.getInstance().logException(TAG + " > init", ex);
        }

        // These assignments run even if the loop threw. Every helper is cached whether or not its
        // network is listed in ordering.
        String packageName = context.getPackageName();
        Log(TAG, "package name = " + packageName);
        DEBUG = debug;
        this.context = context;
        fanAdHelp = FANAdHelp.getInstance();
        googleAdHelp = GoogleAdHelp.getInstance();
        googleAdManagerHelp = GoogleAdManagerHelp.getInstance();
        mopubAdHelp = MopubAdHelp.getInstance();
        appodealHelp = AppodealHelp.getInstance();
        huaweiAdHelp = HuaweiAdHelp.getInstance();

    }

    public void setBrandingInfo(String app_title, Drawable app_icon, int app_color) {
        this.app_title = app_title;
        this.app_icon = app_icon;
        this.app_color = app_color;
    }

    /**
     * interstitial
     */
    public void loadInter(int network_level, String refReason) {
        // Asks the helper at ordering[network_level] to load an interstitial, always passing true
        // as the last argument. A null ordering or an out-of-range level loads nothing. The splash
        // reason changes only the Huawei case, which loads a splash ad instead.
        Log(TAG, "-------------------------LOAD NEW LEVEL ( INTER )------------------ level = " + network_level + ", reason = " + refReason);

        if (ordering != null && ordering.size() > network_level) {
            String currentNetworkName = getNetworkName(network_level);
            Log(TAG, "loadInter - " + currentNetworkName);
            if (REASON_SPLASH.equalsIgnoreCase(refReason)) {
                switch (currentNetworkName) {
                    case NETWORK_FAN:
                    case NETWORK_FAN_BACKUP:
                        fanAdHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_MOPUB:
                        mopubAdHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_APPODEAL:
                        appodealHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_ADMOB:
                        googleAdHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_ADMANAGER:
                        googleAdManagerHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_HUAWEI:
                        huaweiAdHelp.loadSplash(network_level, refReason, true);
                        break;
                }
            } else {
                switch (currentNetworkName) {
                    case NETWORK_FAN:
                    case NETWORK_FAN_BACKUP:
                        fanAdHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_MOPUB:
                        mopubAdHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_APPODEAL:
                        appodealHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_ADMOB:
                        googleAdHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_ADMANAGER:
                        googleAdManagerHelp.loadInter(network_level, refReason, true);
                        break;
                    case NETWORK_HUAWEI:
                        huaweiAdHelp.loadInter(network_level, refReason, true);
                        break;
                }
            }

        }
        // Apart from the log line above, this debug toast is the only report of a null ordering.
        if (ordering == null && DEBUG) {
            Toasty.error(context, "Ordering is null").show();
        }

    }

    /**
     * Interstitial entry point with a 5-second safety net: a timer on the main looper runs the
     * callback if no interstitial is on screen by then. This keeps the caller from waiting forever
     * on a vendor that never responds. force is passed on as false.
     */
    public void showInterstitial(Callable<Void> cb, boolean respectInterval, String refReason) {
        // Each call replaces the handler field, but timers posted by earlier calls stay scheduled
        // on their own handlers.
        handler = new Handler(Looper.getMainLooper());
        Log(TAG, "showInterstitial, reason = " + refReason);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked once, at 5000 ms, and only against isInterOnScreen as it is at that
                // moment.
                if (!isInterOnScreen) {
                    Log.e(TAG, "inter callback timeout");
                    runInterCB();
                } else {
                    if (DEBUG) {
                        Toasty.info(context, "cannot timeout since the inter is not screen").show();
                    }
                }
            }
        }, 5000);
        showInterstitial(cb, respectInterval, refReason, false);
    }

    /**
     * False unless billing is enabled for this app, in which case BillingHelp decides. It needs
     * the context from init.
     */
    boolean isPremium() {
        boolean isPremium = false;
        if (BillingHelp.isBillingEnabledForApp(context)) {
            isPremium = BillingHelp.getInstance().isPremium();
        }
        return isPremium;
    }

    /**
     * Registers cb with CallbackHelp before any checks, so later paths can finish through
     * runInterCB. Premium users, a too-recent interstitial when respectInterval is true, or
     * ads_enabled being false all go straight to the callback. Otherwise the splash or
     * interstitial chain starts at level 0.
     */
    public void showInterstitial(Callable<Void> cb, boolean respectInterval, String refReason, boolean force) {
        Log(TAG, "showInterstitial");

        CallbackHelp.getInstance().addNewCallback(cb);


        if (!isPremium()) {
            // respectInterval false bypasses the interval but not the ads_enabled switch. Example:
            // with inter_interval 30 and the last interstitial 20 s ago, only a call with
            // respectInterval false proceeds.
            if ((isTimeToShowInter() || !respectInterval) && context.getResources().getBoolean(R.bool.ads_enabled)) {
                if (REASON_SPLASH.equalsIgnoreCase(refReason)) {
                    // force becomes the respectFallThrough argument of the vendor show call.
                    showSplash(0, force);
                } else {
                    showInterstitial(0, force);
                }
            } else {
                Log(TAG, "not the right time to show inter");
                runInterCB();
            }
        } else {
            //premium
            runInterCB();
        }
    }

    /**
     * Shows the splash-style interstitial from the helper at level i. Huawei gets its own
     * showSplash, without the fall-through flag. An unknown key or an out-of-range level runs the
     * callback at once instead of trying further levels.
     */
    public void showSplash(int i, boolean respectFallThrough) {
        Log(TAG, "showSplash - network = " + getNetworkName(i));

        if (ordering != null && ordering.size() > i) {
            String currentNetworkName = getNetworkName(i);
            Log(TAG, "showSplash - " + currentNetworkName);
            switch (currentNetworkName) {
                case NETWORK_FAN:
                case NETWORK_FAN_BACKUP:
                    fanAdHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_ADMOB:
                    googleAdHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_APPODEAL:
                    appodealHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_MOPUB:
                    mopubAdHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_HUAWEI:
                    huaweiAdHelp.showSplash(i);
                    break;
                case NETWORK_ADMANAGER:
                    googleAdManagerHelp.showInter(i, respectFallThrough);
                    break;
                default:
                    runInterCB();
                    Log.e(TAG, "unknown network found");
                    break;
            }
        } else {
            runInterCB();
        }
    }

    /**
     * Shows the interstitial from the helper at level i, passing it the level and
     * respectFallThrough. An in-range key with no case does nothing. A negative level maps to
     * "null" through getNetworkName, with the same result. Past the end, the method chooses
     * between a fake interstitial, a delayed reload and the callback.
     */
    public void showInterstitial(int i, boolean respectFallThrough) {
        Log(TAG, "showInterstitial - network = " + getNetworkName(i));

        if (ordering != null && ordering.size() > i) {
            String currentNetworkName = getNetworkName(i);
            Log(TAG, "showInterstitial - " + currentNetworkName);
            switch (currentNetworkName) {
                case NETWORK_FAN:
                case NETWORK_FAN_BACKUP:
                    fanAdHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_ADMOB:
                    googleAdHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_APPODEAL:
                    appodealHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_MOPUB:
                    mopubAdHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_HUAWEI:
                    huaweiAdHelp.showInter(i, respectFallThrough);
                    break;
                case NETWORK_ADMANAGER:
                    googleAdManagerHelp.showInter(i, respectFallThrough);
                    break;
            }
        } else {
            //out of order here
            if (ordering != null) {
                // Exactly one past the last level is the fake-interstitial slot. Example with two
                // networks: level 2 launches FakeInterActivity when it is enabled and no ad is on
                // screen. Otherwise it recurses to level 3, which takes the reload-and-callback
                // branch. The fake path does not run the callback here.
                if (i == ordering.size()) {
                    if (!isInterOnScreen && context.getResources().getBoolean(R.bool.fake_inter_enabled)) {
                        Log(TAG, "showInterstitial - FakeInter");
                        Intent intent = new Intent(context, FakeInterActivity.class);
                        // context is the one passed to init and need not be an Activity. Starting
                        // an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        //past the last level: schedules a reload and runs the callback
                        showInterstitial(i + 1, respectFallThrough);
                    }
                } else {
                    // Queues at most one delayed reload, then releases the caller's callback.
                    loadInterWithDelay();
                    runInterCB();
                }
            } else {
                //ordering not set
                Log(TAG, "ordering is NULL");
                runInterCB();
            }

        }
    }


    /**
     * Delegates to CallbackHelp, which holds the callback registered in showInterstitial.
     */
    public void runInterCB() {
        CallbackHelp.getInstance().runCallback();
    }

    /**
     * True when strictly more than inter_interval seconds have passed since interLastShown.
     * Example: inter_interval 30 gives a 30000 ms threshold, so 30000 ms elapsed is still too soon
     * and 30001 ms passes.
     */
    private boolean isTimeToShowInter() {
        boolean isTimeToShowValue;
        long timeSinceLastInter = System.currentTimeMillis() - interLastShown;
        isTimeToShowValue = timeSinceLastInter > (context.getResources().getInteger(R.integer.inter_interval) * 1000);
        Log(TAG, "long ago? =" + isTimeToShowValue + " current = " + timeSinceLastInter / 1000 + " ( allow when = " + (context.getResources().getInteger(R.integer.inter_interval)) + ")");
        return isTimeToShowValue;
    }

    /**
     * Schedules loadInter from level 0 after half the interval, rounded down by integer division:
     * inter_interval 45 gives 22 s (22000 ms), and 1 gives 0 ms. The counter check drops new
     * requests while one is already pending.
     */
    private void loadInterWithDelay() {
        Log(TAG, "loadInterWithDelay, pendingDelayedRequests =" + pendingDelayedRequests);
        if (pendingDelayedRequests == 0) {
            pendingDelayedRequests++;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log(TAG, "start loading interstitial");
                    loadInter(0, "delayed load");
                    // Decremented only after loadInter has been called, which re-opens the gate
                    // for the next request.
                    pendingDelayedRequests--;
                }
            }, (context.getResources().getInteger(R.integer.inter_interval) / 2) * 1000);
        }

    }

    /**
     * Hook for the vendor helpers. Marking the ad as on screen disarms the 5-second timeout, and
     * the next interstitial starts loading after half the interval. Failures go to analytics
     * instead of being thrown.
     */
    public void onInterShown() {
        try {
            isInterOnScreen = true;
            loadInterWithDelay();
        } catch (Exception ex) {
            AnalyticsHelp.getInstance().logException(TAG + " > onInterShown", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the flag lets later timeouts run the callback and lets the fake interstitial launch
     * again.
     */
    public void onInterDismissed() {
        isInterOnScreen = false;
    }

    /**
     * BANNER
     */

    @Deprecated
    public void loadBanner(Activity act, View v, int i) {
        // Views are looked up in v when it is given, otherwise in the activity. Both
        // shimmer_container and banner_container must exist there, since neither is null-checked.
        ShimmerFrameLayout shimmerFrameLayout = v == null ? act.findViewById(R.id.shimmer_container) : v.findViewById(R.id.shimmer_container);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();

        LinearLayout bannerContainer = v == null ? act.findViewById(R.id.banner_container) : v.findViewById(R.id.banner_container);

        // Requires ordering to be set. Huawei has no banner case here, so it takes the default
        // branch and the placeholder is hidden, whereas loadNative moves on to the next level.
        if (ordering.size() > i) {
            Log(TAG, "loadBanner - " + getNetworkName(i));
            String currentNetworkName = getNetworkName(i);
            switch (currentNetworkName) {
                case NETWORK_FAN:
                case NETWORK_FAN_BACKUP:
                    fanAdHelp.loadBanner(act, v, i, bannerContainer, shimmerFrameLayout);
                    break;
                case NETWORK_ADMOB:
                    googleAdHelp.loadBanner(act, v, i, bannerContainer, shimmerFrameLayout);
                    break;
                case NETWORK_APPODEAL:
                    appodealHelp.loadBanner(act, v, i, bannerContainer, shimmerFrameLayout);
                    break;
                case NETWORK_MOPUB:
                    mopubAdHelp.loadBanner(act, v, i, bannerContainer, shimmerFrameLayout);
                    break;
                case NETWORK_ADMANAGER:
                    googleAdManagerHelp.loadBanner(act, v, i, bannerContainer, shimmerFrameLayout);
                    break;
                default:
                    bannerContainer.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            //failed completely
            bannerContainer.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * NATIVE
     */

    @Deprecated
    public void loadNative(Activity act, View v, int i) {
        // Live native load at level i. Unlike loadBanner, it tolerates a missing shimmer view. For
        // keys without a case (Huawei included) it recurses to level i + 1, and past the end it
        // hides the shimmer and the whole container v.
        Log(TAG, "load native, network = " + getNetworkName(i));
        nativeAdLoaded = false;

        FrameLayout fl_adplaceholder;
        ShimmerFrameLayout shimmerFrameLayout;

        if (v == null) {
            fl_adplaceholder = act.findViewById(R.id.fl_adplaceholder);
            shimmerFrameLayout = act.findViewById(R.id.shimmer_container);
        } else {
            fl_adplaceholder = v.findViewById(R.id.fl_adplaceholder);
            shimmerFrameLayout = v.findViewById(R.id.shimmer_container);
        }

        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
        } else {
            Log(TAG, "container shimmer still null");
        }


        if (ordering.size() > i) {
            String currentNetworkName = ordering.get(i);


            Log(TAG, "loadNative - " + currentNetworkName);
            switch (currentNetworkName) {
                case NETWORK_FAN:
                case NETWORK_FAN_BACKUP:
                    fanAdHelp.loadNative(act, v, i, shimmerFrameLayout, fl_adplaceholder);
                    break;
                case NETWORK_ADMOB:
                    googleAdHelp.loadNative(act, v, i, shimmerFrameLayout, fl_adplaceholder);
                    break;
                case NETWORK_APPODEAL:
                    appodealHelp.loadNative(act, v, i, shimmerFrameLayout, fl_adplaceholder);
                    break;
                case NETWORK_MOPUB:
                    mopubAdHelp.loadNative(act, v, i, shimmerFrameLayout, fl_adplaceholder);
                    break;
                case NETWORK_ADMANAGER:
                    googleAdManagerHelp.loadNative(act, v, i, shimmerFrameLayout, fl_adplaceholder);
                    break;
                default:
                    // The recursion stops once i reaches ordering.size(), because the else branch
                    // below does not recurse.
                    loadNative(act, v, i + 1);
                    break;
            }

        } else {
            //out of order
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh dialog from the exit_dialog layout each time and replaces exitDialog. The
     * view is inflated with no parent because the builder attaches it.
     */
    public void createExitDialog(Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        LayoutInflater inflater = act.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.exit_dialog, null);
        builder.setView(dialogView);
        exitDialog = builder.create();
    }

    /**
     * Shows the exit dialog with a preloaded native ad from level 0. The dialog is shown before
     * its views are looked up so that its content exists. The disconnect button finishes act when
     * cb is null and otherwise runs cb; cancel only dismisses.
     */
    public void showExitDialog(Activity act, Callable<Void> cb) {
        Log(TAG, "showExitDialog");
        createExitDialog(act);
        if (exitDialog != null) {
            exitDialog.show();
            View rootNativeAdView = exitDialog.findViewById(R.id.rootNativeAdView);
            if (rootNativeAdView == null) {
                Log(TAG, "rootNativeAdView is null");
            }
            // A null rootNativeAdView is still passed on, and renderPreloadedNative then searches
            // act instead of the dialog.
            renderPreloadedNative(0, act, rootNativeAdView);
            exitDialog.findViewById(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb == null) {
                        act.finish();
                    } else {
                        // Exceptions from cb are printed and swallowed. The disconnect handler
                        // does not dismiss the dialog in either case.
                        try {
                            cb.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            exitDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }

    }

    public void onResume(Activity act) {
        if (mopubAdHelp != null) {
            // Forwards resume only to the MoPub helper, and only after init has cached it.
            mopubAdHelp.onResume(act);
        }
    }

    /**
     preload and render
     */
    public void preloadBanner(int i, Activity act) {
        // Asks the helper at level i to preload a banner for act, passing true. Premium users and
        // out-of-range levels preload nothing. ordering must be set, since it is read without a
        // null check.
        Log(TAG, "preloadBanner");
        if (!isPremium()) {
            if (ordering.size() > i) {
                String currentNetworkName = getNetworkName(i);

                Log(TAG, "preloadBanner - " + currentNetworkName);
                switch (currentNetworkName) {
                    case NETWORK_FAN:
                    case NETWORK_FAN_BACKUP:
                        fanAdHelp.preloadBanner(i, act, true);
                        break;
                    case NETWORK_ADMOB:
                        googleAdHelp.preloadBanner(i, act, true);
                        break;
                    case NETWORK_APPODEAL:
                        appodealHelp.preloadBanner(i, act, true);
                        break;
                    case NETWORK_MOPUB:
                        mopubAdHelp.preloadBanner(i, act, true);
                        break;
                    case NETWORK_HUAWEI:
                        huaweiAdHelp.preloadBanner(i, act, true);
                        break;
                    case NETWORK_ADMANAGER:
                        googleAdManagerHelp.preloadBanner(i, act, true);
                        break;
                }
            } else {
                Log(TAG, "nothing to preload. ordering is empty");
            }
        } else {
            Log(TAG, "preload banner cancelled");
        }
    }

    /**
     * Shows a preloaded banner from level i. For premium users the layout is left untouched.
     * Otherwise the shimmer starts, the banner container is emptied so an earlier banner is not
     * stacked under the new one, and the helper renders. shimmer_container and banner_container
     * must exist in v or act.
     */
    public void renderPreloadedBanner(int i, Activity act, View v) {
        Log.d(TAG, "renderPreloadedBanner, level = " + i);
        if (!isPremium()) {
            FrameLayout fl_adplaceholder;
            ShimmerFrameLayout shimmerFrameLayout;
            LinearLayout bannerContainer;

            if (v == null) {
                fl_adplaceholder = act.findViewById(R.id.fl_adplaceholder);
                shimmerFrameLayout = act.findViewById(R.id.shimmer_container);
                bannerContainer = act.findViewById(R.id.banner_container);
            } else {
                fl_adplaceholder = v.findViewById(R.id.fl_adplaceholder);
                shimmerFrameLayout = v.findViewById(R.id.shimmer_container);
                bannerContainer = v.findViewById(R.id.banner_container);
            }
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            bannerContainer.removeAllViews();
            Log(TAG, "renderPreloadedBanner");
            if (ordering.size() > i) {
                String currentNetworkName = getNetworkName(i);
                Log(TAG, "renderPreloadedBanner - " + currentNetworkName);
                switch (currentNetworkName) {
                    case NETWORK_FAN:
                    case NETWORK_FAN_BACKUP:
                        fanAdHelp.renderPreloadedBanner(i, act, shimmerFrameLayout, fl_adplaceholder, bannerContainer, v);
                        break;
                    case NETWORK_ADMOB:
                        googleAdHelp.renderPreloadedBanner(i, act, shimmerFrameLayout, fl_adplaceholder, bannerContainer, v);
                        break;
                    case NETWORK_APPODEAL:
                        appodealHelp.renderPreloadedBanner(i, act, shimmerFrameLayout, fl_adplaceholder, bannerContainer, v);
                        break;
                    case NETWORK_MOPUB:
                        mopubAdHelp.renderPreloadedBanner(i, act, shimmerFrameLayout, fl_adplaceholder, bannerContainer, v);
                        break;
                    case NETWORK_HUAWEI:
                        huaweiAdHelp.renderPreloadedBanner(i, act, shimmerFrameLayout, fl_adplaceholder, bannerContainer, v);
                        break;
                    case NETWORK_ADMANAGER:
                        googleAdManagerHelp.renderPreloadedBanner(i, act, shimmerFrameLayout, fl_adplaceholder, bannerContainer, v);
                        break;
                }
            } else {
                Log(TAG, "nothing to render from preloads(Banner). all levels tried. Trying live load");
                // Past the last level it falls back to a live load from level 0. loadBanner has no
                // Huawei case, so a Huawei-only ordering that reaches here ends with the
                // placeholder hidden.
                loadBanner(act, v, 0);
            }
        }
    }

    /**
     * Returns the key at level i. It returns the text "null" when ordering is null or i is outside
     * 0..size-1; that text matches no network case, so switches fed by it do nothing and log lines
     * stay printable.
     */
    public static String getNetworkName(int i) {
        String networkName = "null";
        if (ordering != null && i < ordering.size() && i > -1) {
            networkName = ordering.get(i);
        }
        return networkName;
    }

    /**
     * Native counterpart of preloadBanner. Premium users and out-of-range levels skip; otherwise
     * the level's helper preloads with true.
     */
    public void preloadNative(int i, Activity act) {
        Log(TAG, "preloadNative");
        if (!isPremium()) {
            if (ordering.size() > i) {
                String currentNetworkName = getNetworkName(i);
                Log(TAG, "preloadNative - " + currentNetworkName);
                switch (currentNetworkName) {
                    case NETWORK_FAN:
                    case NETWORK_FAN_BACKUP:
                        fanAdHelp.preloadNative(i, act, true);
                        break;
                    case NETWORK_ADMOB:
                        googleAdHelp.preloadNative(i, act, true);
                        break;
                    case NETWORK_APPODEAL:
                        appodealHelp.preloadNative(i, act, true);
                        break;
                    case NETWORK_MOPUB:
                        mopubAdHelp.preloadNative(i, act, true);
                        break;
                    case NETWORK_HUAWEI:
                        huaweiAdHelp.preloadNative(i, act, true);
                        break;
                    case NETWORK_ADMANAGER:
                        googleAdManagerHelp.preloadNative(i, act, true);
                        break;
                }
            } else {
                Log(TAG, "nothing to preload. Tried everything");
            }
        } else {
            Log(TAG, "preload native cancelled");
        }
    }

    /**
     * Shows a preloaded native ad from level i inside v, or inside act when v is null. For premium
     * users the shimmer and its parent are hidden. Otherwise a remove-ads view may be revealed,
     * the shimmer starts and the level's helper renders, with a live loadNative once every level
     * is used up.
     */
    public void renderPreloadedNative(int i, Activity act, View v) {
        Log(TAG, "renderPreloadedNative, network = " + getNetworkName(i));
        FrameLayout fl_adplaceholder;
        ShimmerFrameLayout shimmerFrameLayout;

        if (v == null) {
            fl_adplaceholder = act.findViewById(R.id.fl_adplaceholder);
            shimmerFrameLayout = act.findViewById(R.id.shimmer_container);
        } else {
            fl_adplaceholder = v.findViewById(R.id.fl_adplaceholder);
            shimmerFrameLayout = v.findViewById(R.id.shimmer_container);
        }

        if (isPremium()) {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.setVisibility(View.GONE);
                // The parent is hidden too, so the whole ad slot collapses for premium users.
                View parent = (View) shimmerFrameLayout.getParent();
                parent.setVisibility(View.GONE);
            }
        } else {

            if (BillingHelp.isBillingEnabledForApp(context) && shimmerFrameLayout != null) {
                Log.d(TAG, "billing enabled");
                // The cast requires the shimmer's parent to be a LinearLayout.
                LinearLayout parent = (LinearLayout) shimmerFrameLayout.getParent();

                // The remove-ads control is found by its "remove_ads" tag among the parent's
                // descendants, and is shown only when it exists.
                View tempView = parent.findViewWithTag("remove_ads");

                if (tempView != null) {
                    tempView.setVisibility(View.VISIBLE);
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentActivity != null) {
                                // Uses the stored currentActivity rather than act, so the
                                // explainer opens on whichever activity was set last.
                                BillingHelp.getInstance().openFeatureExplainer(currentActivity);
                            }
                        }
                    });
                }

            }

            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
            } else {
                Log(TAG, "container shimmer still null");
            }


            Log(TAG, "renderPreloadedNative");
            if (ordering.size() > i) {
                String currentNetworkName = getNetworkName(i);
                Log(TAG, "renderPreloadedNative - " + currentNetworkName);
                switch (currentNetworkName) {
                    case NETWORK_FAN:
                    case NETWORK_FAN_BACKUP:
                        fanAdHelp.renderPreloadedNative(i, act, shimmerFrameLayout, fl_adplaceholder, v);
                        break;
                    case NETWORK_ADMOB:
                        googleAdHelp.renderPreloadedNative(i, act, shimmerFrameLayout, fl_adplaceholder, v);
                        break;
                    case NETWORK_APPODEAL:
                        appodealHelp.renderPreloadedNative(i, act, shimmerFrameLayout, fl_adplaceholder, v);
                        break;
                    case NETWORK_MOPUB:
                        mopubAdHelp.renderPreloadedNative(i, act, shimmerFrameLayout, fl_adplaceholder, v);
                        break;
                    case NETWORK_HUAWEI:
                        huaweiAdHelp.renderPreloadedNative(i, act, shimmerFrameLayout, fl_adplaceholder, v);
                        break;
                    case NETWORK_ADMANAGER:
                        googleAdManagerHelp.renderPreloadedNative(i, act, shimmerFrameLayout, fl_adplaceholder, v);
                        break;
                }
            } else {
                Log(TAG, "nothing to render from preloads (Native). all levels tried. Trying live load");
                // This fallback restarts the live chain at level 0, and loadNative then walks
                // forward through the levels itself.
                loadNative(act, v, 0);
            }
        }
    }


}
