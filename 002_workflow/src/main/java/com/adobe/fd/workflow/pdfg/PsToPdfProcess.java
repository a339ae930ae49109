/*
 * Workflow step that distills a PostScript document into PDF through the Distiller service.
 * internal_execute resolves the input, settings and XMP documents via PropertyResolver and reads
 * the file extension, PDF settings and security settings from the step metadata. It passes all six
 * values to createPDF2 and stores the created document under outDoc. The resolved inputs are
 * closed in finally whether or not conversion succeeded. The bind and unbind methods keep the
 * Distiller reference current.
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
import com.adobe.pdfg.result.CreatePDFResult;
import com.adobe.pdfg.service.api.DistillerService;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This PostScript to PDF process takes the PostScript Document, PDF
 * settings, Security settings, XMP settings and File Extension as
 * the input to the process and converts the PostScript Document to PDF.
 * 
 */
@Component
@Service
@Properties({
	@Property(name = "service.description", value = "PsToPdfProcess"),
	@Property(name = "service.vendor", value = "Adobe"),
	@Property(name = "process.label", value = "PsToPdfProcess") })
public class PsToPdfProcess extends AEMFDWorkflowProcess {
	private static Logger LOGGER = LoggerFactory.getLogger(PsToPdfProcess.class);

	// inDoc, settingsDoc, xmpDoc and outDoc are resolved on the work item through
	// PropertyResolver; fileExtension, pdfSettings and securitySettings are read from the step's
	// metadata map.
	private static final String INDOC_PARAM = "inDoc";
	private static final String FILE_EXTENSION_PARAM = "fileExtension";
	private static final String PDF_SETTINGS_PARAM = "pdfSettings";
	private static final String SECURITY_SETTINGS_PARAM = "securitySettings";
	private static final String SETTINGS_DOC_PARAM = "settingsDoc";
	private static final String XMP_DOC_PARAM = "xmpDoc";
	private static final String OUT_DOC_PARAM = "outDoc";
	/**
	 * Reference to the Distiller service
	 */
	@Reference
	DistillerService distillerService;

	@Override
	protected void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap metaDataMap)
			throws WorkflowException {

		LOGGER.debug("Executing PS to PDF step.");

		// Declared before the try so the finally block can close whatever was resolved before a
		// failure.
		Document inputDoc = null,settingsDoc = null, xmpDoc = null;

		try {

			inputDoc = PropertyResolver.getInstance().getPropertyValue(workItem, INDOC_PARAM, Document.class);
			String inputFileExtension = null;
			String pdfSettings = null;
			String securitySettings = null;
			settingsDoc = PropertyResolver.getInstance().getPropertyValue(workItem, SETTINGS_DOC_PARAM, Document.class);
			xmpDoc = PropertyResolver.getInstance().getPropertyValue(workItem, XMP_DOC_PARAM, Document.class);

			// fileExtension, pdfSettings and securitySettings each stay null when absent from the
			// metadata and are forwarded to createPDF2 as null.
			if (metaDataMap.get(FILE_EXTENSION_PARAM, String.class) != null) {
				inputFileExtension = metaDataMap.get(FILE_EXTENSION_PARAM, String.class);
				LOGGER.debug("fileExtension= " + inputFileExtension);
			}
			if (metaDataMap.get(PDF_SETTINGS_PARAM, String.class) != null) {
				pdfSettings = metaDataMap.get(PDF_SETTINGS_PARAM, String.class);
				LOGGER.debug("pdfSettings= " + pdfSettings);
			}
			if (metaDataMap.get(SECURITY_SETTINGS_PARAM, String.class) != null) {
				securitySettings = metaDataMap.get(SECURITY_SETTINGS_PARAM, String.class);
				LOGGER.debug("securitySettings= " + securitySettings);
			}

			LOGGER.debug("Invoking Distiller Service to generate PDF");

			// A single call handles every case; unlike the HTML step there is no URL path, so the
			// document from inDoc is the one converted.
			CreatePDFResult conversionResult = distillerService.createPDF2(inputDoc, inputFileExtension, pdfSettings,
					securitySettings, settingsDoc, xmpDoc);

			// Only a created document is written to outDoc; without one, the step finishes without
			// raising an error.
			if (conversionResult.getCreatedDocument() != null) {

				LOGGER.debug("Successfully generated PDF through Distiller Service");

				PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUT_DOC_PARAM,
						conversionResult.getCreatedDocument());

				LOGGER.debug("Successfully saved PDF");
			}

		} catch (Exception e) {
			LOGGER.debug("Exception while converting PS to PDF step.", e);
			// Failures surface as a WorkflowException with this message only; the cause is
			// recorded in the debug log entry above.
			throw new WorkflowException("Exception while converting PS to PDF step.");
		} finally {

			/**
			 * close all opened AFE documents
			 */
			DocumentUtils.closeDocumentIfRequired(inputDoc);
			// Inputs are closed in finally on both outcomes; the created document is left open
			// because it was stored under outDoc.
			DocumentUtils.closeDocumentIfRequired(settingsDoc);
			DocumentUtils.closeDocumentIfRequired(xmpDoc);
		}

		LOGGER.debug("Successfully finished PS to PDF step.");
	}

	/**
	 * Bind the DistillerService
	 * 
	 * @param distillerService
	 */
	protected void bindDistillerService(DistillerService distillerService) {
		this.distillerService = distillerService;
	}

	/**
	 * Unbind the DistillerService
	 * 
	 * @param service
	 */
	protected void unbindDistillerService(DistillerService service) {
		// Clears the field only when the departing service is the one held, so an unbind for an
		// older instance after a rebind keeps the newer reference.
		if (distillerService == service) {
			distillerService = null;
		}
	}
}
