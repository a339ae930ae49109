/*
 * Workflow step that applies a document timestamp without adding a signature. internal_execute
 * reads the input document from the work item and process arguments, opens a resource resolver
 * from the workflow session, and builds unlock options, verification time and validation
 * preferences from the arguments. It passes these to the bound DocAssuranceService and saves the
 * result back through the work item. The input document and the resolver are closed in finally
 * whether the step succeeds or fails.
 */
package com.adobe.fd.workflow.docassurance;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.docassurance.client.api.DocAssuranceService;
import com.adobe.fd.signatures.client.types.VerificationTime;
import com.adobe.fd.signatures.pdf.inputs.UnlockOptions;
import com.adobe.fd.signatures.pdf.inputs.ValidationPreferences;
import com.adobe.fd.workflow.docassurance.intrernal.utils.DocAssuranceObjectParser;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import javax.jcr.Session;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.api.resource.ResourceResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Document Timestamp Step allows to apply a standard Document signing
 * timestamp without any signature.
 */
@Component
@Service
public class DocumentTimeStampService extends AEMFDWorkflowProcess {

	/**
	 * Set by bindDocAssuranceService; unbindDocAssuranceService clears it only when the same
	 * instance is removed.
	 */
	@Reference
	private DocAssuranceService docAssuranceService;

	/**
	 * The Logger for this class.
	 */
	private static final Logger log = LoggerFactory.getLogger(DocumentTimeStampService.class);

	@Override
	public void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap processArguments)
			throws WorkflowException {

		log.debug("Executing Document Time Stamp step.");
		ResourceResolver resourceResolver = null;
		Document inDoc = null;
		try {
			// get input document -- input document can be null, which is taken care of in the next step
			inDoc = DocAssuranceObjectParser.getInputDoc(workItem, processArguments);
			Document outputDoc = null;

			// This exception is thrown inside the try, so the catch below replaces it with the
			// generic step exception.
			if (inDoc == null) {
				log.debug("Input Document is null");
				throw new WorkflowException("Input Document can not be null");
			}
			// get resource resolver currently
			resourceResolver = getResourceResolver(workflowSession.adaptTo(Session.class));

			// parse arguments from process argument if any
			UnlockOptions unlockOptions = DocAssuranceObjectParser.getUnlockOptions(processArguments, resourceResolver);
			VerificationTime verificationTime = DocAssuranceObjectParser.getVerificationTimeType(processArguments);
			// Validation preferences, like the unlock options above, are read with the resolver,
			// which is why the resolver is opened first.
			ValidationPreferences validationPreferences = DocAssuranceObjectParser.getValidationPreferences(processArguments, resourceResolver);

			log.debug("Invoking doc assurance service for applying time stamp");
			// The resolver is handed to the service and closed in finally.
			outputDoc = docAssuranceService.applyDocumentTimeStamp(inDoc, verificationTime, validationPreferences, resourceResolver, unlockOptions);
			log.debug("Successfully applied document time stamp.");
			
			// save signed document
			DocAssuranceObjectParser.saveDoc(workItem, workflowSession, outputDoc);
			log.debug("Successfully saved document with time stamp.");

		} catch (Exception e) {

			log.debug("Exception in Document TimeStamp Service", e);
			// Any failure, including a null input or a save error, is logged at debug level with
			// its cause and rethrown as one WorkflowException carrying only this message.
			throw new WorkflowException("Exception in Document TimeStamp Service");

		} finally {
			// close the input doc unconditionally
			DocumentUtils.closeDocumentIfRequired(inDoc);
			// The resolver is still null if the failure came before it was opened, hence the
			// check.
			if (resourceResolver != null) {
				resourceResolver.close();
			}
		}
		log.debug("Successfully finished Document Time Stamp step.");
	}

	protected void bindDocAssuranceService(DocAssuranceService docAssuranceService) {

		this.docAssuranceService = docAssuranceService;
	}

	protected void unbindDocAssuranceService(DocAssuranceService docAssuranceService) {

		if (this.docAssuranceService == docAssuranceService) {
			this.docAssuranceService = null;
		}
	}
}
