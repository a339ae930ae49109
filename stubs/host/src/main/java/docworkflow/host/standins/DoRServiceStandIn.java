/*
 * Stand-in for the server's document-of-record service (the form renderer is not rebuilt): refuses
 * a missing form or data that is not well-formed XML, and makes a PDF (PDFBox) that lists the
 * form's title and path, the locale, each data leaf as "name: value", and each attachment's name
 * and size.
 */
package docworkflow.host.standins;

import com.adobe.aemds.guide.addon.dor.DoROptions;
import com.adobe.aemds.guide.addon.dor.DoRResult;
import com.adobe.aemds.guide.addon.dor.DoRService;
import com.adobe.forms.common.service.FileAttachmentWrapper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.sling.api.resource.Resource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DoRServiceStandIn implements DoRService {
    private static final PDType1Font FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);

    @Override
    public DoRResult render(DoROptions options) throws Exception {
        Resource form = options.getFormResource();
        if (form == null) {
            throw new IllegalArgumentException("No form resource to render");
        }
        if (options.getData() == null) {
            throw new IllegalArgumentException("No form data to render");
        }
        org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(options.getData().getBytes(StandardCharsets.UTF_8)));
        List<String> lines = new ArrayList<>();
        Resource content = form.getChild("jcr:content");
        String title = content == null ? null : content.getValueMap().get("jcr:title", String.class);
        lines.add("Form: " + (title != null ? title : form.getName()) + " (" + form.getPath() + ")");
        lines.add("Locale: " + options.getLocale());
        leaves(xml.getDocumentElement(), lines);
        // Attachments are only listed by file name and byte count; their bytes are not attached to
        // the PDF, whereas the server's service attaches them to the document of record when
        // attachments are included.
        if (options.isIncludeAttachments() && options.getFileAttachments() != null) {
            for (FileAttachmentWrapper attachment : options.getFileAttachments()) {
                lines.add("Attachment: " + attachment.getFileName() + " (" + attachment.getData().length + " bytes)");
            }
        }
        return new DoRResult(pdf(lines));
    }

    private static void leaves(Element element, List<String> lines) {
        boolean leaf = true;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                leaf = false;
                leaves((Element) child, lines);
            }
        }
        if (leaf) {
            lines.add(element.getTagName() + ": " + element.getTextContent().trim());
        }
    }

    private static byte[] pdf(List<String> lines) throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            PDPageContentStream text = null;
            float y = 0;
            for (String line : lines) {
                if (y < 50) {
                    if (text != null) {
                        text.endText();
                        text.close();
                    }
                    PDPage page = new PDPage();
                    pdf.addPage(page);
                    text = new PDPageContentStream(pdf, page);
                    text.beginText();
                    text.setFont(FONT, 11);
                    y = page.getMediaBox().getHeight() - 50;
                    text.newLineAtOffset(50, y);
                }
                text.showText(printable(line));
                text.newLineAtOffset(0, -16);
                y -= 16;
            }
            text.endText();
            text.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    /** The line with characters the standard font cannot show replaced by '?'. */
    private static String printable(String line) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            try {
                FONT.encode(c);
                shown.append(c);
            } catch (Exception e) {
                shown.append('?');
            }
        }
        return shown.toString();
    }
}
