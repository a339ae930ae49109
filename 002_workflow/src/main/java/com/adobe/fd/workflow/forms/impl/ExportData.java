/*
 * Workflow process step that exports the form data of a document through FormsService. It reads
 * the document from the work item argument "inputpath" and the target format from the step's
 * "dataFormat" metadata, calls exportData, and stores the result on the work item as "output". Any
 * failure becomes a WorkflowException, and the input document is closed on every path.
 */
package com.adobe.fd.workflow.forms.impl;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.forms.api.DataFormat;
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

/**
 * Registered as an OSGi service through Felix SCR annotations; process.label gives the name under
 * which the workflow engine offers this step.
 */
@Component
@Service
@Properties({@Property(name = Constants.SERVICE_DESCRIPTION, value = "ExportData"),
		@Property(name = Constants.SERVICE_VENDOR, value = "Adobe"),
		@Property(name = "process.label", value = "ExportData") })
public class ExportData extends AEMFDWorkflowProcess {
	
	private static Logger logger = LoggerFactory.getLogger(ExportData.class);
	
	private final static String DATA_PARAM="inputpath";
	private final static String DATA_FORMAT="dataFormat";
	private final static String OUTPUT_PARAM="output";
	
	@Reference
	private FormsService formsService;
	
	
	@Override
	protected void internal_execute(WorkItem workItem,
			WorkflowSession workflowSession, MetaDataMap metaDataMap)
			throws WorkflowException {
		// Declared outside the try so the finally block can close it; it stays null if reading the
		// argument fails.
		Document dataDoc=null;
		// Every exception in this block, including valueOf failing on a missing or misspelled
		// dataFormat value, is reported as the same WorkflowException, whose message does not
		// carry the cause.
		try{
			logger.debug("Executing Export Data step.");
			// Getting data from process arguemnts
			dataDoc = PropertyResolver.getInstance().getPropertyValue(workItem,DATA_PARAM,Document.class);
			// Getting data format
			DataFormat dataFormat = DataFormat.valueOf(metaDataMap.get(DATA_FORMAT,String.class));
			logger.debug("Invoking forms service to export data.");
			Document document = formsService.exportData(dataDoc, dataFormat);
			logger.debug("Successfully exported data");
			PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUTPUT_PARAM, document);
			logger.debug("Successfully saved exported data");
		}catch (Exception e) {
			logger.debug("Exception while exporting data", e);
			throw new WorkflowException("Exception while exporting data");
		}finally {
			DocumentUtils.closeDocumentIfRequired(dataDoc);
		}
		logger.debug("Successfully finished Export Data step.");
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
