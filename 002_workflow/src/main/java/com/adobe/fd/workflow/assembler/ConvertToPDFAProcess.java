/*
 * Converts a PDF held by the work item into PDF/A through the injected AssemblerService, as a
 * workflow step. internal_execute resolves the input document and builds a
 * PDFAConversionOptionSpec from the step's metadata map using createPDFAConversionOptions. It then
 * calls toPDFA and writes the conversion log, and the converted document when the result is PDF/A,
 * back through PropertyResolver. Any failure, including a result that is not PDF/A, surfaces as a
 * WorkflowException. The finally block closes the input document and the metadata schema documents
 * that the options hold. bindAssemblerService and unbindAssemblerService set and clear the service
 * reference.
 */
package com.adobe.fd.workflow.assembler;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.assembler.client.PDFAConversionOptionSpec;
import com.adobe.fd.assembler.client.PDFAConversionResult;
import com.adobe.fd.assembler.service.AssemblerService;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.Collections;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>This step supports conversion from PDF to PDF/A</p>
 * 
 */
@Component
@Service
@Properties({
    @Property(name = "service.description", value = "ConvertToPDFAProcess"),
    @Property(name = "service.vendor", value = "Adobe"),
    @Property(name = "process.label", value = "ConvertToPDFAProcess") })
public class ConvertToPDFAProcess extends AEMFDWorkflowProcess {
    private static Logger LOGGER = LoggerFactory
            .getLogger(ConvertToPDFAProcess.class);
    
    // Input argument constants
    private static final String INDOC_PARAM = "inDoc";
    // Work item keys this step writes to: the converted document and the conversion log;
    // INDOC_PARAM is the key it reads the source from.
    private static final String PDFADOC_PARAM = "pdfaDoc";
    private static final String CONVERSION_LOG_PARAM = "conversionLog";
    // Option keys read from the metadata map; most hold the exact name of an enum constant on
    // PDFAConversionOptionSpec, while verifyConversion is read as a Boolean and logLevel as a
    // plain string.
    private static final String COMPLIANCE_PARAM = "compliance";
    private static final String RESULT_LEVEL_PARAM = "resultLevel";
    private static final String SIGNATURES_PARAM = "signatures";
    private static final String COLOR_SPACE_PARAM = "colorspace";
    private static final String OPTIONAL_CONTENT_PARAM = "optionalContent";
    private static final String VERIFY_CONVERSION_PARAM = "verifyConversion";
    private static final String LOG_LEVEL_PARAM = "logLevel";
    // Older key, consulted only when the combined key is absent, so configurations that still use
    // it keep working.
    private static final String METADATA_EXTENSION_SCHEMA_PARAM_OLD = "metadataExtensionSchema";
    private static final String METADATA_EXTENSION_SCHEMA_PARAM = "metadataExtensionSchemaCombined";

    // Filled by the component runtime through bindAssemblerService; internal_execute assumes it is
    // set when the step runs.
    @Reference
    AssemblerService assemblerService;

