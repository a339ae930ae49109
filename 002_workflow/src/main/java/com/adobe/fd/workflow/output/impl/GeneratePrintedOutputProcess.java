/*
 * Workflow step that renders a template with data into printed output through OutputService.
 * internal_execute resolves the template path and the data document from the work item, builds
 * PrintedOutputOptions with createPrintedOutputOptions (which calls getPrintConfig), calls
 * generatePrintedOutput, and stores the result on the work item under "outputDoc". In the finally
 * block it closes the data document and any XCI document attached to the options, whether or not
 * the call succeeded. Every failure surfaces as a WorkflowException with one fixed message, and
 * the cause is logged only at debug level.
 */
package com.adobe.fd.workflow.output.impl;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.output.api.OutputService;
import com.adobe.fd.output.api.OutputServiceException;
import com.adobe.fd.output.api.PaginationOverride;
import com.adobe.fd.output.api.PrintConfig;
import com.adobe.fd.output.api.PrintedOutputOptions;
import com.adobe.fd.output.api.RenderType;
import com.adobe.fd.workflow.forms.internal.common.FormsUtil;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import org.apache.commons.lang.StringUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This process step invokes the Output Service's generatePrintedOutput method.
 * The step can be configured appropriately to generate the printed output.
 */

@Component
@Service
@Properties({ @Property(name = "service.description", value = "GeneratePrintedOutputProcess"),
		@Property(name = "service.vendor", value = "Adobe"),
		@Property(name = "process.label", value = "GeneratePrintedOutputProcess") })
public class GeneratePrintedOutputProcess extends AEMFDWorkflowProcess {
	private static Logger logger = LoggerFactory.getLogger(GeneratePrintedOutputProcess.class);
	// These are argument names looked up on the work item through FormsUtil or PropertyResolver.
	private static final String TEMPLATE_PARAM = "urlOrFileName";
	private static final String DATA_PARAM = "data";
	private static final String CONTENT_ROOT_PARAM = "contentroot";
	private static final String PAGINATION = "pagination";
	private static final String LOCALE_PARAM = "locale";
	private static final String COPIES = "copies";
	// Unlike the other keys, printConfig is read straight from the step's MetaDataMap.
	private static final String PRINT_CONFIG = "printConfig";
	private static final String XCI_PARAM = "xci";
	private static final String XDC_URI = "xdcURI";
	private static final String OUTPUT_PARAM = "outputDoc";
	// Both catch branches use this same message, so a caller cannot tell an output-service error
	// from any other failure.
	private static final String PROCESS_ERROR_LOG = "Error while generation of printed output";

	@Reference
	OutputService outputService;

