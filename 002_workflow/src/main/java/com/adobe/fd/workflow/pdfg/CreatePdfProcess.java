/*
 * Workflow step that converts an input document to PDF through GeneratePDFService.createPDF2. It
 * reads inDoc, settingsDoc and xmpDoc from the work item through PropertyResolver, and reads
 * fileExtension and three settings names from the step's MetaDataMap, passing null for any that
 * are absent. When the service returns a created document, it is stored on the work item under
 * outDoc. Otherwise the step finishes without writing any output. All three input documents are
 * closed in finally, and any failure becomes a WorkflowException with a fixed message.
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
import com.adobe.pdfg.service.api.GeneratePDFService;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This process step invokes CreatePDF method of Generate PDF Service to invoke PDF generation.
 * The step can be configured appropriately to generate the PDF.
 */
@Component
@Service
@Properties({ @Property(name = "service.description", value = "CreatePdfProcess"),
		@Property(name = "service.vendor", value = "Adobe"), @Property(name = "process.label", value = "CreatePdfProcess") })
public class CreatePdfProcess extends AEMFDWorkflowProcess {

	private static Logger LOGGER = LoggerFactory.getLogger(CreatePdfProcess.class);

	// inDoc, settingsDoc, xmpDoc and outDoc go through PropertyResolver. The other four keys are
	// read from the step metadata.
	private static final String INDOC_PARAM = "inDoc";
	private static final String FILE_EXTENSION_PARAM = "fileExtension";
	private static final String FILETYPE_SETTINGS_PARAM = "filetypeSettings";
	private static final String PDF_SETTINGS_PARAM = "pdfSettings";
	private static final String SECURITY_SETTINGS_PARAM = "securitySettings";
	private static final String SETTINGS_DOC_PARAM = "settingsDoc";
	private static final String XMP_DOC_PARAM = "xmpDoc";
	private static final String OUT_DOC_PARAM = "outDoc";

	@Reference
	GeneratePDFService generatePdfService = null;

	@Override
	protected void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap map)
			throws WorkflowException {

		LOGGER.debug("Executing Create PDF step");

		// Declared before the try so finally can close whatever was obtained before a failure.
		Document inputDoc = null;
		Document settingsDoc = null;
		Document xmpDoc = null;

		try {

			inputDoc = PropertyResolver.getInstance().getPropertyValue(workItem, INDOC_PARAM,
					Document.class);

			String inputFileExtension = null;
			String fileTypeSettings = null;
			String pdfSettings = null;
			String securitySettings = null;

			// get the two documents if defined
			settingsDoc = PropertyResolver.getInstance().getPropertyValue(workItem, SETTINGS_DOC_PARAM,
					Document.class);
			xmpDoc = PropertyResolver.getInstance().getPropertyValue(workItem, XMP_DOC_PARAM,
					Document.class);

			// A missing key leaves the value null, and that null is passed to the service
			// unchanged. The same pattern applies to the three settings below.
			if (map.get(FILE_EXTENSION_PARAM, String.class) != null) {
				inputFileExtension = map.get(FILE_EXTENSION_PARAM, String.class);
				LOGGER.debug("fileExtension= " + inputFileExtension);
			}
			if (map.get(FILETYPE_SETTINGS_PARAM, String.class) != null) {
				fileTypeSettings = map.get(FILETYPE_SETTINGS_PARAM, String.class);
				LOGGER.debug("filetypeSettings= " + fileTypeSettings);
			}
			if (map.get(PDF_SETTINGS_PARAM, String.class) != null) {
				pdfSettings = map.get(PDF_SETTINGS_PARAM, String.class);
				LOGGER.debug("pdfSettings= " + pdfSettings);
			}
			if (map.get(SECURITY_SETTINGS_PARAM, String.class) != null) {
				securitySettings = map.get(SECURITY_SETTINGS_PARAM, String.class);
				LOGGER.debug("securitySettings= " + securitySettings);
			}

			LOGGER.debug("Invoking Generate PDF Service");
			// The arguments follow the order createPDF2 expects: input, extension, file-type
			// settings, PDF settings, security settings, settings document, XMP document.
			CreatePDFResult conversionResult = generatePdfService.createPDF2(inputDoc, inputFileExtension,
					fileTypeSettings, pdfSettings, securitySettings, settingsDoc, xmpDoc);
			// If no document was created, nothing is stored under outDoc, yet the step still
			// completes normally and logs success.
			if (conversionResult.getCreatedDocument() != null) {
				LOGGER.debug("Successfully generated PDF through Generate PDF Service.");
				PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUT_DOC_PARAM,
						conversionResult.getCreatedDocument());
				LOGGER.debug("Successfully saved generated PDF.");
			}
		} catch (Exception e) {
			// This catches every exception, including a null result from the service. The cause is
			// logged only at debug level and is not attached to the WorkflowException.
			LOGGER.debug("Exception while creating PDF", e);
			throw new WorkflowException("Exception while creating PDF");
		} finally {
			// Only the inputs are closed here. The created document passed to setPropertyValue
			// stays open.
			DocumentUtils.closeDocumentIfRequired(inputDoc);
			DocumentUtils.closeDocumentIfRequired(settingsDoc);
			DocumentUtils.closeDocumentIfRequired(xmpDoc);
		}

		LOGGER.debug("Successfully finished Create PDF step");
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
