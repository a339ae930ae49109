/*
 * Workflow step that exports the PDF in inDoc to another format through
 * GeneratePDFService.exportPDF2. fileExtension and formatType come from the step's MetaDataMap,
 * while the input document and an optional settingsDoc come from the work item through
 * PropertyResolver. When the service returns a converted document, it is stored under outDoc. The
 * input documents are closed in finally, and any failure becomes a WorkflowException with a fixed
 * message.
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
import com.adobe.pdfg.result.ExportPDFResult;
import com.adobe.pdfg.service.api.GeneratePDFService;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This process step invokes ExportPDF method of Generate PDF Service to export a PDF to another format.
 * The step can be configured appropriately to export the PDF.
 */
@Component
@Service
@Properties({ @Property(name = "service.description", value = "ExportPdfProcess"),
		@Property(name = "service.vendor", value = "Adobe"), @Property(name = "process.label", value = "ExportPdfProcess") })
public class ExportPdfProcess extends AEMFDWorkflowProcess {

	private static Logger LOGGER = LoggerFactory.getLogger(ExportPdfProcess.class);

	// inDoc, settingsDoc and outDoc are work item arguments. fileExtension and formatType are read
	// from the step metadata.
	private static final String INDOC_PARAM = "inDoc";
	private static final String FILE_EXTENSION_PARAM = "fileExtension";
	private static final String FORMAT_TYPE_PARAM = "formatType";
	private static final String SETTINGS_DOC_PARAM = "settingsDoc";
	private static final String OUT_DOC_PARAM = "outDoc";

	@Reference
	GeneratePDFService generatePdfService = null;

	@Override
	protected void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap map)
			throws WorkflowException {
		LOGGER.debug("Executing Export PDF step.");

		// Declared before the try so finally can close them even if a later line throws.
		Document inputDoc = null;
		Document settingsDoc = null;

		try {
			inputDoc = PropertyResolver.getInstance().getPropertyValue(workItem, INDOC_PARAM,
					Document.class);

			String inputFileExtension = null;
			String formatType = null;
			// get the settings document if defined
			settingsDoc = PropertyResolver.getInstance().getPropertyValue(workItem, SETTINGS_DOC_PARAM,
					Document.class);

			// A missing key leaves the value null, and that null is passed on to exportPDF2.
			if (map.get(FILE_EXTENSION_PARAM, String.class) != null) {
				inputFileExtension = map.get(FILE_EXTENSION_PARAM, String.class);
				LOGGER.debug("fileExtension= " + inputFileExtension);
			}
			if (map.get(FORMAT_TYPE_PARAM, String.class) != null) {
				formatType = map.get(FORMAT_TYPE_PARAM, String.class);
				LOGGER.debug("formatType= " + formatType);
			}

			LOGGER.debug("Invoking Generate PDF Service to export PDF");

			// The arguments follow exportPDF2's order: input, extension, target format type,
			// settings document.
			ExportPDFResult conversionResult = generatePdfService.exportPDF2(inputDoc, inputFileExtension, formatType,
					settingsDoc);
			// If no converted document comes back, nothing is stored, yet the step still completes
			// without error.
			if (conversionResult.getConvertedDocument() != null) {
				LOGGER.debug("Successfully exported PDF through Generate PDF Service");
				PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUT_DOC_PARAM,
						conversionResult.getConvertedDocument());
				LOGGER.debug("Successfully saved exported PDF");
			}
		} catch (Exception e) {
			// The cause is visible only at debug level, and the thrown WorkflowException carries
			// no cause.
			LOGGER.debug("Exception while Export PDF step.", e);
			throw new WorkflowException("Exception while Export PDF step.");
		} finally {
			// Runs on both success and failure. The converted document handed to setPropertyValue
			// is not closed here.
			DocumentUtils.closeDocumentIfRequired(inputDoc);
			DocumentUtils.closeDocumentIfRequired(settingsDoc);
		}
		LOGGER.debug("Successfully finished Export PDF step.");
	}

	/**
	 * Binds the provided <code>GeneratePDFService</code> to this component
	 * 
	 * @param generatePdfService
	 *            The <code>GeneratePDFService</code> to bind
	 */
	protected void bindGeneratePdfService(final GeneratePDFService generatePdfService) {
		this.generatePdfService = generatePdfService;
	}

	protected void unbindGeneratePdfService(final GeneratePDFService generatePdfService) {
		// The field is cleared only when the same instance is unbound, so a replacement service is
		// kept.
		if (this.generatePdfService == generatePdfService) {
			this.generatePdfService = null;
		}
	}
}
