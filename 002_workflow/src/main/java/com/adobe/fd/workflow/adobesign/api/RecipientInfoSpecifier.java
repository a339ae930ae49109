package com.adobe.fd.workflow.adobesign.api;

import com.adobe.aem.adobesign.recipient.RecipientSetInfo;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.List;

/**
 * Service that gives the signers of an agreement at run time. The agreement creation step picks
 * an implementation by its class name (its signersListScript argument); the servlet that lists
 * the specifiers labels it with its process.label service property.
 */
public interface RecipientInfoSpecifier {

    /**
     * Returns the recipient sets of the agreement, in signing order.
     */
    List<RecipientSetInfo> getAdobeSignRecipients(WorkItem item, WorkflowSession session, MetaDataMap metaData)
            throws WorkflowException;
}
