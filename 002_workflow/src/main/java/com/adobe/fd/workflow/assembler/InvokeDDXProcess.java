/*
 * Runs an Assembler DDX job as a workflow step. internal_execute fills an input map from the
 * payload folder tree and from the configured inputDocs entries, then builds AssemblerOptionSpec
 * from the metadata map and resolves the DDX document before calling invoke. Unless the run is
 * validate-only, it writes the result documents to the payload folder and/or the configured output
 * paths, and it stores the job log when that key is configured. The caller owns the input map and
 * helpers fill it in place, so the finally block can close every Document in it plus the DDX
 * document even after a partial failure. Any exception becomes a WorkflowException.
 */
package com.adobe.fd.workflow.assembler;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.assembler.client.AssemblerOptionSpec;
import com.adobe.fd.assembler.client.AssemblerResult;
import com.adobe.fd.assembler.service.AssemblerService;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Session;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.commons.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This step supports invoking the assembler service based on the DDX provided
 * <p>
 * 
 */
@Component
@Service
@Properties({
		@Property(name = "service.description", value = "InvokeDDXProcess"),
		@Property(name = "service.vendor", value = "Adobe"),
		@Property(name = "process.label", value = "InvokeDDXProcess") })
public class InvokeDDXProcess extends AEMFDWorkflowProcess {
	private static Logger LOGGER = LoggerFactory
			.getLogger(InvokeDDXProcess.class);

	// Input argument constants
	private static final String DDX_PARAM = "ddx";
	// Boolean key; when true, every dam:Asset under the payload folder tree becomes an assembler
	// input.
	private static final String POPULATE_MAP_FROM_PAYLOAD_PARAM = "populateFromPayLoad";
	// inputDocs and outputDocs each hold an array of JSON strings; an entry pairs a map key
	// (inputkey or outputkey) with a colon-separated path (sourcePath or outputPath).
	private static final String INPUT_DOCS_PARAM = "inputDocs";
	private static final String INPUT_KEY_PARAM = "inputkey";
	private static final String SOURCE_PATH_PARAM = "sourcePath";
	private static final String LOG_LEVEL_PARAM = "logLevel";
	private static final String VALIDATE_ONLY_PARAM = "validateOnly";
	private static final String FAIL_ON_ERROR_PARAM = "failOnError";
	private static final String BATES_NUMBER_PARAM = "batesNumber";
	private static final String DEFAULT_STYLE_PARAM = "defaultStyle";
	private static final String SAVE_TO_PAYLOAD_PARAM = "saveToPayload";
	private static final String OUTPUT_DOCS_PARAM = "outputDocs";
	private static final String OUTPUT_KEY_PARAM = "outputkey";
	private static final String OUTPUT_PATH_PARAM = "outputPath";
	private static final String JOB_LOG_PARAM = "jobLog";

	// Injected through bindAssemblerService; must be bound before internal_execute runs.
	@Reference
	AssemblerService assemblerService;

	@SuppressWarnings("deprecation")
	@Override
	protected void internal_execute(WorkItem workItem,
			WorkflowSession workflowSession, MetaDataMap metaDataMap)
			throws WorkflowException {
	    LOGGER.debug("Executing Invoke DDX Process step");

		Document ddxDocument = null;
		Map<String, Object> inputMap = new HashMap<String, Object>();
		try {
			// Create input map; documents added before a failure are closed in finally
		    createInputMap(workItem, workflowSession, metaDataMap, inputMap);
			
			// Create options
		    AssemblerOptionSpec options = createAssemblerOptions(workItem,
		            metaDataMap);
		    
		    // Get the DDX document
		    ddxDocument = PropertyResolver.getInstance().getPropertyValue(
		            workItem, DDX_PARAM, Document.class);
		    // Checked only after the input map is built, so the inputs already opened are still
		    // closed by the finally block.
		    if (ddxDocument == null) {
		        throw new WorkflowException("DDX document cannot be null.");
		    }
		    // Call the Assembler service invoke API
			AssemblerResult assemblerResult = assemblerService.invoke( ddxDocument, inputMap,options);

			// In validate-only mode, no result documents are written, but the job log below is
			// still saved.
			if (!options.isValidateOnly()) {
			    // Save the output documents
			    saveOutputDocuments(assemblerResult, workItem, workflowSession, metaDataMap);
			}
			
            // Save the job log if configured
	        if (metaDataMap.get(JOB_LOG_PARAM, String.class) != null) {
	            // The metadata entry only gates the write; the destination is resolved by
	            // PropertyResolver from the jobLog key.
	            PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, JOB_LOG_PARAM, assemblerResult.getJobLog());
	        }
		} catch (Exception e) {
			// The original exception is logged only at debug level; callers see only the generic
			// message.
			LOGGER.debug("Exception while executing Invoke DDX Process step", e);
			throw new WorkflowException("Exception while executing Invoke DDX Process step");
		} finally {
			// Both run whether or not invoke succeeded, releasing the DDX document and every
			// Document input.
			DocumentUtils.closeDocumentIfRequired(ddxDocument);
			closeDocumentsInputMap(inputMap);
		}

