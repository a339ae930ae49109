/*
 * Runs a workflow step that prints a document. It resolves the input document and printer settings
 * from the work item and step arguments through SendToPrinterUtils, hands both to the injected
 * SendToPrinterService, and closes the document afterwards. The service field is set and cleared
 * by the bind and unbind methods.
 */
package com.adobe.fd.workflow.sendtoprinter;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.stp.api.PrinterSpec;
import com.adobe.fd.stp.api.SendToPrinterService;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.sendtoprinter.internal.utils.SendToPrinterUtils;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
public class SendToPrinter extends AEMFDWorkflowProcess {

	@Reference
	private SendToPrinterService sendToPrinterService;

	private static final Logger log = LoggerFactory
			.getLogger(SendToPrinter.class);

	@Override
	protected void internal_execute(WorkItem item, WorkflowSession session, MetaDataMap args) throws WorkflowException {
		log.debug("Executing Send to Printer step.");
		Document inDoc = null;
		// Any failure is caught below and rethrown as one generic WorkflowException, so every
		// error reaches the caller with the same message. This includes the null-input exception
		// thrown just below and an invalid printer protocol.
		try {
			inDoc = SendToPrinterUtils.getInputDoc(item, args);
			if (inDoc == null) {
				log.debug("Input Document is null");
				throw new WorkflowException("Input Document can not be null");
			}

			PrinterSpec printerSpec = SendToPrinterUtils.getPrinterSpec(item, args);

			log.debug("Invoking Send to Printer Service");
			sendToPrinterService.print(inDoc, printerSpec);
			log.debug("Successfully sent document to printer");

		} catch (Exception e) {
			log.debug("Exception in Send To Printer Service", e);
			throw new WorkflowException("Exception in Send To Printer Service");
		} finally {
			// This runs whether printing succeeded or failed, and inDoc is still null here when
			// resolving the input failed.
			DocumentUtils.closeDocumentIfRequired(inDoc);
		}

		log.debug("Successfully finished Send to Printer step.");
	}
	
	protected void bindSendToPrinterService(SendToPrinterService sendToPrinterService) {
        this.sendToPrinterService = sendToPrinterService;
    }

	protected void unbindSendToPrinterService(SendToPrinterService sendToPrinterService) {
        // The field is cleared only if the service being unbound is the one currently held, so
        // unbinding an older instance after a newer bind keeps the newer one.
        if(this.sendToPrinterService == sendToPrinterService) {
        	this.sendToPrinterService = null;
        }
    }
}
