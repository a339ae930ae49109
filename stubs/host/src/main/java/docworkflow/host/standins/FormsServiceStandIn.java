/*
 * Stand-in for the server's forms service (not rebuilt), doing the work with PDFBox on AcroForm
 * fields: importData fills each field from the data XML element of the same name, exportData
 * writes the field values as XML. Each call returns a new Document.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.forms.api.DataFormat;
import com.adobe.fd.forms.api.FormsService;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FormsServiceStandIn implements FormsService {

    @Override
    public Document importData(Document form, Document data) throws Exception {
        if (form == null || data == null) {
            throw new IllegalArgumentException("A form and data are required");
        }
        org.w3c.dom.Document xml;
        try (InputStream in = data.getInputStream()) {
            xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        try (PDDocument pdf = load(form)) {
            PDAcroForm acroForm = acroForm(pdf);
            for (PDField field : acroForm.getFieldTree()) {
                NodeList matches = xml.getElementsByTagName(field.getPartialName());
                if (matches.getLength() > 0) {
                    field.setValue(matches.item(0).getTextContent());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            Document result = new Document(out.toByteArray());
            result.setContentType("application/pdf");
            return result;
        }
    }

    @Override
    public Document exportData(Document form, DataFormat format) throws Exception {
        // The format is only checked for null and otherwise ignored, so the output is always XML
        // under a data root, even where the server's forms service would write JSON for a JSON
        // data format.
        if (form == null || format == null) {
            throw new IllegalArgumentException("A form and a data format are required");
        }
        try (PDDocument pdf = load(form)) {
            org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = xml.createElement("data");
            xml.appendChild(root);
            for (PDField field : acroForm(pdf).getFieldTree()) {
                if (field.getFieldType() != null) {
                    Element element = xml.createElement(field.getPartialName());
                    element.setTextContent(field.getValueAsString());
                    root.appendChild(element);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(xml), new StreamResult(out));
            Document result = new Document(out.toByteArray());
            result.setContentType("application/xml");
            return result;
        }
    }

    private static PDDocument load(Document document) throws Exception {
        try (InputStream in = document.getInputStream()) {
            return Loader.loadPDF(in.readAllBytes());
        }
    }

    private static PDAcroForm acroForm(PDDocument pdf) {
        PDAcroForm acroForm = pdf.getDocumentCatalog().getAcroForm();
        if (acroForm == null) {
            throw new IllegalArgumentException("The PDF has no form fields");
        }
        return acroForm;
    }
}
