/*
 * Resolves workflow step settings of the form PREFIX:rest into a JCR path or a workflow variable,
 * and reads or writes values through them. getPropertyValue and setPropertyValue take the setting
 * from the work item's node metadata, while the colon-separated variants receive it directly.
 * Reads go through getInputObjectInternal, which builds a path with getInputPath or fetches a
 * variable, then converts the result with CoercionUtils. Writes go through
 * setPropertyValueInternal, which writes or updates a Document at the chosen path via
 * DocumentUtils, or converts and stores the object as a variable, then may close the Document.
 * Variables live in the workflow data metadata map, which both the read and write paths use.
 */
package com.adobe.fd.workflow.utils;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.VariableTemplate;

import javax.jcr.Session;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the static logger and constants it keeps no fields, so the one instance from
 * getInstance carries no state between calls.
 */
public class PropertyResolver {

    /**
     * Created eagerly at class load; the private constructor leaves this as the only instance.
     */
    private static final PropertyResolver instance = new PropertyResolver();
    private static Logger logger = LoggerFactory.getLogger(PropertyResolver.class);

    private PropertyResolver() {
    }

    public static PropertyResolver getInstance() {
        return instance;

    }
    /**
     * Prefixes matched case-sensitively before the first colon; FOLDER_PAYLOAD, FILE_PAYLOAD,
     * ABSOLUTE_PATH and VARIABLE work for both reads and writes, while OVERWRITE and
     * RELATIVE_PLOAD are handled only on writes.
     */
    public static final String FOLDER_PAYLOAD = "FOLDER_PAYLOAD";
    public static final String FILE_PAYLOAD = "FILE_PAYLOAD";
    public static final String ABSOLUTE_PATH = "ABSOLUTE_PATH";
    public static final String OVERWRITE = "OVERWRITE";
    public static final String RELATIVE_PLOAD = "RELATIVE_PLOAD";
    public static final String VARIABLE = "VARIABLE";

    public static final String FILE_NAME_ATTRIBUTE_DOCUMENT = "adobe.docmanager.attribute.filename";

    /**
     * provides the value of a given metadata key as the required type; a colon separated
     * value is resolved against the payload or a workflow variable
     * 
     * @param requiredType
     */
    public <T> T getPropertyValue(WorkItem workItem, String metadataKey, Class<T> requiredType)
            throws WorkflowException {


        assertNotNull(workItem);
        // Overload resolution picks the String guard here, so a blank or whitespace-only key is
        // rejected as well as null.
        assertNotNull(metadataKey);

        logger.debug("MetadataKey = " + metadataKey);

        MetaDataMap metaDataMap = workItem.getNode().getMetaDataMap();
        // Read as a String first only to choose how to resolve it; the plain branch below reads
        // the same key again with the requested type.
        String metadataValue = metaDataMap.get(metadataKey, String.class);

        logger.debug("MetadataValue = " + metadataValue);

        // A missing key or a null requiredType gives null rather than an exception.
        if (metadataValue == null || requiredType == null) {
            return null;
        }

        else if (metadataValue.contains(":")) {
            // Any colon anywhere triggers resolution, e.g. VARIABLE:docVar reads the variable
            // docVar, while an unknown prefix such as foo:bar ends in a WorkflowException.
            return getInputObjectInternal(workItem, metadataValue, requiredType);
        }

        else {
            // A value without a colon is returned through the metadata map's own conversion to
            // requiredType.
            return metaDataMap.get(metadataKey, requiredType);

        }

    }

    /**
     * Same resolution as getPropertyValue for a setting the caller already holds, except that a
     * value without a colon is an error instead of a plain value.
     */
    public <T> T getColonSeparatedPropertyValue(WorkItem workItem, String colonSeparatedValue,
            Class<T> requiredType) throws WorkflowException {

        assertNotNull(workItem);

        logger.debug("ColonSeparatedValue = " + colonSeparatedValue);
        if (colonSeparatedValue.contains(":")) {
            return getInputObjectInternal(workItem, colonSeparatedValue, requiredType);

        }

        else {
            throw new WorkflowException("Invalid value : " + colonSeparatedValue);

        }

    }

