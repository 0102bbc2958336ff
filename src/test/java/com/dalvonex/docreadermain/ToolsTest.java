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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.DocReaderApplication;
import com.dalvonex.docreadermain.app.FileInstanceContent.FileInstance;
import com.dalvonex.docreadermain.app.SelectFileActivity;
import com.dalvonex.docreadermain.app.tools.conversion.Convert_DocxPDFActivity;
import com.dalvonex.docreadermain.app.tools.pdf.PDF_MergeActivity;
import com.dalvonex.docreadermain.app.tools.pdf.PDF_SplitActivity;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import conversionserver.ConversionServer;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void selectFileTogglesClearsAndProceedsWithTheSelection() throws Exception {
        DocReaderApplication.getInstance().pdfFiles = files(pdf("a.pdf", "A"), pdf("b.pdf", "B"));
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class,
                new Intent().putExtra(Consts.KEY_FORMAT, ".pdf")).setup().get();
        Button action = select.findViewById(R.id.action);
        action.performClick();
        assertEquals("Please select a file to proceed", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        tapRow(select, 1);
        assertEquals("Proceed", action.getText().toString());
        select.findViewById(R.id.clear_selection).performClick();
        assertEquals("Cancel", action.getText().toString());
        tapRow(select, 1);
        action.performClick();
        assertEquals(1001, shadowOf(select).getResultCode());
        List<FileInstance> chosen = (List<FileInstance>) shadowOf(select).getResultIntent().getSerializableExtra(Consts.KEY_SELECTED_FILES);
        assertEquals("b.pdf", chosen.get(0).title);
        assertEquals(1, chosen.size());
    }

    @Test
    public void mergeJoinsThePickedPdfsInOrderAndPreviewsTheResult() throws Exception {
        DocReaderApplication.getInstance().pdfFiles = files(pdf("a.pdf", "A"), pdf("b.pdf", "B1", "B2"));
        PDF_MergeActivity merge = Robolectric.buildActivity(PDF_MergeActivity.class).setup().get();
        pick(merge, 0, 1);

        assertEquals("ab.pdf", ((TextView) merge.findViewById(R.id.output_name)).getText().toString());
        File out = output("PDF Merge Output/ab.pdf");
        assertEquals("A B1 B2", text(out));
        merge.findViewById(R.id.output_preview).performClick();
        assertStarted(PDFViewActivity.class, Consts.KEY_VIEW_FILE_PATH, out);
        merge.findViewById(R.id.finish).performClick();
        assertTrue(merge.isFinishing());
    }

    @Test
    public void splitMakesOneFilePerPageAndListsThem() throws Exception {
        DocReaderApplication.getInstance().pdfFiles = files(pdf("c.pdf", "one", "two", "three"));
        PDF_SplitActivity split = Robolectric.buildActivity(PDF_SplitActivity.class).setup().get();
        pick(split, 0);

        List<String> names = Arrays.asList("c_1.pdf", "c_2.pdf", "c_3.pdf");
        assertTrue(idleUntil(() -> TestUtil.visibleTexts(split.findViewById(R.id.list_files)).containsAll(names)));
        assertEquals("two", text(output("PDF Split Output/c_2.pdf")));
    }

    @Test
    public void docxToPdfConvertsThroughTheServiceAndPreviews() throws Exception {
        HttpServer server = ConversionServer.start(servicePort());
        try {
            XWPFDocument doc = new XWPFDocument();
            doc.createParagraph().createRun().setText("Dear reader,");
            doc.createParagraph().createRun().setText("the quick brown fox");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            doc.write(bytes);
            DocReaderApplication.getInstance().docxFiles = files(TestUtil.externalFile("Docs/letter.docx", bytes.toByteArray()));
            DocReaderApplication.getInstance().pdfFiles = files(pdf("other.pdf", "not this one"));

            Activity convert = convert("docx_to_pdf");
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
            DocReaderApplication.getInstance().pdfFiles = files(pdf("report.pdf", "Quarterly report", "Page two"));
            Activity convert = convert("pdf_to_docx");
            assertEquals("report.docx", ((TextView) convert.findViewById(R.id.output_name)).getText().toString());
            File out = output("Conversion Output/report.docx");
            try (XWPFWordExtractor words = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(out)))) {
                assertTrue(words.getText(), words.getText().contains("Quarterly report\nPage two"));
            }
            convert.findViewById(R.id.output_preview).performClick();
            assertStarted(AppActivity.class, "filePath", out);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedUploadOrDownloadIsShownInsteadOfAnOutput() throws Exception {
        DocReaderApplication.getInstance().docxFiles = files(TestUtil.externalFile("Docs/memo.docx", new byte[]{1}));
        // nothing listening
        Activity convert = convert("docx_to_pdf");
        assertEquals("Conversion failed: the file could not be uploaded",
                ((TextView) convert.findViewById(R.id.step_1_text)).getText().toString());
        assertEquals(View.GONE, convert.findViewById(R.id.step_3).getVisibility());

        // a service that answers with a result it does not serve
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", servicePort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/convert") ? "http://127.0.0.1:" + servicePort() + "/gone" : "").getBytes();
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            convert = convert("docx_to_pdf");
            assertEquals("Conversion failed: the result could not be downloaded",
                    ((TextView) convert.findViewById(R.id.step_1_text)).getText().toString());
            assertEquals(View.GONE, convert.findViewById(R.id.step_3).getVisibility());
            assertFalse(output("Conversion Output/memo.pdf").exists());
        } finally {
            server.stop(0);
        }
    }

    private static Activity convert(String toolType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Convert_DocxPDFActivity.class)
                .putExtra(Convert_DocxPDFActivity.KEY_TOOL_TYPE, toolType);
        Activity convert = Robolectric.buildActivity(Convert_DocxPDFActivity.class, intent).setup().get();
        pick(convert, 0);
        assertTrue(idleUntil(() -> convert.findViewById(R.id.step_2).getVisibility() == View.GONE));
        return convert;
    }

    /** Plays SelectFileActivity as the host started it: taps the rows, Proceed, and hands the result back. */
    private static void pick(Activity host, int... rows) {
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, request).setup().get();
        for (int row : rows) tapRow(select, row);
        select.findViewById(R.id.action).performClick();
        shadowOf(host).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private static void tapRow(SelectFileActivity select, int row) {
        RecyclerView list = select.findViewById(R.id.list_files);
        idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null && !list.isLayoutRequested());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void assertStarted(Class<?> activity, String key, File file) {
        Intent started = TestUtil.nextStarted();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        assertEquals(file.getPath(), started.getStringExtra(key));
    }

    private static int servicePort() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.conversion_server_url)).getPort();
    }

    private static File output(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name);
    }

    private static ArrayList<FileInstance> files(File... files) {
        ArrayList<FileInstance> list = new ArrayList<>();
        for (File f : files) list.add(new FileInstance(f.getName(), f.getPath(), f.length(), f.lastModified()));
        return list;
    }

    /** A PDF in the external storage with one page per text. */
    private static File pdf(String name, String... pages) throws Exception {
        File file = TestUtil.externalFile("Docs/" + name, new byte[0]);
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 12);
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
            return new PDFTextStripper().getText(doc).trim().replaceAll("\\s+", " ");
        }
    }
}
