/*
 * Lists the workflow work items that are waiting on an e-signature agreement, and applies status
 * results reported back for them. getPendingAgreements queries active work items through
 * AdobeSignWorkItemFilter and maps each item's stored agreement id to a handler object holding the
 * work item id and the step's sign configuration. updateAgreementStatus takes that work item id
 * back as systemId, checks that the response's agreement id matches the stored one, then either
 * records the next signers or, once the agreement has left OUT_FOR_SIGNATURE, stores the status,
 * writes the signed document on SIGNED, and completes the item. Each call opens its own
 * service-user resolver and closes it; updates also open a JCR session and log it out.
 */
package com.adobe.fd.workflow.adobesign.ItemStatus;

import com.adobe.aem.adobesign.handler.AdobeSignHandlerObject;
import com.adobe.aem.adobesign.handler.AdobeSignStatusHandler;
import com.adobe.aem.adobesign.recipient.ParticipantInfo;
import com.adobe.aem.adobesign.recipient.ParticipantSetInfo;
import com.adobe.aem.adobesign.service.AdobeSignServiceException;
import com.adobe.aem.adobesign.service.AgreementStatusResponse;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.adobesign.internal.utils.AgreementCreationUtils;
import com.adobe.fd.workflow.utils.CommonUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.resourceresolverhelper.ResourceResolverHelper;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.collection.util.ResultSet;
import com.adobe.granite.workflow.exec.Route;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.WorkflowData;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.commons.lang.StringUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.api.resource.LoginException;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.resource.ResourceResolverFactory;
import org.apache.sling.jcr.api.SlingRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as an immediate OSGi component under the status handler interface, so it activates as
 * soon as its references are bound rather than on first lookup.
 */
@Component(immediate=true)
@Service(AdobeSignStatusHandler.class)
public class AdobeSignStatusHandlerImpl implements AdobeSignStatusHandler {

    private final Logger logger = LoggerFactory.getLogger(AdobeSignStatusHandlerImpl.class);

    /**
     * Supplies the service-user JCR session that updateAgreementStatus uses to write the
     * nextParticipants property and to save.
     */
    @Reference
    private SlingRepository slingRepository;

    /**
     * Both public methods use this factory to get a service-user resolver, which is then adapted
     * to a WorkflowSession.
     */
    @Reference
    private ResourceResolverFactory resourceResolverFactory;
    
    @Reference
    private ResourceResolverHelper resourceResolverHelper;
	