    /**
     * A colon-separated setting is written through the JCR session with the Document closed
     * afterwards; any other setting, including a missing one, stores outObject in the workflow
     * data metadata map under metadataKey itself.
     */
    public void setPropertyValue(WorkItem workItem, WorkflowSession workflowSession,
            String metadataKey, Object outObject) throws WorkflowException {

        // Check for null parameters
        assertNotNull(workItem);
        assertNotNull(workflowSession);
        assertNotNull(metadataKey);
        assertNotNull(outObject);

        MetaDataMap metaDataMap = workItem.getNode().getMetaDataMap();
        String metadataValue = metaDataMap.get(metadataKey, String.class);

        logger.debug("MetadataKey =" + metadataKey);
        logger.debug("MetadataValue =" + metadataValue);

        if (metadataValue != null && !StringUtils.isEmpty(metadataValue)
                && metadataValue.contains(":")) {


            // The JCR session is only used by the path writes, but it is adapted for VARIABLE
            // settings too, since setPropertyValueInternal decides the branch.
            Session session = workflowSession.adaptTo(Session.class);
            setPropertyValueInternal(workItem, session, outObject, metadataValue, true);
        }

        else {
            // This writes to the workflow data map, not the node metadata map read above, so the
            // step setting itself is left unchanged.
            workItem.getWorkflowData().getMetaDataMap().put(metadataKey, outObject);

        }
    }

    /**
     * closeDocument controls whether a Document outObject is handed to
     * DocumentUtils.closeDocumentIfRequired once the write finishes or fails.
     */
    public void setPropertyValueUsingColonSeparatedValue(WorkItem workItem, Session session,
            Object outObject, String colonSeparatedValue, boolean closeDocument) throws WorkflowException {

        // Check for null parameters
        assertNotNull(workItem);
        assertNotNull(session);
        assertNotNull(outObject);
        logger.debug("ColonSeparatedValue =" + colonSeparatedValue);
        if (colonSeparatedValue != null && !StringUtils.isEmpty(colonSeparatedValue)
                && colonSeparatedValue.contains(":")) {
            setPropertyValueInternal(workItem, session, outObject, colonSeparatedValue,closeDocument);
        }

        else {
            throw new WorkflowException("Invalid value : " + colonSeparatedValue);
        }
    }

    
    /**
     * Keeps the default of closing the Document after the write.
     */
    public void setPropertyValueUsingColonSeparatedValue(WorkItem workItem, Session session,
            Object outObject, String colonSeparatedValue) throws WorkflowException {
		setPropertyValueUsingColonSeparatedValue(workItem, session, outObject, colonSeparatedValue,
				true);
    }
    

    /**
     * Adapts the workflow session to a JCR session; a null result is rejected by the session guard
     * in the overload it delegates to.
     */
    public void setPropertyValueUsingColonSeparatedValue(WorkItem workItem,
            WorkflowSession workflowSession, Object outObject, String colonSeparatedValue) throws WorkflowException {
        assertNotNull(workflowSession);
        Session session = workflowSession.adaptTo(Session.class);
		setPropertyValueUsingColonSeparatedValue(workItem, session, outObject, colonSeparatedValue,
        		true);
	}



    /**
     * These guards turn bad arguments into WorkflowException; at each call the compiler picks the
     * overload matching the argument's declared type.
     */
    private void assertNotNull(WorkItem workItem) throws WorkflowException {
        if (workItem == null) {
            throw new WorkflowException("WorkItem can't be null");
        }
    }

    private void assertNotNull(Session session) throws WorkflowException {
        if (session == null) {
            throw new WorkflowException("Session cannot be null");
        }
    }

