/*
 * Runs a workflow step that renders a document of record (DoR) from an adaptive form and the data
 * submitted with it. It reads data, attachment, output and locale settings from the step's
 * metadata. It checks that the form node is marked as a guide and refuses output placed relative
 * to a file payload. It then fills a DoROptions with the form resource, the UTF-8 data, any
 * attachments and the locale, and hands it to the DoR service. Attachments are gathered by
 * constructFileAttachmentWrapper, either from a variable holding documents or from a repository
 * node, with folders walked through addFilesToWrapper. Every failure is logged and rethrown as a
 * WorkflowException.
 */
package com.adobe.fd.workflow.dorGeneration;

import com.adobe.aemds.guide.addon.dor.DoROptions;
import com.adobe.aemds.guide.addon.dor.DoRResult;
import com.adobe.aemds.guide.addon.dor.DoRService;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.api.fdinternal.FormResolverHelper;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.forms.common.service.FileAttachmentWrapper;
import com.adobe.granite.i18n.LocaleUtil;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.api.resource.ResourceResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as an OSGi component and service so the workflow engine can find the step;
 * process.label is the name it is offered under.
 */
@Component
@Service
@Properties({
        @Property(name = "service.description", value = "AF To DOR Conversion Step"),
        @Property(name = "process.label", value = "AF To DOR Conversion Step")
})
public class AFtoDORStep extends AEMFDWorkflowProcess {


    // Uses the runtime class, so a subclass logs under its own name.
    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    // Set through bindFormResolverHelper and cleared by unbindFormResolverHelper.
    @Reference
    private FormResolverHelper formResolverHelper;

    // Set through bindDorService and cleared by unbindDorService.
    @Reference
    private DoRService dorService;

    private static final String DAM_ASSET = "dam:Asset";

    // Metadata key whose value is a colon-separated source spec that PropertyResolver resolves to
    // the data XML bytes.
    private static final String INPUT_XML = "INPUT_DATAXML";

    private static final String INPUT_ATTACHMENT = "INPUT_ATTACHMENT";

    // Read as a "prefix:path" output spec such as "RELATIVE_PLOAD:...", and reused as the name
    // under which the rendered document is stored.
    private static final String OUTPUT_DOR = "DOR_PATH";

    private static final String INPUT_LOCALE = "LOCALE";

    @Override
    public void internal_execute(WorkItem workItem, WorkflowSession session, MetaDataMap args) throws WorkflowException {
        log.debug("Executing Generate Document of Record step.");

        Document outputDor = null;
        String afPath, dorOutputPath;
        try {
            MetaDataMap itemMetadata = workItem.getNode().getMetaDataMap();
            afPath = formResolverHelper.getFormPath(workItem);
            String inputDataXmlProperty = itemMetadata.get(INPUT_XML, String.class);
            String inputAttachmentProperty = itemMetadata.get(INPUT_ATTACHMENT, String.class);
            dorOutputPath = itemMetadata.get(OUTPUT_DOR, String.class);
            // Unlike the other three keys, the locale is resolved through PropertyResolver rather
            // than taken raw from the metadata.
            String localeString = PropertyResolver.getInstance().getPropertyValue(workItem, INPUT_LOCALE, String.class);
            Locale inputLocale = LocaleUtil.parseLocale(localeString);
            String payLoadPath = getPayloadPath(workItem);

            //check for valid adaptive form
            Session userSession = session.adaptTo(Session.class);
            // The guide check runs only when this content node exists; a missing node passes
            // without an error here.
            String afContentPath = afPath + "/" + "jcr:content";
            if (userSession.nodeExists(afContentPath)) {
                Node afNode = userSession.getNode(afContentPath);
                // The property must be exactly "1"; any other value, or no property, rejects the
                // form.
                if (!afNode.hasProperty("guide") || !(afNode.getProperty("guide").getString().equals("1"))) {
                    log.debug ("Adaptive form is not valid");
                    throw new Exception ("Not a valid Adaptive Form");
                }
            }

            //the output cannot be saved relative to a payload that is a file node
            if (StringUtils.isNotBlank(inputDataXmlProperty) && (inputDataXmlProperty.startsWith("FILE_PAYLOAD") || isPayloadFile(userSession, payLoadPath)) && dorOutputPath.startsWith("RELATIVE_PLOAD")) {
                log.debug ("Could not save node under node of type file");
                throw new Exception ("Can't save node under node of type file");
            }

            //same check for the attachment input
            if (StringUtils.isNotBlank(inputAttachmentProperty) && (inputAttachmentProperty.startsWith("FILE_PAYLOAD") || isPayloadFile(userSession, payLoadPath)) && dorOutputPath.startsWith("RELATIVE_PLOAD")) {
                log.debug ("Could not save node under node of type file");
                throw new Exception ("Can't save node under node of type file");
            }

            DoROptions dorOptions = new DoROptions();
            // Builds the resolver from the workflow session, so the form is read with that
            // session's access.
            ResourceResolver resourceResolver = getResourceResolver(session.adaptTo(Session.class));
            dorOptions.setFormResource(resourceResolver.getResource(afPath));
            log.debug("Document of Record to be generate for adaptive form {}", afPath);

            byte[] dataXMLData = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, inputDataXmlProperty, byte[].class);
            // The resolved bytes are decoded as UTF-8 whatever encoding the source declares.
            dorOptions.setData(new String(dataXMLData, StandardCharsets.UTF_8));

            //add list of filenodes to the FileAttachmentWrapper
            if (StringUtils.isNotBlank(inputAttachmentProperty)) {
                List<FileAttachmentWrapper> fileAttachmentWrapperList = constructFileAttachmentWrapper(workItem, userSession, inputAttachmentProperty);
                dorOptions.setIncludeAttachments(true);
                dorOptions.setFileAttachments(fileAttachmentWrapperList);
                log.debug("Including file attachments in Document of Record");
            }

            dorOptions.setLocale(inputLocale);
            log.debug("Locale to be used for Document of Record is {}.", inputLocale);

            log.debug("Invoking DoR Service to Generate Document of Record.");
            DoRResult dorResult = dorService.render(dorOptions);
            log.debug("Document of Record is successfully generated by DoR Service.");
            outputDor = new Document(dorResult.getContent());

            // The result is stored only when the payload path exists. Otherwise nothing is saved,
            // yet the step still logs success.
            if (userSession.nodeExists(payLoadPath)) {
                Node parentNode = userSession.getNode(payLoadPath);
                // Keeps the text between the first and second colon; "RELATIVE_PLOAD:dor/out.pdf"
                // gives "dor/out.pdf". A spec without a colon throws an index exception, which the
                // catch wraps.
                dorOutputPath = dorOutputPath.split(":")[1];

                // Folder creation is only needed when the path has a directory part, e.g. "dor" in
                // "dor/out.pdf".
                if (dorOutputPath.contains("/")) {
                    DocumentUtils.createFolderPathForFile(userSession, parentNode, dorOutputPath);
                }
                PropertyResolver.getInstance().setPropertyValue(workItem, session, OUTPUT_DOR, outputDor);
            }


        } catch (Exception e) {
            log.debug("Exception while document of record generation", e);
            throw new WorkflowException("Exception while document of record generation");
        }

