package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DoRStepsTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        host.setProperty("/content/dortest/af/loan/jcr:content", "guide", "1");
        host.setProperty("/content/dortest/af/loan/jcr:content/guideContainer", "dorType", "generate");
        host.setProperty("/content/dortest/af/plain/jcr:content", "jcr:title", "Plain");
        host.load("/content/dortest/app/data.xml",
                "<afData><applicant>Zoë</applicant><amount>25000</amount></afData>".getBytes(StandardCharsets.UTF_8), false);
        host.load("/content/dortest/app/attachments/id.pdf", FormsStepsTest.formPdf("id"), false);
        host.load("/content/dortest/app/attachments/notes.txt", "notes".getBytes(StandardCharsets.UTF_8), false);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static String run(int expectedStatus, String... args) throws Exception {
        return HostRun.run(host, expectedStatus, args);
    }

    @Test
    void dorStepRendersDataLocaleAndAttachmentsUnderThePayload() throws Exception {
        run(0, "step", "AFtoDORStep", "--payload=/content/dortest/app", "--out=target/test-out",
                "formPath=/content/dortest/af/loan", "INPUT_DATAXML=FOLDER_PAYLOAD:data.xml",
                "INPUT_ATTACHMENT=FOLDER_PAYLOAD:attachments", "LOCALE=fr_FR", "DOR_PATH=RELATIVE_PLOAD:dor/dor.pdf");
        try (PDDocument pdf = Loader.loadPDF(host.read("/content/dortest/app/dor/dor.pdf"))) {
            String text = new PDFTextStripper().getText(pdf);
            for (String expected : new String[] {"/content/dortest/af/loan", "Locale: fr_FR", "applicant: Zoë",
                "amount: 25000", "Attachment: id.pdf", "Attachment: notes.txt"}) {
                assertTrue(text.contains(expected), text);
            }
        }
    }

    @Test
    void dorStepRefusesAPlainFormAndARelativeOutputForAFilePayload() throws Exception {
        String out = run(1, "step", "AFtoDORStep", "--payload=/content/dortest/app", "formPath=/content/dortest/af/plain",
                "INPUT_DATAXML=FOLDER_PAYLOAD:data.xml", "DOR_PATH=RELATIVE_PLOAD:dor/plain.pdf");
        assertTrue(out.contains("failed: WorkflowException: Exception while document of record generation"), out);
        run(1, "step", "AFtoDORStep", "--payload=/content/dortest/app/data.xml", "formPath=/content/dortest/af/loan",
                "INPUT_DATAXML=FILE_PAYLOAD:", "DOR_PATH=RELATIVE_PLOAD:dor.pdf");
        assertFalse(host.session().nodeExists("/content/dortest/app/dor/plain.pdf"));
    }

    @Test
    void dorStepReadsTheFormPathFromAVariable() throws Exception {
        String out = run(0, "step", "AFtoDORStep", "--payload=/content/dortest/app", "formPath=VARIABLE:form",
                "form:java.lang.String=/content/dortest/af/loan", "INPUT_DATAXML=FOLDER_PAYLOAD:data.xml",
                "DOR_PATH=VARIABLE:dor", "dor:com.adobe.aemfd.docmanager.Document");
        assertTrue(out.contains("dor = Document["), out);
    }

    @Test
    void formSelectServletAnswersBothOperations() throws Exception {
        String servlet = "fd/workflow/formsSelectServlet";
        assertTrue(run(0, "get", servlet, "operation=isAdaptiveForm", "formPath=/content/dortest/af/loan")
                .contains("{\"isAdaptiveForm\":true}"));
        assertTrue(run(0, "get", servlet, "operation=isAdaptiveForm", "formPath=/content/dortest/app")
                .contains("{\"isAdaptiveForm\":false}"));
        assertTrue(run(0, "get", servlet, "operation=isDorConfigured", "formPath=/content/dortest/af/loan")
                .contains("{\"isDorConfigured\":true}"));
    }
}