    private void assertNotNull(WorkflowSession workflowSession) throws WorkflowException {
        if (workflowSession == null) {
            throw new WorkflowException("Session cannot be null");
        }
    }

    private void assertNotNull(Object outObject) throws WorkflowException {
        if (outObject == null) {
            throw new WorkflowException("Output object cannot be null");
        }
    }

    /**
     * StringUtils.isBlank covers null, empty and whitespace-only keys alike.
     */
    private void assertNotNull(String metadataKey) throws WorkflowException {
        if (StringUtils.isBlank(metadataKey)) {
            throw new WorkflowException("MetadataKey can't be null");
        }

    }

    /**
     * Reads the raw variable from the workflow data metadata map and converts it to type; a blank
     * name is rejected before any lookup.
     */
    private <T> T getVariableValue(WorkItem workItem, String variableName, Class<T> type)
            throws WorkflowException {

        if (variableName != null && !variableName.trim().equals("")) {
            Object objectToConvert = workItem.getWorkflowData().getMetaDataMap().get(variableName);


            return CoercionUtils.convertToObject(objectToConvert, type, true);
        }
        else {
            throw new WorkflowException("Variable name is null or blank for VARIABLE");
        }
    }

    /**
     * Stores object under variableName, first converting it to the type declared in the model's
     * variable template when the work item exposes a workflow, model and template map; if any of
     * these is null the object is stored as given.
     */
    private void setVariableValue(WorkItem workItem, String variableName, Object object)
            throws WorkflowException {
        if (StringUtils.isNotBlank(variableName)) {
            Object convertedObject = object;
            if (workItem.getWorkflow() != null && workItem.getWorkflow().getWorkflowModel() != null
                    && workItem.getWorkflow().getWorkflowModel().getVariableTemplates() != null) {
                VariableTemplate varTemplate =
                        workItem.getWorkflow().getWorkflowModel()
                                .getVariableTemplates().get(variableName);
                // With a template map present, a name not declared in it is an error rather than a
                // new variable.
                if (varTemplate == null) {
                    throw new WorkflowException("Variable " + variableName + " is not defined in the workflow model");
                }
                try {
                    Class<?> classType;
                    // ArrayList variables are converted to Object[] before storing.
                    if (varTemplate.getType().equals("java.util.ArrayList"))
                        classType = Object[].class;
                    else
                        classType = Class.forName(varTemplate.getType());

                    // The target is Object[] for ArrayList variables or the class loaded by name
                    // otherwise, e.g. java.lang.String.
                    convertedObject =
                            CoercionUtils.convertToObject(object, classType, false);
                } catch (ClassNotFoundException exception) {
                    // A type name that cannot be loaded surfaces as a WorkflowException instead of
                    // a ClassNotFoundException.
                    throw new WorkflowException("Invalid variable type " + exception);
                }
            }

            // Receives the converted object, or the original one when no template map is
            // available.
            workItem.getWorkflowData().getMetaDataMap().put(variableName, convertedObject);
        }

        else {
            throw new WorkflowException("Variable name is null or blank for VARIABLE");
        }
    }

