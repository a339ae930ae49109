/*
 * Workflow step that secures a document in one call to the bound DocAssuranceService. Encryption,
 * signature, reader extension and unlock options are each built from the process arguments, then
 * secureDocument is invoked and its output is saved through the work item. The resolver used to
 * build those options comes from an override that wraps the workflow's JCR session instead of the
 * inherited lookup. The input document and the resolver are closed in finally on both success and
 * failure.
 */
package com.adobe.fd.workflow.docassurance;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.docassurance.client.api.DocAssuranceService;
import com.adobe.fd.docassurance.client.api.EncryptionOptions;
import com.adobe.fd.docassurance.client.api.ReaderExtensionOptions;
import com.adobe.fd.docassurance.client.api.SignatureOptions;
import com.adobe.fd.signatures.pdf.inputs.UnlockOptions;
import com.adobe.fd.workflow.docassurance.intrernal.utils.DocAssuranceObjectParser;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.HashMap;
import java.util.Map;

import javax.jcr.Session;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.api.resource.ResourceResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * The Class Secure Document allows to add signature field, document
 * encryption, reader extension and unlocks the permissions on document
 */

@Component
@Service
public class SecureDocumentService extends AEMFDWorkflowProcess {

	/**
	 * The Logger for this class.
	 */
	private static final Logger log = LoggerFactory.getLogger(SecureDocumentService.class);

	/**
	 * Injected through bindDocAssuranceService and cleared by unbindDocAssuranceService only when
	 * the same instance is removed.
	 */
	@Reference
	private DocAssuranceService docAssuranceService;	

	@Override
	public void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap processArguments) throws WorkflowException {

		log.debug("Executing Secure Document step.");
		ResourceResolver resourceResolver = null;
		Document inDoc = null;
		try {
			// get input document -- a null input document is rejected below
			inDoc = DocAssuranceObjectParser.getInputDoc(workItem, processArguments);
			Document outputDoc = null;

			// The WorkflowException thrown here is caught below and replaced by the generic step
			// exception.
			if (inDoc == null) {
				log.debug("Input Document is null");
				throw new WorkflowException("Input Document can not be null");
			}

			// get resource resolver currently
			resourceResolver = getResourceResolver(workflowSession.adaptTo(Session.class));

			// parse arguments from process argument if any
			EncryptionOptions encryptionOptions = DocAssuranceObjectParser.getEncryptionOptions(processArguments, resourceResolver);

			// Signature options are the only ones built with the work item as well as the
			// arguments and resolver.
			SignatureOptions signatureOptions = DocAssuranceObjectParser.getSignatureOptions(processArguments, resourceResolver, workItem);
			ReaderExtensionOptions reOptions = DocAssuranceObjectParser.getREOptions(processArguments, resourceResolver);
			UnlockOptions unlockOptions = DocAssuranceObjectParser.getUnlockOptions(processArguments, resourceResolver);

			log.debug("Invoking doc assurance service to secure document.");
			outputDoc = docAssuranceService.secureDocument(inDoc, encryptionOptions, signatureOptions, reOptions, unlockOptions);
			log.debug("Successfully secured the document.");
			
			// save secured document
			DocAssuranceObjectParser.saveDoc(workItem, workflowSession, outputDoc);
			log.debug("Successfully saved secured document.");

		} catch (Exception e) {

			log.debug("Exception in ECU Service", e);
			// Every failure, from option parsing to saving, leaves as a WorkflowException with
			// this fixed message, and the cause appears only in the debug log.
			throw new WorkflowException("Exception in ECU Service");

		} finally {
      // close the input doc unconditionally
			DocumentUtils.closeDocumentIfRequired(inDoc);
			// The resolver is still null if the failure came before it was opened, hence the
			// check.
			if (resourceResolver != null) {
				resourceResolver.close();
			}
		}
		log.debug("Successfully finished Secure Document step.");
	}

	@Override
	protected ResourceResolver getResourceResolver(Session workflowSession) throws WorkflowException {
		try {

			// The session goes under the user.jcr.session key, so the factory builds the resolver
			// on that existing workflow session; internal_execute closes the returned resolver in
			// its finally block.
			Map<String, Object> authenticationMap = new HashMap<String, Object>();
			authenticationMap.put("user.jcr.session", workflowSession);
			return resourceResolverFactory.getResourceResolver(authenticationMap);

		} catch (Exception e) {

			log.debug("Exception in getting Resource Resolver", e);
			// Any factory error becomes a WorkflowException, which internal_execute then reports
			// with its own generic message.
			throw new WorkflowException("Exception in getting Resource Resolver");
		}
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
