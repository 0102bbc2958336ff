/*
 * Exercises MainActivity's toolbar menu, the PDF tools tab and the billing explainer, with and
 * without a premium subscription. The setup method resets static state that tests share, namely
 * the cached recents database and the BillingHelp singleton, and it grants storage permission.
 * Helpers build MainActivity and drain the intents it queued at startup, so nextStarted returns
 * only what the test's clicks started. Other helpers answer the rate dialog, read the PDF count
 * from the category grid and build the first tool tile. Premium comes from TestUtil.premiumStore,
 * which binds a proxy store service reporting the premium product as owned.
 */
package com.dalvonex.docreadermain;

import static com.dalvonex.docreadermain.TestUtil.idleUntil;
import static com.dalvonex.docreadermain.TestUtil.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.billing.BillingHelp;
import com.billing.FeatureExplainerBillingActivity;
import com.dalvonex.docreadermain.app.MainActivity;
import com.dalvonex.docreadermain.app.data.FileDatabase;
import com.dalvonex.docreadermain.app.tools.pdf.PDF_MergeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumMenuTest {

    @Before
    public void reset() {
        FileDatabase.recentsDB = null;
        // Destroys the billing singleton so premium state from an earlier test does not carry
        // over.
        BillingHelp.getInstance().destroy();
        TestUtil.grantStorage();
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets startup work run, and the empty loop then discards every
        // activity it started.
        TestUtil.idle(1000);
        while (nextStarted() != null) ;
        return main;
    }

    @Test
    public void menuSharesOpensPrivacyPolicyAndPremium() {
        MainActivity main = main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.get_premium).isVisible());

        // Sharing the app must wrap a text/plain send intent in a chooser carrying
        // FLAG_ACTIVITY_NEW_TASK.
        shadowOf(main).clickMenuItem(R.id.action_share_us);
        Intent chooser = nextStarted();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("text/plain", share.getType());
        assertEquals("Try Doc Reader: https://play.google.com/store/apps/details?id=com.dalvonex.docreadermain",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
        Intent policy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The privacy policy opens as a VIEW intent whose data is the privacy_policy string
        // resource.
        assertEquals(main.getString(R.string.privacy_policy), policy.getDataString());

        // Without premium the get_premium item is visible and opens the explainer.
        shadowOf(main).clickMenuItem(R.id.get_premium);
        assertEquals(FeatureExplainerBillingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rateUsAsksThenOpensTheStoreOrTheWebPage() {
        MainActivity main = main();
        // The negative button closes the dialog without starting anything, so rate returns null.
        assertEquals(null, rate(main, DialogInterface.BUTTON_NEGATIVE));
        // The positive button first tries the store's market: URI.
        assertEquals("market://details?id=com.dalvonex.docreadermain",
                rate(main, DialogInterface.BUTTON_POSITIVE).getDataString());

        // no app answers market:, a browser answers the web page
        String web = "https://play.google.com/store/apps/details?id=com.dalvonex.docreadermain";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web URL only; with checkActivities(true), Robolectric throws
        // ActivityNotFoundException for an intent nothing resolves, so the market: start fails and
        // the web page opens instead.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, rate(main, DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    private Intent rate(MainActivity main, int button) {
        // Opens the rate dialog and checks its title. It clicks the button, then idles 100 ms so
        // the dismiss is processed and the dialog can be checked as closed. It returns what was
        // started, or null.
        shadowOf(main).clickMenuItem(R.id.action_rate_us);
        androidx.appcompat.app.AlertDialog dialog = TestUtil.latestAlertDialog();
        assertTrue(TestUtil.visibleTexts(dialog.getWindow().getDecorView()).contains("Rate Doc Reader"));
        dialog.getButton(button).performClick();
        TestUtil.idle(100);
        assertFalse(dialog.isShowing());
        return nextStarted();
    }

    private static String pdfCount(MainActivity main) {
        List<String> texts = TestUtil.visibleTexts(main.findViewById(R.id.categoryGridView));
        // The PDF count label follows the "PDF" label in layout order.
        return texts.get(texts.indexOf("PDF") + 1);
    }

    @Test
    public void refreshRescansStorage() throws Exception {
        TestUtil.externalFile("Docs/one.pdf", "%PDF-1.4".getBytes());
        MainActivity main = main();
        assertTrue(idleUntil(() -> pdfCount(main).equals("(1)")));
        TestUtil.externalFile("Docs/two.pdf", "%PDF-1.4".getBytes());
        // two.pdf was written after the first scan, so the count only reaches "(2)" if refresh
        // scans storage again.
        shadowOf(main).clickMenuItem(R.id.action_refresh_files);
        assertTrue(idleUntil(() -> pdfCount(main).equals("(2)")));
    }

    private static View tool(MainActivity main) {
        // Page 2 of the pager holds the tools grid; 500 ms lets it lay out before getView builds
        // tile 0, the merge tool.
        main.viewPager.setCurrentItem(2);
        TestUtil.idle(500);
        GridView tools = main.findViewById(R.id.pdf_tools_grid);
        return tools.getAdapter().getView(0, null, tools);
    }

    @Test
    public void toolWithoutPremiumAsksAndTellMeMoreOpensTheExplainer() {
        MainActivity main = main();
        View merge = tool(main);
        // Without premium a click asks first: the negative button closes the dialog and starts
        // nothing, while the positive button opens the explainer.
        merge.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This feature requires premium subscription", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(null, nextStarted());

        merge.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(100);
        assertEquals(FeatureExplainerBillingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void explainerWithoutStoreSaysBillingIsUnavailable() {
        // No store is bound, so after a second the user is not premium and the status stays hidden
        // until subscribe is clicked, which shows billing_unavailable.
        FeatureExplainerBillingActivity explainer = Robolectric.buildActivity(FeatureExplainerBillingActivity.class).setup().get();
        TestUtil.idle(1000);
        assertFalse(BillingHelp.getInstance().isPremium());
        TextView status = explainer.findViewById(R.id.billing_status);
        assertEquals(View.GONE, status.getVisibility());
        explainer.findViewById(R.id.billing_subscribe).performClick();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(explainer.getString(R.string.billing_unavailable), status.getText().toString());
    }

    @Test
    public void storeReportingTheSubscriptionMakesThePremiumUser() {
        // The proxy store is bound before the explainer starts, so its query reports the product
        // owned. The status then becomes visible with billing_is_premium, and subscribe is hidden.
        TestUtil.premiumStore();
        FeatureExplainerBillingActivity explainer = Robolectric.buildActivity(FeatureExplainerBillingActivity.class).setup().get();
        TextView status = explainer.findViewById(R.id.billing_status);
        assertTrue(idleUntil(() -> status.getVisibility() == View.VISIBLE));
        assertTrue(BillingHelp.getInstance().isPremium());
        assertEquals(explainer.getString(R.string.billing_is_premium), status.getText().toString());
        assertEquals(View.GONE, explainer.findViewById(R.id.billing_subscribe).getVisibility());

        // With premium, MainActivity shows the pro message, hides the ad view, and the merge tile
        // opens PDF_MergeActivity without asking.
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.pro_user_msg).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rootAdView).getVisibility());
        tool(main).performClick();
        assertEquals(PDF_MergeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
