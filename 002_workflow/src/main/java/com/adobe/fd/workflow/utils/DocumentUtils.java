/*
 * Provides static helpers that close documents conditionally, convert documents to and from DOM
 * and Gson objects, and copy document bytes in and out of repository file nodes. Each conversion
 * reads or writes the whole content in memory. Write helpers change nodes through the given
 * Session but never save it, so callers must save afterwards. Failures are logged at debug level
 * and rethrown as WorkflowException, except close errors, which are only logged.
 */
package com.adobe.fd.workflow.utils;

import com.adobe.aem.dermis.api.FormDataModelInstance;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.WorkflowException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.jcr.Binary;
import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.apache.sling.api.resource.ResourceResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document helpers shared by workflow steps: closing, converting to and from XML and JSON, and
 * reading and writing documents as repository files.
 */
public class DocumentUtils {

	private static Logger logger = LoggerFactory.getLogger(DocumentUtils.class);

	/**
	 * A document is closed only when this attribute holds Boolean.TRUE; a String "true" does not
	 * count.
	 */
	private static final String SHOULD_CLOSE = "adobe.docmanager.attribute.shouldclose";
	private static final String JCR_CONTENT = "jcr:content";
	private static final String JCR_DATA = "jcr:data";
	private static final String DAM_ORIGINAL = "jcr:content/renditions/original/jcr:content";

	/**
	 * Closes the document only when it is marked to be closed.
	 */
	public static void closeDocumentIfRequired(Document document) {
		closeDocumentIfRequired(document, false);
	}

	/**
	 * force closes regardless of the attribute, and a null document is ignored. An IOException
	 * from close is only logged, so callers never see close failures.
	 */
	public static void closeDocumentIfRequired(Document document, boolean force) {
		if (document != null && (force || Boolean.TRUE.equals(document.getAttribute(SHOULD_CLOSE)))) {
			try {
				document.close();
			} catch (IOException e) {
				logger.debug("Unable to close document", e);
			}
		}
	}

	public static org.w3c.dom.Document convertDocumentToXML(Document document) throws WorkflowException {
		// The stream is opened inside try-with-resources, so a failure to obtain it is also
		// wrapped in WorkflowException, and the stream is always closed.
		try (InputStream in = document.getInputStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parse is namespace-aware, so element namespace URIs are kept in the resulting
			// DOM.
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			logger.debug("Unable to convert document to XML", e);
			throw new WorkflowException("Unable to convert document to XML", e);
		}
	}

	public static JsonObject convertDocumentToJSON(Document document) throws WorkflowException {
		try (InputStream in = document.getInputStream()) {
			// Bytes are decoded as UTF-8. A top-level value that is not a JSON object makes
			// getAsJsonObject throw, and that error is wrapped like a parse failure.
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			logger.debug("Unable to convert document to JSON", e);
			throw new WorkflowException("Unable to convert document to JSON", e);
		}
	}

	public static Document convertXMLToDocument(org.w3c.dom.Document xml) throws WorkflowException {
		Document document = new Document(convertXMLToByteArray(xml));
		document.setContentType("application/xml");
		return document;
	}