		LOGGER.debug("Successfully finished Invoke DDX Process step");
	}

	/*
	 * Populates the given input document, data and reference map to be
	 * used by the assembler
	 */
	private void createInputMap(WorkItem workItem,
			WorkflowSession workflowSession, MetaDataMap metaDataMap, Map<String, Object> inputMap) throws Exception {
		
		
		// Populate the input map from the payload
		if (metaDataMap.get(POPULATE_MAP_FROM_PAYLOAD_PARAM, Boolean.class) != null) {
			// Unboxed into a primitive; the payload is scanned only when the flag is true.
			boolean populateFromPayload = metaDataMap.get(POPULATE_MAP_FROM_PAYLOAD_PARAM, Boolean.class);
			LOGGER.debug("populateFromPayLoad= " + populateFromPayload);
			if (populateFromPayload){
			    populateInputMapFromPayload(inputMap, workItem,
			            workflowSession);
			}
		}
		// Populate the input map based on the inputDoc inputs
		if (metaDataMap.get(INPUT_DOCS_PARAM, String[].class) != null) {
			// Each entry is parsed as JSON; a missing inputkey or sourcePath makes getString
			// throw, which fails the whole step. An entry whose inputkey matches an existing key,
			// including a payload asset name, replaces that entry.
			String[] inputEntries = metaDataMap.get(INPUT_DOCS_PARAM, String[].class);
			LOGGER.debug("inputDocs length = " + inputEntries.length);
			for (String inputEntry : inputEntries) {
				JSONObject jsonObject = new JSONObject(inputEntry);
				Document sourceDoc = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem,	jsonObject.getString(SOURCE_PATH_PARAM), Document.class);
				// A source path that resolves to null is skipped silently, so that key never
				// reaches the assembler.
				if (sourceDoc != null){
					inputMap.put(jsonObject.getString(INPUT_KEY_PARAM), sourceDoc);
				}
			}
		}
	}

	/*
	 * Close all the document in the inputMap
	 */
	private void closeDocumentsInputMap(Map<String, Object> inputMap ) throws WorkflowException{
		// The map holds Object values, so only entries that are Document instances are closed;
		// other values are left alone.
		Collection<Object> inputList = inputMap.values();
		for (Iterator<Object> inputIterator = inputList.iterator(); inputIterator.hasNext();) {
			Object inputValue = inputIterator.next();
			if (inputValue instanceof Document) {
				DocumentUtils.closeDocumentIfRequired((Document)inputValue);
			}
		}
	}

    /*
     * Creates and populates the Assembler service options
     */
    private AssemblerOptionSpec createAssemblerOptions(WorkItem workItem,
            MetaDataMap metaDataMap) throws WorkflowException {

        // Each option is set only when its key is present; otherwise the spec's default applies.
        AssemblerOptionSpec options = new AssemblerOptionSpec();

        // Get the log level value, used to set the level of log
        if (metaDataMap.get(LOG_LEVEL_PARAM, String.class) != null) {
            String logLevel = metaDataMap.get(LOG_LEVEL_PARAM, String.class);
            LOGGER.debug(LOG_LEVEL_PARAM + "= " + logLevel);
            options.setLogLevel(logLevel);
        }

        // Get the validate only flag
        if (metaDataMap.get(VALIDATE_ONLY_PARAM, Boolean.class) != null) {
            // Unboxed into a primitive before being passed to the spec.
            boolean validateOnly = metaDataMap.get(VALIDATE_ONLY_PARAM, Boolean.class);
            LOGGER.debug(VALIDATE_ONLY_PARAM + "= " + validateOnly);
            options.setValidateOnly(validateOnly);
        }

        // Get the fail on error flag
        if (metaDataMap.get(FAIL_ON_ERROR_PARAM, Boolean.class) != null) {
            boolean failOnError = metaDataMap.get(FAIL_ON_ERROR_PARAM, Boolean.class);
            LOGGER.debug(FAIL_ON_ERROR_PARAM + "= " + failOnError);
            options.setFailOnError(failOnError);
        }
        
        // Get the Bates number
        Integer batesNumber = metaDataMap.get(BATES_NUMBER_PARAM, Integer.class);
        if (batesNumber != null) {
            LOGGER.debug(BATES_NUMBER_PARAM + "= " + batesNumber);
            options.setFirstBatesNumber(batesNumber);
        }

        // Get the Default style
        if (metaDataMap.get(DEFAULT_STYLE_PARAM, String.class) != null) {
            String defaultStyle = metaDataMap.get(DEFAULT_STYLE_PARAM, String.class);
            LOGGER.debug(DEFAULT_STYLE_PARAM + "= " + defaultStyle);
            options.setDefaultStyle(defaultStyle);
        }

        return options;
    }

    /*
     * Save the output documents to the configured payload and/or outputs
     */
    private void saveOutputDocuments(AssemblerResult assemblerResult,
            WorkItem workItem, WorkflowSession workflowSession,
            MetaDataMap metaDataMap) throws Exception {
        workItem.getWorkflowData().getPayload().toString();

        // Save the assembler result to AEM
        Map<String, Document> outputDocumentsMap = assemblerResult.getDocuments();

        if (metaDataMap.get(SAVE_TO_PAYLOAD_PARAM, Boolean.class) != null) {
            boolean saveToPayload = metaDataMap.get(SAVE_TO_PAYLOAD_PARAM, Boolean.class);
            LOGGER.debug(SAVE_TO_PAYLOAD_PARAM + "= " + saveToPayload);
            // Save to the folder payload
            if (saveToPayload){
                // Each result is written under FOLDER_PAYLOAD plus its result name; for example, a
                // result named out.pdf goes to FOLDER_PAYLOAD:out.pdf.
                Iterator<Map.Entry<String, Document>> docItr = outputDocumentsMap.entrySet()
                        .iterator();
                while (docItr.hasNext()) {
                Map.Entry<String, Document> resultEntry = docItr.next();
                // Written without closing, so outputDocs below can write the same documents.
                PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(
                        workItem, workflowSession.adaptTo(Session.class), resultEntry.getValue(),
                        "FOLDER_PAYLOAD:" + resultEntry.getKey(), false);
                }
            }
        }
        // Each entry copies the result named by outputkey to outputPath; a key missing from the
        // results makes get return null, and that null is handed to PropertyResolver.
        if (metaDataMap.get(OUTPUT_DOCS_PARAM, String[].class) != null) {
            String[] outputEntries = metaDataMap.get(OUTPUT_DOCS_PARAM, String[].class);
            LOGGER.debug(OUTPUT_DOCS_PARAM + " length = " + outputEntries.length);
            for (String outputEntry : outputEntries) {
                JSONObject jsonObject = new JSONObject(outputEntry);
                PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(
                        workItem, workflowSession,
                        outputDocumentsMap.get(jsonObject.getString(OUTPUT_KEY_PARAM)),
                        jsonObject.getString(OUTPUT_PATH_PARAM));
            }
        }

    }
	
	/*
	 * Get all the documents from the workitem payload and add them to the input map for the assembler
	 */
    private void populateInputMapFromPayload(
            Map<String, Object> inputMap, WorkItem workItem,
            WorkflowSession workflowSession) throws Exception {
         
        // Populate input map from payload
        String payload = workItem.getWorkflowData().getPayload() + "";
        // The payload's string form is used as an absolute JCR path; getNode throws if no node
        // exists there, which fails the step.
        Node payLoadNode = workflowSession.adaptTo(Session.class)
                .getNode(payload);
        populateMapFromNodeChildren(payLoadNode, inputMap);
    }

    // Walks the tree depth first and adds each dam:Asset as a Document keyed by its node name. It
    // recurses into nt:folder, sling:OrderedFolder and sling:Folder nodes and ignores every other
    // type. Two assets with the same name in different folders collide, and the one visited later
    // replaces the earlier.
    private void populateMapFromNodeChildren(Node parentNode,
            Map<String, Object> inputMap) throws Exception{

        NodeIterator childItr = parentNode.getNodes();
        while (childItr.hasNext()) {
            Node childNode = childItr.nextNode();
            // Compares the node type's string form against literal type names.
            if (childNode.getPrimaryNodeType().toString().equals("dam:Asset")) {
                inputMap.put(childNode.getName(), new Document(childNode.getPath()));
            } else if (childNode.getPrimaryNodeType().toString().equals("nt:folder")
                    || childNode.getPrimaryNodeType().toString()
                            .equals("sling:OrderedFolder")
                    || childNode.getPrimaryNodeType().toString()
                            .equals("sling:Folder")) {
                populateMapFromNodeChildren(childNode, inputMap);
            }
        }

    }

    // Called by the component runtime when an AssemblerService becomes available.
    protected void bindAssemblerService(AssemblerService assemblerService) {
        this.assemblerService = assemblerService;
    }
    protected void unbindAssemblerService(AssemblerService assemblerService) {
        // Clears the reference only if the departing service is the one held, so a newer binding
        // survives a late unbind.
        if(this.assemblerService == assemblerService) {
            this.assemblerService = null;
        }
    }

}