    /*
     * gets the input object for given value of metadata property(pathValue) based on the required
     * object type(type).
     */
    private <T> T getInputObjectInternal(WorkItem workItem, String pathValue, Class<T> type)
            throws WorkflowException {

        // Check for blank payload
        String payloadJCRPath = workItem.getWorkflowData().getPayload().toString();
        logger.debug("payload =" + payloadJCRPath);

        // The payload path is checked before the prefix, so even a VARIABLE setting fails when the
        // payload is blank.
        if (StringUtils.isBlank(payloadJCRPath)) {
            logger.debug("payload can't be null or empty");

            throw new WorkflowException("payload can't be null or empty");
        }

        // A blank setting yields null here instead of an error.
        if (StringUtils.isBlank(pathValue)) {
            logger.debug("Value of meta data property or variable can't be blank: ");

            return null;
        }


        // Only the first colon splits, e.g. ABSOLUTE_PATH:/a:b gives prefix ABSOLUTE_PATH and path
        // /a:b.
        int indexOfColon = pathValue.indexOf(':');
        if (indexOfColon == -1) {
            logger.debug("Invalid format of meta data property or variable value " + pathValue);

            throw new WorkflowException("Invalid format of meta data property or variable value "
                    + pathValue);
        }

        String inputType = pathValue.substring(0, indexOfColon);
        Object inputObject = null;
        // OVERWRITE and RELATIVE_PLOAD fall to the default branch, so they fail on reads.
        switch (inputType) {
        case PropertyResolver.FOLDER_PAYLOAD:
        case PropertyResolver.FILE_PAYLOAD:
        case PropertyResolver.ABSOLUTE_PATH:

            inputObject = getInputPath(payloadJCRPath, pathValue, inputType, indexOfColon);
            // The path string itself is handed to CoercionUtils, which produces the requested type
            // from it.
            inputObject = CoercionUtils.convertToObject(inputObject, type, true);


            break;
        case VARIABLE:
            // Variable names are trimmed when read, as when written in setPropertyValueInternal.
            String variableName = pathValue.substring(indexOfColon + 1).trim();
            // The variable name is trimmed here, matching the trim applied on writes.
            inputObject = getVariableValue(workItem, variableName, type);
            break;
        default:
            throw new WorkflowException("Invalid type for resolving property " + inputType);
        }

        // A path or variable that resolves to null is reported as an error, so a resolved setting
        // never comes back as null.
        if (inputObject == null) {
            throw new WorkflowException("GetPropertyValue failed as value corresponding to "
                    + pathValue + " for type " + type.toString() + " is NULL");
        }


        // The generic cast is erased at runtime, so a value of the wrong type would only fail at
        // the caller's assignment.
        return (T) inputObject;
    }

    // Gets the path of the input document from the given property value
    protected String getInputPath(String payloadJCRPath, String inputValue, String inputType,
            int indexOfColon) throws WorkflowException {
        // With payload /content/in, FOLDER_PAYLOAD:a.pdf gives /content/in/a.pdf, FILE_PAYLOAD:
        // gives /content/in, and ABSOLUTE_PATH:/content/x.pdf gives /content/x.pdf.
        String jcrPath = null;
        // If property value is of form FOLDER_PAYLOAD:relativeFile
        if (PropertyResolver.FOLDER_PAYLOAD.equals(inputType)) {
            // Get the file name relative to containing folder
            String fileName = inputValue.substring(indexOfColon + 1);
            logger.debug("fileName =" + fileName);

            // Check for null or blank file name
            if (fileName == null || fileName.equalsIgnoreCase("")) {
                logger.debug("File name is null or blank, throwing an exception");

                throw new WorkflowException(
                        "File name is null or blank for FOLDER_PAYLOAD, throwing an exception");
            }

            // JCR Path for input document using the JCR path of the input folder, and file name
            // relative to containing folder
            jcrPath = payloadJCRPath + "/" + fileName;
        }

        // If property value is of form FILE_PAYLOAD
        else if (PropertyResolver.FILE_PAYLOAD.equals(inputType)) {
            // JCR Path for input document is the payload path itself
            jcrPath = payloadJCRPath;
        }

        // If property value is of form ABSOLUTE_PATH:path
        else if (PropertyResolver.ABSOLUTE_PATH.equals(inputType)) {
            // JCR Path for input document using the JCR path of the input document
            String fileName = inputValue.substring(indexOfColon + 1);
            if (fileName == null || fileName.equalsIgnoreCase("")) {
                throw new WorkflowException("File name can't be blank or null for ABSOLUTE_PATH");
            }
            // The text after the colon is used verbatim; no leading slash is added or checked.
            jcrPath = fileName;
        } else
            throw new WorkflowException("Invalid format of inputValue");


        return jcrPath;
    }

