/*
 * Tests how documents reach the app from outside: launcher quick-action intents, a PDF another app
 * sends as a content Uri, and the Uri-to-path helpers on file Uris, content Uris and a Uri they
 * cannot resolve. OtherAppProvider answers every query with one fixed row. splashThenMain runs the
 * splash, agrees to a consent dialog if one is showing, and returns the MainActivity started next.
 */
package com.dalvonex.docreadermain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.MainActivity;
import com.dalvonex.docreadermain.formats.pdf.PDFViewActivity;
import com.dalvonex.docreadermain.utils.CommonsWareFileUtils;
import com.dalvonex.docreadermain.utils.PathUtils;
import com.dalvonex.docreadermain.utils.RealPathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExternalDocTest {

    /** Another app's provider: a display name and a _data path for every Uri. */
    public static class OtherAppProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection and selection are ignored, so every query, including the _data lookups from
         * PathUtils and RealPathUtils, gets this same single row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_data"});
            cursor.addRow(new Object[]{"Quarterly Report.pdf", "/sdcard/Download/q3.pdf"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The button is clicked only while the latest dialog is still showing, so a dialog that is
     * already closed is not clicked again.
     */
    static MainActivity splashThenMain(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        if (TestUtil.latestAlertDialog().isShowing()) {
            TestUtil.latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return TestUtil.launchNext(MainActivity.class);
    }

    @Test
    public void quickActionsOpenATypesListOrTheRecentsTab() {
        TestUtil.grantStorage();
        splashThenMain(new Intent(Consts.ACTION_SHOW_FILES).putExtra("type", Consts.EXT_XLS));
        assertEquals("Showing XLS file(s)", TestUtil.launchNext(ActivityFileList.class).getSupportActionBar().getTitle());
        // The recents action is expected to open MainActivity on tab index 1.
        assertEquals(1, splashThenMain(new Intent(Consts.ACTION_SHOW_RECENTS)).viewPager.getCurrentItem());
    }

    @Test
    public void aPdfSentByAnotherAppOpensInThePdfViewer() throws Exception {
        TestUtil.grantStorage();
        byte[] content = "%PDF-1.4 shared".getBytes();
        Uri uri = Uri.parse("content://com.other.app/docs/shared.pdf");
        // The shadow resolver serves these bytes for the Uri, and no provider answers for it. The
        // cached copy is expected to take the Uri's last segment, shared.pdf, as its name.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
        splashThenMain(view);

        PDFViewActivity viewer = TestUtil.launchNext(PDFViewActivity.class);
        File opened = new File(viewer.getIntent().getStringExtra(Consts.KEY_VIEW_FILE_PATH));
        // The viewer gets a copy in the cache directory, not the content Uri, and the copy must
        // hold the sent bytes unchanged.
        assertEquals(new File(viewer.getCacheDir(), "shared.pdf"), opened);
        assertArrayEquals(content, Files.readAllBytes(opened.toPath()));
    }

    @Test
    public void resolversOnFileAndContentUrisAndOneTheyCannotResolve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = TestUtil.externalFile("Docs/notes.txt", "notes".getBytes());
        Uri fileUri = Uri.fromFile(file);
        assertEquals("notes.txt", PathUtils.getFileName(context, fileUri));
        // For a file Uri both resolvers return the file's own path, yet CommonsWareFileUtils still
        // copies it into the cache under the given name.
        assertEquals(file.getPath(), PathUtils.getPath(context, fileUri));
        assertEquals(file.getPath(), RealPathUtils.getRealPath(context, fileUri));
        String copy = CommonsWareFileUtils.getFilePathFromURI(context, fileUri, "notes.txt");
        assertEquals(new File(context.getCacheDir(), "notes.txt").getPath(), copy);
        assertEquals("notes", new String(Files.readAllBytes(new File(copy).toPath())));

        Robolectric.setupContentProvider(OtherAppProvider.class, "com.other.app");
        Uri content = Uri.parse("content://com.other.app/item/7");
        shadowOf(context.getContentResolver()).registerInputStream(content, new ByteArrayInputStream("q3".getBytes()));
        // The name and path come from OtherAppProvider's row, while the bytes for the copy come
        // from the registered stream, not from the _data path.
        assertEquals("Quarterly Report.pdf", PathUtils.getFileName(context, content));
        assertEquals("/sdcard/Download/q3.pdf", PathUtils.getPath(context, content));
        assertEquals("/sdcard/Download/q3.pdf", RealPathUtils.getRealPath(context, content));
        copy = CommonsWareFileUtils.getFilePathFromURI(context, content, "Quarterly Report.pdf");
        assertEquals("q3", new String(Files.readAllBytes(new File(copy).toPath())));

        Uri unknown = Uri.parse("content://com.nobody/doc/9");
        // With no provider, the name falls back to the last path segment, while each path lookup
        // and the copy give null.
        assertEquals("9", PathUtils.getFileName(context, unknown));
        assertNull(PathUtils.getPath(context, unknown));
        assertNull(RealPathUtils.getRealPath(context, unknown));
        assertNull(CommonsWareFileUtils.getFilePathFromURI(context, unknown, "9"));
        // A scheme that is neither file nor content also gives no path.
        assertNull(PathUtils.getPath(context, Uri.parse("https://example.com/a.pdf")));
    }
}
