/*
 * A GET servlet that lists the choices for how signers are specified in the sign step. It writes a
 * JSON array of text/value objects. First comes one entry per bound RecipientInfoSpecifier,
 * labelled by its process.label property or its class name, with the class name as value. Then
 * comes one entry per script found by walking the repository tree under SCRIPT_ROOT, labelled by
 * the script's jcr:title or its path, with the path as value. Only the text field passes through
 * the XSS filter.
 */
package com.adobe.fd.workflow.adobesign.impl;

import com.adobe.fd.workflow.adobesign.api.RecipientInfoSpecifier;
import com.adobe.granite.xss.JSONUtil;
import com.adobe.granite.xss.XSSFilter;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.ValueFormatException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.References;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.api.SlingHttpServletRequest;
import org.apache.sling.api.SlingHttpServletResponse;
import org.apache.sling.api.servlets.SlingAllMethodsServlet;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.io.JSONWriter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Served for GET requests on the recipient_specifier resource type with the list selector and json
 * extension.
 */
@Component(metatype=false)
@Service(Servlet.class)
@Properties(value = {
    @Property(name = "sling.servlet.resourceTypes", value = { "/libs/fd/workflow/components/recipient_specifier" }),
    @Property(name = "sling.servlet.extensions", value = { "json" }),
    @Property(name = "sling.servlet.selectors", value = { "list" }),
    @Property(name = "sling.servlet.methods", value = { "GET" }),
    @Property(name = "service.description", value = { "Adobe Sign Workflow Step's Dynamically Recipient Specifier" }) })
@References(value = {
        @Reference(name = "RecipientInfoSpecifier", 
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE, policy = ReferencePolicy.DYNAMIC, 
                referenceInterface = RecipientInfoSpecifier.class)})
public class RecipientSpecifierServlet extends SlingAllMethodsServlet{

    private static final long serialVersionUID = -780464494271946961L;
    private final Logger log = LoggerFactory.getLogger(RecipientSpecifierServlet.class);
    // Static reference: if the filter changes, the component is restarted rather than updated in
    // place. JSONUtil.writeProtected uses it to encode each label.
    @Reference(policy=ReferencePolicy.STATIC)
    private XSSFilter xss;
    // Set in activate. getSignerImplLabel needs its bundle context to query the service registry.
    private ComponentContext context;
    // Filled by the dynamic bind and unbind methods; the copy-on-write list lets a request iterate
    // it while services change.
    protected List<RecipientInfoSpecifier> recipientInfoSpecifier = new CopyOnWriteArrayList<RecipientInfoSpecifier>();
    // A relative path, so Sling resolves it against the resolver's search paths.
    private static final String SCRIPT_ROOT = "fd/workflow/scripts/adobesign";
    public void bindRecipientInfoSpecifier(RecipientInfoSpecifier chooser) {
        this.recipientInfoSpecifier.add(chooser);
    }
    public void unbindRecipientInfoSpecifier(RecipientInfoSpecifier chooser) {
        this.recipientInfoSpecifier.remove(chooser);
    }

