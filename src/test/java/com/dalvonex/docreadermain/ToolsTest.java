/*
 * Drives the app's document tools end to end under Robolectric: the file picker, PDF merge, PDF
 * split, and DOCX/PDF conversion through a local HTTP service. Setup gives every test a premium
 * user with two PDFs and one DOCX on external storage. The helpers chain in a fixed order: tool
 * opens MainActivity, waits for billing and the category grid, then taps a tool cell. pick replays
 * the SelectFileActivity that the tool requested and hands its result back to the tool, and
 * convert adds a wait for the conversion to end. Outputs are read back from the app's Documents
 * folder and checked by their text.
 */
package com.dalvonex.docreadermain;

import static com.dalvonex.docreadermain.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.BillingHelp;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.DocReaderApplication;
import com.dalvonex.docreadermain.app.FileInstanceContent.FileInstance;
import com.dalvonex.docreadermain.app.MainActivity;
import com.dalvonex.docreadermain.app.SelectFileActivity;
import com.dalvonex.docreadermain.app.data.FileDatabase;
import com.dalvonex.docreadermain.app.tools.conversion.Convert_DocxPDFActivity;
import com.dalvonex.docreadermain.app.tools.pdf.PDF_MergeActivity;
import com.dalvonex.docreadermain.app.tools.pdf.PDF_SplitActivity;
import com.dalvonex.docreadermain.app.ui.main.FileInstanceRecyclerViewAdapter;
import com.dalvonex.docreadermain.formats.pdf.PDFViewActivity;
import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.wxiwei.office.officereader.AppActivity;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import conversionserver.ConversionServer;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Runs before each test. recentsDB is set to null and billing is destroyed so that static
     * state left by an earlier test is not reused.
     */
    @Before
    public void premiumUserWithDocumentsOnStorage() throws Exception {
        FileDatabase.recentsDB = null;
        BillingHelp.getInstance().destroy();
        TestUtil.grantStorage();
        TestUtil.premiumStore();
        pdf("invoice-march.pdf", "Invoice March");
        // Three pages, one per text; the split test expects handbook_1 to handbook_3 from this,
        // and the PDF-to-DOCX test expects the three lines.
        pdf("work/handbook.pdf", "one", "two", "three");
        // Built with Apache POI as two paragraphs; the DOCX-to-PDF test expects their text joined
        // by one space.
        XWPFDocument doc = new XWPFDocument();
        doc.createParagraph().createRun().setText("Dear reader,");
        doc.createParagraph().createRun().setText("the quick brown fox");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doc.write(bytes);
        TestUtil.externalFile("letter.docx", bytes.toByteArray());
    }

    @Test
    public void selectFileTogglesClearsAndProceedsWithTheSelection() throws Exception {
        // Feeds the picker through the application's pdfFiles list rather than a storage scan; the
        // final assertions show that row 1 holds b.pdf.
        DocReaderApplication.getInstance().pdfFiles = files(pdf("Docs/a.pdf", "A"), pdf("Docs/b.pdf", "B"));
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class,
                new Intent().putExtra(Consts.KEY_FORMAT, ".pdf")).setup().get();
        Button action = select.findViewById(R.id.action);
        // With nothing selected, the action only shows a toast and the activity stays open.
        action.performClick();
        assertEquals("Please select a file to proceed", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        // Selecting a row relabels the action to Proceed, and clearing the selection turns it back
        // to Cancel.
        tapRow(select, 1);
        assertEquals("Proceed", action.getText().toString());
        select.findViewById(R.id.clear_selection).performClick();
        assertEquals("Cancel", action.getText().toString());
        tapRow(select, 1);
        action.performClick();
        // 1001 is the result code the picker sets on Proceed. Only the row tapped after the clear
        // is in the result.
        assertEquals(1001, shadowOf(select).getResultCode());
        List<FileInstance> chosen = (List<FileInstance>) shadowOf(select).getResultIntent().getSerializableExtra(Consts.KEY_SELECTED_FILES);
        assertEquals("b.pdf", chosen.get(0).title);
        assertEquals(1, chosen.size());
    }

    @Test
    public void mergeJoinsThePickedPdfsInOrderAndPreviewsTheResult() throws Exception {
        // Cell 0 of the PDF tools grid opens merge.
        PDF_MergeActivity merge = tool(R.id.pdf_tools_grid, 0, PDF_MergeActivity.class);
        List<FileInstance> chosen = pick(merge, "invoice-march.pdf", "handbook.pdf");

        // The expected name and text follow the order of the returned list. If it is
        // invoice-march.pdf then handbook.pdf, the name is "invoice-marchhandbook" and the text is
        // "Invoice March one two three".
        Map<String, String> texts = Map.of("invoice-march.pdf", "Invoice March", "handbook.pdf", "one two three");
        String name = "", expected = "";
        for (FileInstance file : chosen) {
            name += file.title.replace(".pdf", "");
            expected += " " + texts.get(file.title);
        }
        assertEquals(name + ".pdf", ((TextView) merge.findViewById(R.id.output_name)).getText().toString());
        File out = output("PDF Merge Output/" + name + ".pdf");
        // text() collapses all whitespace, so page breaks compare as single spaces.
        assertEquals(expected.trim(), text(out));
        merge.findViewById(R.id.output_preview).performClick();
        // The preview must start PDFViewActivity with the merged file's path.
        assertStarted(PDFViewActivity.class, Consts.KEY_VIEW_FILE_PATH, out);
        merge.findViewById(R.id.finish).performClick();
        assertTrue(merge.isFinishing());
    }

    @Test
    public void splitMakesOneFilePerPageAndListsThemWithTheirSizes() throws Exception {
        // Cell 1 of the PDF tools grid opens split.
        PDF_SplitActivity split = tool(R.id.pdf_tools_grid, 1, PDF_SplitActivity.class);
        pick(split, "handbook.pdf");

        List<String> names = Arrays.asList("handbook_1.pdf", "handbook_2.pdf", "handbook_3.pdf");
        // The split runs asynchronously, so the test polls until the list shows all three page
        // files, named base name, underscore and page number.
        assertTrue(idleUntil(() -> TestUtil.visibleTexts(split.findViewById(R.id.list_files)).containsAll(names)));
        File page = output("PDF Split Output/handbook_2.pdf");
        assertEquals("two", text(page));
        // The size label is bytes divided by 1000 to two decimals; for example, 1234 bytes shows
        // "1.23 KB".
        assertTrue(TestUtil.visibleTexts(split.findViewById(R.id.list_files))
                .contains(String.format("%.2f KB", page.length() / 1000.0)));
    }

    @Test
    public void docxToPdfConvertsThroughTheServiceAndPreviews() throws Exception {
        // Listens on the port taken from the app's conversion_server_url resource, so the app
        // reaches it unchanged. It is stopped in finally even when an assertion fails.
        HttpServer server = ConversionServer.start(servicePort());
        try {
            // Cell 0 of the conversion grid is DOCX to PDF. Cell 1, used below, is PDF to DOCX,
            // and both open Convert_DocxPDFActivity.
            Activity convert = convert(0, "letter.docx");
            assertEquals("letter.pdf", ((TextView) convert.findViewById(R.id.output_name)).getText().toString());
            File out = output("Conversion Output/letter.pdf");
            assertEquals("Dear reader, the quick brown fox", text(out));
            convert.findViewById(R.id.output_preview).performClick();
            assertStarted(PDFViewActivity.class, Consts.KEY_VIEW_FILE_PATH, out);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pdfToDocxConvertsThroughTheServiceAndPreviews() throws Exception {
        HttpServer server = ConversionServer.start(servicePort());
        try {
            Activity convert = convert(1, "handbook.pdf");
            assertEquals("handbook.docx", ((TextView) convert.findViewById(R.id.output_name)).getText().toString());
            File out = output("Conversion Output/handbook.docx");
            try (XWPFWordExtractor words = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(out)))) {
                // Each PDF page ends up on its own line. The extracted text is passed as the
                // message so that a failure shows it.
                assertTrue(words.getText(), words.getText().contains("one\ntwo\nthree"));
            }
            convert.findViewById(R.id.output_preview).performClick();
            // A DOCX preview opens AppActivity with the path under "filePath", not the PDF viewer.
            assertStarted(AppActivity.class, "filePath", out);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedUploadOrDownloadIsShownInsteadOfAnOutput() throws Exception {
        // nothing listening
        Activity convert = convert(0, "letter.docx");
        // With no server on the port, the upload step fails. The error replaces the first step's
        // text and step 3, the output, stays hidden.
        assertEquals("Conversion failed: the file could not be uploaded",
                ((TextView) convert.findViewById(R.id.step_1_text)).getText().toString());
        assertEquals(View.GONE, convert.findViewById(R.id.step_3).getVisibility());

        // a service that answers with a result it does not serve, then with one whose transfer breaks off
        String[] result = {"/gone"};
        // Binds to the same address and port the app uses, so it stands where the conversion
        // service would be.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", servicePort()), 0);
        server.createContext("/", exchange -> {
            // Sends 200 with length 0, which HttpExchange treats as a body of unknown length. It
            // writes 4096 bytes, then throws so the transfer breaks off before it ends.
            if (exchange.getRequestURI().getPath().equals("/cut")) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[4096]);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            // Only /convert gets a body: a URL on this server whose path is result[0]. Any other
            // path, such as /gone, gets an empty body.
            byte[] body = (exchange.getRequestURI().getPath().equals("/convert") ? "http://127.0.0.1:" + servicePort() + result[0] : "").getBytes();
            // An empty body is answered 404 with length -1, meaning no response body. The first
            // run below therefore fails at the download, not the upload.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            convert = convert(0, "letter.docx");
            assertEquals("Conversion failed: the result could not be downloaded",
                    ((TextView) convert.findViewById(R.id.step_1_text)).getText().toString());
            assertEquals(View.GONE, convert.findViewById(R.id.step_3).getVisibility());
            // A failed download must leave no output file behind.
            assertFalse(output("Conversion Output/letter.pdf").exists());

            // result[0] is read on each request, so this switches the next conversion to the
            // broken transfer.
            result[0] = "/cut";
            convert = convert(0, "letter.docx");
            assertEquals("Conversion failed: the result could not be downloaded",
                    ((TextView) convert.findViewById(R.id.step_1_text)).getText().toString());
            assertFalse(output("Conversion Output/letter.pdf").exists());
        } finally {
            server.stop(0);
        }
    }

    /** Opens Home, which scans the storage, and taps a tool on the Tools tab, as a user does. */
    private static <T extends Activity> T tool(int grid, int index, Class<T> type) {
        // A fresh MainActivity is built on every call, so each tool starts from Home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until billing reports premium and the category grid shows "(3)"; only then is the
        // Tools tab used.
        assertTrue(idleUntil(() -> BillingHelp.getInstance().isPremium()
                && TestUtil.visibleTexts(main.findViewById(R.id.categoryGridView)).contains("(3)")));
        // Page 2 of the pager is the Tools tab, and the pause lets its grids get built.
        main.viewPager.setCurrentItem(2);
        TestUtil.idle(500);
        GridView tools = main.findViewById(grid);
        // The cell is taken from the adapter and clicked directly, then launchNext builds the
        // activity the click started.
        tools.getAdapter().getView(index, null, tools).performClick();
        return TestUtil.launchNext(type);
    }

    private static Activity convert(int index, String file) {
        Activity convert = tool(R.id.conversion_tools_grid, index, Convert_DocxPDFActivity.class);
        pick(convert, file);
        // Both success and failure runs pass this wait, since each leaves step 2 hidden.
        assertTrue(idleUntil(() -> convert.findViewById(R.id.step_2).getVisibility() == View.GONE));
        return convert;
    }

    /** Plays SelectFileActivity as the host started it: taps the named rows, Proceed, and hands the result back. */
    private static List<FileInstance> pick(Activity host, String... titles) {
        // The same request intent is later handed to receiveResult, so the result is matched to
        // the host's request.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, request).setup().get();
        RecyclerView list = select.findViewById(R.id.list_files);
        // The picker fills its list asynchronously. Rows are looked up only after the adapter has
        // items.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<FileInstance> rows = ((FileInstanceRecyclerViewAdapter) list.getAdapter()).getValues();
        for (String title : titles) {
            // Each row whose title matches is tapped, in the order of the titles given. A title
            // with no row taps nothing.
            for (int row = 0; row < rows.size(); row++) if (rows.get(row).title.equals(title)) tapRow(select, row);
        }
        select.findViewById(R.id.action).performClick();
        // Delivers the picker's code and intent to the host as if the picker had finished.
        shadowOf(host).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return (List<FileInstance>) shadowOf(select).getResultIntent().getSerializableExtra(Consts.KEY_SELECTED_FILES);
    }

    private static void tapRow(SelectFileActivity select, int row) {
        RecyclerView list = select.findViewById(R.id.list_files);
        // Waits until the row is bound and no layout is pending, so the click lands on a laid-out
        // view.
        idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null && !list.isLayoutRequested());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void assertStarted(Class<?> activity, String key, File file) {
        // Takes the next started intent, so a call must follow the click that started it.
        Intent started = TestUtil.nextStarted();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        assertEquals(file.getPath(), started.getStringExtra(key));
    }

    private static int servicePort() {
        // Uri.getPort returns -1 when the resource URL has no explicit port.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.conversion_server_url)).getPort();
    }

    private static File output(String name) {
        // The app-specific external Documents folder, where the tools write their outputs.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name);
    }

    private static ArrayList<FileInstance> files(File... files) {
        ArrayList<FileInstance> list = new ArrayList<>();
        // Each entry carries the file's name, path, length and last-modified time as they are at
        // this call.
        for (File f : files) list.add(new FileInstance(f.getName(), f.getPath(), f.length(), f.lastModified()));
        return list;
    }

    /** A PDF at the path under the external storage, with one page per text. */
    private static File pdf(String name, String... pages) throws Exception {
        // externalFile creates the file under external storage, and doc.save then overwrites it
        // with the PDF.
        File file = TestUtil.externalFile(name, new byte[0]);
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 12);
                    // Every text is drawn at the same spot in 12 pt Helvetica on its own
                    // default-size page.
                    content.newLineAtOffset(50, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** The PDF's text, its lines joined by spaces. */
    private static String text(File pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            // For example, page text "one\ntwo\nthree\n" becomes "one two three".
            return new PDFTextStripper().getText(doc).trim().replaceAll("\\s+", " ");
        }
    }
}
