/*
 * Bridges an HTTP request from the fdm operation step to FDMOperationService: the model path from
 * the request goes in, and the service's JSON array string comes back unchanged as the response
 * body.
 */
package com.adobe.fd.workflow.fdm.servlet;

import com.adobe.fd.workflow.fdm.service.FDMOperationService;

import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletResponse;

import org.apache.sling.api.SlingHttpServletRequest;
import org.apache.sling.api.SlingHttpServletResponse;
import org.apache.sling.api.servlets.SlingAllMethodsServlet;
import org.apache.sling.commons.json.JSONObject;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sling routes a request here only for resources of type fd/workflow/fdmOperationStepServlet
 * requested with the json extension and GET.
 */
@Component(service = {Servlet.class},
		property = {
		        "sling.servlet.extensions=json",
				"sling.servlet.resourceTypes=fd/workflow/fdmOperationStepServlet",
				"sling.servlet.methods=GET"
		})
public class FDMOperationStepServlet extends SlingAllMethodsServlet {
	
private static final long serialVersionUID = 4099381306123242894L;
    
    private final Logger log = LoggerFactory.getLogger(FDMOperationStepServlet.class);
    @Reference
    protected FDMOperationService fdmOperationService;



    // Name of the request parameter that carries the model path; a missing parameter passes null
    // to the service.
    private static final String FDM_PATH="fdmPath";

     /**
     * Writes the operations of the form data model given by the fdmPath
     * parameter as a JSON array; on failure responds with status 500 and a
     * JSON error object.
     */
    public void doGet(SlingHttpServletRequest req, SlingHttpServletResponse resp) {

        String fdmId = req.getParameter(FDM_PATH);
        String message = null;
        try {

            // The writer is taken before the service call, so a failure to get it lands in the
            // catch below before any lookup runs.
            PrintWriter writer = resp.getWriter();
            
            // With FDMOperationServiceImpl, lookup failures come back as "[]" in a normal response
            // rather than as an exception.
            String operationsList = fdmOperationService.getAllServices(fdmId);
           



            writer.write(operationsList);

        } catch (Exception e) {
            try {
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                PrintWriter writer = resp.getWriter();
                JSONObject errorJson=new JSONObject();
                 message=e.getMessage();

                errorJson.put("error",message);
                log.debug(errorJson.toString(),e);
                log.error(e.getMessage());
                writer.write(errorJson.toString());
                
            } catch (Exception ex) {
            	// If even the error response cannot be written, the failure is only logged.
            	log.debug(ex.getMessage(), ex);
                log.error(ex.getMessage());
            }
        }
    }
}
