/*
 * Drives a full launch. It can copy a host directory tree into the emulated external storage, then
 * grants storage and builds SplashActivity from a launcher intent. It then polls, building
 * whichever activity was started next, until MainActivity appears. Dialogs and the house
 * interstitial are answered inside that loop. Once Home stops refreshing, its category and folder
 * labels are printed.
 */
package com.dalvonex.docreadermain;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ads.FakeInterActivity;
import com.dalvonex.docreadermain.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The README's start command (mvn test -Dtest=AppStart [-Ddocs=DIR]), not a test: runs the app in
 * Robolectric as the launcher would and prints each screen it reaches. It plays the user only
 * where the app waits for one: it grants the storage permission, agrees to the consent dialog and
 * closes the house interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Remembers the last dialog already printed, so each dialog is reported and answered only once
     * across polls.
     */
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        String docs = System.getProperty("docs", "");
        if (!docs.isEmpty()) {
            File from = new File(docs);
            // The copy keeps the source directory's own name at the storage root, so
            // -Ddocs=/x/Books lands in Books there.
            File to = new File(Environment.getExternalStorageDirectory(), from.getName());
            to.mkdirs();
            try (Stream<Path> tree = Files.walk(from.toPath())) {
                for (Path p : (Iterable<Path>) tree::iterator) {
                    // relativize maps each walked path under the copy; the root itself becomes an
                    // empty name, which resolves to the target directory.
                    File f = new File(to, from.toPath().relativize(p).toString());
                    if (Files.isDirectory(p)) f.mkdirs();
                    else Files.copy(p, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            System.out.println("host: copied " + docs + " to " + to);
        }
        TestUtil.grantStorage();
        System.out.println("host: storage permission granted");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        printScreen(current);
        // 600 polls of 100 ms cap the run at about a minute of looper time, and the loop stops
        // early once MainActivity is current.
        for (int step = 0; step < 600 && !(current instanceof MainActivity); step++) {
            TestUtil.idle(100);
            Thread.sleep(5);
            answerDialog();
            Intent next = TestUtil.nextStarted();
            // Only intents naming a component are followed; any other started intent is ignored.
            if (next != null && next.getComponent() != null) {
                // Each started class is built with the intent that started it, so its extras reach
                // it as they would on a device.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                printScreen(current);
                if (current instanceof FakeInterActivity) {
                    System.out.println("host: the user closes the interstitial");
                    current.findViewById(R.id.fake_inter_close).performClick();
                }
            }
        }
        if (!(current instanceof MainActivity)) {
            System.out.println("host: MainActivity was not reached");
            return;
        }
        SwipeRefreshLayout swipe = current.findViewById(R.id.swipe_container);
        TestUtil.idle(500);
        // Waits for Home's initial scan to finish so the printed labels reflect the files.
        TestUtil.idleUntil(() -> !swipe.isRefreshing());
        System.out.println("== Home tab");
        System.out.println("categories: " + TestUtil.visibleTexts(current.findViewById(R.id.categoryGridView)));
        System.out.println("folders: " + TestUtil.visibleTexts(current.findViewById(R.id.foldersGridView)));
    }

    private void answerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns when there is no dialog, the dialog was already handled, or it is no longer
        // showing.
        if (dialog == null || dialog == shownDialog || !dialog.isShowing()) return;
        shownDialog = dialog;
        System.out.println(("== dialog: " + TestUtil.visibleTexts(dialog.getWindow().getDecorView())).replace("\n", " / "));
        if (dialog instanceof AlertDialog) {
            Button agree = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            // Only a positive button reading exactly Agree is tapped; other dialogs are printed
            // and left open.
            if (agree != null && "Agree".contentEquals(agree.getText())) {
                System.out.println("host: the user taps Agree");
                agree.performClick();
            }
        }
    }

    private static void printScreen(Activity activity) {
        CharSequence title = activity.getTitle();
        // A support action bar title, when set, takes the place of the activity's window title.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                && ((AppCompatActivity) activity).getSupportActionBar().getTitle() != null) {
            title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        System.out.println("== screen: " + activity.getClass().getName() + ", title: " + title);
        System.out.println("texts: " + TestUtil.visibleTexts(activity.getWindow().getDecorView()));
    }
}
