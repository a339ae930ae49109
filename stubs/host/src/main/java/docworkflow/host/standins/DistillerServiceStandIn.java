/*
 * Stand-in for the server's PostScript-to-PDF service. No PostScript interpreter is served: the
 * PostScript source's text is laid out on PDF pages (PDFBox), and the document info says so.
 * The XMP document, when given, becomes the metadata. Each call returns a new Document.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.pdfg.result.CreatePDFResult;
import com.adobe.pdfg.service.api.DistillerService;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

public class DistillerServiceStandIn implements DistillerService {
    private static final Set<String> POSTSCRIPT = Set.of("ps", "eps", "prn");

    /**
     * pdfSettings, securitySettings and settingsDoc are never read here, so no PDF settings or
     * security settings are applied, unlike the server's service, which converts with the settings
     * they name.
     */
    @Override
    public CreatePDFResult createPDF2(Document inputDoc, String fileExtension, String pdfSettings,
            String securitySettings, Document settingsDoc, Document xmpDoc) throws Exception {
        byte[] source = PdfPages.bytes(inputDoc);
        if (fileExtension != null && !POSTSCRIPT.contains(fileExtension.replace(".", "").toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException("Not a PostScript file extension: " + fileExtension);
        }
        String text = new String(source, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%!")) {
            throw new IllegalArgumentException("The input is not PostScript (no %! header)");
        }
        PDDocument pdf = PdfPages.textPdf(text);
        PDDocumentInformation info = pdf.getDocumentInformation();
        info.setSubject("PostScript source shown as text; not interpreted by this stand-in");
        info.setCreator("PostScript stand-in (no interpreter)");
        PdfPages.setXmp(pdf, xmpDoc);
        return new CreatePDFResult(PdfPages.save(pdf));
    }
}
