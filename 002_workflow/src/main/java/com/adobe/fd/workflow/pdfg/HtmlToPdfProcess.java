/*
 * Workflow step that turns HTML into a PDF through the GeneratePDF service and stores the result
 * on the work item. internal_execute resolves the input, settings and XMP documents through
 * PropertyResolver and reads the URL and settings strings from the step's metadata. It then picks
 * either document or URL conversion, writes the created document under outDoc, and closes the
 * resolved inputs. The bind and unbind methods set and clear the service reference, and
 * internal_execute relies on it being bound.
 */
package com.adobe.fd.workflow.pdfg;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.pdfg.result.HtmlToPdfResult;
import com.adobe.pdfg.service.api.GeneratePDFService;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This HTML to PDF process takes the HTML Document or URL, PDF settings
 * and Security settings as the input to the process and converts the
 * HTML Document or the HTML content from the URL to PDF.
 * 
 */
@Component
@Service
@Properties({
	// process.label is the name under which workflow models select this step.
	@Property(name = "service.description", value = "HtmlToPdfProcess"),
	@Property(name = "service.vendor", value = "Adobe"),
	@Property(name = "process.label", value = "HtmlToPdfProcess") })
public class HtmlToPdfProcess extends AEMFDWorkflowProcess {
	private static Logger LOGGER = LoggerFactory.getLogger(HtmlToPdfProcess.class);

	// inDoc, settingsDoc, xmpDoc and outDoc are resolved against the work item through
	// PropertyResolver; inUrl, filetypeSettings and securitySettings are read directly from the
	// step's metadata map.
	private static final String INDOC_PARAM = "inDoc";
	private static final String INURL_PARAM = "inUrl";
	private static final String FILETYPE_SETTINGS_PARAM = "filetypeSettings";
	private static final String SECURITY_SETTINGS_PARAM = "securitySettings";
	private static final String SETTINGS_DOC_PARAM = "settingsDoc";
	private static final String XMP_DOC_PARAM = "xmpDoc";
	private static final String OUT_DOC_PARAM = "outDoc";
	/**
	 * Reference to the GeneratePDF service
	 */
	@Reference
	GeneratePDFService generatePdfService;

	@Override
	protected void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap metaDataMap)
			throws WorkflowException {

		LOGGER.debug("Executing HTML to PDF step.");

		// Declared outside the try so the finally block can reach whichever documents were
		// resolved before a failure.
		Document inputDoc = null, settingsDoc = null, xmpDoc = null;

		try {

			inputDoc = PropertyResolver.getInstance().getPropertyValue(workItem, INDOC_PARAM, Document.class);
			String inputURL = null;
			String fileTypeSettings = null;
			String securitySettings = null;
			settingsDoc = PropertyResolver.getInstance().getPropertyValue(workItem, SETTINGS_DOC_PARAM, Document.class);
			xmpDoc = PropertyResolver.getInstance().getPropertyValue(workItem, XMP_DOC_PARAM, Document.class);

			// Each optional string stays null when the metadata has no entry, and is passed to the
			// service as null in that case.
			if (metaDataMap.get(INURL_PARAM, String.class) != null) {
				inputURL = metaDataMap.get(INURL_PARAM, String.class);
				LOGGER.debug("inUrl= " + inputURL);
			}
			if (metaDataMap.get(FILETYPE_SETTINGS_PARAM, String.class) != null) {
				fileTypeSettings = metaDataMap.get(FILETYPE_SETTINGS_PARAM, String.class);
				LOGGER.debug("filetypeSettings= " + fileTypeSettings);
			}
			if (metaDataMap.get(SECURITY_SETTINGS_PARAM, String.class) != null) {
				securitySettings = metaDataMap.get(SECURITY_SETTINGS_PARAM, String.class);
				LOGGER.debug("securitySettings= " + securitySettings);
			}

			HtmlToPdfResult result = null;

			LOGGER.debug("Invoking Generate PDF Service to generate PDF");

			// A resolved input document takes precedence over the URL: with inDoc set,
			// htmlFileToPdf converts it and inUrl is ignored; with inDoc null, htmlToPdf2 converts
			// the content at inUrl instead.
			if (inputDoc == null) {
				result = generatePdfService.htmlToPdf2(inputURL, fileTypeSettings, securitySettings, settingsDoc,
						xmpDoc);
			} else {
				result = generatePdfService.htmlFileToPdf(inputDoc, fileTypeSettings, securitySettings, settingsDoc,
						xmpDoc);
			}

			// When the service returns no result or no created document, nothing is written to
			// outDoc and the step still completes without raising an error.
			if (null != result && null != result.getCreatedDocument()) {

				LOGGER.debug("Successfully generated PDF through Generate PDF Service");

				PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUT_DOC_PARAM,
						result.getCreatedDocument());

				LOGGER.debug("Successfully saved generated PDF");
			}
		} catch (Exception e) {
			// Any failure, including one from resolving or saving properties, is wrapped in a
			// WorkflowException that keeps the original as its cause, so the workflow engine sees
			// the step fail.
			LOGGER.debug("Exception while converting HTML to PDF step.", e);
			throw new WorkflowException(e);
		} finally {
			/**
			 * close all opened AFE documents
			 */
			DocumentUtils.closeDocumentIfRequired(inputDoc);
			// Inputs are closed in finally so they are released on success and on failure; the
			// created document is not closed here because it has just been stored under outDoc.
			DocumentUtils.closeDocumentIfRequired(settingsDoc);
			DocumentUtils.closeDocumentIfRequired(xmpDoc);
		}

		LOGGER.debug("Successfully finished HTML to PDF step.");
	}

	/**
	 * Bind the GeneratePDFService
	 * 
	 * @param generatePdfService
	 */
	protected void bindGeneratePdfService(GeneratePDFService generatePdfService) {
		this.generatePdfService = generatePdfService;
	}

	/**
	 * Unbind the GeneratePDFService
	 * 
	 * @param service
	 */
	protected void unbindGeneratePdfService(GeneratePDFService service) {
		// Clears the field only if the departing service is the one currently held, so an unbind
		// for an older instance arriving after a newer one was bound leaves the newer reference in
		// place.
		if (generatePdfService == service) {
			this.generatePdfService = null;
		}
	}
}