        log.debug("Successfully finished Generate Document of Record step.");

    }

    // Returns true only for an existing node whose primary type is nt:file; a missing node gives
    // false.
    private boolean isPayloadFile(Session session, String payloadPath) throws RepositoryException {
        boolean isFile = false;
        if (session.nodeExists(payloadPath)) {
            Node payloadNode = session.getNode(payloadPath);
            if(payloadNode.hasProperty("jcr:primaryType")&& payloadNode.getProperty("jcr:primaryType").getString().equals("nt:file")){
                isFile = true;
            }
        }
        return isFile;
    }

    // Assumes the payload is a path string; any other payload type fails the cast, which
    // internal_execute turns into a WorkflowException.
    private String getPayloadPath(WorkItem workItem) {
        return (String)workItem.getWorkflowData().getPayload();
    }

    // Reads the whole file content into memory, named after the node and with an empty content
    // type.
    private void createFileAttachmentWrapperForNtFile(Node curr, List<FileAttachmentWrapper> fileAttachmentWrappers) throws WorkflowException {
        try {
            byte[] docbytes = DocumentUtils.readFileContentForFileNode(curr);
            FileAttachmentWrapper wrapper = new FileAttachmentWrapper(curr.getName(), "", docbytes);
            fileAttachmentWrappers.add(wrapper);
        } catch (RepositoryException e) {
            log.debug("Unable to add file contents to Dor", e);
            throw new WorkflowException("Unable to add file contents to Dor");
        }
    }

    // Reads the asset's bytes through a resolver built from the given session.
    private void createFileAttachmentWrapperForDamAsset(Node curr, Session session, List<FileAttachmentWrapper> fileAttachmentWrappers) throws WorkflowException {
        try {
            ResourceResolver resourceResolver = getResourceResolver(session);
            byte[] docbytes = DocumentUtils.readBytesFromDamAsset(resourceResolver, curr);
            FileAttachmentWrapper wrapper = new FileAttachmentWrapper(curr.getName(), "", docbytes);
            fileAttachmentWrappers.add(wrapper);
        } catch (RepositoryException e) {
            log.debug("Unable to add dam asset to Dor", e);
            throw new WorkflowException("Unable to add dam asset to Dor");
        }
    }

    // Looks only at direct children and keeps nt:file and dam:Asset nodes; deeper folders and
    // other types are skipped. A child with no jcr:primaryType throws, which ends the step.
    private void addFilesToWrapper(Node curr, List<FileAttachmentWrapper> fileAttachmentWrappers, Session session) throws WorkflowException {
        try {
            Iterator<Node> iterator = curr.getNodes();
            while (iterator.hasNext()) {
                Node fileNode = iterator.next();
                String primaryType = fileNode.getProperty("jcr:primaryType").getString();
                if (primaryType.equals("nt:file")) {
                    createFileAttachmentWrapperForNtFile(fileNode, fileAttachmentWrappers);
                } else if (primaryType.equals(DAM_ASSET)) {
                    createFileAttachmentWrapperForDamAsset(fileNode, session, fileAttachmentWrappers);
                }
            }
        } catch (RepositoryException e) {
            log.debug("Unable to add files to wrapper", e);
            throw new WorkflowException("Unable to add files to wrapper");
        }
    }

    // Returns the attachments in the order found.
    private List<FileAttachmentWrapper> constructFileAttachmentWrapper(WorkItem workItem, Session session, String attachmentProperty) throws WorkflowException {
        List<FileAttachmentWrapper> fileAttachmentWrappers = new ArrayList<FileAttachmentWrapper>();
        try {
            String attachmentPath;
            //attachments given as a variable holding a list of documents
            if (attachmentProperty.startsWith("VARIABLE")) {
                Document[] documents = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, attachmentProperty, Document[].class);

                // The counter advances only for unnamed documents. [named "a.pdf", unnamed,
                // unnamed] yields "a.pdf", "attachment_1", "attachment_2".
                int index = 1;
                for (Document document : documents) {
                    byte[] docBytes;
                    // Try-with-resources closes each document stream even when reading fails.
                    try (InputStream in = document.getInputStream()) {
                        docBytes = IOUtils.toByteArray(in);
                    }
                    String fileName = (String) document.getAttribute("adobe.docmanager.attribute.filename");
                    if (fileName == null || fileName.isEmpty()) {
                        fileName = "attachment_" + index++;
                    }
                    FileAttachmentWrapper wrapper = new FileAttachmentWrapper(fileName, document.getContentType(), docBytes);
                    fileAttachmentWrappers.add(wrapper);
                }
            } else {
                // Any other spec resolves to a repository path; if no node exists there, the list
                // stays empty while includeAttachments is still set.
                attachmentPath = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, attachmentProperty, String.class);
                if (session.nodeExists(attachmentPath)) {
                    Node attachmentNode = session.getNode(attachmentPath);
                    if (attachmentNode.getProperty("jcr:primaryType").getString().equals("nt:file")) {
                        createFileAttachmentWrapperForNtFile(attachmentNode, fileAttachmentWrappers);
                    } else if (attachmentNode.getProperty("jcr:primaryType").getString().equals(DAM_ASSET)) {
                        createFileAttachmentWrapperForDamAsset(attachmentNode, session, fileAttachmentWrappers);
                    } else {
                        // Any other node is treated as a container. Files directly under it are
                        // taken, and its subfolders are scanned one further level.
                        Iterator<Node> iterator = attachmentNode.getNodes();
                        while (iterator.hasNext()) {
                            Node curr = iterator.next();
                            String primaryType = curr.getProperty("jcr:primaryType").getString();
                            if (primaryType.equals("sling:Folder") || primaryType.equals("nt:folder")) {
                                addFilesToWrapper(curr, fileAttachmentWrappers, session);
                            } else if (primaryType.equals("nt:file")) {
                                createFileAttachmentWrapperForNtFile(curr, fileAttachmentWrappers);
                            } else if (primaryType.equals(DAM_ASSET)) {
                                createFileAttachmentWrapperForDamAsset(curr, session, fileAttachmentWrappers);
                            }
                        }
                    }
                }
            }
        } catch (RepositoryException e) {
            log.debug("Unable to add files to wrapper", e);
            throw new WorkflowException("Unable to get attachments list");
        } catch (IOException e) {
            log.debug("Unable to byte data from document for Variable attachment", e);
            throw new WorkflowException("Unable to byte data from document for Variable attachment");
        }
        return fileAttachmentWrappers;
    }

    // Bind and unbind are called by OSGi as the referenced services come and go.
    protected void bindFormResolverHelper(final FormResolverHelper formResolverHelper) {
        this.formResolverHelper = formResolverHelper;
    }

    protected void unbindFormResolverHelper(final FormResolverHelper formResolverHelper) {
        // Clears the field only if the departing service is the one held, so a replacement bound
        // earlier is not wiped.
        if (this.formResolverHelper == formResolverHelper) {
            this.formResolverHelper = null;
        }
    }

    protected void bindDorService(final DoRService dorService) {
        this.dorService = dorService;
    }

    protected void unbindDorService(final DoRService dorService) {
        // The same identity check keeps a newer DoRService binding from being cleared.
        if (this.dorService == dorService) {
            this.dorService = null;
        }
    }
}