	@Override
	protected void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap map)
			throws WorkflowException {
		logger.debug("Executing Generate printed output step");
		
		// Declared before the try so finally can reach them. If anything throws before the options
		// are built, options stays null and the XCI close is skipped.
		Document dataDoc = null;
		PrintedOutputOptions options = null;

		try {
			// The template, the content root and the XDC URI are all resolved through
			// FormsUtil.getAbsolutePath.
			String template = FormsUtil.getAbsolutePath(workItem, TEMPLATE_PARAM);
			
			dataDoc = PropertyResolver.getInstance().getPropertyValue(workItem, DATA_PARAM,
					Document.class);

			options = createPrintedOutputOptions(workItem, map);

			Document outDoc = outputService.generatePrintedOutput(template, dataDoc, options);

			// The output document is handed to the work item and is not closed in this step.
			PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUTPUT_PARAM, outDoc);

		} catch (OutputServiceException e) {
			logger.debug("Error in output service while generation of printed output", e);
			throw new WorkflowException(PROCESS_ERROR_LOG);
		} catch (Exception e) {
			logger.debug("Error while generation of printed output", e);
			throw new WorkflowException(PROCESS_ERROR_LOG);
		} finally {
			// Runs on both success and failure. The XCI document is reached through options
			// because it was attached there in createPrintedOutputOptions.
			DocumentUtils.closeDocumentIfRequired(dataDoc);
			if (options != null) {
				DocumentUtils.closeDocumentIfRequired(options.getXci());
			}
		}
		logger.debug("Successfully finished Generate Printed Output step");
	}

	// Each option is set only when a value is found, so absent arguments keep the
	// PrintedOutputOptions defaults.
	private PrintedOutputOptions createPrintedOutputOptions(WorkItem item, MetaDataMap metadataMap)
			throws WorkflowException {

		PrintedOutputOptions options = new PrintedOutputOptions();

		String contentRoot = FormsUtil.getAbsolutePath(item, CONTENT_ROOT_PARAM);
		// A blank content root is skipped; for example, "  " leaves the default in place.
		if (contentRoot != null && StringUtils.isNotBlank(contentRoot)) {
			options.setContentRoot(contentRoot);
		}

		// copies is passed on as given, with no range check here.
		Integer copies = PropertyResolver.getInstance().getPropertyValue(item, COPIES, Integer.class);
		if (copies != null) {
			logger.debug("copies=" + copies);
			options.setCopies(copies);
		}

		String localeValue = PropertyResolver.getInstance().getPropertyValue(item, LOCALE_PARAM,
				String.class);
		if (localeValue != null) {
			logger.debug("locale=" + localeValue);
			options.setLocale(localeValue);
		}

		String pagination = PropertyResolver.getInstance().getPropertyValue(item, PAGINATION, String.class);
		if (pagination != null) {
			logger.debug("pagination=" + pagination);
			// valueOf needs the exact, case-sensitive enum constant name. Any other string throws
			// IllegalArgumentException, which internal_execute turns into a WorkflowException.
			options.setPaginationOverride(PaginationOverride.valueOf(pagination));
		}

		// getPrintConfig returns null when printConfig is missing or unrecognised, and the default
		// then stays in place.
		PrintConfig config = getPrintConfig(item, metadataMap);
		if (config != null) {
			options.setPrintConfig(config);
		}

		Document xci = PropertyResolver.getInstance().getPropertyValue(item, XCI_PARAM, Document.class);
		if (xci != null) {
			// This document is closed later by internal_execute's finally block through
			// options.getXci().
			options.setXci(xci);
		}

		return options;
	}

	// Maps the printConfig string to a PrintConfig by exact name. An unrecognised string matches
	// no case and yields null without raising an error.
	private PrintConfig getPrintConfig(WorkItem item, MetaDataMap metadataMap) throws WorkflowException {

		PrintConfig config = null;
		String printConfig = metadataMap.get(PRINT_CONFIG, String.class);
		// Resolved even for the preset configs, but only the Custom_ cases use it.
		String xdcURI = FormsUtil.getAbsolutePath(item, XDC_URI);

		// A switch on a null String throws NullPointerException, so a missing printConfig has to
		// be checked first.
		if (printConfig != null) {
			switch (printConfig) {

			case "GenericColor_PCL_5c":
				config = PrintConfig.GenericColor_PCL_5c;
				break;
			case "Generic_PS_L3":
				config = PrintConfig.Generic_PS_L3;
				break;

			case "ZPL300":
				config = PrintConfig.ZPL300;
				break;

			case "ZPL600":
				config = PrintConfig.ZPL600;
				break;

			case "IPL300":
				config = PrintConfig.IPL300;
				break;

			case "IPL400":
				config = PrintConfig.IPL400;
				break;

			case "TPCL305":
				config = PrintConfig.TPCL305;
				break;

			case "TPCL600":
				config = PrintConfig.TPCL600;
				break;

			case "PS_PLAIN":
				config = PrintConfig.PS_PLAIN;
				break;

			case "DPL300":
				config = PrintConfig.DPL300;
				break;

			case "DPL406":
				config = PrintConfig.DPL406;
				break;

			case "DPL600":
				config = PrintConfig.DPL600;
				break;

			case "HP_PCL_5e":
				config = PrintConfig.HP_PCL_5e;
				break;

			// Each Custom_ case pairs the XDC URI with a render type; for example, "Custom_ZPL"
			// becomes Custom(xdcURI, RenderType.ZPL).
			case "Custom_PCL":
				config = PrintConfig.Custom(xdcURI, RenderType.PCL);
				break;
			case "Custom_PostScript":
				config = PrintConfig.Custom(xdcURI, RenderType.PostScript);
				break;
			case "Custom_ZPL":
				config = PrintConfig.Custom(xdcURI, RenderType.ZPL);
				break;
			case "Custom_IPL":
				config = PrintConfig.Custom(xdcURI, RenderType.IPL);
				break;
			case "Custom_DPL":
				config = PrintConfig.Custom(xdcURI, RenderType.DPL);
				break;
			case "Custom_TPCL":
				config = PrintConfig.Custom(xdcURI, RenderType.TPCL);
				break;

			}

		}

		return config;

	}

	protected void bindOutputService(final OutputService os) {
		outputService = os;
	}

	protected void unbindOutputService(final OutputService os) {
		// The field is cleared only when the same instance is unbound, so a newer binding survives
		// a late unbind.
		if (outputService == os) {
			outputService = null;
		}
	}

}
