/*
 * A workflow step that sends the input document out for e-signature and marks the work item so
 * that status polling can find it. Through AgreementCreationUtils it resolves the input document,
 * the sign configuration and the creation options; the options step receives every currently bound
 * recipient specifier. It then streams the document to the signing service. On success it stores
 * the returned agreement id and the ADOBESIGN_STEP type in the work item's metadata and sets the
 * status variable to OUT_FOR_SIGNATURE. AdobeSignWorkItemFilter and AdobeSignStatusHandlerImpl
 * later read these values.
 */
package com.adobe.fd.workflow.adobesign.impl;

import com.adobe.aem.adobesign.service.AdobeSignService;
import com.adobe.aem.adobesign.service.AgreementCreationOptions;
import com.adobe.aem.adobesign.service.AgreementCreationResponse;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.adobesign.api.RecipientInfoSpecifier;
import com.adobe.fd.workflow.adobesign.internal.utils.AgreementCreationUtils;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.References;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recipient specifiers are optional and dynamic: any number, including none, may be bound, and
 * they can come and go at runtime through the bind and unbind methods below.
 */
@Component
@Service
@References(value = {
        @Reference(name = "RecipientInfoSpecifer", 
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE, policy = ReferencePolicy.DYNAMIC, 
                referenceInterface = RecipientInfoSpecifier.class)})
public class AgreementCreation extends AEMFDWorkflowProcess {

    @Reference
    private AdobeSignService adobeSignService;

    private static final Logger log = LoggerFactory.getLogger(AgreementCreation.class);
    
    // A copy-on-write list lets dynamic bind and unbind calls proceed while a running step
    // iterates over the specifiers.
    protected List<RecipientInfoSpecifier> recipientInfoSpecifer = new CopyOnWriteArrayList<RecipientInfoSpecifier>();
    
    public void bindRecipientInfoSpecifer(RecipientInfoSpecifier chooser) {
        recipientInfoSpecifer.add(chooser);
    }
    public void unbindRecipientInfoSpecifer(RecipientInfoSpecifier chooser) {
        recipientInfoSpecifer.remove(chooser);
    }


    @Override
    protected void internal_execute(WorkItem item, WorkflowSession workflowSession, MetaDataMap args) throws WorkflowException {

        log.debug("Executing sign document step.");

        InputStream is=null;
        try
        {

            Document inDoc = AgreementCreationUtils.getInputDoc(item,args);
            // This exception is caught by the catch below and replaced there, so callers see the
            // generic message, not this one.
            if(inDoc==null)
            {
                log.debug("Input Document is null");
                throw new WorkflowException("Input Document can not be null");
            }
            String signConfig = AgreementCreationUtils.getAdobeSignCloudService(args);            
            log.debug("Using adobe sign configuration: {}", signConfig);

            AgreementCreationOptions agreementCreationOptions = AgreementCreationUtils.getAgreementCreationOptions(item,workflowSession,args,recipientInfoSpecifer);
            is = inDoc.getInputStream();
            log.debug("Invoking Adobe Sign Service for creating agreement");
            AgreementCreationResponse response = adobeSignService.createAgreement(is,signConfig,agreementCreationOptions);
            log.debug("Agreement created successfully with agreement id {}", response.getAgreementId());
            // These writes follow a successful createAgreement; if that call throws, neither the
            // agreement id nor the ADOBESIGN_STEP marker is stored, and the status handler will
            // not list the item.
            item.getMetaDataMap().put("agreementId", response.getAgreementId());
            item.getMetaDataMap().put("FORM_WORK_ITEM_TYPE", "ADOBESIGN_STEP");

            AgreementCreationUtils.writeVariabletoMetadata(item, workflowSession, "variableForStatus", "OUT_FOR_SIGNATURE");

        }
        catch(Exception e)
        {
            // The new exception carries a fixed message and no cause; the underlying exception is
            // only logged at debug level.
            log.debug("Exception in Adobe Sign Service",e);
            throw new WorkflowException("Exception in Adobe Sign Service");
                      
        }
        finally
        {
            try
            {
                // An exception thrown from this finally replaces any exception already propagating
                // from the try, as Java specifies.
                if (is != null) 
                {
                    is.close();
                } 
                
            }
            catch (IOException e) 
            {
                log.debug("Exception while closing document input stream "+e.getMessage(), e);
                throw new WorkflowException ("Exception while closing document input stream ");
            }
        }

        log.debug("Successfully finished sign document step.");
        
    }


    // The signing service reference is mandatory and is set here on bind. unbind clears it only if
    // it is still the same instance.
    protected void bindAdobeSignService(AdobeSignService adobeSignService) {
        this.adobeSignService = adobeSignService;
    }

    protected void unbindAdobeSignService(AdobeSignService service) {
        if (this.adobeSignService == service) {
            this.adobeSignService = null;
        }
    }

}
