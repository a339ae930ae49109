package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PdfgStepsTest {
    static final String DIR = "/content/pdfg-test";
    static final String TEXT = "Dear reader,\nthis letter was turned into a PDF.\n";
    static final String HTML = "<html><head><title>T</title><style>p{}</style></head>"
            + "<body><h1>Quarterly note</h1><p>Sales rose &amp; held.</p></body></html>";
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        host.load(DIR + "/letter.txt", TEXT.getBytes(StandardCharsets.UTF_8), false);
        host.load(DIR + "/page.html", HTML.getBytes(StandardCharsets.UTF_8), false);
        host.load(DIR + "/label.ps", "%!PS\n72 720 moveto (Ship to: Harbour Street) show\nshowpage\n"
                .getBytes(StandardCharsets.UTF_8), false);
        host.load(DIR + "/notes.xyz", "unknown".getBytes(StandardCharsets.UTF_8), false);
        try (PDDocument three = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 1; i <= 3; i++) {
                PDPage page = new PDPage();
                three.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(three, page, AppendMode.OVERWRITE, false)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
                    content.setLeading(14);
                    content.newLineAtOffset(50, 700);
                    for (int line = 1; line <= 20; line++) {
                        content.showText("Page " + i + ", line " + line + " of the uncompressed report.");
                        content.newLine();
                    }
                    content.endText();
                }
            }
            three.save(out);
            host.load(DIR + "/three.pdf", out.toByteArray(), false);
        }
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static String run(int expectedStatus, String step, String... args) throws Exception {
        String[] all = new String[args.length + 4];
        all[0] = "step";
        all[1] = step;
        all[2] = "--payload=" + DIR;
        all[3] = "--out=target/test-out";
        System.arraycopy(args, 0, all, 4, args.length);
        return HostRun.run(host, expectedStatus, all);
    }

    static String pdfText(String path) throws Exception {
        try (PDDocument pdf = Loader.loadPDF(host.read(path))) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    @Test
    void textFileBecomesPdfAndExportsBackToItsText() throws Exception {
        run(0, "CreatePdfProcess", "inDoc=FOLDER_PAYLOAD:letter.txt", "outDoc=FOLDER_PAYLOAD:letter.pdf");
        assertEquals(TEXT, pdfText(DIR + "/letter.pdf"));
        run(0, "ExportPdfProcess", "inDoc=FOLDER_PAYLOAD:letter.pdf", "formatType=txt",
                "outDoc=FOLDER_PAYLOAD:letter-back.txt");
        assertEquals(TEXT, new String(host.read(DIR + "/letter-back.txt"), StandardCharsets.UTF_8));
    }

    @Test
    void unsupportedExtensionFailsWithTheStepsMessage() throws Exception {
        String out = run(1, "CreatePdfProcess", "inDoc=FOLDER_PAYLOAD:notes.xyz", "outDoc=FOLDER_PAYLOAD:notes.pdf");
        assertTrue(out.contains("failed: WorkflowException: Exception while creating PDF"), out);
        assertFalse(host.session().nodeExists(DIR + "/notes.pdf"));
    }

    @Test
    void htmlFileBecomesPdfWithItsWords() throws Exception {
        run(0, "HtmlToPdfProcess", "inDoc=FOLDER_PAYLOAD:page.html", "outDoc=FOLDER_PAYLOAD:page.pdf");
        assertEquals("Quarterly note\nSales rose & held.\n", pdfText(DIR + "/page.pdf"));
    }

    @Test
    void htmlUrlIsReadWithoutInDocFromFileButNotFromOtherHosts() throws Exception {
        Path file = Files.writeString(new File("target/pdfg-page.html").toPath(), HTML);
        // This host reads an HTML URL only when it is a file: or loopback address, and fails the
        // step for any other host, unlike AEM's HTML to PDF conversion, which also fetches pages
        // from other web servers.
        run(0, "HtmlToPdfProcess", "inUrl=" + file.toUri(), "outDoc=FOLDER_PAYLOAD:url.pdf");
        assertTrue(pdfText(DIR + "/url.pdf").contains("Sales rose & held."));
        String out = run(1, "HtmlToPdfProcess", "inUrl=http://example.invalid/", "outDoc=FOLDER_PAYLOAD:far.pdf");
        assertTrue(out.contains("Only file: and loopback URLs are read"), out);
    }

    @Test
    void optimizedPdfIsSmallerWithItsPagesAndText() throws Exception {
        run(0, "OptimizePdfProcess", "inDoc=FOLDER_PAYLOAD:three.pdf", "outDoc=FOLDER_PAYLOAD:three-opt.pdf");
        assertTrue(host.read(DIR + "/three-opt.pdf").length < host.read(DIR + "/three.pdf").length);
        assertEquals(pdfText(DIR + "/three.pdf"), pdfText(DIR + "/three-opt.pdf"));
        try (PDDocument pdf = Loader.loadPDF(host.read(DIR + "/three-opt.pdf"))) {
            assertEquals(3, pdf.getNumberOfPages());
        }
    }

    @Test
    void postScriptBecomesPdfOfItsSource() throws Exception {
        // The host copies the PostScript source into the PDF as text and notes in the document
        // subject that it was not interpreted, unlike AEM's PDF Generator, which renders the
        // PostScript, so the PDF shows the drawn words rather than the show operator line.
        run(0, "PsToPdfProcess", "inDoc=FOLDER_PAYLOAD:label.ps", "fileExtension=ps", "outDoc=FOLDER_PAYLOAD:label.pdf");
        try (PDDocument pdf = Loader.loadPDF(host.read(DIR + "/label.pdf"))) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("(Ship to: Harbour Street) show"));
            assertTrue(pdf.getDocumentInformation().getSubject().contains("not interpreted"));
        }
    }
}
