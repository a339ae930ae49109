/*
 * Stand-in for the server's PDF generation service (office and HTML renderers are not rebuilt),
 * doing the work with PDFBox. createPDF2: a PDF is re-saved, plain text becomes text pages, an
 * image becomes an image page, the XMP document becomes the metadata; other types are refused.
 * exportPDF2: "txt" gives the PDF's text, an image type the rendered pages (one below the other).
 * optimizePDF: the streams that have no filter Flate-compressed, then saved compressed. HTML: the
 * page's text, tags stripped, laid out on PDF pages; a URL is read only from file: or a loopback
 * host. Each call returns a new Document.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.pdfg.result.CreatePDFResult;
import com.adobe.pdfg.result.ExportPDFResult;
import com.adobe.pdfg.result.HtmlToPdfResult;
import com.adobe.pdfg.result.OptimizePDFResult;
import com.adobe.pdfg.service.api.GeneratePDFService;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

public class GeneratePDFServiceStandIn implements GeneratePDFService {
    private static final Set<String> TEXT = Set.of("txt", "text");
    private static final Set<String> IMAGES = Set.of("png", "jpg", "jpeg", "gif", "bmp");
    private static final int TIMEOUT_MS = 10_000;

    @Override
    public CreatePDFResult createPDF2(Document inputDoc, String fileExtension, String fileTypeSettings,
            String pdfSettings, String securitySettings, Document settingsDoc, Document xmpDoc) throws Exception {
        // fileTypeSettings, pdfSettings, securitySettings and settingsDoc are ignored here, while
        // the server's service applies these settings, security included, to the PDF it creates.
        byte[] data = PdfPages.bytes(inputDoc);
        String extension = extension(fileExtension, inputDoc);
        PDDocument pdf;
        if (extension.equals("pdf")) {
            pdf = PdfPages.load(inputDoc);
        } else if (TEXT.contains(extension)) {
            pdf = PdfPages.textPdf(new String(data, StandardCharsets.UTF_8));
        } else if (IMAGES.contains(extension)) {
            pdf = imagePdf(data);
        } else {
            throw new IllegalArgumentException("Cannot create a PDF from a ." + extension + " file");
        }
        PdfPages.setXmp(pdf, xmpDoc);
        return new CreatePDFResult(PdfPages.save(pdf));
    }

    @Override
    public ExportPDFResult exportPDF2(Document inputDoc, String fileExtension, String formatType,
            Document settingsDoc) throws Exception {
        // settingsDoc is ignored and only text and image formats are produced, while the server's
        // service uses its export settings and also exports to formats such as Word and RTF.
        String format = (formatType != null ? formatType : String.valueOf(fileExtension)).toLowerCase(Locale.ROOT);
        if (!TEXT.contains(format) && !IMAGES.contains(format)) {
            throw new IllegalArgumentException("Cannot export a PDF to " + format);
        }
        try (PDDocument pdf = PdfPages.load(inputDoc)) {
            Document result;
            if (TEXT.contains(format)) {
                result = new Document(new PDFTextStripper().getText(pdf).getBytes(StandardCharsets.UTF_8));
                result.setContentType("text/plain");
            } else {
                result = new Document(renderPages(pdf, format));
                result.setContentType("image/" + (format.equals("jpg") ? "jpeg" : format));
            }
            return new ExportPDFResult(result);
        }
    }

    @Override
    public HtmlToPdfResult htmlToPdf2(String inputUrl, String fileTypeSettings, String securitySettings,
            Document settingsDoc, Document xmpDoc) throws Exception {
        // fileTypeSettings, securitySettings and settingsDoc are ignored here, unlike the server's
        // service, which applies them to the converted page.
        if (inputUrl == null) {
            throw new IllegalArgumentException("An input URL or document is required");
        }
        URL url = new URL(inputUrl);
        boolean file = url.getProtocol().equals("file");
        boolean web = url.getProtocol().equals("http") || url.getProtocol().equals("https");
        if (!file && !(web && loopback(url.getHost()))) {
            throw new IllegalArgumentException("Only file: and loopback URLs are read: " + inputUrl);
        }
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            return htmlPdf(in.readAllBytes(), xmpDoc);
        }
    }

    @Override
    public HtmlToPdfResult htmlFileToPdf(Document inputDoc, String fileTypeSettings, String securitySettings,
            Document settingsDoc, Document xmpDoc) throws Exception {
        return htmlPdf(PdfPages.bytes(inputDoc), xmpDoc);
    }

    @Override
    public OptimizePDFResult optimizePDF(Document inputDoc, String fileTypeSettings, Document settingsDoc)
            throws Exception {
        // fileTypeSettings and settingsDoc are ignored and only the compression below is done,
        // where the server's service applies the optimization settings they name.
        PDDocument pdf = PdfPages.load(inputDoc);
        COSDocument cos = pdf.getDocument();
        for (COSObjectKey key : new ArrayList<>(cos.getXrefTable().keySet())) {
            if (cos.getObjectFromPool(key).getObject() instanceof COSStream stream && stream.getFilters() == null
                    && !COSName.XREF.equals(stream.getCOSName(COSName.TYPE))) {
                byte[] data;
                try (InputStream in = stream.createRawInputStream()) {
                    data = in.readAllBytes();
                }
                try (OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
                    out.write(data);
                }
            }
        }
        return new OptimizePDFResult(PdfPages.save(pdf));
    }

    /** Whether the host is "localhost" or a loopback address literal (no name is looked up). */
    private static boolean loopback(String host) throws IOException {
        return host.equalsIgnoreCase("localhost")
                || host.matches("[0-9.]+|\\[[0-9a-fA-F:.]+\\]") && InetAddress.getByName(host).isLoopbackAddress();
    }

    /** The extension given, else the one of the document's file name, lower case, without a dot. */
    private static String extension(String given, Document document) {
        String name = given;
        if (name == null || name.isBlank()) {
            Object fileName = document.getAttribute("adobe.docmanager.attribute.filename");
            name = fileName == null ? "" : fileName.toString();
        }
        return name.substring(name.lastIndexOf('.') + 1).trim().toLowerCase(Locale.ROOT);
    }

    private static PDDocument imagePdf(byte[] data) throws IOException {
        PDDocument pdf = new PDDocument();
        PDImageXObject image = PDImageXObject.createFromByteArray(pdf, data, "image");
        PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
        pdf.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
            content.drawImage(image, 0, 0);
        }
        return pdf;
    }

    private static byte[] renderPages(PDDocument pdf, String format) throws IOException {
        PDFRenderer renderer = new PDFRenderer(pdf);
        List<BufferedImage> pages = new ArrayList<>();
        int width = 0;
        int height = 0;
        for (int i = 0; i < pdf.getNumberOfPages(); i++) {
            BufferedImage page = renderer.renderImageWithDPI(i, 100);
            pages.add(page);
            width = Math.max(width, page.getWidth());
            height += page.getHeight();
        }
        BufferedImage all = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        int y = 0;
        for (BufferedImage page : pages) {
            all.getGraphics().drawImage(page, 0, y, null);
            y += page.getHeight();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(all, format.equals("jpg") ? "jpeg" : format, out);
        return out.toByteArray();
    }

    private static HtmlToPdfResult htmlPdf(byte[] html, Document xmpDoc) throws IOException {
        PDDocument pdf = PdfPages.textPdf(htmlText(new String(html, StandardCharsets.UTF_8)));
        PdfPages.setXmp(pdf, xmpDoc);
        return new HtmlToPdfResult(PdfPages.save(pdf));
    }

    /** The text of an HTML page: scripts and styles dropped, block ends as line breaks, tags stripped. */
    static String htmlText(String html) {
        String text = html.replaceAll("(?is)<(script|style|head)\\b.*?</\\1\\s*>", " ")
                .replaceAll("(?is)<!--.*?-->", " ")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr|title|pre)\\s*>", "\n")
                .replaceAll("(?s)<[^>]*>", " ");
        Matcher numeric = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(text);
        StringBuilder decoded = new StringBuilder();
        while (numeric.find()) {
            int code = Integer.parseInt(numeric.group(2), numeric.group(1).isEmpty() ? 10 : 16);
            numeric.appendReplacement(decoded, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        numeric.appendTail(decoded);
        text = decoded.toString().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\n")) {
            String trimmed = line.replaceAll("\\s+", " ").trim();
            if (!trimmed.isEmpty()) {
                out.append(trimmed).append('\n');
            }
        }
        return out.toString();
    }
}
