/*
 * The example host, which plays the content server's part (the server itself is not rebuilt):
 * an in-memory Oak repository behind the real Sling resource resolver (sling-mock JCR_OAK), an
 * osgi-mock service registry where the stand-in services and the project's components are
 * registered, and a stand-in workflow engine that runs one step on one work item.
 */
package docworkflow.host;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.resourceresolverhelper.ResourceResolverHelper;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.workflow.exec.WorkflowProcess;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.VariableTemplate;
import docworkflow.host.HostWorkflow.HostSession;
import docworkflow.host.HostWorkflow.Item;
import docworkflow.host.HostWorkflow.Template;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.jcr.Node;
import javax.jcr.PropertyType;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.ValueFactory;
import org.apache.jackrabbit.commons.JcrUtils;
import org.apache.jackrabbit.commons.cnd.CndImporter;
import org.apache.jackrabbit.value.PathValue;
import org.apache.jackrabbit.value.StringValue;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.testing.mock.sling.ResourceResolverType;
import org.apache.sling.testing.mock.sling.context.SlingContextImpl;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Host implements AutoCloseable {
    /** Where the steps' own classes live, so a step can be named by its simple name. */
    static final String STEP_PACKAGE = "com.adobe.fd.workflow";
    public static final String FOLDER_TYPE = "sling:Folder";

    private final Context context = new Context();
    private final Components components;
    private final List<Item> active = new ArrayList<>();
    private final HostSession workflowSession = new HostSession(this);
    private int nextId = 1;

    static final class Context extends SlingContextImpl {
        Context() {
            // The repository lives in memory and is discarded on close, so nothing is kept between
            // hosts as in the server.
            setResourceResolverType(ResourceResolverType.JCR_OAK);
            setUp();
        }

        void stop() {
            tearDown();
        }
    }

    public Host() throws Exception {
        components = new Components(context.bundleContext());
        try (InputStream cnd = Host.class.getResourceAsStream("/host-nodetypes.cnd")) {
            CndImporter.registerNodeTypes(new InputStreamReader(cnd, StandardCharsets.UTF_8), session());
        }
        components.register(new HostResourceResolverHelper(), Set.of(ResourceResolverHelper.class), new Hashtable<>());
        StandIns.register(this);
    }

    public ResourceResolver resolver() {
        return context.resourceResolver();
    }

    public Session session() {
        return resolver().adaptTo(Session.class);
    }

    public BundleContext bundleContext() {
        return context.bundleContext();
    }

    public Components components() {
        return components;
    }

    public HostSession workflowSession() {
        return workflowSession;
    }

    public List<Item> activeItems() {
        return active;
    }

    /** Starts a component of the project, or a stand-in, and registers it. */
    public <T> T start(Class<T> type, Object... properties) throws Exception {
        return components.start(type, properties);
    }

    /** Registers how the server adapts one type to another (resource to script, resolver to session). */
    public <A, T> void registerAdapter(Class<A> adaptable, Class<T> type, java.util.function.Function<A, T> adapter) {
        context.registerAdapter(adaptable, type, adapter);
    }

    /** Registers an already built stand-in service under the given type. */
    public <T> void register(Class<T> type, T service, Object... properties) {
        Hashtable<String, Object> props = new Hashtable<>();
        for (int i = 0; i + 1 < properties.length; i += 2) {
            props.put((String) properties[i], properties[i + 1]);
        }
        components.register(service, Set.of(type), props);
    }

    /** Stores a file in the repository as nt:file, or as a dam:Asset with an original rendition. */
    public void load(String path, byte[] data, boolean asset) throws Exception {
        Session session = session();
        int slash = path.lastIndexOf('/');
        Node parent = JcrUtils.getOrCreateByPath(path.substring(0, slash), FOLDER_TYPE, session);
        String name = path.substring(slash + 1);
        String mimeType = mimeType(name);
        if (asset) {
            // Only the original rendition is written; assets made by the server also carry a
            // jcr:content/metadata node.
            Node assetNode = parent.addNode(name, "dam:Asset");
            Node content = assetNode.addNode("jcr:content", "dam:AssetContent");
            Node renditions = content.addNode("renditions", "nt:folder");
            JcrUtils.putFile(renditions, "original", mimeType, new ByteArrayInputStream(data));
        } else {
            JcrUtils.putFile(parent, name, mimeType, new ByteArrayInputStream(data));
        }
        session.save();
    }

    /** Sets a property on a node, creating the node and its parents where missing. */
    public void setProperty(String nodePath, String name, String value) throws Exception {
        Node node = JcrUtils.getOrCreateByPath(nodePath, "nt:unstructured", session());
        if (name.equals("jcr:title") && node.isNodeType("nt:resource")) {
            node.addMixin("mix:title");
        }
        node.setProperty(name, value);
        session().save();
    }

    /**
     * A short fixed list; the server resolves MIME types through its MIME type service, which
     * knows many more extensions, so any other name gets application/octet-stream here.
     */
    static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".xml") || lower.endsWith(".ddx")) {
            return "application/xml";
        } else if (lower.endsWith(".json")) {
            return "application/json";
        } else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html";
        } else if (lower.endsWith(".txt")) {
            return "text/plain";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** Makes a work item for the payload, with the given step arguments. */
    public Item newItem(String payload, MetaDataMap args) throws Exception {
        String id = "wf" + (nextId++);
        Item item = new Item(id, payload, args);
        JcrUtils.getOrCreateByPath(item.getPath() + "/metaData", "nt:unstructured", session());
        active.add(item);
        return item;
    }

    /**
     * Declares a workflow variable on the item and sets its value from text, when given. Where a
     * data-type handler serves the type, the value is the handler's coercion of a JCR value of the
     * text (a PATH value when the text starts with '/', else a STRING value).
     */
    public void declareVariable(Item item, String name, String type, Map<String, String> properties, String value)
            throws Exception {
        Template template = new Template(name, type);
        template.getAdditionalProperties().putAll(properties);
        item.getVariableTemplates().put(name, template);
        if (value != null) {
            CustomDataTypeHandler handler = handler(type);
            Value jcrValue = value.startsWith("/") ? PathValue.valueOf(value) : new StringValue(value);
            item.getData().put(name, handler != null
                    ? handler.coerceTo(template, jcrValue, Class.forName(type)) : initialValue(type, value));
        }
    }

    /** The registered data-type handler for a variable type (the highest service.ranking wins), or null. */
    public CustomDataTypeHandler handler(String type) throws Exception {
        for (ServiceReference<CustomDataTypeHandler> ref : components.refs(CustomDataTypeHandler.class, null)) {
            CustomDataTypeHandler handler = bundleContext().getService(ref);
            if (type.equals(handler.getSupportedDataType())) {
                return handler;
            }
        }
        return null;
    }

    /** Reads a variable back from the work item's node, through its data-type handler, as the given type. */
    public <T> T readVariable(Item item, String name, Class<T> type) throws Exception {
        VariableTemplate template = item.getVariableTemplates().get(name);
        String path = item.getPath() + "/variables";
        if (template == null || !session().propertyExists(path + "/" + name)) {
            return null;
        }
        Value stored = session().getNode(path).getProperty(name).getValue();
        return handler(template.getType()).coerceTo(template, stored, type);
    }

    private Object initialValue(String type, String value) throws Exception {
        switch (type) {
            case "java.lang.String":
                return value;
            case "com.adobe.aemfd.docmanager.Document":
                return new Document(value);
            case "[Lcom.adobe.aemfd.docmanager.Document;":
                List<Document> documents = new ArrayList<>();
                for (String path : value.split(",")) {
                    documents.add(new Document(path.trim()));
                }
                return documents.toArray(new Document[0]);
            default:
                Class<?> k = Class.forName(type);
                try {
                    return k.getMethod("valueOf", String.class).invoke(null, value);
                } catch (NoSuchMethodException e) {
                    return value;
                }
        }
    }

    /** Runs one step of the project on a new work item; a failed step's changes are discarded. */
    public Item runStep(String stepClass, Item item) throws Exception {
        // A fresh step component is created, activated and registered on every run, where the
        // server keeps one registered step service and calls it for each item.
        WorkflowProcess step = (WorkflowProcess) start(stepClass(stepClass));
        try {
            step.execute(item, workflowSession, item.getArguments());
        } catch (Exception e) {
            session().refresh(false);
            throw e;
        }
        persist(item);
        return item;
    }

    static Class<?> stepClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String sub : StandIns.STEP_PACKAGES) {
            try {
                return Class.forName(STEP_PACKAGE + "." + sub + "." + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /**
     * Saves the repository session after a step, as the engine does when it moves on, and stores
     * each variable whose type has a data-type handler under the work item's node as the handler's
     * JCR value; the item then holds the variable as read back from there.
     */
    public void persist(Item item) throws WorkflowException {
        try {
            Node itemNode = JcrUtils.getOrCreateByPath(item.getPath(), "nt:unstructured", session());
            itemNode.setProperty("lastPersisted", Calendar.getInstance());
            session().save();
            Node variables = JcrUtils.getOrCreateByPath(itemNode, "variables", false, null, "nt:unstructured", false);
            for (VariableTemplate template : item.getVariableTemplates().values()) {
                CustomDataTypeHandler handler = handler(template.getType());
                Object value = item.getData().get(template.getName());
                Value stored = handler == null || value == null ? null : handler.coerceTo(template, value, Value.class);
                if (stored != null) {
                    variables.setProperty(template.getName(), copy(stored));
                    session().save();
                    item.getData().put(template.getName(),
                            readVariable(item, template.getName(), Class.forName(template.getType())));
                }
            }
        } catch (WorkflowException e) {
            throw e;
        } catch (Exception e) {
            throw new WorkflowException("Cannot persist work item " + item.getId(), e);
        }
    }

    /** Reads back into the item's metadata what other sessions wrote to its metaData node. */
    public void reloadMetaData(Item item) throws Exception {
        session().refresh(true);
        for (javax.jcr.PropertyIterator it = session().getNode(item.getPath() + "/metaData").getProperties(); it.hasNext();) {
            javax.jcr.Property property = it.nextProperty();
            if (!property.getName().startsWith("jcr:")) {
                if (property.isMultiple()) {
                    List<String> values = new ArrayList<>();
                    for (javax.jcr.Value value : property.getValues()) {
                        values.add(value.getString());
                    }
                    item.getMetaDataMap().put(property.getName(), values.toArray(new String[0]));
                } else {
                    item.getMetaDataMap().put(property.getName(), property.getString());
                }
            }
        }
    }

    /** A repository value with the content of a value made elsewhere. */
    private Value copy(Value value) throws Exception {
        ValueFactory factory = session().getValueFactory();
        if (value.getType() != PropertyType.BINARY) {
            return factory.createValue(value.getString(), value.getType());
        }
        try (InputStream in = value.getBinary().getStream()) {
            return factory.createValue(factory.createBinary(in));
        }
    }

    /** The nt:file and dam:Asset nodes under a path, with their last modification times. */
    public Map<String, Long> files(String root) throws Exception {
        Map<String, Long> files = new LinkedHashMap<>();
        if (!session().nodeExists(root)) {
            return Collections.emptyMap();
        }
        collect(session().getNode(root), files);
        return files;
    }

    private void collect(Node node, Map<String, Long> files) throws Exception {
        if (node.isNodeType("nt:file") || node.isNodeType("dam:Asset")) {
            Node content = contentNode(node);
            files.put(node.getPath(), content.hasProperty("jcr:lastModified")
                    ? content.getProperty("jcr:lastModified").getDate().getTimeInMillis() : 0L);
            return;
        }
        for (javax.jcr.NodeIterator it = node.getNodes(); it.hasNext();) {
            collect(it.nextNode(), files);
        }
    }

    private static Node contentNode(Node file) throws Exception {
        return file.isNodeType("dam:Asset") ? file.getNode("jcr:content/renditions/original/jcr:content")
                : file.getNode("jcr:content");
    }

    /** The bytes of a stored file (nt:file, or a dam:Asset's original rendition). */
    public byte[] read(String path) throws Exception {
        try (InputStream in = contentNode(session().getNode(path)).getProperty("jcr:data").getBinary().getStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    public void close() {
        // Started components are not deactivated first, as the server's component runtime does on
        // shutdown.
        context.stop();
    }
}
