/*
 * Workflow process step that merges data into a document through FormsService. It reads the target
 * document from the work item argument "inputpath" and the data document from "data", calls
 * importData, and stores the result as "output". Any failure becomes a WorkflowException, and both
 * input documents are closed on every path.
 */
package com.adobe.fd.workflow.forms.impl;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.forms.api.FormsService;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.osgi.framework.Constants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
@Properties({@Property(name = Constants.SERVICE_DESCRIPTION, value = "ImportData"),
		@Property(name = Constants.SERVICE_VENDOR, value = "Adobe"),
		@Property(name = "process.label", value = "ImportData") })
public class ImportData extends AEMFDWorkflowProcess {
	
	private static Logger logger = LoggerFactory.getLogger(ImportData.class);
	
	private final static String INPUT_PARAM="inputpath";
	private final static String DATA_PARAM="data";
	private final static String OUTPUT_PARAM="output";
	@Reference
	private FormsService formsService;
	
	@Override
	protected void internal_execute(WorkItem workItem,
			WorkflowSession workflowSession, MetaDataMap metaDataMap)
			throws WorkflowException {
		// Both documents start as null so the finally block can close whichever ones were read
		// before a failure.
		Document dataDoc=null;
		Document inDoc = null;
		// Any exception here, whether from reading either argument, from the import or from
		// storing the result, becomes one generic WorkflowException; the cause is kept only in the
		// debug log.
		try{
			logger.debug("Executing Import Data step.");
			// Getting input document and data from process arguments
			inDoc = PropertyResolver.getInstance().getPropertyValue(workItem,INPUT_PARAM,Document.class);
			dataDoc = PropertyResolver.getInstance().getPropertyValue(workItem,DATA_PARAM,Document.class);
			logger.debug("Invoking forms service to import data.");
			Document document = formsService.importData(inDoc, dataDoc);
			logger.debug("Successfully imported data");
			PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUTPUT_PARAM, document);
			logger.debug("Successfully saved imported data");
		}catch (Exception e) {
			logger.debug("Exception while importing data", e);
			throw new WorkflowException("Exception while importing data");
		}finally {
			// Both inputs are closed whether or not the import succeeded.
			DocumentUtils.closeDocumentIfRequired(inDoc);
			DocumentUtils.closeDocumentIfRequired(dataDoc);
		}
		logger.debug("Successfully finished Import Data step.");
	}
	
	protected void bindFormsService(FormsService formsService){
		this.formsService = formsService;
	}
	
	// Clears the field only when the service being removed is the one bound, so an unbind that
	// arrives after a newer bind leaves the newer service in place.
	protected void unbindFormsService(FormsService formsService){
		if(this.formsService == formsService){
			this.formsService = null;
		}
	}

	
}
