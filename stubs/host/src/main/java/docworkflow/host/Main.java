/*
 * Command line of the example host, which plays the content server's part.
 *
 *   step <Step> --payload=/path [--out=dir] [/repo/path=file] [--asset=/repo/path=file]
 *        [--set=/node/path@property=value] [--greenmail] [key=value ...] [name:type[prop=value;...]=value ...]
 *   get <resourceType or path> [--ext=json] [name=value ...]
 *   poll [--out=dir]
 *   sign|cancel|expire <agreementId>
 *
 * Several commands can run on one host, against one repository, joined by the word "then".
 * Local files are loaded into the repository before the step; key=value pairs are the step's
 * arguments (a repeated key gives a String[]); name:type=value declares a workflow variable.
 * After the step the host prints the workflow metadata and variables, and exports the files the
 * step wrote under the payload (and under any ABSOLUTE_PATH it was given) to the output folder.
 * --greenmail runs a loopback SMTP server during the step and prints the mail it received.
 */
package docworkflow.host;

import com.adobe.aem.adobesign.handler.AdobeSignHandlerObject;
import com.adobe.aem.adobesign.handler.AdobeSignStatusHandler;
import com.adobe.aem.adobesign.service.AdobeSignService;
import com.adobe.aem.adobesign.service.AdobeSignServiceException;
import com.adobe.aem.adobesign.service.AgreementStatusResponse;
import com.adobe.aemfd.docmanager.Document;
import docworkflow.host.HostWorkflow.Item;
import docworkflow.host.standins.ESignServiceStandIn;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.Servlet;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.SyntheticResource;
import org.apache.sling.servlethelpers.MockSlingHttpServletRequest;
import org.apache.sling.servlethelpers.MockSlingHttpServletResponse;
import org.osgi.framework.ServiceReference;

public final class Main {
    static final String DEFAULT_OUT = System.getProperty("host.out", "target/host-out");

    private Main() {
    }

