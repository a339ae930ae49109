package com.adobe.fd.workflow.utils;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.exec.WorkItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.sling.api.resource.LoginException;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.resource.ResourceResolverFactory;
import org.apache.sling.jcr.api.SlingRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repository, resource resolver, payload and attachment-name helpers shared by workflow steps.
 */
public class CommonUtils {

	private static Logger logger = LoggerFactory.getLogger(CommonUtils.class);

	public static Session getFDServiceUserSession(SlingRepository repository)
			throws RepositoryException {
		// Null subservice and workspace log in as the bundle's default service user.
		return repository.loginService(null, null);
	}
	
	/**
	 * Gets service resource resolver
	 * Make sure to close the resource resolver
	 */
	@SuppressWarnings("deprecation")
	public static ResourceResolver getFnDServiceUserResourceResolver(ResourceResolverFactory resourceResolverFactory)
			throws LoginException {
		return resourceResolverFactory.getServiceResourceResolver(null);
	}

	public static String getPayloadPath(WorkItem workItem) {
		// Assumes the payload is a path string; other payload types throw ClassCastException.
		return (String) workItem.getWorkflowData().getPayload();
	}

	/**
	 * Reads the jcr:data binary of the file at the given absolute path in the crx repository
	 */

	public static InputStream retrieveContentFromCRXRepository(String absPath,ResourceResolverFactory resourceResolverFactory)
			throws Exception {
		// The content is read into memory before the resolver is closed in finally, so the
		// returned stream does not depend on the session. A missing resource or node causes a
		// NullPointerException.
		ResourceResolver resourceResolver = getServiceResourceResolver(resourceResolverFactory);
		try {
			Resource resource = resourceResolver.getResource(absPath + "/" + "jcr:content");
			Node resourceNode = resource.adaptTo(Node.class);
			try (InputStream content = resourceNode.getProperty("jcr:data").getBinary().getStream()) {
				return new ByteArrayInputStream(IOUtils.toByteArray(content));
			}
		} finally {
			resourceResolver.close();
		}

	}
	
	/**
	 * Returns a service Resource Resolver for the "process" subservice.
	 * @return ResourceResolver object
	 * @throws Exception
	 */
	public static ResourceResolver getServiceResourceResolver(ResourceResolverFactory resourceResolverFactory) throws Exception{

		final Map<String, Object> props = new HashMap<String, Object>();
		// Uses the "process" subservice mapping, unlike the resolver above, which uses the default
		// mapping.
		props.put(ResourceResolverFactory.SUBSERVICE, "process");
		return resourceResolverFactory.getServiceResourceResolver(props);
	
	}
	
	/*
	 * Fits the attachment names to the number of documents, using the document's
	 * file name attribute or a generated name where names are missing
	 */
	public static String[] autoGenAttachmentNamesIfReq(String [] fileNames, Document [] documents, int seed) {
		// Result length always equals the document count.
		int docsCount = documents.length;
		String [] actualFileNames = new String[docsCount];
		
		if (fileNames.length < docsCount ) {
			logger.debug("Number of file names are lesser than documents");
			for (int j=0; j < fileNames.length;j++)
				actualFileNames[j] = fileNames[j];
			
			for (int k=fileNames.length; k < docsCount; k++) {
				// Missing names fall back to the document's file name attribute, then to a
				// generated name; for example seed 7 and index 2 give "Attachment_7_2".
				String fileName = (String)documents[k].getAttribute("adobe.docmanager.attribute.filename");
				if (StringUtils.isNotEmpty(fileName)) {
					logger.debug("Using file name attribute of document for attachment name");
				}else {
					fileName = "Attachment_"+seed+"_"+k; 
					logger.debug("Auto generating attachment name");
				}
				actualFileNames[k] = fileName;
			}
		}   
		else if (fileNames.length > docsCount ) {
			logger.debug("Number of attachment names are more than number of documents");
			// Surplus names beyond the document count are dropped.
			actualFileNames = Arrays.copyOfRange(fileNames, 0, docsCount);
		} else {
			// Equal counts return the caller's own array, not a copy.
			actualFileNames = fileNames;
		}
		return actualFileNames;
	}
}
