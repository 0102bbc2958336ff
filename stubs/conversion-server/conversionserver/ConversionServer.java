/*
 * Stand-in for the conversion service of Convert_DocxPDFActivity. POST /convert?to=pdf (DOCX body)
 * or ?to=docx (PDF body) converts it, keeps the result and answers its URL as text; GET /files/<name>
 * serves it with a Content-Length. Argument: the port (default 8095).
 */
package conversionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversionServer {
    private static final Map<String, byte[]> results = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        start(port);
        System.out.println("Conversion server on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/convert", ConversionServer::convert);
        server.createContext("/files/", ConversionServer::serve);
        server.start();
        return server;
    }

    private static void convert(HttpExchange exchange) throws IOException {
        String to = String.valueOf(exchange.getRequestURI().getQuery()).replace("to=", "");
        try {
            byte[] input = exchange.getRequestBody().readAllBytes();
            byte[] output = to.equals("pdf") ? docxToPdf(input) : pdfToDocx(input);
            String name = (results.size() + 1) + "." + to;
            results.put(name, output);
            reply(exchange, 200, ("http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body = results.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (body == null) reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        else reply(exchange, 200, body);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Each paragraph's text, wrapped at about 90 characters, 50 lines a page. */
    static byte[] docxToPdf(byte[] docx) throws IOException {
        try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(docx)); PDDocument pdf = new PDDocument()) {
            List<String> lines = new ArrayList<>();
            for (XWPFParagraph paragraph : doc.getParagraphs()) {
                StringBuilder line = new StringBuilder();
                for (String word : paragraph.getText().replaceAll("[^\\x20-\\x7E\\xA0-\\xFF\\u2013\\u2014\\u2018\\u2019\\u201C\\u201D]", "?").split(" ")) {
                    if (line.length() + word.length() > 90) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    line.append(word).append(' ');
                }
                lines.add(line.toString().trim());
            }
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int first = 0; first < lines.size() || first == 0; first += 50) {
                PDPage page = new PDPage(PDRectangle.A4);
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.beginText();
                    content.setFont(font, 11);
                    content.setLeading(14);
                    content.newLineAtOffset(50, page.getMediaBox().getHeight() - 60);
                    for (String line : lines.subList(first, Math.min(first + 50, lines.size()))) {
                        content.showText(line);
                        content.newLine();
                    }
                    content.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    /** PDFBox's text stripper, one paragraph per line. */
    static byte[] pdfToDocx(byte[] pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf); XWPFDocument doc = new XWPFDocument()) {
            for (String line : new PDFTextStripper().getText(document).split("\\r?\\n")) {
                doc.createParagraph().createRun().setText(line);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.write(out);
            return out.toByteArray();
        }
    }
}
