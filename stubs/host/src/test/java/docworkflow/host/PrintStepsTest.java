package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.fd.workflow.forms.internal.common.FormsUtil;
import docworkflow.host.HostWorkflow.Item;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrintStepsTest {
    static Host host;
    static Path spool;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(Paths.get("target"));
        spool = Files.createTempDirectory(Paths.get("target"), "spool");
        System.setProperty("host.spool", spool.toString());
        host = new Host();
        host.load("/content/print/templates/label.xdp", "<template/>".getBytes(StandardCharsets.UTF_8), false);
        host.load("/content/print/job/data.xml",
                "<data><firstName>Ada</firstName><city>London</city></data>".getBytes(StandardCharsets.UTF_8), false);
        host.load("/content/print/job/doc.pdf", ConvertPdfStepsTest.textPdf(1), false);
    }

    @AfterAll
    static void stop() {
        System.clearProperty("host.spool");
        host.close();
    }

    static String run(int expectedStatus, String... args) throws Exception {
        return HostRun.run(host, expectedStatus, args);
    }

    @Test
    void printedOutputGivesOneLabelPerCopyOrPostScriptAndNeedsItsTemplate() throws Exception {
        run(0, "step", "GeneratePrintedOutputProcess", "--payload=/content/print/job", "--out=target/test-out",
                "urlOrFileName=label.xdp", "contentroot=crx:///content/print/templates", "data=FOLDER_PAYLOAD:data.xml",
                "printConfig=ZPL300", "copies=2", "outputDoc=FOLDER_PAYLOAD:label.zpl");
        String zpl = new String(host.read("/content/print/job/label.zpl"), StandardCharsets.ISO_8859_1);
        assertEquals(2, zpl.split("\\^XA", -1).length - 1, zpl);
        assertEquals(2, zpl.split("firstName: Ada", -1).length - 1, zpl);
        assertEquals(2, zpl.split("city: London", -1).length - 1, zpl);

        run(0, "step", "GeneratePrintedOutputProcess", "--payload=/content/print/job", "--out=target/test-out",
                "urlOrFileName=ABSOLUTE_PATH:/content/print/templates/label.xdp", "data=FOLDER_PAYLOAD:data.xml",
                "printConfig=Custom_PostScript", "xdcURI=crx:///content/xdc/custom.xdc", "outputDoc=FOLDER_PAYLOAD:out.ps");
        assertTrue(new String(host.read("/content/print/job/out.ps"), StandardCharsets.ISO_8859_1).startsWith("%!PS"));

        String out = run(1, "step", "GeneratePrintedOutputProcess", "--payload=/content/print/job",
                "urlOrFileName=missing.xdp", "contentroot=crx:///content/print/templates", "printConfig=ZPL300",
                "outputDoc=FOLDER_PAYLOAD:missing.zpl");
        assertTrue(out.contains("failed: WorkflowException: Error while generation of printed output"), out);
    }

    @Test
    void sendToPrinterSpoolsTheDocumentUnderThePrinterAndNeedsAnInput() throws Exception {
        run(0, "step", "SendToPrinter", "--payload=/content/print/job", "inputpath=FOLDER_PAYLOAD:doc.pdf",
                "printerProtocol=SharedPrinter", "printServer=localhost", "printerName=lab1");
        assertArrayEquals(host.read("/content/print/job/doc.pdf"), Files.readAllBytes(spool.resolve("lab1/job-1.pdf")));

        String out = run(1, "step", "SendToPrinter", "--payload=/content/print/job", "printerProtocol=SharedPrinter",
                "printerName=lab1");
        assertTrue(out.contains("failed: WorkflowException: Exception in Send To Printer Service"), out);
    }

    @Test
    void absolutePathResolvesPrefixedValuesAndKeepsUrls() throws Exception {
        HostMetaDataMap args = new HostMetaDataMap();
        args.put("a", "FOLDER_PAYLOAD:tpl/label.xdp");
        args.put("b", "crx:///content/print/templates");
        Item item = host.newItem("/content/print/job", args);
        assertEquals("/content/print/job/tpl/label.xdp", FormsUtil.getAbsolutePath(item, "a"));
        assertEquals("crx:///content/print/templates", FormsUtil.getAbsolutePath(item, "b"));
        assertNull(FormsUtil.getAbsolutePath(item, "absent"));
    }
}
