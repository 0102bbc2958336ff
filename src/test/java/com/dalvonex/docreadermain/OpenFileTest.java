/*
 * Checks how ActivityFileList.handleFile opens a file by its extension: it starts the PDF viewer,
 * the HTML viewer or AppActivity, shows a toast for an unsupported or missing file, and records
 * opened paths in the recents database. Files are written under emulated external storage with
 * TestUtil.externalFile. PDFs are generated with PdfBox so the viewer has real pages to render.
 * Each viewer is built from the intent the app queued. Waits go through TestUtil.idleUntil,
 * because page rendering and database writes finish later.
 */
package com.dalvonex.docreadermain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.data.FileDatabase;
import com.dalvonex.docreadermain.app.data.FileInstanceDB;
import com.dalvonex.docreadermain.formats.html.HTMLViewActivity;
import com.dalvonex.docreadermain.formats.pdf.PDFViewActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.wxiwei.office.officereader.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {

    /**
     * externalFile creates the file and its folders, then PdfBox overwrites it with the given
     * number of blank pages; try-with-resources closes the document after saving.
     */
    static File pdf(String name, int pages) throws Exception {
        File file = TestUtil.externalFile("Docs/" + name, new byte[0]);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage());
            doc.save(file);
        }
        return file;
    }

    /** Scrolls to the page; the width of its rendered image, 0 before it is rendered. */
    static int pageWidth(RecyclerView pages, int i) {
        pages.scrollToPosition(i);
        // A row not laid out yet gives a null holder and a row without an image gives a null
        // drawable; both count as width 0, so idleUntil keeps polling. The cast assumes each row's
        // itemView is an ImageView.
        RecyclerView.ViewHolder row = pages.findViewHolderForAdapterPosition(i);
        BitmapDrawable image = row == null ? null : (BitmapDrawable) ((ImageView) row.itemView).getDrawable();
        return image == null ? 0 : image.getBitmap().getWidth();
    }

    @Test
    public void pdfViewerShowsEveryPageUnderTheFileNameAndSharesIt() throws Exception {
        File file = pdf("manual.pdf", 2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handleFile takes the folder and the name separately, and the folder ends in "/", so that
        // folder + name is the full path.
        ActivityFileList.handleFile(host, file.getParent() + "/", file.getName());
        PDFViewActivity viewer = TestUtil.launchNext(PDFViewActivity.class);
        assertEquals("manual.pdf", viewer.getTitle().toString());
        RecyclerView pages = viewer.findViewById(R.id.pdf_pages);
        // A rendered page is expected to be exactly as wide as the screen.
        int width = viewer.getResources().getDisplayMetrics().widthPixels;
        // The adapter is only set once the document is loaded, so the test waits for it before
        // counting pages.
        TestUtil.idleUntil(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Copies i into an effectively final variable so the lambda can capture it.
            int page = i;
            assertTrue(TestUtil.idleUntil(() -> pageWidth(pages, page) == width));
        }

        // Sharing must send the file as application/pdf through a content URI from the app's
        // FileProvider authority, with a path ending in the file's folder and name.
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        Intent share = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalvonex.docreadermain.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Docs/manual.pdf"));
    }

    @Test
    public void htmlViewerLoadsTheFile() throws Exception {
        File file = TestUtil.externalFile("Docs/page.html", "<p>hi</p>".getBytes());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFileList.handleFile(host, file.getParent() + "/", file.getName());
        HTMLViewActivity viewer = TestUtil.launchNext(HTMLViewActivity.class);
        assertEquals("page.html", viewer.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.fromFile(file).toString(), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Reads all recent rows on a separate thread and joins it, so the list is filled before it is
     * returned; the outer list carries the result out of the lambda.
     */
    static List<FileInstanceDB> recents() {
        List<List<FileInstanceDB>> rows = new ArrayList<>();
        Thread read = new Thread(() -> rows.add(FileDatabase.getRecentsInstance(RuntimeEnvironment.getApplication()).userDao().getAll()));
        read.start();
        try {
            read.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return rows.get(0);
    }

    @Test
    public void handleFileRoutesByExtensionAndKeepsOneRecentRowPerPath() throws Exception {
        // Drops the statically cached recents database so this test gets an instance for its own
        // application.
        FileDatabase.recentsDB = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // b.txt is written here only to learn the folder path, which ends in "/".
        String dir = TestUtil.externalFile("Docs/b.txt", new byte[1]).getParent() + "/";
        // "A.PDF" checks that the extension is matched regardless of case; twelve names cover each
        // routed type plus an unsupported one.
        String[] names = {"A.PDF", "b.doc", "b.docx", "b.dot", "b.dotx", "b.txt", "b.ppt", "b.pptx", "b.xls", "b.xlsx", "c.html", "d.epub"};
        for (String name : names) {
            TestUtil.externalFile("Docs/" + name, new byte[1]);
            ActivityFileList.handleFile(host, dir, name);
            // nextStarted is null when handleFile started nothing, which is the case for d.epub.
            Intent opened = TestUtil.nextStarted();
            if (name.equals("A.PDF") || name.equals("c.html")) {
                assertEquals(name.equals("A.PDF") ? PDFViewActivity.class.getName() : HTMLViewActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(dir + name, opened.getStringExtra(Consts.KEY_VIEW_FILE_PATH));
                assertEquals(dir + name, opened.getStringExtra(Consts.KEY_ORIGINAL_FILE_PATH));
            } else if (name.equals("d.epub")) {
                assertNull(opened);
                assertEquals("This document is not supported", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(dir + name, opened.getStringExtra("filePath"));
            }
        }
        // gone.pdf was never written, so handleFile only shows the missing-file toast.
        ActivityFileList.handleFile(host, dir, "gone.pdf");
        assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());

        // Waits until the recents table holds as many rows as names were opened.
        assertTrue(TestUtil.idleUntil(() -> recents().size() == names.length));
        // reopened lies 1 ms ahead and the 2 ms sleep moves the clock past it, so a b.txt row with
        // timeAccessed >= reopened can only come from the second open.
        long reopened = System.currentTimeMillis() + 1;
        Thread.sleep(2);
        ActivityFileList.handleFile(host, dir, "b.txt");
        assertTrue(TestUtil.idleUntil(() -> recents().stream().anyMatch(r -> r.filePath.equals(dir + "b.txt") && r.timeAccessed >= reopened)));
        List<FileInstanceDB> rows = recents();
        // The count is still twelve, with a single b.txt row, so opening a path again updates its
        // row instead of adding one.
        assertEquals(names.length, rows.size());
        assertEquals(1, rows.stream().filter(r -> r.filePath.equals(dir + "b.txt")).count());
    }
}
