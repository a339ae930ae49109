package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.jackrabbit.commons.JcrUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AssemblerStepsTest {
    static final Path EXAMPLES = Path.of("examples/assembler");
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        host.load("/content/asm/dossier/embedded.pdf", Files.readAllBytes(EXAMPLES.resolve("embedded.pdf")), true);
        JcrUtils.getOrCreateByPath("/content/asm/dossier/sub", "nt:folder", host.session());
        host.load("/content/asm/dossier/sub/plain.pdf", Files.readAllBytes(EXAMPLES.resolve("plain.pdf")), true);
        for (String ddx : new String[] {"merge.ddx", "unknown-source.ddx"}) {
            host.load("/content/asm/ddx/" + ddx, Files.readAllBytes(EXAMPLES.resolve(ddx)), false);
        }
        host.load("/content/asm/pdfa/embedded.pdf", Files.readAllBytes(EXAMPLES.resolve("embedded.pdf")), false);
        host.load("/content/asm/pdfa/plain.pdf", Files.readAllBytes(EXAMPLES.resolve("plain.pdf")), false);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static String run(int expectedStatus, String... args) throws Exception {
        return HostRun.run(host, expectedStatus, args);
    }

    static String[] pageTexts(String path) throws Exception {
        try (PDDocument pdf = Loader.loadPDF(host.read(path))) {
            String[] texts = new String[pdf.getNumberOfPages()];
            PDFTextStripper stripper = new PDFTextStripper();
            for (int i = 0; i < texts.length; i++) {
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                texts[i] = stripper.getText(pdf);
            }
            return texts;
        }
    }

    @Test
    void invokeDdxMergesPayloadAssetsIntoPayloadAndOutputPath() throws Exception {
        run(0, "step", "InvokeDDXProcess", "--payload=/content/asm/dossier", "--out=target/test-out",
                "ddx=ABSOLUTE_PATH:/content/asm/ddx/merge.ddx", "populateFromPayLoad=true", "saveToPayload=true",
                "batesNumber=7", "outputDocs={\"outputkey\":\"out.pdf\",\"outputPath\":\"ABSOLUTE_PATH:/content/asm/merged.pdf\"}",
                "jobLog=FOLDER_PAYLOAD:joblog.xml");
        for (String path : new String[] {"/content/asm/dossier/out.pdf", "/content/asm/merged.pdf"}) {
            String[] pages = pageTexts(path);
            assertEquals(2, pages.length, path);
            assertTrue(pages[0].contains("Embedded font page") && pages[0].contains("Case-000007"), pages[0]);
            assertTrue(pages[1].contains("Standard font page") && pages[1].contains("Case-000008"), pages[1]);
        }
        String log = new String(host.read("/content/asm/dossier/joblog.xml"), StandardCharsets.UTF_8);
        assertTrue(log.contains("out.pdf: 2 sources merged"), log);
    }

    @Test
    void invokeDdxWithUnknownSourceFails() throws Exception {
        String out = run(1, "step", "InvokeDDXProcess", "--payload=/content/asm/dossier",
                "ddx=ABSOLUTE_PATH:/content/asm/ddx/unknown-source.ddx", "populateFromPayLoad=true",
                "outputDocs={\"outputkey\":\"out.pdf\",\"outputPath\":\"ABSOLUTE_PATH:/content/asm/unknown.pdf\"}");
        assertTrue(out.contains("failed: WorkflowException: Exception while executing Invoke DDX Process step"), out);
        assertFalse(host.session().nodeExists("/content/asm/unknown.pdf"));
    }

    @Test
    void unknownSourceIsOnlyLoggedWhenFailOnErrorIsFalseAndValidateOnlyWritesNoResult() throws Exception {
        String out = run(0, "step", "InvokeDDXProcess", "--payload=/content/asm/dossier",
                "ddx=ABSOLUTE_PATH:/content/asm/ddx/unknown-source.ddx", "populateFromPayLoad=true",
                "failOnError=false", "validateOnly=true", "saveToPayload=true", "jobLog=jobLog");
        assertTrue(out.contains("<entry level=\"SEVERE\">Source missing.pdf of result out.pdf is not among the inputs"), out);
        assertFalse(out.contains("exported /content/asm/dossier/out.pdf"), out);

        run(0, "step", "InvokeDDXProcess", "--payload=/content/asm/dossier",
                "ddx=ABSOLUTE_PATH:/content/asm/ddx/unknown-source.ddx", "populateFromPayLoad=true",
                "failOnError=false", "outputDocs={\"outputkey\":\"out.pdf\",\"outputPath\":\"ABSOLUTE_PATH:/content/asm/partial.pdf\"}");
        assertEquals(1, pageTexts("/content/asm/partial.pdf").length);
    }

    @Test
    void convertToPdfaGivesPdfaForEmbeddedFontsAndFailsWithFindingsOtherwise() throws Exception {
        run(0, "step", "ConvertToPDFAProcess", "--payload=/content/asm/pdfa/embedded.pdf", "inDoc=FILE_PAYLOAD:",
                "compliance=PDFA_1B", "resultLevel=Detailed", "pdfaDoc=ABSOLUTE_PATH:/content/asm/pdfa/embedded-pdfa.pdf",
                "conversionLog=ABSOLUTE_PATH:/content/asm/pdfa/embedded-log.xml");
        String log = new String(host.read("/content/asm/pdfa/embedded-log.xml"), StandardCharsets.UTF_8);
        assertTrue(log.contains("isPDFA=\"true\""), log);
        try (PDDocument pdfa = Loader.loadPDF(host.read("/content/asm/pdfa/embedded-pdfa.pdf"))) {
            assertEquals(1, pdfa.getDocumentCatalog().getOutputIntents().size());
        }

        String out = run(1, "step", "ConvertToPDFAProcess", "--payload=/content/asm/pdfa/plain.pdf", "inDoc=FILE_PAYLOAD:",
                "pdfaDoc=ABSOLUTE_PATH:/content/asm/pdfa/plain-pdfa.pdf");
        assertTrue(out.contains("failed: WorkflowException: Exception while executing Convert To PDFA step"), out);
        assertTrue(out.contains("isPDFA=\"false\"") && out.contains("FontFile entry is missing"), out);
        assertFalse(host.session().nodeExists("/content/asm/pdfa/plain-pdfa.pdf"));

        // option names must match the spec's enum constants exactly
        run(1, "step", "ConvertToPDFAProcess", "--payload=/content/asm/pdfa/embedded.pdf", "inDoc=FILE_PAYLOAD:",
                "compliance=pdfa_1b");
    }
}
