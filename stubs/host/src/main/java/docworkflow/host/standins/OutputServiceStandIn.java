/*
 * Stand-in for the server's output service (a form renderer is not rebuilt): generatePrintedOutput
 * resolves the template in the repository (a "crx://" URL, an absolute path, or a name under the
 * content root) and refuses a missing one, then emits, in the print config's render type
 * (PostScript when none is given), one page or label that names the template and lists the data
 * XML's values, repeated copies times: PostScript text, PCL text, or a ZPL, IPL, DPL or TPCL label.
 * Not honoured: locale, pagination, xci and the layout of the template itself. Each call returns a
 * new Document.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.output.api.OutputService;
import com.adobe.fd.output.api.OutputServiceException;
import com.adobe.fd.output.api.PrintedOutputOptions;
import com.adobe.fd.output.api.RenderType;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OutputServiceStandIn implements OutputService {

    @Override
    public Document generatePrintedOutput(String template, Document data, PrintedOutputOptions options)
            throws OutputServiceException {
        String path = templatePath(template, options.getContentRoot());
        try (InputStream in = new Document(path).getInputStream()) {
            in.read();
        } catch (Exception e) {
            throw new OutputServiceException("Template not found: " + path, e);
        }
        List<String> lines = new ArrayList<>();
        lines.add("Template: " + path.substring(path.lastIndexOf('/') + 1));
        try {
            lines.addAll(values(data));
        } catch (Exception e) {
            throw new OutputServiceException("Cannot read the data XML: " + e.getMessage(), e);
        }
        RenderType type = options.getPrintConfig() == null ? RenderType.PostScript
                : options.getPrintConfig().getRenderType();
        int copies = Math.max(1, options.getCopies());
        StringBuilder out = new StringBuilder();
        if (type == RenderType.PostScript) {
            out.append("%!PS-Adobe-3.0\n%%Pages: ").append(copies).append("\n%%EndComments\n");
        }
        for (int copy = 1; copy <= copies; copy++) {
            page(out, type, lines, copy);
        }
        if (type == RenderType.PostScript) {
            out.append("%%EOF\n");
        }
        Document result = new Document(out.toString().getBytes(StandardCharsets.ISO_8859_1));
        result.setContentType(type == RenderType.PostScript ? "application/postscript"
                : type == RenderType.PCL ? "application/vnd.hp-pcl" : "text/plain");
        return result;
    }

    private static String templatePath(String template, String contentRoot) throws OutputServiceException {
        if (template == null || template.isBlank()) {
            throw new OutputServiceException("A template is required");
        }
        String name = stripScheme(template);
        if (!name.startsWith("/")) {
            if (contentRoot == null) {
                throw new OutputServiceException("Template " + template + " needs a content root");
            }
            name = stripScheme(contentRoot).replaceAll("/+$", "") + "/" + name;
        }
        return name;
    }

    private static String stripScheme(String uri) throws OutputServiceException {
        if (uri.startsWith("crx://")) {
            return uri.substring("crx://".length());
        }
        if (uri.contains("://")) {
            throw new OutputServiceException("Only repository templates are served: " + uri);
        }
        return uri;
    }

    /** "name: value" for each element of the data XML that holds text only. */
    private static List<String> values(Document data) throws Exception {
        List<String> values = new ArrayList<>();
        if (data == null) {
            return values;
        }
        org.w3c.dom.Document xml;
        try (InputStream in = data.getInputStream()) {
            xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        NodeList elements = xml.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            boolean leaf = true;
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                leaf &= child.getNodeType() != Node.ELEMENT_NODE;
            }
            if (leaf) {
                values.add(element.getTagName() + ": " + element.getTextContent().trim());
            }
        }
        return values;
    }

    private static void page(StringBuilder out, RenderType type, List<String> lines, int copy) {
        switch (type) {
            case PostScript:
                out.append("%%Page: ").append(copy).append(' ').append(copy)
                        .append("\n/Helvetica findfont 12 scalefont setfont\n");
                for (int i = 0; i < lines.size(); i++) {
                    out.append("72 ").append(720 - 16 * i).append(" moveto (")
                            .append(lines.get(i).replaceAll("([()\\\\])", "\\\\$1")).append(") show\n");
                }
                out.append("showpage\n");
                break;
            case PCL:
                out.append("\u001BE");
                lines.forEach(line -> out.append(line).append("\r\n"));
                out.append("\f\u001BE");
                break;
            case ZPL:
                out.append("^XA\n");
                for (int i = 0; i < lines.size(); i++) {
                    out.append("^FO50,").append(50 + 40 * i).append("^A0N,30,30^FD")
                            .append(lines.get(i)).append("^FS\n");
                }
                out.append("^XZ\n");
                break;
            case IPL:
                out.append("\u0002\u001BC\u0003\n\u0002\u001BP\u0003\n\u0002E1;F1;\u0003\n");
                for (int i = 0; i < lines.size(); i++) {
                    out.append("\u0002H").append(i).append(";o50,").append(50 + 40 * i)
                            .append(";f0;c25;h1;w1;d3,").append(lines.get(i)).append(";\u0003\n");
                }
                out.append("\u0002R\u0003\n\u0002\u001BE1\u0018\u0017\u0003\n");
                break;
            case DPL:
                out.append("\u0002L\nD11\n");
                for (int i = 0; i < lines.size(); i++) {
                    out.append(String.format("1911A10%04d%04d%s%n", 200 - 20 * i, 20, lines.get(i)));
                }
                out.append("E\n");
                break;
            case TPCL:
                out.append("{D0500,0800,0450|}\n{C|}\n");
                for (int i = 0; i < lines.size(); i++) {
                    out.append(String.format("{PC%02d;0050,%04d,1,1,A,00,B=%s|}%n", i, 100 + 50 * i, lines.get(i)));
                }
                out.append("{XS;I,0001,0002C3000|}\n");
                break;
            default:
                throw new IllegalArgumentException("Render type " + type + " is not supported");
        }
    }
}