	public static byte[] convertXMLToByteArray(org.w3c.dom.Document xml) throws WorkflowException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// An identity Transformer with no output properties set copies the DOM to bytes in the
			// transformer's default output form.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			logger.debug("Unable to serialize XML", e);
			throw new WorkflowException("Unable to serialize XML", e);
		}
	}

	public static Document convertJsonToDocument(JsonObject json) {
		// The JSON is stored as UTF-8 bytes of its compact toString form, tagged application/json.
		Document document = new Document(json.toString().getBytes(StandardCharsets.UTF_8));
		document.setContentType("application/json");
		return document;
	}

	public static Document convertFDMDataTypeToDocument(FormDataModelInstance instance) {
		return convertJsonToDocument(instance.getJsonObject());
	}

	/**
	 * Writes the document as a new nt:file at absPath; the parent node must exist.
	 */
	public static void writeDocument(Session session, Document document, String absPath) throws WorkflowException {
		try {
			// The path is split at its last slash. For example, "/content/a/b.pdf" gives parent
			// "/content/a" and name "b.pdf". A slash at index 0, or no slash at all, uses the root
			// node; with no slash the whole path is the name.
			int slash = absPath.lastIndexOf('/');
			Node parent = slash <= 0 ? session.getRootNode() : session.getNode(absPath.substring(0, slash));
			// A new child is always added here; to replace the data of an existing file, use
			// updateDocument.
			Node file = parent.addNode(absPath.substring(slash + 1), "nt:file");
			Node content = file.addNode(JCR_CONTENT, "nt:resource");
			String mimeType = document.getContentType();
			// Documents with no content type are stored as application/octet-stream.
			content.setProperty("jcr:mimeType", mimeType == null ? "application/octet-stream" : mimeType);
			setData(session, content, document);
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			logger.debug("Unable to write document at " + absPath, e);
			throw new WorkflowException("Unable to write document at " + absPath, e);
		}
	}

	/**
	 * Replaces the data of the existing file, or of a dam:Asset's original rendition, at absPath.
	 */
	public static void updateDocument(Session session, Document document, String absPath) throws WorkflowException {
		try {
			Node node = session.getNode(absPath);
			// For a dam:Asset node the data goes to its original rendition's content node; for
			// other nodes it goes to jcr:content. A missing child node throws and is wrapped in
			// WorkflowException.
			Node content = node.getNode(node.isNodeType("dam:Asset") ? DAM_ORIGINAL : JCR_CONTENT);
			setData(session, content, document);
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			logger.debug("Unable to update document at " + absPath, e);
			throw new WorkflowException("Unable to update document at " + absPath, e);
		}
	}

	/**
	 * The document stream is read into a repository Binary and closed before jcr:lastModified is
	 * set to the current time. Both properties change the session only and are not saved.
	 */
	private static void setData(Session session, Node content, Document document) throws Exception {
		try (InputStream in = document.getInputStream()) {
			Binary binary = session.getValueFactory().createBinary(in);
			content.setProperty(JCR_DATA, binary);
		}
		content.setProperty("jcr:lastModified", Calendar.getInstance());
	}

	/**
	 * Creates the missing folders for each segment of relativeFile but the last.
	 */
	public static void createFolderPathForFile(Session session, String parentPath, String relativeFile)
			throws WorkflowException {
		try {
			// parentPath must already exist; a missing node raises a RepositoryException, which is
			// wrapped in WorkflowException.
			createFolderPathForFile(session, session.getNode(parentPath), relativeFile);
		} catch (RepositoryException e) {
			throw new WorkflowException("Unable to create folders for " + relativeFile, e);
		}
	}

	public static void createFolderPathForFile(Session session, Node parent, String relativeFile)
			throws WorkflowException {
		try {
			// The last segment is treated as the file name and skipped. For "a/b/c.pdf", folders a
			// and b are created under parent when missing. Empty segments from a leading or
			// doubled slash are ignored. Existing nodes are reused whatever their type.
			String[] segments = relativeFile.split("/");
			Node current = parent;
			for (int i = 0; i < segments.length - 1; i++) {
				if (segments[i].isEmpty()) {
					continue;
				}
				current = current.hasNode(segments[i]) ? current.getNode(segments[i])
						: current.addNode(segments[i], "nt:folder");
			}
		} catch (RepositoryException e) {
			throw new WorkflowException("Unable to create folders for " + relativeFile, e);
		}
	}

	public static byte[] readFileContentForFileNode(Node fileNode) throws RepositoryException, WorkflowException {
		return readData(fileNode.getNode(JCR_CONTENT));
	}

	public static byte[] readBytesFromDamAsset(ResourceResolver resolver, Node assetNode)
			throws RepositoryException, WorkflowException {
		// Reads the asset's original rendition, using the same content path that updateDocument
		// writes for assets.
		return readData(assetNode.getNode(DAM_ORIGINAL));
	}

	/**
	 * Reads the whole jcr:data binary into memory. A RepositoryException passes through unchanged,
	 * while an IOException is wrapped with the content node's path.
	 */
	private static byte[] readData(Node content) throws RepositoryException, WorkflowException {
		try (InputStream in = content.getProperty(JCR_DATA).getBinary().getStream()) {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			throw new WorkflowException("Unable to read " + content.getPath(), e);
		}
	}
}
