/*
 * Robolectric tests for the ad layer as the app uses it: interstitial timing and callback,
 * fallback through the ordered networks down to the in-house FakeInterActivity, hiding of banner
 * and native slots when no ad arrives, CallbackHelp's queue and the exit dialog. All tests share
 * the AdHelpMain singleton. So reset drains pending callbacks and clears its on-screen flag and
 * last-shown time first, and tests that set the static ordering put it back to null in finally.
 * Which networks a step tried is read back from log lines under AdHelpMain.TAG.
 */
package com.dalvonex.docreadermain;

import static com.dalvonex.docreadermain.TestUtil.idle;
import static com.dalvonex.docreadermain.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.ads.FakeInterActivity;
import com.ads.control.AdHelpMain;
import com.ads.control.vendors.CallbackHelp;
import com.ads.control.vendors.fan.FANAdHelp;
import com.ads.control.vendors.huawei.HuaweiSplashActivity;
import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * This is the process-wide singleton, so state left by one test would leak into the next
     * without reset.
     */
    private final AdHelpMain ads = AdHelpMain.getInstance();
    /**
     * Callbacks append their names here in run order, which lets tests count how often each one
     * ran.
     */
    private final List<String> ran = new ArrayList<>();

    @Before
    public void reset() {
        // Drains callbacks queued by an earlier test so they do not run later inside this one.
        CallbackHelp.getInstance().runCallback();
        ads.isInterOnScreen = false;
        // A value of 0 puts the last interstitial far in the past, so the minimum-interval check
        // does not skip the next show.
        ads.interLastShown = 0;
        TestUtil.grantStorage();
        // FAN loads wait for the SDK's start, which reports once per process
        idleUntil(() -> FANAdHelp.getInstance().initialized);
    }

    private Callable<Void> callback(String name) {
        return new Callable<Void>() {
            @Override
            public Void call() {
                ran.add(name);
                return null;
            }
        };
    }

    /** The networks AdHelpMain logged for the step, in order. */
    private static List<String> tried(String step) {
        List<String> tried = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdHelpMain.TAG)) {
            // A line such as "loadInter - NAME : failed" yields NAME. The pattern is built from
            // step, so step must hold no regex metacharacters.
            Matcher m = Pattern.compile(step + " - (\\w+) :").matcher(item.msg);
            if (m.find()) tried.add(m.group(1));
        }
        return tried;
    }

    /**
     * A slot counts as hidden only when both its shimmer placeholder and its banner container are
     * GONE; a shimmer that is still loading fails the check.
     */
    private static boolean hidden(View slot) {
        return slot.findViewById(R.id.shimmer_container).getVisibility() == View.GONE
                && slot.findViewById(R.id.banner_container).getVisibility() == View.GONE;
    }

    @Test
    public void categoryTapShowsFakeInterWhoseCloseOpensTheListOnce() throws Exception {
        TestUtil.externalFile("Docs/report.pdf", "%PDF-1.4".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView categories = main.findViewById(R.id.categoryGridView);
        idleUntil(() -> TestUtil.visibleTexts(categories).contains("(1)"));
        categories.getAdapter().getView(1, null, categories).performClick();

        FakeInterActivity fake = TestUtil.launchNext(FakeInterActivity.class);
        assertTrue(ads.isInterOnScreen);
        assertTrue(TestUtil.visibleTexts(fake.getWindow().getDecorView()).containsAll(Arrays.asList("Doc Reader", "Close")));
        // Closing the interstitial must start the list exactly once. Idling 6 more seconds with no
        // second start queued shows that the timeout callback did not run again.
        fake.findViewById(R.id.fake_inter_close).performClick();
        assertTrue(fake.isFinishing());
        Intent list = TestUtil.nextStarted();
        assertEquals(ActivityFileList.class.getName(), list.getComponent().getClassName());
        assertEquals(".pdf", list.getStringExtra("type"));
        idle(6000);
        assertNull(TestUtil.nextStarted());
    }

    @Test
    public void timeoutRunsTheCallbackOnceWhenNothingIsOnScreen() {
        // With no ad on screen the callback waits about 5 seconds: nothing has run at 4.9 s, one
        // run is in by 5.1 s, and it still has run once after 6 more seconds.
        ads.showInterstitial(callback("cb"), false, "test");
        idle(4900);
        assertTrue(ran.isEmpty());
        idle(200);
        assertEquals(Arrays.asList("cb"), ran);
        idle(6000);
        assertEquals(1, ran.size());
    }

    @Test
    public void withinTheIntervalTheCallbackRunsAtOnce() {
        // A show stamped just now puts this call inside the minimum interval, so the callback runs
        // synchronously and no ad activity starts.
        ads.interLastShown = System.currentTimeMillis();
        ads.showInterstitial(callback("cb"), true, "test");
        assertEquals(Arrays.asList("cb"), ran);
        assertNull(TestUtil.nextStarted());
        idle(6000);
        assertEquals(1, ran.size());
    }

    @Test
    public void bannerSlotIsHiddenAfterEveryNetworkFailed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every network fails under the test runner, so both parts of the banner slot must end
        // GONE.
        assertTrue(idleUntil(() -> hidden(main.findViewById(R.id.rootAdView))));
    }

    @Test
    public void huaweiInstallerChoosesHuaweiWhoseNoFillEndsInTheFakeInterAClosedSplashAndHiddenSlots() {
        Application app = RuntimeEnvironment.getApplication();
        // ordering starts as null, so the value checked after init comes from init's reading of
        // the installer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.huawei.appmarket");
        try {
            AdHelpMain.ordering = null;
            ads.init(app, false);
            assertEquals(Arrays.asList(AdHelpMain.NETWORK_HUAWEI), AdHelpMain.ordering);
            ads.showInterstitial(callback("cb"), false, "categoryadapter");
            idle(1000);
            // The single network's no-fill drops to FakeInterActivity within one second of idling.
            assertEquals(FakeInterActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());

            HuaweiSplashActivity splash = Robolectric.buildActivity(HuaweiSplashActivity.class).setup().get();
            // The test expects failed preloads requested on the splash activity to finish it.
            ads.preloadBanner(0, splash);
            ads.preloadNative(0, splash);
            idle(100);
            assertTrue(splash.isFinishing());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View nativeSlot = main.findViewById(R.id.rootNativeView);
            assertTrue(idleUntil(() -> hidden(main.findViewById(R.id.rootAdView)) && nativeSlot.getVisibility() == View.GONE));
        } finally {
            AdHelpMain.ordering = null;
        }
    }

    @Test
    public void appodealHandsAFailedLoadOrPreloadAndAnEmptyCacheToTheNextNetwork() {
        try {
            // With only two networks, each step should log the first and then the second.
            // showInterstitial also reaches FakeInter once the cache holds nothing.
            AdHelpMain.ordering = Arrays.asList(AdHelpMain.NETWORK_APPODEAL, AdHelpMain.NETWORK_FAN);
            ads.init(RuntimeEnvironment.getApplication(), false);
            // Clears init's own log lines so tried() sees only the three calls below.
            ShadowLog.clear();
            ads.loadInter(0, "test");
            ads.preloadBanner(0, Robolectric.buildActivity(Activity.class).setup().get());
            ads.showInterstitial(0, false);
            idle(100);
            assertEquals(Arrays.asList("APPODEAL", "FAN"), tried("loadInter"));
            assertEquals(Arrays.asList("APPODEAL", "FAN"), tried("preloadBanner"));
            assertEquals(Arrays.asList("APPODEAL", "FAN", "FakeInter"), tried("showInterstitial"));
        } finally {
            AdHelpMain.ordering = null;
        }
    }

    @Test
    public void slotsLookedUpThroughTheActivityEndHiddenAndAnActivityWithoutSlotsIsLeftAlone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null third argument makes these look the slots up through the activity. An activity
        // without the slot views must not throw.
        ads.renderPreloadedBanner(0, main, null);
        ads.renderPreloadedNative(0, main, null);
        ads.renderPreloadedNative(0, Robolectric.buildActivity(Activity.class).setup().get(), null);
        assertTrue(idleUntil(() -> hidden(main.findViewById(R.id.rootAdView))
                && main.findViewById(R.id.shimmer_container).getVisibility() == View.GONE));
    }

    @Test
    public void exitDialogExitFinishesAndCancelDismisses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = TestUtil.latestAlertDialog();
        // Cancel closes the dialog and leaves MainActivity running. The second back press opens a
        // fresh dialog whose exit button finishes it.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        TestUtil.latestAlertDialog().findViewById(R.id.btn_disconnect).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void callbackHelpRunsEachPendingCallbackOnceOldestFirst() {
        CallbackHelp help = CallbackHelp.getInstance();
        help.addNewCallback(callback("first"));
        // A throwing callback sits between two good ones. It must not stop the rest, and the
        // second runCallback finds the queue empty, so nothing runs twice.
        help.addNewCallback(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                throw new Exception("broken callback");
            }
        });
        help.addNewCallback(callback("second"));
        help.runCallback();
        help.runCallback();
        assertEquals(Arrays.asList("first", "second"), ran);
    }

    @Test
    public void failuresFallThroughTheNetworksInOrderToTheFakeInterAndHiddenSlots() {
        try {
            // All four networks fail, so showInterstitial tries them in the listed order and ends
            // at FakeInter. This happens synchronously, since tried is read without idling.
            AdHelpMain.ordering = Arrays.asList(AdHelpMain.NETWORK_ADMOB, AdHelpMain.NETWORK_MOPUB, AdHelpMain.NETWORK_ADMANAGER, AdHelpMain.NETWORK_FAN);
            ads.init(RuntimeEnvironment.getApplication(), false);
            ShadowLog.clear();
            ads.showInterstitial(callback("cb"), false, "test");
            assertEquals(Arrays.asList("ADMOB", "MOPUB", "ADMANAGER", "FAN", "FakeInter"), tried("showInterstitial"));

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View nativeSlot = main.findViewById(R.id.rootNativeView);
            assertTrue(idleUntil(() -> hidden(main.findViewById(R.id.rootAdView)) && nativeSlot.getVisibility() == View.GONE));
        } finally {
            AdHelpMain.ordering = null;
        }
    }
}