    /**
     * Builds one map entry per active work item the filter accepts, keyed by agreement id; a login
     * or query failure is rethrown wrapped in AdobeSignServiceException.
     */
    @Override
    public Map<String, AdobeSignHandlerObject> getPendingAgreements()
            throws AdobeSignServiceException {
        String agreementId = null;
        ResourceResolver resourceResolver = null;
        try {
            resourceResolver = CommonUtils.getFnDServiceUserResourceResolver(resourceResolverFactory);
        } catch (LoginException e1) {
            logger.debug("Exception while login via fd-user", e1);
            throw new AdobeSignServiceException(e1);
        }
        WorkflowSession graniteWorkflowSession = resourceResolver.adaptTo(WorkflowSession.class);
        
        AdobeSignWorkItemFilter filter = new AdobeSignWorkItemFilter();

        ResultSet<WorkItem> workItems = null;
        try {
            // The filter keeps only items whose own metadata has FORM_WORK_ITEM_TYPE equal to
            // ADOBESIGN_STEP, the marker AgreementCreation writes after it creates an agreement.
            workItems = graniteWorkflowSession.getActiveWorkItems(0, -1, filter);
        } catch (WorkflowException e) {
            logger.debug("Exception while getting pending agreements", e);
            throw new AdobeSignServiceException(e);
        } finally {
            // The resolver is closed in finally, whether or not the query throws.
            if (resourceResolver != null) {
                resourceResolver.close();
            }
        }
        WorkItem[] allWorkflowsItems = null;
        if (workItems != null) {
            allWorkflowsItems = workItems.getItems();
        }
        // Two pending items with the same stored agreement id leave only the later one here. An
        // item without an agreementId is stored under a null key, which HashMap allows.
        Map<String, AdobeSignHandlerObject> agreements = new HashMap<String, AdobeSignHandlerObject>();
        for (WorkItem pendingItem : allWorkflowsItems) {
            AdobeSignHandlerObject handlerObj = new AdobeSignHandlerObject();
            // Status requests for these agreements ask for the signed document and form data, but
            // not for attachments.
            handlerObj.getStatusOptions().setFetchSignedDocument(true);
            handlerObj.getStatusOptions().setFetchAttachments(false);
            handlerObj.getStatusOptions().setFetchFormData(true);
            String signConfig = null;
            // signConfig comes from the workflow step node's metadata, not from the work item's
            // own metadata. It stays null when the step has none.
            if (pendingItem.getNode().getMetaDataMap().get("signConfig", String.class) != null) {
                signConfig = pendingItem.getNode().getMetaDataMap().get("signConfig", String.class);
            }
            handlerObj.setSignConfig(signConfig);
            // The work item id becomes the system id that updateAgreementStatus later passes to
            // getWorkItem.
            handlerObj.setSystemId(pendingItem.getId());
            agreementId = pendingItem.getMetaDataMap().get("agreementId", String.class);
            agreements.put(agreementId, handlerObj);

        }      
		return agreements;
		
	}
	/**
	 * Applies one status response to the work item named by systemId. Every path that does not
	 * throw returns null.
	 */
	@Override
    public Map<String, Object> updateAgreementStatus(String systemId,
            AgreementStatusResponse asr) throws AdobeSignServiceException {
        ResourceResolver resourceResolver = null;
        try {
            resourceResolver = CommonUtils.getFnDServiceUserResourceResolver(resourceResolverFactory);
        } catch (LoginException e1) {
            logger.debug("Exception while login via fd-user", e1);
            throw new AdobeSignServiceException(e1);
        }
		WorkflowSession graniteWorkflowSession = resourceResolver.adaptTo(WorkflowSession.class);
		Session session;
        try {
            session = CommonUtils.getFDServiceUserSession(slingRepository);
        } catch (RepositoryException e1) {
            logger.debug("Exception while getting session from sling repository", e1);
            // This failure happens before the try whose finally releases resources, so the
            // resolver has to be closed here.
            resourceResolver.close();
            throw new AdobeSignServiceException(e1);
        }

        try {    
            // A null or empty systemId throws only after both logins have succeeded; the finally
            // below still releases them.
            if (StringUtils.isEmpty(systemId)) {
                logger.debug("System Id is not specified for updating e sign properties.");
                throw new AdobeSignServiceException(
                        "System Id must be specified for updating e sign properties.");

            }

            WorkItem currentWorkItem = graniteWorkflowSession.getWorkItem(systemId);
            // A null response ends the call before anything is written.
            if (asr == null) {
                logger.info("Respone return from scheduler is null");
                return null;
            }
            String inputId = asr.getAgreementId();
            // The agreement id read back here was stored by AgreementCreation. For example, stored
            // "A1" against response "A2" throws, and the work item is left untouched.
            String storedId = currentWorkItem.getMetaDataMap().get("agreementId", String.class);

            if (!storedId.equals(inputId)) {
                logger.debug("Cannot update sign status properties with differing agreement Id.");
                throw new AdobeSignServiceException(
                        "Cannot update sign status properties with differing agreement Id.");
            }

            // Any status other than OUT_FOR_SIGNATURE ends this step. SIGNED also stores the
            // signed document; every other status only records the status string before
            // completing.
            if (asr.getAgreementStatus() != AgreementStatusResponse.AgreementStatus.OUT_FOR_SIGNATURE) {
                if (asr.getAgreementStatus() == AgreementStatusResponse.AgreementStatus.SIGNED) {
                    MetaDataMap metaDataMap = currentWorkItem.getNode().getMetaDataMap();
                    // The step's output setting is handed to PropertyResolver as a colon-separated
                    // value, and the signed document is wrapped in a Document.
                    String outputPathValue = metaDataMap.get("output", String.class);
                    PropertyResolver.getInstance()
                    .setPropertyValueUsingColonSeparatedValue(currentWorkItem,
                            graniteWorkflowSession, new Document(asr.getSignedDocument()),
                            outputPathValue);

                    // Overwrites variableForStatus, which AgreementCreation set to
                    // OUT_FOR_SIGNATURE, with the final status name.
                    AgreementCreationUtils.writeVariabletoMetadata(currentWorkItem,
                            graniteWorkflowSession, "variableForStatus",
                            asr.getAgreementStatus().toString());

                    // Prefer the default route, otherwise fall back to the first one
                    List<Route> routes = graniteWorkflowSession.getRoutes(currentWorkItem, false);
                    // The loop keeps the last route whose hasDefault is true, so if several routes
                    // report a default, the later one wins.
                    Route route = null;
                    if (routes.size() > 0) {
                        for (Route r : routes) {
                            if (r.hasDefault()) {
                                route = r;
                            }
                        }
                    }
                    if (route == null) {
                        route = routes.get(0);
                    }

                    // Only output targets beginning with VARIABLE cause the work item's workflow
                    // data to be written back to the workflow before completion. Empty or other
                    // targets skip this.
                    if (!StringUtils.isEmpty(outputPathValue)
                            && outputPathValue.startsWith("VARIABLE")) {
                        WorkflowData workflowData = currentWorkItem.getWorkflowData();
                        graniteWorkflowSession.updateWorkflowData(currentWorkItem.getWorkflow(),
                                workflowData);
                    }
                    // Completing along the chosen route moves the workflow past this step, so
                    // later polls no longer return this item.
                    graniteWorkflowSession.complete(currentWorkItem, route);

                } else {
                    // A final status other than SIGNED stores no document; it only records the
                    // status and completes the item.
                    AgreementCreationUtils.writeVariabletoMetadata(currentWorkItem,
                            graniteWorkflowSession, "variableForStatus",
                            asr.getAgreementStatus().toString());

                    // Same route choice as in the SIGNED branch: the last default route, otherwise
                    // the first route.
                    List<Route> routes = graniteWorkflowSession.getRoutes(currentWorkItem, false);
                    Route route = null;
                    if (routes.size() > 0) {
                        for (Route r : routes) {
                            if (r.hasDefault()) {
                                route = r;
                            }
                        }
                    }
                    if (route == null) {
                        route = routes.get(0);
                    }

                    graniteWorkflowSession.complete(currentWorkItem, route);
                }
                // Saves any pending changes on the separate JCR session opened above.
                session.save();
            } else {
                // Still out for signature: record who has to sign next
                List<String> nextEmails = new ArrayList<String>();

                // Collects the email of every member of every next participant set, in order and
                // with duplicates kept. For example, sets [a] and [b, c] give ["a", "b", "c"].
                List<ParticipantSetInfo> nextParticipants = asr.getNextParticipantSets();
                for (ParticipantSetInfo participantSet : nextParticipants) {
                    List<ParticipantInfo> participantInfo = participantSet.getMembers();
                    for (ParticipantInfo eachParticipantInfo : participantInfo) {
                        String email = eachParticipantInfo.getEmail();
                        nextEmails.add(email);
                    }
                }
                String[] emails = nextEmails.toArray(new String[0]);
                // session.getNode needs a repository path, so the work item id is used as the node
                // path whose metaData child receives the property.
                Node metaDataNode = session.getNode(currentWorkItem.getId() + "/metaData");
                // Each poll replaces the whole nextParticipants array with the latest list.
                metaDataNode.setProperty("nextParticipants", emails);
                session.save();

            }
        } catch (AdobeSignServiceException e) {
            // Exceptions of the service's own type pass through unchanged. Any other exception is
            // wrapped below, so callers see a single exception type.
            logger.debug("Error while updating agreement status", e);
            throw e;
        } catch (Exception e) {
            logger.debug("Error while updating agreement status", e);
            throw new AdobeSignServiceException(e);
        } finally {
            // Runs after every path that entered the try: the session is logged out, then the
            // resolver is closed.
            session.logout();
            if (resourceResolver != null) {
                resourceResolver.close();
            }
        }
        return null;
    }

    protected void bindSlingRepository(SlingRepository slingRepository) {
        this.slingRepository = slingRepository;
    }

    /**
     * Clears the field only when the departing service is the one currently held, so a replacement
     * bound first is not lost. The other unbind methods follow the same rule.
     */
    protected void unbindSlingRepository(SlingRepository repository) {
        if (this.slingRepository == repository) {
            this.slingRepository = null;
        }
    }

    protected void bindResourceResolverFactory(ResourceResolverFactory resourceResolverFactory) {
        this.resourceResolverFactory = resourceResolverFactory;
    }

    protected void unbindResourceResolverFactory(ResourceResolverFactory factory) {
        if (this.resourceResolverFactory == factory) {
            this.resourceResolverFactory = null;
        }
    }

    protected void bindResourceResolverHelper(ResourceResolverHelper resourceResolverHelper) {
        this.resourceResolverHelper = resourceResolverHelper;
    }

    protected void unbindResourceResolverHelper(ResourceResolverHelper helper) {
        if (this.resourceResolverHelper == helper) {
            this.resourceResolverHelper = null;
        }
    }

}