    public static void main(String[] args) {
        int status = 1;
        try (Host host = new Host()) {
            status = run(host, System.out, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(status);
        }
    }

    /** Runs commands separated by "then" against the given host; stops at the first that fails. */
    public static int run(Host host, PrintStream out, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("then")) {
                int status = runOne(host, out, command.toArray(new String[0]));
                if (status != 0) {
                    return status;
                }
                command.clear();
            } else {
                command.add(arg);
            }
        }
        return runOne(host, out, command.toArray(new String[0]));
    }

    private static int runOne(Host host, PrintStream out, String... args) throws Exception {
        if (args.length < 2 && !(args.length == 1 && args[0].equals("poll"))) {
            out.println("usage: step <Step> --payload=/path [...] | get <resourceType> [...] | poll [--out=dir]"
                    + " | sign|cancel|expire <agreementId>");
            return 2;
        }
        List<String> rest = Arrays.asList(args).subList(Math.min(2, args.length), args.length);
        switch (args[0]) {
            case "poll":
                return poll(host, out, Arrays.asList(args).subList(1, args.length));
            case "sign":
            case "cancel":
            case "expire":
                return esign(host, out, args[0], args[1]);
            case "step":
                return step(host, out, args[1], rest);
            case "get":
                return get(host, out, args[1], rest);
            default:
                out.println("unknown command " + args[0]);
                return 2;
        }
    }

    private static int step(Host host, PrintStream out, String step, List<String> options) throws Exception {
        String payload = "/content/payload";
        String outDir = DEFAULT_OUT;
        HostMetaDataMap stepArgs = new HostMetaDataMap();
        Map<String, List<String>> argValues = new LinkedHashMap<>();
        List<String[]> variables = new ArrayList<>();
        HostMail mail = null;
        for (String option : options) {
            if (option.equals("--greenmail")) {
                mail = new HostMail();
            } else if (option.startsWith("--payload=")) {
                payload = option.substring("--payload=".length());
            } else if (option.startsWith("--out=")) {
                outDir = option.substring("--out=".length());
            } else if (option.startsWith("--asset=")) {
                load(host, option.substring("--asset=".length()), true);
            } else if (option.startsWith("--set=")) {
                String spec = option.substring("--set=".length());
                int at = spec.indexOf('@');
                int eq = spec.indexOf('=', at);
                host.setProperty(spec.substring(0, at), spec.substring(at + 1, eq), spec.substring(eq + 1));
            } else if (option.startsWith("/")) {
                load(host, option, false);
            } else {
                int eq = keyEnd(option);
                String key = eq < 0 ? option : option.substring(0, eq);
                String value = eq < 0 ? null : option.substring(eq + 1);
                if (key.contains(":")) {
                    variables.add(new String[] {key, value});
                } else {
                    argValues.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
        }
        argValues.forEach((k, v) -> stepArgs.put(k, v.size() == 1 ? v.get(0) : v.toArray(new String[0])));
        Item item = host.newItem(payload, stepArgs);
        for (String[] variable : variables) {
            declare(host, item, variable[0], variable[1]);
        }
        Set<String> roots = roots(payload, stepArgs);
        Map<String, Long> before = files(host, roots);
        try {
            host.runStep(step, item);
            out.println("Step " + step + " completed");
        } catch (Exception e) {
            out.println("Step " + step + " failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            print(out, item);
            return 1;
        } finally {
            if (mail != null) {
                mail.print(out);
                mail.close();
            }
        }
        print(out, item);
        export(host, out, roots, before, outDir);
        return 0;
    }

    /** The payload and each ABSOLUTE_PATH the step was given: where it may write files. */
    private static Set<String> roots(String payload, Map<String, Object> stepArgs) {
        Set<String> roots = new LinkedHashSet<>();
        roots.add(payload);
        for (Object value : stepArgs.values()) {
            for (Object v : value instanceof String[] ? (Object[]) value : new Object[] {value}) {
                // also finds paths inside JSON arguments such as {"outputPath":"ABSOLUTE_PATH:/a.pdf"}
                Matcher path = Pattern.compile("ABSOLUTE_PATH:(/[^\"\\s]*)").matcher(String.valueOf(v));
                while (path.find()) {
                    roots.add(path.group(1));
                }
            }
        }
        return roots;
    }

    private static Map<String, Long> files(Host host, Set<String> roots) throws Exception {
        Map<String, Long> files = new LinkedHashMap<>();
        for (String root : roots) {
            files.putAll(host.files(root));
        }
        return files;
    }

    /** Exports the files under the roots that are new or changed since the snapshot. */
    private static void export(Host host, PrintStream out, Set<String> roots, Map<String, Long> before, String outDir)
            throws Exception {
        for (String root : roots) {
            for (Map.Entry<String, Long> file : host.files(root).entrySet()) {
                if (!file.getValue().equals(before.get(file.getKey()))) {
                    File target = new File(outDir, file.getKey());
                    target.getParentFile().mkdirs();
                    Files.write(target.toPath(), host.read(file.getKey()));
                    out.println("exported " + file.getKey() + " -> " + target.getPath());
                }
            }
        }
    }

    /**
     * Plays the server's e-signature status scheduler: asks each status handler for its pending
     * agreements, gets each one's status from the e-signature service and hands it to the handler.
     */
    private static int poll(Host host, PrintStream out, List<String> options) throws Exception {
        String outDir = DEFAULT_OUT;
        for (String option : options) {
            if (option.startsWith("--out=")) {
                outDir = option.substring("--out=".length());
            }
        }
        AdobeSignService service = host.components().lookup(AdobeSignService.class, null);
        int status = 0;
        int count = 0;
        for (ServiceReference<AdobeSignStatusHandler> ref : host.components().refs(AdobeSignStatusHandler.class, null)) {
            AdobeSignStatusHandler handler = host.bundleContext().getService(ref);
            for (Map.Entry<String, AdobeSignHandlerObject> pending : handler.getPendingAgreements().entrySet()) {
                count++;
                AdobeSignHandlerObject agreement = pending.getValue();
                Item item = (Item) host.workflowSession().getWorkItem(agreement.getSystemId());
                Set<String> roots = roots((String) item.getPayload(), item.getArguments());
                Map<String, Long> before = files(host, roots);
                try {
                    AgreementStatusResponse response = service.getAgreementStatus(pending.getKey(),
                            agreement.getSignConfig(), agreement.getStatusOptions());
                    handler.updateAgreementStatus(agreement.getSystemId(), response);
                    host.reloadMetaData(item);
                    out.println("agreement " + pending.getKey() + ": " + response.getAgreementStatus()
                            + (item.getCompletedRoute() == null ? ", work item active"
                                    : ", work item completed on route " + item.getCompletedRoute()));
                } catch (Exception e) {
                    host.session().refresh(false);
                    out.println("agreement " + pending.getKey() + " failed: " + e.getClass().getSimpleName() + ": "
                            + e.getMessage());
                    status = 1;
                }
                print(out, item);
                export(host, out, roots, before, outDir);
            }
        }
        out.println("poll: " + count + " pending agreement(s)");
        return status;
    }

    /** Plays the signers and the clock of the e-signature service: sign, cancel or expire an agreement. */
    private static int esign(Host host, PrintStream out, String action, String agreementId) throws Exception {
        ESignServiceStandIn service = (ESignServiceStandIn) host.components().lookup(AdobeSignService.class, null);
        try {
            if (action.equals("sign")) {
                service.sign(agreementId);
            } else if (action.equals("cancel")) {
                service.cancel(agreementId);
            } else {
                service.expire(agreementId);
            }
        } catch (AdobeSignServiceException e) {
            out.println(action + " failed: " + e.getMessage());
            return 1;
        }
        out.println("agreement " + agreementId + ": "
                + Map.of("sign", "signed", "cancel", "cancelled", "expire", "expired").get(action));
        return 0;
    }

    /** The '=' that ends a key: the first one, or the one after the ']' of a variable's properties. */
    private static int keyEnd(String option) {
        int bracket = option.indexOf('[');
        int eq = option.indexOf('=');
        if (bracket >= 0 && bracket < eq) {
            return option.indexOf('=', option.indexOf(']', bracket));
        }
        return eq;
    }

    private static void declare(Host host, Item item, String key, String value) throws Exception {
        int colon = key.indexOf(':');
        String name = key.substring(0, colon);
        String type = key.substring(colon + 1);
        Map<String, String> properties = new LinkedHashMap<>();
        int bracket = type.indexOf('[', 1); // from 1: an array type name starts with '['
        if (bracket >= 0) {
            for (String pair : type.substring(bracket + 1, type.lastIndexOf(']')).split(";")) {
                int eq = pair.indexOf('=');
                properties.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            type = type.substring(0, bracket);
        }
        host.declareVariable(item, name, type, properties, value);
    }

    private static void load(Host host, String spec, boolean asset) throws Exception {
        int eq = spec.indexOf('=');
        host.load(spec.substring(0, eq), Files.readAllBytes(new File(spec.substring(eq + 1)).toPath()), asset);
    }

    static void print(PrintStream out, Item item) {
        out.println("workflow metadata:");
        item.getData().forEach((k, v) -> out.println("  " + k + " = " + describe(v)));
        if (!item.getMetaDataMap().isEmpty()) {
            out.println("work item metadata:");
            item.getMetaDataMap().forEach((k, v) -> out.println("  " + k + " = " + describe(v)));
        }
    }

    static String describe(Object value) {
        if (value instanceof Document) {
            Document doc = (Document) value;
            try {
                byte[] bytes = doc.getInputStream().readAllBytes();
                return "Document[" + doc.getAttribute("adobe.docmanager.attribute.filename") + ", "
                        + bytes.length + " bytes]" + (String.valueOf(doc.getContentType()).endsWith("xml")
                        ? " " + new String(bytes, java.nio.charset.StandardCharsets.UTF_8) : "");
            } catch (Exception e) {
                return "Document[" + e.getMessage() + "]";
            }
        }
        if (value instanceof org.w3c.dom.Document) {
            try {
                StringWriter xml = new StringWriter();
                TransformerFactory.newInstance().newTransformer()
                        .transform(new DOMSource((org.w3c.dom.Document) value), new StreamResult(xml));
                return xml.toString();
            } catch (Exception e) {
                return value.toString();
            }
        }
        if (value instanceof Object[]) {
            List<String> parts = new ArrayList<>();
            for (Object element : (Object[]) value) {
                parts.add(describe(element));
            }
            return parts.toString();
        }
        return String.valueOf(value);
    }

    private static int get(Host host, PrintStream out, String target, List<String> options) throws Exception {
        String extension = "json";
        Map<String, Object> parameters = new LinkedHashMap<>();
        for (String option : options) {
            if (option.startsWith("--ext=")) {
                extension = option.substring("--ext=".length());
            } else {
                int eq = option.indexOf('=');
                parameters.put(option.substring(0, eq), option.substring(eq + 1));
            }
        }
        Servlet servlet = null;
        // A servlet is chosen only by an exact match of its resource types or paths with the
        // target, and the last match wins. Method, selectors and extension play no part, unlike
        // Sling's servlet resolution.
        for (ServiceReference<Servlet> ref : host.components().refs(Servlet.class, null)) {
            if (matches(ref.getProperty("sling.servlet.resourceTypes"), target)
                    || matches(ref.getProperty("sling.servlet.paths"), target)) {
                servlet = host.bundleContext().getService(ref);
            }
        }
        if (servlet == null) {
            out.println("404 no servlet for " + target);
            return 1;
        }
        Resource resource = host.resolver().getResource(target);
        if (resource == null) {
            // A missing resource gets the target itself as its resource type, while Sling would
            // give a non-existing resource the type sling:nonexisting.
            resource = new SyntheticResource(host.resolver(), target.startsWith("/") ? target : "/" + target, target);
        }
        MockSlingHttpServletRequest request = new MockSlingHttpServletRequest(host.resolver());
        request.setMethod("GET");
        request.setResource(resource);
        request.setParameterMap(parameters);
        ((org.apache.sling.servlethelpers.MockRequestPathInfo) request.getRequestPathInfo()).setExtension(extension);
        MockSlingHttpServletResponse response = new MockSlingHttpServletResponse();
        servlet.service(request, response);
        out.println(response.getStatus());
        out.println(response.getOutputAsString());
        return response.getStatus() < 400 ? 0 : 1;
    }

    private static boolean matches(Object property, String target) {
        if (property instanceof String[]) {
            return Arrays.asList((String[]) property).contains(target);
        }
        return target.equals(property);
    }
}
