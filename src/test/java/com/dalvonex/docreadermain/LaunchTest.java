/*
 * Runs the launcher flow under Robolectric: the splash activity is built from a launcher intent,
 * its consent dialog is accepted, and the MainActivity it asks for is taken from the app's
 * started-activity queue and set up. The first test puts files in emulated external storage and
 * waits on the main looper until the category grid shows their counts. The second repeats the
 * launch with the installer package set. The third leaves the splash early and checks that nothing
 * starts afterwards.
 */
package com.dalvonex.docreadermain;

import static com.dalvonex.docreadermain.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.ads.control.AdHelpMain;
import com.dalvonex.docreadermain.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchAsksConsentThenHomeCountsTheFilesOnStorage() throws Exception {
        TestUtil.grantStorage();
        TestUtil.externalFile("Docs/report.pdf", "%PDF-1.4".getBytes());
        TestUtil.externalFile("Docs/letter.docx", new byte[]{1});
        TestUtil.externalFile("Docs/slides.pptx", new byte[]{1});
        TestUtil.externalFile("Docs/photo.png", new byte[]{2});

        MainActivity main = launch();
        GridView categories = main.findViewById(R.id.categoryGridView);
        // The counts are only there once the main looper has run, so the test polls the grid until
        // the "(3)" label appears before reading it.
        idleUntil(() -> TestUtil.visibleTexts(categories).contains("(3)"));
        List<String> texts = TestUtil.visibleTexts(categories);
        // all, pdf, doc, xls, ppt, txt, html: the .png is not counted
        assertEquals("(3)", texts.get(texts.indexOf("All documents") + 1));
        assertEquals("(1)", texts.get(texts.indexOf("PDF") + 1));
        assertEquals("(1)", texts.get(texts.indexOf("DOC") + 1));
        assertEquals("(1)", texts.get(texts.indexOf("PPT") + 1));
        // No .txt file was written, so this category reads "(0)".
        assertEquals("(0)", texts.get(texts.indexOf("TXT") + 1));
        // The folders grid lists "Docs", the folder holding the seeded files.
        assertTrue(TestUtil.visibleTexts(main.findViewById(R.id.foldersGridView)).contains("Docs"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void sideloadedLaunchReachesMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.google.android.packageinstaller");
        // Clears the static AdHelpMain.ordering before init runs with the installer package set
        // above.
        AdHelpMain.ordering = null;
        AdHelpMain.getInstance().init(app, false);
        assertFalse(launch().isFinishing());
    }

    @Test
    public void leavingTheSplashBeforeItsTimersRunOpensNothingLater() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        TestUtil.latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two seconds of looper time pass after consent, then back is pressed and the activity is
        // destroyed before any later timer is due.
        TestUtil.idle(2000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Ten more seconds give any delayed start a chance to fire; a null from nextStarted means
        // nothing was queued.
        TestUtil.idle(10000);
        assertNull(TestUtil.nextStarted());
    }

    /**
     * Accepts the consent dialog, then launchNext drains started intents until one names
     * MainActivity and sets it up. It throws AssertionError if none arrives within idleUntil's
     * limit.
     */
    private static MainActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        TestUtil.latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return TestUtil.launchNext(MainActivity.class);
    }
}
