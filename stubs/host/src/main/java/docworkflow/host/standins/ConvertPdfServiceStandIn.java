/*
 * Stand-in for the server's PDF conversion service, doing the work with PDFBox and the JDK:
 * toImage renders the pages in pageRange at resolution dpi, in RGB (also for
 * DetermineAutomatically), GrayScale or Monochrome, as JPEG, PNG (Adam7-interlaced when asked)
 * or TIFF (one multi-page file when multiPageTiff); CMYK and JPEG2K are refused. toPS prints the
 * pages through the JDK's PostScript stream print service, honouring pageRange, pageSize (and
 * pageSizeWidth/pageSizeHeight) and shrinkToFit/expandToFit. The page range syntax taken is
 * "N", "N-M" and "N+", separated by commas or spaces.
 * Not honoured: psLevel (the JDK writes one PostScript level), allowBinaryContent, fontInclusion,
 * includeComments, convertTrueTypeToType1, color, useMaxJPEGImageResolution, trimMarks,
 * bleedMarks, registrationMarks, colorBars, pageInformation, lineWeight, emitPSFormObjects,
 * emitCIDFontType2, rotateAndCenter, reverse, style and legacyToSimplePSFlag for PostScript; the
 * compression, policy, JPEG format, PNG filter, tile, strip and image size options for images.
 * Each call returns new Documents.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.cpdf.api.ConvertPdfService;
import com.adobe.fd.cpdf.api.ToImageOptionsSpec;
import com.adobe.fd.cpdf.api.ToPSOptionsSpec;
import com.adobe.fd.cpdf.api.enumeration.ColorSpace;
import com.adobe.fd.cpdf.api.enumeration.ImageConvertFormat;
import com.adobe.fd.cpdf.api.enumeration.Interlace;
import com.adobe.fd.cpdf.api.enumeration.PageSize;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class ConvertPdfServiceStandIn implements ConvertPdfService {
    private static final Pattern LENGTH = Pattern.compile("([0-9.]+)\\s*(pt|p|in|i|cm|c|mm|m)?");

    @Override
    public Document toPS(Document inPdfDoc, ToPSOptionsSpec spec) throws Exception {
        if (spec == null || spec.getPsLevel() == null) {
            throw new IllegalArgumentException("A PostScript level is required");
        }
        try (PDDocument pdf = load(inPdfDoc); PDDocument selected = new PDDocument()) {
            for (int index : pages(spec.getPageRange(), pdf.getNumberOfPages())) {
                selected.addPage(pdf.getPage(index));
            }
            PageFormat format = pageFormat(spec);
            Scaling scaling = spec.getPageSizeWidth() != null && spec.getPageSizeHeight() != null
                    ? Scaling.ACTUAL_SIZE
                    : spec.isExpandToFit() ? Scaling.SCALE_TO_FIT
                    : spec.isShrinkToFit() ? Scaling.SHRINK_TO_FIT : Scaling.ACTUAL_SIZE;
            Pageable pageable = format == null ? new PDFPageable(selected) : new Pageable() {
                @Override
                public int getNumberOfPages() {
                    return selected.getNumberOfPages();
                }

                @Override
                public PageFormat getPageFormat(int pageIndex) {
                    return format;
                }

                @Override
                public Printable getPrintable(int pageIndex) {
                    return new PDFPrintable(selected, scaling);
                }
            };
            StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
            if (factories.length == 0) {
                throw new IllegalStateException("No PostScript stream print service in this JDK");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(factories[0].getPrintService(out));
            job.setPageable(pageable);
            job.print();
            Document result = new Document(out.toByteArray());
            result.setContentType("application/postscript");
            return result;
        }
    }

    @Override
    public List<Document> toImage(Document inPdfDoc, ToImageOptionsSpec spec) throws Exception {
        ImageConvertFormat format = spec.getImageConvertFormat();
        if (format != ImageConvertFormat.JPEG && format != ImageConvertFormat.PNG
                && format != ImageConvertFormat.TIFF) {
            throw new IllegalArgumentException("Image format " + format + " is not supported");
        }
        ImageType type = imageType(spec.getColorSpace());
        float dpi = spec.getResolution() == null ? 72f : Float.parseFloat(spec.getResolution().trim());
        String name = format.getValue();
        List<BufferedImage> images = new ArrayList<>();
        try (PDDocument pdf = load(inPdfDoc)) {
            PDFRenderer renderer = new PDFRenderer(pdf);
            for (int index : pages(spec.getPageRange(), pdf.getNumberOfPages())) {
                images.add(renderer.renderImageWithDPI(index, dpi, type));
            }
        }
        List<Document> result = new ArrayList<>();
        boolean oneFile = format == ImageConvertFormat.TIFF && spec.isMultiPageTiff();
        boolean interlace = format == ImageConvertFormat.PNG && spec.getInterlace() == Interlace.Adam7;
        for (int i = 0; i < images.size(); i++) {
            List<BufferedImage> frames = oneFile ? images : images.subList(i, i + 1);
            Document image = new Document(write(frames, name, interlace));
            image.setContentType("image/" + name);
            result.add(image);
            if (oneFile) {
                break;
            }
        }
        return result;
    }

    private static byte[] write(List<BufferedImage> frames, String format, boolean interlace) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (param.canWriteProgressive()) {
                param.setProgressiveMode(interlace ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
            }
            if (!writer.getOriginatingProvider().canEncodeImage(frames.get(0))) {
                throw new IllegalArgumentException("Cannot write this colour space as " + format);
            }
            if (frames.size() == 1) {
                writer.write(null, new IIOImage(frames.get(0), null, null), param);
            } else {
                writer.prepareWriteSequence(null);
                for (BufferedImage frame : frames) {
                    writer.writeToSequence(new IIOImage(frame, null, null), param);
                }
                writer.endWriteSequence();
            }
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    private static ImageType imageType(ColorSpace colorSpace) {
        if (colorSpace == ColorSpace.CMYK) {
            throw new IllegalArgumentException("CMYK images are not supported");
        }
        return colorSpace == ColorSpace.GrayScale ? ImageType.GRAY
                : colorSpace == ColorSpace.Monochrome ? ImageType.BINARY : ImageType.RGB;
    }

    /** The page format asked for, or null to keep each page's own size. */
    private static PageFormat pageFormat(ToPSOptionsSpec spec) {
        String width = spec.getPageSizeWidth();
        String height = spec.getPageSizeHeight();
        PageSize size = spec.getPageSize();
        if (width == null || height == null) {
            if (size == null || size == PageSize.DetermineAutomatically || size == PageSize.Custom) {
                return null;
            }
            width = size.getWidth();
            height = size.getHeight();
        }
        Paper paper = new Paper();
        double w = points(width);
        double h = points(height);
        paper.setSize(w, h);
        paper.setImageableArea(0, 0, w, h);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    private static double points(String length) {
        Matcher m = LENGTH.matcher(length.trim().toLowerCase(Locale.ROOT));
        if (!m.matches()) {
            throw new IllegalArgumentException("Invalid page dimension " + length);
        }
        double value = Double.parseDouble(m.group(1));
        String unit = m.group(2) == null ? "pt" : m.group(2);
        switch (unit.charAt(0)) {
            case 'i':
                return value * 72;
            case 'c':
                return value * 72 / 2.54;
            case 'm':
                return value * 72 / 25.4;
            default:
                return value;
        }
    }

    /** Zero-based page indexes for a range such as "1-2, 4, 6+"; null or blank gives every page. */
    private static List<Integer> pages(String range, int count) {
        List<Integer> pages = new ArrayList<>();
        if (range == null || range.isBlank()) {
            for (int i = 0; i < count; i++) {
                pages.add(i);
            }
            return pages;
        }
        for (String part : range.trim().split("[,\\s]+")) {
            Matcher m = Pattern.compile("(\\d+)(?:(-)(\\d+)|(\\+))?").matcher(part);
            if (!m.matches()) {
                throw new IllegalArgumentException("Page range entry not supported: " + part);
            }
            int from = Integer.parseInt(m.group(1));
            int to = m.group(4) != null ? count : m.group(3) != null ? Integer.parseInt(m.group(3)) : from;
            if (from < 1 || to > count || from > to) {
                throw new IllegalArgumentException("Page range " + part + " is outside 1-" + count);
            }
            for (int page = from; page <= to; page++) {
                pages.add(page - 1);
            }
        }
        return pages;
    }

    private static PDDocument load(Document document) throws Exception {
        if (document == null) {
            throw new IllegalArgumentException("An input PDF is required");
        }
        try (InputStream in = document.getInputStream()) {
            return Loader.loadPDF(in.readAllBytes());
        }
    }
}