    // Writes the Document to JCR at the path corresponding to the outputType, or stores the object in a workflow variable
    private void setPropertyValueInternal(WorkItem workItem, Session session, Object outObject,
            String pathValue, boolean closeDocument) throws WorkflowException {

        logger.debug("outputValue =" + pathValue);

        // Splits at the first colon, as reads do.
        int indexOfColon = pathValue.indexOf(':');

        if (indexOfColon == -1) {
            throw new WorkflowException("Invalid format of outputValue" + pathValue);
        }

        String outputType = pathValue.substring(0, indexOfColon);

        // Everything below runs inside try so the finally block can close the Document whether the
        // write succeeds or fails.
        try {


            // JCR Path for input payload in a workflow
            String payloadJCRPath = workItem.getWorkflowData().getPayload().toString();
            logger.debug("payload =" + payloadJCRPath);
            logger.debug("outputType = " + outputType);

            // If Output Type is RELATIVE_PLOAD and the file exists then update it , else write the
            // document to file
            if (PropertyResolver.RELATIVE_PLOAD.equals(outputType)) {
                String fileName = pathValue.substring(indexOfColon + 1);
                logger.debug("fileName = " + fileName);
                if (StringUtils.isBlank(fileName)) {
                    throw new WorkflowException(
                            "File name is null or blank for RELATIVE_PLOAD, throwing an exception");
                }

                // A root payload of / would otherwise give //name, so it adds an empty prefix;
                // e.g. payload /content/out and RELATIVE_PLOAD:r.pdf give /content/out/r.pdf.
                String outputPath =
                        (payloadJCRPath.equals("/") ? "" : payloadJCRPath) + "/" + fileName;
                // An existing node is updated in place, otherwise a new one is written; this
                // branch creates no missing parent folders.
                if (session.nodeExists(outputPath)) {
                    if (outObject instanceof Document) {
                        // After each successful write the Document gets the shouldclose attribute
                        // set to true.
                        DocumentUtils.updateDocument(session, (Document) outObject, outputPath);
                        ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                    } else
                        throw new WorkflowException(
                                "Object is not of type document for RELATIVE_PLOAD");
                } else {
                    if (outObject instanceof Document) {
                        DocumentUtils.writeDocument(session, (Document) outObject, outputPath);
                        ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                    } else
                        throw new WorkflowException(
                                "Object is not of type document for RELATIVE_PLOAD");
                }

            }


            // Update the document at the payload path
            else if (PropertyResolver.OVERWRITE.equals(outputType)) {

                // OVERWRITE ignores any text after the colon and updates the payload node itself.
                if (outObject instanceof Document) {
                    DocumentUtils.updateDocument(session, (Document) outObject, payloadJCRPath);
                    ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                } else
                    throw new WorkflowException("Object is not of type document for RELATIVE_PLOAD");
            }

            // Update the existing file if file exits, else write a new file to given location and create all the folders if not existing
            // If outputType is FOLDER_PAYLOAD
            else if (PropertyResolver.FOLDER_PAYLOAD.equals(outputType)) {

                // Check for null or blank outputValue
                String fileName = pathValue.substring(indexOfColon + 1);
                logger.debug("fileName = " + fileName);
                if (fileName == null || fileName.trim().equals("")) {
                    throw new WorkflowException(
                            "File name is null or blank for FOLDER_PAYLOAD, throwing an exception");
                }

                // remove / present at the start
                if (fileName.indexOf("/") == 0)
                    fileName = fileName.substring(1);

                // clear duplicate / in the name
                fileName = fileName.replaceAll("//", "/");

                // Example: FOLDER_PAYLOAD:/out//a.pdf loses its leading slash to give out//a.pdf,
                // collapses to out/a.pdf, and with payload /content/in becomes
                // /content/in/out/a.pdf.
                String outputPath =
                        (payloadJCRPath.equals("/") ? "" : payloadJCRPath) + "/" + fileName;

                if (session.nodeExists(outputPath)) {
                    if (outObject instanceof Document) {
                        DocumentUtils.updateDocument(session, (Document) outObject, outputPath);
                        ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                    } else
                        throw new WorkflowException(
                                "Object is not of type document for RELATIVE_PLOAD");
                } else {
                    // Parent folders are created only for a name with a subfolder part whose
                    // folder is missing, e.g. /content/in/out for out/a.pdf;
                    // createFolderPathForFile receives the payload and the relative name, not the
                    // computed folder path.
                    if (fileName.indexOf("/") != -1) {
                        String folderPath = outputPath.substring(0, outputPath.lastIndexOf("/"));
                        if (!session.nodeExists(folderPath)) {
                            DocumentUtils.createFolderPathForFile(session, payloadJCRPath,
                                    fileName);
                        }
                    }

                    if (outObject instanceof Document) {
                        DocumentUtils.writeDocument(session, (Document) outObject, outputPath);
                        ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                    } else
                        throw new WorkflowException(
                                "Object is not of type document for RELATIVE_PLOAD");
                }

            }

            // Update the document at the payload path
            // If the outputType is FILE_PAYLOAD
            else if (PropertyResolver.FILE_PAYLOAD.equals(outputType)) {
                // JCR Path for output document using the JCR path of the output document

                if (outObject instanceof Document) {
                    // Acts like OVERWRITE: the payload node is updated and text after the colon is
                    // ignored.
                    DocumentUtils.updateDocument(session, (Document) outObject, payloadJCRPath);
                    ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                } else
                    throw new WorkflowException("Object is not of type document for RELATIVE_PLOAD");

            }

            // If the outputType is ABSOLUTE_PATH:path
            else if (PropertyResolver.ABSOLUTE_PATH.equals(outputType)) {

                String fileName = pathValue.substring(indexOfColon + 1);
                logger.debug("fileName = " + fileName);
                if (fileName == null || fileName.trim().equals("")) {
                    throw new WorkflowException(
                            "File name is null or blank for FOLDER_PAYLOAD, throwing an exception");
                }

                // The text after the colon is the full JCR path, and a new node is written without
                // creating any missing folders.
                if (session.nodeExists(fileName)) {
                    if (outObject instanceof Document) {
                        DocumentUtils.updateDocument(session, (Document) outObject, fileName);
                        ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                    } else
                        throw new WorkflowException(
                                "Object is not of type document for RELATIVE_PLOAD");
                } else {
                    if (outObject instanceof Document) {
                        DocumentUtils.writeDocument(session, (Document) outObject, fileName);
                        ((Document) outObject).setAttribute("adobe.docmanager.attribute.shouldclose", true);
                    } else
                        throw new WorkflowException(
                                "Object is not of type document for RELATIVE_PLOAD");
                }
            }

            else if (PropertyResolver.VARIABLE.equals(outputType)) {
                // Trimming means VARIABLE: doc writes the same variable that a read of
                // VARIABLE:doc returns.
                String variableName = pathValue.substring(indexOfColon + 1).trim();
                setVariableValue(workItem, variableName, outObject);

                logger.debug("Successfully finished writing {} variable with Document type value",
                        variableName);
            }

            else
                throw new WorkflowException("Invalid format of outputValue");

        } catch (Exception e) {
            // Every failure, including the WorkflowExceptions raised above, is rethrown as a new
            // WorkflowException carrying only the original message.
            throw new WorkflowException(e.getMessage());
        } finally{
        	// Runs after success or failure alike; only a Document is closed, and only when
        	// closeDocument is true, so a caller passing false keeps the Document open after this
        	// returns.
        	if(closeDocument && outObject instanceof Document)
        	{
        		DocumentUtils.closeDocumentIfRequired((Document)outObject);
        	}
        }

    }


}
