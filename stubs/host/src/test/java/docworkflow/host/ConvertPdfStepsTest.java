package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConvertPdfStepsTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        host.load("/content/cpdf/pages.pdf", textPdf(3), false);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static byte[] textPdf(int pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 36);
                    text.newLineAtOffset(72, 650);
                    text.showText("Page " + i);
                    text.endText();
                }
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
    void pdfToImageWritesOnePngPerPageInRangeAndOneMultiPageTiff() throws Exception {
        run(0, "step", "ConvertPdfToImage", "--payload=/content/cpdf", "--out=target/test-out",
                "inputDoc=FOLDER_PAYLOAD:pages.pdf", "imageConvertFormat=PNG", "pageRange=1-2",
                "outputDoc=FOLDER_PAYLOAD:images");
        BufferedImage first = ImageIO.read(new ByteArrayInputStream(host.read("/content/cpdf/images/Image_1.png")));
        assertEquals(612, first.getWidth());
        assertTrue(host.session().nodeExists("/content/cpdf/images/Image_2.png"));
        assertFalse(host.session().nodeExists("/content/cpdf/images/Image_3.png"));

        run(0, "step", "ConvertPdfToImage", "--payload=/content/cpdf", "--out=target/test-out",
                "inputDoc=FOLDER_PAYLOAD:pages.pdf", "imageConvertFormat=TIFF", "multiPageTiff=true",
                "outputDoc=FOLDER_PAYLOAD:tiff");
        try (ImageInputStream in = ImageIO.createImageInputStream(
                new ByteArrayInputStream(host.read("/content/cpdf/tiff/Image_1.tiff")))) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            assertEquals(3, reader.getNumImages(true));
        }
    }

    @Test
    void pdfToPsWritesOnePagePerPdfPageAndNeedsALevel() throws Exception {
        run(0, "step", "ConvertPdfToPs", "--payload=/content/cpdf", "--out=target/test-out",
                "inputpath=FOLDER_PAYLOAD:pages.pdf", "psLevel=LEVEL_3", "output=FOLDER_PAYLOAD:pages.ps");
        String ps = new String(host.read("/content/cpdf/pages.ps"), StandardCharsets.ISO_8859_1);
        assertTrue(ps.startsWith("%!PS-Adobe"), ps.substring(0, 20));
        assertEquals(3, Pattern.compile("^%%Page:", Pattern.MULTILINE).matcher(ps).results().count());

        String out = run(1, "step", "ConvertPdfToPs", "--payload=/content/cpdf",
                "inputpath=FOLDER_PAYLOAD:pages.pdf", "output=FOLDER_PAYLOAD:nolevel.ps");
        assertTrue(out.contains("failed: WorkflowException: Exception while executing Convert PDF to PS step"), out);
    }
}
