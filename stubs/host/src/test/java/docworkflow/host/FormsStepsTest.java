package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FormsStepsTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        host.load("/content/forms/form.pdf", formPdf("firstName", "city"), false);
        host.load("/content/data/data.xml",
                "<data><firstName>Ada</firstName><city>London</city></data>".getBytes(StandardCharsets.UTF_8), false);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static byte[] formPdf(String... fields) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 12 Tf 0 g");
            int y = 700;
            for (String name : fields) {
                PDTextField field = new PDTextField(form);
                field.setPartialName(name);
                form.getFields().add(field);
                field.getWidgets().get(0).setRectangle(new PDRectangle(50, y, 200, 20));
                field.getWidgets().get(0).setPage(page);
                page.getAnnotations().add(field.getWidgets().get(0));
                y -= 40;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    static String run(int expectedStatus, String... args) throws Exception {
        return HostRun.run(host, expectedStatus, args);
    }

    @Test
    void importDataFillsTheFormAndExportDataWritesItsValues() throws Exception {
        host.load("/content/import/form.pdf", host.read("/content/forms/form.pdf"), false);
        run(0, "step", "ImportData", "--payload=/content/import", "--out=target/test-out",
                "inputpath=FOLDER_PAYLOAD:form.pdf", "data=ABSOLUTE_PATH:/content/data/data.xml",
                "output=FOLDER_PAYLOAD:out/result.pdf");
        try (PDDocument filled = Loader.loadPDF(host.read("/content/import/out/result.pdf"))) {
            PDAcroForm form = filled.getDocumentCatalog().getAcroForm();
            assertEquals("Ada", form.getField("firstName").getValueAsString());
            assertEquals("London", form.getField("city").getValueAsString());
        }

        run(0, "step", "ExportData", "--payload=/content/import/out/result.pdf", "inputpath=FILE_PAYLOAD:",
                "dataFormat=XmlData", "output=ABSOLUTE_PATH:/content/import/out/data.xml");
        String xml = new String(host.read("/content/import/out/data.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<firstName>Ada</firstName>") && xml.contains("<city>London</city>"), xml);
    }

    @Test
    void exportDataWithoutDataFormatFails() throws Exception {
        String out = run(1, "step", "ExportData", "--payload=/content/forms", "inputpath=FOLDER_PAYLOAD:form.pdf",
                "output=FOLDER_PAYLOAD:data.xml");
        assertTrue(out.contains("failed: WorkflowException: Exception while exporting data"), out);
        assertTrue(!host.session().nodeExists("/content/forms/data.xml"));
    }
}