    @Override
    protected void doGet(SlingHttpServletRequest request, SlingHttpServletResponse response) throws ServletException, IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("utf-8");
        JSONWriter writer = new JSONWriter(response.getWriter());
        try {
            // The array is opened before any entries, so with no specifiers and no script root the
            // response body is an empty array.
            writer.array();
            if(this.recipientInfoSpecifier.size() > 0) {
                writeSpecifierImpl(writer);
            }
            if(request.getResourceResolver().getResource(SCRIPT_ROOT) != null) {
                Node scriptRoot = request.getResourceResolver().getResource(SCRIPT_ROOT).adaptTo(Node.class);
                if(scriptRoot != null) {
                    writeScripts(writer, scriptRoot);
                }
            }

            writer.endArray();
        } catch (InvalidSyntaxException e) {
            log.debug("Exception while looking up java processes", e);
            throw new ServletException("Could not lookup java processes.");
        } catch (RepositoryException e) {
            log.debug("Exception while looking up scripts", e);
            throw new ServletException("Could not lookup scripts.");
        } catch (JSONException e) {
            log.debug("Exception while getting recipient info", e);
            throw new ServletException("Error");
        }
    }        

    protected void activate(ComponentContext context) throws RepositoryException {
        this.context = context;
    }

    // Walks the tree depth-first: folder nodes are descended into, and every other node becomes
    // one entry. A repository error on a single entry is logged, and that entry is skipped.
    private void writeScripts(JSONWriter writer, Node scriptRoot) throws RepositoryException, JSONException {
        for(NodeIterator scripts = scriptRoot.getNodes(); scripts.hasNext();){
            Node script = scripts.nextNode();
            // isNodeType also matches subtypes of nt:folder, so those are descended into as well.
            if(script.isNodeType("nt:folder")) {
                writeScripts(writer, script);
            } else {
                try {
                    String title = getScriptTitle(script);
                    String path = getScriptPath(script);
                    writeSignerSpecifierScripts(writer, title, path);

                }catch(RepositoryException re) {
                    log.debug("Repository exception while writing scripts", re);
                }
            }
        }
    }

    // Emits one object with a "text" key and a "value" key. Only the text is passed through the
    // XSS filter.
    private void writeSignerSpecifierScripts(JSONWriter writer, String text, String value) throws JSONException {
        writer.object();
        JSONUtil.writeProtected(writer, "text", text, xss);
        writer.key("value").value(value);
        writer.endObject();

    }

    // Starts from the node path and replaces it with jcr:title from the jcr:content child. If
    // either node or property is missing, PathNotFoundException keeps the path. Other repository
    // errors propagate to writeScripts.
    private String getScriptTitle(Node scriptNode) throws ValueFormatException, RepositoryException {
        String title = scriptNode.getPath();
        try {
            Node jcrContent = scriptNode.getNode("jcr:content");
            title = jcrContent.getProperty("jcr:title").getString();
        }catch (PathNotFoundException e) {
            log.debug("trouble resovling jcr:title property form scipt's jcr:content node. Fallback to script path",e);
            log.error("trouble resovling jcr:title property form scipt's jcr:content node. Fallback to script path");
        }
        return title;
    }

    private String getScriptPath(Node scriptNode) throws RepositoryException {
        return scriptNode.getPath();
    }

    // Entries appear in the list's order, which is the order in which the specifiers were bound.
    private void writeSpecifierImpl(JSONWriter writer) throws JSONException, InvalidSyntaxException {
        for(RecipientInfoSpecifier chooser : this.recipientInfoSpecifier) {
            writeSignerSpecifierScripts(writer, getSignerImplLabel(chooser), chooser.getClass().getName());
        }

    }

    private String getSignerImplLabel(RecipientInfoSpecifier chooser) throws InvalidSyntaxException {
        // The label of this chooser's own service reference. When the label is missing or blank,
        // the class name is used.
        ServiceReference ref = null;
        // Finds this chooser's registration by fetching each registered specifier service and
        // comparing identity. If several match, the last one is kept.
        for (ServiceReference candidate : context.getBundleContext()
                .getServiceReferences(RecipientInfoSpecifier.class.getName(), null)) {
            if (context.getBundleContext().getService(candidate) == chooser) {
                ref = candidate;
            }
            // Every getService is paired with an ungetService, so the scan leaves no usage counts
            // held.
            context.getBundleContext().ungetService(candidate);
        }
        String name = null;
        Object label = ref.getProperty("process.label");
        // A label that is not a String is ignored. So is a String that is empty after trimming;
        // for example, "  " falls back to the class name.
        if (label != null && label instanceof String && !((String) label).trim().isEmpty()) {
            name = (String) label;
        }
        if (name == null) {
            name = chooser.getClass().getName();
        }
        return name;
    }

    // The XSS filter is set here on bind. unbind clears it only when the departing filter is the
    // one held.
    protected void bindXss(XSSFilter xss) {
        this.xss = xss;
    }

    protected void unbindXss(XSSFilter filter) {
        if (this.xss == filter) {
            this.xss = null;
        }
    }

}
