/*
 * Part of the stand-ins for the server's PDF generation and PostScript services (not rebuilt):
 * PDFBox helpers that read a Document as a PDF, lay text out on PDF pages, set the XMP metadata
 * and save a PDF into a new Document.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

final class PdfPages {
    private static final float FONT_SIZE = 11;
    private static final float LEADING = 14;
    private static final float MARGIN = 50;

    private PdfPages() {
    }

    static byte[] bytes(Document document) throws IOException {
        if (document == null) {
            throw new IllegalArgumentException("An input document is required");
        }
        try (InputStream in = document.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static PDDocument load(Document document) throws IOException {
        return Loader.loadPDF(bytes(document));
    }

    /** A new PDF with the text laid out in lines on as many Letter pages as it needs. */
    static PDDocument textPdf(String text) throws IOException {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        float width = PDRectangle.LETTER.getWidth() - 2 * MARGIN;
        List<String> lines = new ArrayList<>();
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ').split("\n", -1)) {
            wrap(font, printable(font, line), width, lines);
        }
        PDDocument pdf = new PDDocument();
        int perPage = (int) ((PDRectangle.LETTER.getHeight() - 2 * MARGIN) / LEADING);
        for (int first = 0; first < lines.size() || first == 0; first += perPage) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            pdf.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                content.beginText();
                content.setFont(font, FONT_SIZE);
                content.setLeading(LEADING);
                content.newLineAtOffset(MARGIN, PDRectangle.LETTER.getHeight() - MARGIN);
                for (String line : lines.subList(first, Math.min(lines.size(), first + perPage))) {
                    content.showText(line);
                    content.newLine();
                }
                content.endText();
            }
        }
        return pdf;
    }

    /** The line with each character the font cannot show replaced by '?'. */
    private static String printable(PDType1Font font, String line) throws IOException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            try {
                font.encode(c);
                out.append(c);
            } catch (IllegalArgumentException e) {
                out.append('?');
            }
        }
        return out.toString();
    }

    private static void wrap(PDType1Font font, String line, float width, List<String> lines) throws IOException {
        StringBuilder current = new StringBuilder();
        for (String word : line.split(" ", -1)) {
            String next = current.length() == 0 ? word : current + " " + word;
            if (current.length() > 0 && font.getStringWidth(next) / 1000 * FONT_SIZE > width) {
                lines.add(current.toString());
                current.setLength(0);
                current.append(word);
            } else {
                current.setLength(0);
                current.append(next);
            }
        }
        lines.add(current.toString());
    }

    /** Makes the XMP document, when given, the PDF's document metadata. */
    static void setXmp(PDDocument pdf, Document xmp) throws IOException {
        if (xmp != null) {
            PDMetadata metadata = new PDMetadata(pdf);
            metadata.importXMPMetadata(bytes(xmp));
            pdf.getDocumentCatalog().setMetadata(metadata);
        }
    }

    /** Saves the PDF, compressed, into a new Document and closes it. */
    static Document save(PDDocument pdf) throws IOException {
        try (pdf) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out, CompressParameters.DEFAULT_COMPRESSION);
            Document result = new Document(out.toByteArray());
            result.setContentType("application/pdf");
            return result;
        }
    }
}
