/*
 * Answers GET requests with the json extension on the fetchexternalizerurl resource type with a
 * JSON object that holds the externalized author and publish base URLs. doGet hands off to
 * getRequestHandler, which asks the Externalizer for each URL, builds the object and passes it to
 * writeResponse. Failures while building or writing are logged and not rethrown.
 */
package com.adobe.fd.workflow.email.servlet;

import com.day.cq.commons.Externalizer;
import com.google.gson.JsonObject;

import java.io.PrintWriter;

import javax.servlet.Servlet;

import org.apache.sling.api.SlingHttpServletRequest;
import org.apache.sling.api.SlingHttpServletResponse;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.servlets.SlingSafeMethodsServlet;
import org.osgi.service.component.annotations.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(property = { "sling.servlet.extensions=json","sling.servlet.resourceTypes=fd/workflow/components/email/fetchexternalizerurl",
		"sling.servlet.methods=GET"}, service = Servlet.class)

public class FetchExternalizerURLServlet extends SlingSafeMethodsServlet {

	private Logger logger = LoggerFactory.getLogger(FetchExternalizerURLServlet.class);

	protected void doGet(SlingHttpServletRequest req, SlingHttpServletResponse resp) {
		getRequestHandler(req, resp);
	}

	/**
	 * The method calls required methods against GET request
	 *
	 * @param req
	 * @param resp
	 */
	private void getRequestHandler(SlingHttpServletRequest req, SlingHttpServletResponse resp) {
		ResourceResolver resourceResolver = req.getResourceResolver();

		// The author URL is looked up before the publish one, and each call strips one trailing
		// slash before returning.
		String authorInstanceURL = getInstanceURL(resourceResolver,"author");
		String publishInstanceURL = getInstanceURL(resourceResolver,"publish");

		JsonObject jsonResponse = new JsonObject();

		try {
			jsonResponse.addProperty("authorUrl", authorInstanceURL);
			jsonResponse.addProperty("publishUrl", publishInstanceURL);
			writeResponse(jsonResponse, resp);
		} catch (Exception ex) {
			logger.debug("Error while writing instanceUrl in response json.", ex);
			logger.error("Error while writing instanceUrl in response json.");
		}
	}

	/**
	 * The method writes the JSON response
	 *
	 * @param jsonResponse
	 * @param resp
	 */
	private void writeResponse(JsonObject jsonResponse, SlingHttpServletResponse resp) {
		PrintWriter writer;
		try {
			resp.setContentType("application/json");
			resp.setCharacterEncoding("utf-8");
			// If setting the headers or writing fails, the catch sets status 500 and writes a JSON
			// object whose error key holds the exception message instead. A second failure there
			// is only logged.
			writer =resp.getWriter();
			writer.write(jsonResponse.toString());
		} catch (Exception e)
		{
			try {
				resp.setStatus(SlingHttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				writer =resp.getWriter();
				JsonObject errorJson = new JsonObject();
				String code = e.getMessage();
				errorJson.addProperty("error", code);
				logger.debug(errorJson.toString(),e);
				logger.error(e.getMessage());
				writer.write(errorJson.toString());
			} catch (Exception ex) {
				logger.debug("Error while writing json object.", ex);
				logger.error("Error while writing json object.");
			}
		}
	}

	/**
	 *
	 * @param resourceResolver
	 * @param instance
	 * @return instance url i.e publish or author url
	 */
	private String getInstanceURL(ResourceResolver resourceResolver,String instance) {
		Externalizer externalizer = resourceResolver.adaptTo(Externalizer.class);
		// The empty path asks for the bare base URL of the named domain, author or publish.
		String instanceURL = externalizer.externalLink(resourceResolver,instance, "");

		if (instanceURL.endsWith("/"))
		{
			instanceURL = instanceURL.substring(0,instanceURL.length()-1);
		}

		return instanceURL;
	}
}
