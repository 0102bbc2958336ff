/*
 * Robolectric tests of the file screens: category and folder lists, search, the directory picker,
 * the recents tab and the storage-permission flow. homeAfterScan seeds four files in external
 * storage and returns Home once the scan has counted them. tap, tapText and listed find and click
 * views by their visible text, and addRecents writes rows into the recents database. Assertions
 * read what the screens show rather than adapter data.
 */
package com.dalvonex.docreadermain;

import static com.dalvonex.docreadermain.TestUtil.idleUntil;
import static com.dalvonex.docreadermain.TestUtil.visibleTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.MainActivity;
import com.dalvonex.docreadermain.app.data.FileDatabase;
import com.dalvonex.docreadermain.app.data.FileInstanceDB;
import com.dalvonex.docreadermain.formats.pdf.PDFViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.wxiwei.office.officereader.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;
import ru.bartwell.exfilepicker.ui.activity.ExFilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class FileListsTest {

    /** Storage with Docs/old.pdf, Docs/new.pdf (newer), Docs/letter.docx and Other/memo.docx; Home after its scan. */
    static MainActivity homeAfterScan() throws Exception {
        TestUtil.grantStorage();
        // Only the relative ages matter: new.pdf gets the later modification time, so newest-first
        // ordering puts it above old.pdf.
        TestUtil.externalFile("Docs/old.pdf", new byte[1]).setLastModified(1_500_000_000_000L);
        TestUtil.externalFile("Docs/new.pdf", new byte[1]).setLastModified(1_600_000_000_000L);
        TestUtil.externalFile("Docs/letter.docx", new byte[1]);
        TestUtil.externalFile("Other/memo.docx", new byte[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a category label to read (4) before returning, so no test races the background
        // scan.
        assertTrue(idleUntil(() -> visibleTexts(main.findViewById(R.id.categoryGridView)).contains("(4)")));
        return main;
    }

    /**
     * Builds each item fresh from the adapter and clicks the first whose texts include label. The
     * click therefore reaches only listeners the adapter set on the item view. Throws when no item
     * matches.
     */
    static void tap(AdapterView<?> grid, String label) {
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            if (visibleTexts(item).contains(label)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    static List<String> listed(Activity activity) {
        View list = activity.findViewById(R.id.list_files);
        // Waits for the loaded list to show text before reading it.
        idleUntil(() -> !visibleTexts(list).isEmpty());
        return visibleTexts(list);
    }

    @Test
    public void categoryListsItsTypeNewestFirstAndAnEmptyOneOffersThePicker() throws Exception {
        MainActivity main = homeAfterScan();
        tap(main.findViewById(R.id.categoryGridView), "PDF");
        ActivityFileList pdfs = TestUtil.launchNext(ActivityFileList.class);
        assertEquals("Showing PDF file(s)", pdfs.getSupportActionBar().getTitle());
        List<String> texts = listed(pdfs);
        // indexOf gives -1 for a missing name, so the first check also asserts that new.pdf is
        // listed.
        assertTrue(texts.indexOf("new.pdf") >= 0 && texts.indexOf("new.pdf") < texts.indexOf("old.pdf"));
        assertFalse(texts.contains("letter.docx"));

        tap(main.findViewById(R.id.categoryGridView), "TXT");
        ActivityFileList txts = TestUtil.launchNext(ActivityFileList.class);
        View message = txts.findViewById(R.id.no_files_message);
        // An empty TXT list shows a message that opens the picker. A picked .pdf is then expected
        // to reach PDFViewActivity with the directory and the name as its path.
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        message.performClick();
        Intent picker = TestUtil.nextStarted();
        assertEquals(ExFilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The trailing slash matters, because the expected path is the directory and the chosen
        // name joined directly.
        String dir = new File(Environment.getExternalStorageDirectory(), "Docs").getPath() + "/";
        shadowOf(txts).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("RESULT", new ExFilePickerResult(dir, Collections.singletonList("old.pdf"))));
        assertEquals(dir + "old.pdf", TestUtil.launchNext(PDFViewActivity.class).getIntent().getStringExtra(Consts.KEY_VIEW_FILE_PATH));
    }

    @Test
    public void folderListsThatFoldersFiles() throws Exception {
        MainActivity main = homeAfterScan();
        tap(main.findViewById(R.id.foldersGridView), "Docs");
        List<String> texts = listed(TestUtil.launchNext(ActivityFileList.class));
        assertTrue(texts.containsAll(Arrays.asList("new.pdf", "old.pdf", "letter.docx")));
        // memo.docx lives in Other, so it must be left out even though its type is listed
        // elsewhere.
        assertFalse(texts.contains("memo.docx"));
    }

    @Test
    public void searchFiltersByNameAndABlankQueryHidesTheResults() throws Exception {
        MainActivity main = homeAfterScan();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Upper-case NEW must still match new.pdf, so the filter ignores case.
        search.setQuery("NEW", false);
        View results = main.findViewById(R.id.search_result_container);
        RecyclerView found = main.findViewById(R.id.listoffiles);
        assertTrue(idleUntil(() -> visibleTexts(found).contains("new.pdf")));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertFalse(visibleTexts(found).contains("old.pdf"));
        // The first row of the results is taken to be new.pdf, the only match.
        found.getChildAt(0).performClick();
        assertTrue(TestUtil.launchNext(PDFViewActivity.class).getIntent().getStringExtra(Consts.KEY_VIEW_FILE_PATH).endsWith("/Docs/new.pdf"));

        // A whitespace-only query counts as blank and hides the results at once, without idling.
        search.setQuery("  ", false);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void pickerFromTheMenuOpensTheChosenFile() throws Exception {
        MainActivity main = homeAfterScan();
        shadowOf(main).clickMenuItem(R.id.action_choose_from_dir);
        Intent picker = TestUtil.nextStarted();
        assertEquals(ExFilePickerActivity.class.getName(), picker.getComponent().getClassName());
        String dir = new File(Environment.getExternalStorageDirectory(), "Other").getPath() + "/";
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("RESULT", new ExFilePickerResult(dir, Collections.singletonList("memo.docx"))));
        // A .docx choice goes to the office reader AppActivity under the filePath extra instead of
        // PDFViewActivity.
        assertEquals(dir + "memo.docx", TestUtil.launchNext(AppActivity.class).getIntent().getStringExtra("filePath"));
    }

    /**
     * Arguments alternate a name and its access time as text, so their count must be even; each
     * row gets the path /sdcard/Docs/name. The rows are written on a separate thread, and joining
     * it means they are stored before the caller goes on.
     */
    static void addRecents(String... nameAndTime) throws Exception {
        Thread write = new Thread(() -> {
            for (int i = 0; i < nameAndTime.length; i += 2) {
                FileInstanceDB row = new FileInstanceDB();
                row.fileName = nameAndTime[i];
                row.filePath = "/sdcard/Docs/" + nameAndTime[i];
                row.timeAccessed = Long.parseLong(nameAndTime[i + 1]);
                FileDatabase.getRecentsInstance(RuntimeEnvironment.getApplication()).userDao().insertAll(row);
            }
        });
        write.start();
        write.join();
    }

    static List<String> titles(View list) {
        List<String> texts = visibleTexts(list);
        // Keeps only texts shaped like a lower-case name.ext and drops any other text the rows
        // show.
        texts.removeIf(t -> !t.matches("[a-z]+\\.[a-z]+"));
        return texts;
    }

    @Test
    public void recentsTabListsEveryRecentFileNewestFirstAndHomeTheThreeNewest() throws Exception {
        // Clears the static recents database instance so getRecentsInstance builds a new one for
        // this test.
        FileDatabase.recentsDB = null;
        // Access times 4000 > 3000 > 2000 > 1000 give b, c, d, a newest first. Home shows the
        // first three, and the Recents tab shows all four.
        addRecents("a.pdf", "1000", "b.docx", "4000", "c.txt", "3000", "d.xls", "2000");
        MainActivity main = homeAfterScan();
        View home = main.findViewById(R.id.recent_files);
        assertTrue(idleUntil(() -> titles(home).equals(Arrays.asList("b.docx", "c.txt", "d.xls"))));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        View recents = main.findViewById(R.id.list_files);
        assertTrue(idleUntil(() -> titles(recents).equals(Arrays.asList("b.docx", "c.txt", "d.xls", "a.pdf"))));

        // Accessing a.pdf again at 5000 adds a newer row. After refresh it must move to the top
        // and appear once, since the expected list still has four names.
        addRecents("a.pdf", "5000");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recents.getParent();
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a swipe gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(idleUntil(() -> titles(recents).equals(Arrays.asList("a.pdf", "b.docx", "c.txt", "d.xls"))));
    }

    /**
     * Clicks every TextView under root whose text matches, not only the first.
     */
    static void tapText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void deniedStorageAsksAgainOrOpensSettingsAndGrantedRescans() throws Exception {
        TestUtil.externalFile("Docs/a.pdf", new byte[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 0 of the fragment list is taken to be the Home fragment that handles the
        // permission result.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        View screen = main.getWindow().getDecorView();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // With the rationale flag set, a denial shows a message whose Allow action asks for both
        // permissions again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        home.onRequestPermissionsResult(99, storage, denied);
        assertTrue(idleUntil(() -> visibleTexts(screen).contains("Allow")));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        tapText(screen, "Allow");
        // assertNotSame shows that Allow made a new permission request rather than leaving the
        // earlier one as the last.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertArrayEquals(storage, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Without the rationale flag, a denial offers Open, which starts this app's details
        // settings screen.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        home.onRequestPermissionsResult(99, storage, denied);
        assertTrue(idleUntil(() -> visibleTexts(screen).contains("Open")));
        tapText(screen, "Open");
        Intent settings = TestUtil.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dalvonex.docreadermain", settings.getDataString());

        // Granting before the settings result arrives lets the returning handler see the
        // permission and rescan. The canceled result code has no effect on this.
        TestUtil.grantStorage();
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(idleUntil(() -> visibleTexts(screen).stream().anyMatch(t -> t.startsWith("Storage access granted"))));
        // The rescan then counts the single a.pdf.
        assertTrue(idleUntil(() -> visibleTexts(main.findViewById(R.id.categoryGridView)).contains("(1)")));
    }
}
