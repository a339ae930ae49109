/*
 * Workflow step that optimizes a PDF through the GeneratePDF service, using a settings name and an
 * optional settings document. internal_execute resolves inDoc and settingsDoc through
 * PropertyResolver and reads filetypeSettings from the step metadata. It then calls optimizePDF,
 * stores the converted document under outDoc, and closes the resolved inputs in finally. The bind
 * and unbind methods maintain the service field.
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
import com.adobe.pdfg.result.OptimizePDFResult;
import com.adobe.pdfg.service.api.GeneratePDFService;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Optimize PDF process takes the PDF Document as an input and
 * Optimize the PDF based on the PDF settings.
 * 
 */
@Component
@Service
@Properties({
	@Property(name = "service.description", value = "OptimizePdfProcess"),
	@Property(name = "service.vendor", value = "Adobe"),
	@Property(name = "process.label", value = "OptimizePdfProcess") })
public class OptimizePdfProcess extends AEMFDWorkflowProcess {
	private static Logger LOGGER = LoggerFactory.getLogger(OptimizePdfProcess.class);

	// inDoc, settingsDoc and outDoc go through PropertyResolver on the work item; filetypeSettings
	// comes from the step's metadata map.
	private static final String INDOC_PARAM = "inDoc";
	private static final String FILETYPE_SETTINGS_PARAM = "filetypeSettings";
	private static final String SETTINGS_DOC_PARAM = "settingsDoc";
	private static final String OUT_DOC_PARAM = "outDoc";
	/**
	 * Reference to the GeneratePDF service
	 */
	@Reference
	GeneratePDFService generatePdfService;

	@Override
	protected void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap metaDataMap)
			throws WorkflowException {

		LOGGER.debug("Executing Optimize PDF step.");

		Document inputDoc = null, settingsDoc = null;

		try {

			inputDoc = PropertyResolver.getInstance().getPropertyValue(workItem, INDOC_PARAM, Document.class);
			String fileTypeSettings = null;
			settingsDoc = PropertyResolver.getInstance().getPropertyValue(workItem, SETTINGS_DOC_PARAM, Document.class);
			// filetypeSettings stays null when the metadata lacks it and is forwarded to
			// optimizePDF as null.
			if (metaDataMap.get(FILETYPE_SETTINGS_PARAM, String.class) != null) {
				fileTypeSettings = metaDataMap.get(FILETYPE_SETTINGS_PARAM, String.class);
				LOGGER.debug("filetypeSettings= " + fileTypeSettings);
			}

			LOGGER.debug("Invoking Generate PDF Service to optimize PDF");

			// There is no alternate input path here, so the document resolved from inDoc is passed
			// exactly as resolved.
			OptimizePDFResult result = generatePdfService.optimizePDF(inputDoc, fileTypeSettings, settingsDoc);

			// The optimized file is taken from getConvertedDocument; if it or the result is null,
			// outDoc is left unset and the step ends normally.
			if (null != result && null != result.getConvertedDocument()) {

				LOGGER.debug("Successfully optimized PDF through Generate PDF Service");

				PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUT_DOC_PARAM,
						result.getConvertedDocument());
				LOGGER.debug("Successfully saved optimized PDF");
			}
		} catch (Exception e) {
			LOGGER.debug("Exception while Optimizing PDF", e);
			// The thrown WorkflowException carries only this message, so the underlying exception
			// appears only in the debug log entry above.
			throw new WorkflowException("Exception while Optimizing PDF");
		} finally {

			/**
			 * close all opened AFE documents
			 */
			DocumentUtils.closeDocumentIfRequired(inputDoc);
			// Closing runs in finally for both outcomes; the converted document is not closed
			// since it has been stored under outDoc.
			DocumentUtils.closeDocumentIfRequired(settingsDoc);
		}

		LOGGER.debug("Successfully finished Optimize PDF step.");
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
		// Clears the field only when the departing service is the one held, so a late unbind of a
		// replaced instance keeps the current reference.
		if (generatePdfService == service) {
			this.generatePdfService = null;
		}
	}
}
