/*
 * Answers GET requests with a json extension for the fd/workflow/formsSelectServlet resource type,
 * choosing one of two checks by the operation parameter. With isAdaptiveForm it reads the
 * jcr:content child of formPath through the request's JCR session and reports whether its guide
 * property equals "1". With isDorConfigured it passes the resource at formPath to
 * GuideUtils.isDORConfigured. Each check builds a JSON object with one boolean, and doGet writes
 * that object, or "{}" when none was built. An exception that reaches doGet becomes a 500 response
 * whose JSON body holds the exception message under the key code.
 */
package com.adobe.fd.workflow.dorGeneration.servlet;

import com.adobe.aemds.guide.utils.GuideUtils;
import com.adobe.granite.resourceresolverhelper.ResourceResolverHelper;

import java.io.PrintWriter;

import javax.jcr.Node;
import javax.jcr.Session;
import javax.servlet.Servlet;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.jackrabbit.JcrConstants;
import org.apache.sling.api.SlingHttpServletRequest;
import org.apache.sling.api.SlingHttpServletResponse;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.servlets.SlingAllMethodsServlet;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(metatype = true, immediate = true, label = "FormsSelectServlet", description = "This servlet handles AJAX calls required for client side validations for AF to DOR generation step")
@Service(value = Servlet.class)
@Properties({
        // Sling binds this servlet only to GET requests on this resource type with the json
        // extension.
        @Property(name = "sling.servlet.extensions", value = "json"),
        @Property(name = "sling.servlet.resourceTypes", value = "fd/workflow/formsSelectServlet"),
        @Property(name = "sling.servlet.methods", value = "GET") })
public class FormSelectServlet extends SlingAllMethodsServlet {
    private static final long serialVersionUID = 4099381306123242894L;
    // Both operation values are also used as the key of the boolean in the JSON reply, so a client
    // reads back the name it sent.
    private static final String IS_ADAPTIVE_FORM = "isAdaptiveForm";
    private static final String IS_DOR_CONFIGURED = "isDorConfigured";
    // Property on the form's jcr:content node that is compared with the string "1".
    private static final String ADAPTIVE_FORM_PROPERTY = "guide";
    private static final String OPERATION_LITERAL = "operation";
    private static final String AF_PATH = "formPath";
    private static final String ERROR_CODE_LITERAL = "code";

    // Set and cleared by the bind and unbind methods at the end of the class.
    @Reference
    ResourceResolverHelper resourceResolverHelper;

    private final Logger log = LoggerFactory.getLogger(FormSelectServlet.class);

    protected void activate(ComponentContext componentContext) throws Exception {
        log.info("Activated: FormSelectServlet started");
    }

    protected void deactivate(ComponentContext context) {
        log.info("Deactivated: FormSelectServlet stopped");
    }

    // Takes the writer first, so a failure to get it also goes through the error branch below.
    public void doGet(SlingHttpServletRequest req, SlingHttpServletResponse resp) {
        String operation = req.getParameter(OPERATION_LITERAL);
        JSONObject result = null;
        PrintWriter writer = null;
        try {
            writer = resp.getWriter();
            // A missing or unknown operation leaves result null, which gives a "{}" body with the
            // default status.
            if (IS_ADAPTIVE_FORM.equals(operation)) {
                result = afDorHandler(req, resp);
            } else if (IS_DOR_CONFIGURED.equals(operation)) {
                result = afDorConfigurationHandler(req, resp);
            }

            writer.write(result != null ? result.toString() : "{}");
        } catch (Exception e) {
            try {
                // The status is set before anything is written to the error body.
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                writer = resp.getWriter();

                JSONObject errorJson = new JSONObject();
                // The exception message becomes the error code the client sees.
                String code = e.getMessage();
                errorJson.put(ERROR_CODE_LITERAL, code);
                log.debug(errorJson.toString(), e);
                log.error(e.getMessage());
                writer.write(errorJson.toString());
            } catch (Exception ex) {
                log.debug(ex.getMessage(), ex);
                log.error(ex.getMessage());
            } finally {
                // Closing the writer ends the error response.
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    private JSONObject afDorHandler(SlingHttpServletRequest req, SlingHttpServletResponse resp) throws JSONException {
        String formPath = req.getParameter(AF_PATH);
        JSONObject result = null;
        // A blank or missing formPath builds no object, so doGet replies "{}" rather than false.
        if (StringUtils.isNotBlank(formPath)) {
            // The session comes from the request's own resolver, so the node lookup runs with that
            // request's access.
            boolean isAF = isAdaptiveForm(req.getResourceResolver().adaptTo(Session.class), formPath);
            result = new JSONObject();
            result.put(IS_ADAPTIVE_FORM, isAF);
        }

        return result;
    }

    private JSONObject afDorConfigurationHandler(SlingHttpServletRequest req, SlingHttpServletResponse resp)
            throws JSONException {
        boolean isDor = isDorConfigured(req);
        JSONObject result = new JSONObject();
        result.put(IS_DOR_CONFIGURED, isDor);
        return result;
    }

    private boolean isAdaptiveForm(Session session, String afPath) {
        // For example, formPath /content/forms/af/x is looked up as
        // /content/forms/af/x/jcr:content.
        String afContentPath = afPath + "/" + JcrConstants.JCR_CONTENT;
        try {
            // A missing node counts as not an adaptive form rather than an error.
            if (!session.nodeExists(afContentPath)) {
                return false;
            }
            Node afNode = session.getNode(afContentPath);

            if (afNode.hasProperty(ADAPTIVE_FORM_PROPERTY)) {
                // The compare is on the exact string, so "1" gives true while "true", "0" or " 1"
                // give false.
                if (afNode.getProperty(ADAPTIVE_FORM_PROPERTY).getString().equals("1"))
                    return true;
                else
                    return false;
            } else {
                return false;
            }

        } catch (Exception ex) {
            log.debug(ex.getMessage(), ex);
            log.error(ex.getMessage());
            return false;
        }
    }

    private boolean isDorConfigured(SlingHttpServletRequest req) {
        String formPath = req.getParameter(AF_PATH);
        boolean isDorConfigured = false;
        // Unlike afDorHandler, a blank formPath still yields an object here, with isDorConfigured
        // false and no resource lookup.
        if (StringUtils.isNotBlank(formPath)) {
            ResourceResolver resourceResolver = req.getResourceResolver();
            isDorConfigured = GuideUtils.isDORConfigured(resourceResolver.getResource(formPath));
        }
        return isDorConfigured;
    }

    // OSGi bind method that stores the injected helper.
    protected void bindResourceResolverHelper(ResourceResolverHelper resourceResolverHelper) {
        this.resourceResolverHelper = resourceResolverHelper;
    }

    /**
     * @param resourceResolverHelper
     *            resourceResolverHelper to unset
     */
    protected void unbindResourceResolverHelper(ResourceResolverHelper resourceResolverHelper) {
        // The field is cleared only when the unbound helper is the one stored, so a newer binding
        // survives the unbind of an older one.
        if (this.resourceResolverHelper == resourceResolverHelper) {
            this.resourceResolverHelper = null;
        }
    }

}