    @Override
    protected void internal_execute(WorkItem workItem,
            WorkflowSession workflowSession, MetaDataMap metaDataMap)
            throws WorkflowException {
        LOGGER.debug("Executing Convert To PDFA step.");

        // Declared outside the try so the finally block can close them; either stays null if the
        // failure happens before it is assigned.
        Document inDoc = null;
        PDFAConversionOptionSpec conversionOptions = null;
        try {
        	// Create Input Document
        	inDoc = PropertyResolver.getInstance().getPropertyValue(workItem, INDOC_PARAM, Document.class);

        	// Create Options
        	conversionOptions = createPDFAConversionOptions(workItem, workflowSession, metaDataMap);

        	// Call PDFA Conversion API
        	PDFAConversionResult conversionResult = assemblerService.toPDFA(inDoc, conversionOptions);
        	// Save the conversion log
        	PropertyResolver.getInstance().setPropertyValue(workItem,
                    workflowSession, CONVERSION_LOG_PARAM, conversionResult.getConversionLog());
        	// Check if the conversion was successful
        	if (!conversionResult.isPDFA()) {
        		// The conversion log has already been stored above, so it stays on the work item
        		// for diagnosis even though the step fails here.
        		LOGGER.info("Conversion to PDFA unsuccessfull");
        	    throw new WorkflowException("Conversion to PDFA failed");
        	} else {
        		// save the PDFA output
	            PropertyResolver.getInstance().setPropertyValue(workItem,
	                    workflowSession, PDFADOC_PARAM, conversionResult.getPDFADocument());
        	}
	    	LOGGER.info("Conversion to PDFA successfull");
        } catch (Exception e) { 
            // This also catches the WorkflowException thrown for a non-PDF/A result; the original
            // exception is logged only at debug level and replaced by a generic WorkflowException.
            LOGGER.debug("Exception while executing Convert To PDFA step", e);
            throw new WorkflowException("Exception while executing Convert To PDFA step");
        } finally {
            // Runs on success and on failure alike, so the input document is released whatever
            // happened after it was resolved.
            DocumentUtils.closeDocumentIfRequired(inDoc);
            // Schema documents are opened in createPDFAConversionOptions, so they are closed here;
            // the null checks cover a failure before the options were built and options with no
            // schema set.
            if (conversionOptions != null && conversionOptions.getMetadataSchemaExtensions() != null) {
                conversionOptions.getMetadataSchemaExtensions().forEach(DocumentUtils::closeDocumentIfRequired);
            }
        } 
	    
        LOGGER.debug("Successfully finished Convert To PDFA step.");
	}

    
    // Starts from a default spec and sets an option only when its key is present, so absent keys
    // keep the spec's defaults. Each enum valueOf throws IllegalArgumentException for a value that
    // does not match a constant name exactly, case included, and that propagates to
    // internal_execute, which fails the step.
    private PDFAConversionOptionSpec createPDFAConversionOptions(WorkItem workItem,
            WorkflowSession workflowSession, MetaDataMap metaDataMap){
    	// Create the Input Option Spec
    	PDFAConversionOptionSpec conversionOptions = new PDFAConversionOptionSpec();
    	
        // Get the compliance level value, used to set the PDF/A level
        if (metaDataMap.get(COMPLIANCE_PARAM, String.class) != null) {
            // The value is read a second time after the null check; both reads return the same
            // entry.
            String compliance = metaDataMap.get(COMPLIANCE_PARAM, String.class);
            LOGGER.debug("compliance= " + compliance);
            conversionOptions.setCompliance(PDFAConversionOptionSpec.Compliance.valueOf(compliance));
        }
        
        // Get the result level value, used to set the result level
        if (metaDataMap.get(RESULT_LEVEL_PARAM, String.class) != null) {
            String resultLevel = metaDataMap.get(RESULT_LEVEL_PARAM, String.class);
            LOGGER.debug("resultLevel= " + resultLevel);
            conversionOptions.setResultLevel(PDFAConversionOptionSpec.ResultLevel.valueOf(resultLevel));
        }
        // Get the signatures value, used to set if signatures are to be retained
        if (metaDataMap.get(SIGNATURES_PARAM, String.class) != null) {
            String signatures = metaDataMap.get(SIGNATURES_PARAM, String.class);
            LOGGER.debug("signatures= " + signatures);
            conversionOptions.setSignatures(PDFAConversionOptionSpec.Signatures.valueOf(signatures));
        }
        // Get the colorspace value, used to set the color space conversion
        if (metaDataMap.get(COLOR_SPACE_PARAM, String.class) != null) {
            String colorspace = metaDataMap.get(COLOR_SPACE_PARAM, String.class);
            LOGGER.debug("colorspace= " + colorspace);
            conversionOptions.setColorSpace(PDFAConversionOptionSpec.ColorSpace.valueOf(colorspace));
        }
        // Get the colorspace value, used to set the color space conversion
        if (metaDataMap.get(COLOR_SPACE_PARAM, String.class) != null) {
            String colorspace = metaDataMap.get(COLOR_SPACE_PARAM, String.class);
            LOGGER.debug("colorspace= " + colorspace);
            conversionOptions.setColorSpace(PDFAConversionOptionSpec.ColorSpace.valueOf(colorspace));
        }
        
        // Get the optional content value, used to set the optional content
        if (metaDataMap.get(OPTIONAL_CONTENT_PARAM, String.class) != null) {
            String optionalContent = metaDataMap.get(OPTIONAL_CONTENT_PARAM, String.class);
            LOGGER.debug("optionalContent= " + optionalContent);
            conversionOptions.setOptionalContent(PDFAConversionOptionSpec.OptionalContent.valueOf(optionalContent));
        }
        // Get the verify conversion flag, used to set whether the result is verified
        if (metaDataMap.get(VERIFY_CONVERSION_PARAM, Boolean.class) != null) {
            // Read as a Boolean, so the flag is applied only when the stored value converts to a
            // Boolean.
            Boolean verifyConversion = metaDataMap.get(VERIFY_CONVERSION_PARAM, Boolean.class);
            LOGGER.debug("verifyConversion= " + verifyConversion);
            conversionOptions.setVerify(verifyConversion);
        }
        // Get the log level value, used to set the level of log
        if (metaDataMap.get(LOG_LEVEL_PARAM, String.class) != null) {
            String logLevel = metaDataMap.get(LOG_LEVEL_PARAM, String.class);
            LOGGER.debug("logLevel= " + logLevel);
            // Passed through as a raw string; the spec, not this step, interprets it.
            conversionOptions.setLogLevel(logLevel);
        }
        // Get the metadata extension schema document, used to set the schema document for metadata
        
        String metadataSchemaPath = metaDataMap.get(METADATA_EXTENSION_SCHEMA_PARAM, String.class);
        // The combined key wins when both are set; for example, with only metadataExtensionSchema
        // configured, its value becomes the path used below.
        if (metadataSchemaPath == null) {
            metadataSchemaPath = metaDataMap.get(METADATA_EXTENSION_SCHEMA_PARAM_OLD, String.class);
            }
        
        if (metadataSchemaPath != null) {
            LOGGER.debug(METADATA_EXTENSION_SCHEMA_PARAM + "= "	+ metadataSchemaPath);
            try {
                // The value is a colon-separated property reference resolved against the work item
                // into a Document.
                Document document = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem,
                        metadataSchemaPath, Document.class);

                // Only one schema document is supplied, wrapped in a single-element list.
                conversionOptions.setMetadataSchemaExtensions(Collections.singletonList(document));
            }
            catch (WorkflowException exception) {
                // A lookup failure is logged and swallowed, so the conversion proceeds without a
                // metadata schema extension instead of failing the step.
                LOGGER.debug("METADATA_EXTENSION_SCHEMA_PARAM failed to get Document",
                        exception);
            }
        }
    	return conversionOptions;
	}
    
    
    // Called by the component runtime when an AssemblerService becomes available.
    protected void bindAssemblerService(AssemblerService assemblerService) {
        this.assemblerService = assemblerService;
    }
    protected void unbindAssemblerService(AssemblerService assemblerService) {
        // The identity check keeps an unbind for an old service instance from clearing a newer one
        // that is already bound.
        if(this.assemblerService == assemblerService) {
            this.assemblerService = null;
        }
    }
   
}
