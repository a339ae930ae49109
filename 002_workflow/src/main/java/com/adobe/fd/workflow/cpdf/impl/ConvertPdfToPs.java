/*
 * Runs one workflow step that converts a PDF document into a single PostScript document.
 * internal_execute reads the input from the inputpath property, builds a ToPSOptionsSpec from the
 * step settings in getPSOptionsSpec, calls ConvertPdfService.toPS, and stores any non-null result
 * under the output property. The input document is closed when the step ends, whether it succeeds
 * or fails.
 */
package com.adobe.fd.workflow.cpdf.impl;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.cpdf.api.ConvertPdfService;
import com.adobe.fd.cpdf.api.ToPSOptionsSpec;
import com.adobe.fd.cpdf.api.enumeration.Color;
import com.adobe.fd.cpdf.api.enumeration.FontInclusion;
import com.adobe.fd.cpdf.api.enumeration.LineWeight;
import com.adobe.fd.cpdf.api.enumeration.PSLevel;
import com.adobe.fd.cpdf.api.enumeration.PageSize;
import com.adobe.fd.cpdf.api.enumeration.Style;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
@Properties({ @Property(name = "service.description", value = "ConvertPdfToPs"),
		@Property(name = "service.vendor", value = "Adobe"),
		@Property(name = "process.label", value = "ConvertPdfToPs") })
public class ConvertPdfToPs extends AEMFDWorkflowProcess {

	private static Logger logger = LoggerFactory
			.getLogger(ConvertPdfToPs.class);

	private static final String PS_LEVEL = "psLevel";
	private static final String ALLOW_BINARY_CONTENT = "allowBinaryContent";
	private static final String FONT_INCLUSION = "fontInclusion";
	private static final String INCLUDE_COMMENTS = "includeComments";
	private static final String CONVERT_TRUE_TYPE_TO_TYPE1 = "convertTrueTypeToType1";
	private static final String COLOR = "color";
	private static final String USE_MAX_JPEG_IMAGE_RESOLUTION = "useMaxJPEGImageResolution";
	private static final String TRIM_MARKS = "trimMarks";
	private static final String BLEED_MARKS = "bleedMarks";
	private static final String REGISTRATION_MARKS = "registrationMarks";
	private static final String COLOR_BARS = "colorBars";
	private static final String PAGE_INFORMATION = "pageInformation";
	private static final String LINE_WEIGHT = "lineWeight";
	private static final String EMIT_PS_FORM_OBJECTS = "emitPSFormObjects";
	private static final String EMIT_CID_FONT_TYPE2 = "emitCIDFontType2";
	private static final String SHRINK_TO_FIT = "shrinkToFit";
	private static final String EXPAND_TO_FIT = "expandToFit";
	private static final String ROTATE_AND_CENTER = "rotateAndCenter";
	private static final String PAGE_SIZE_WIDTH = "pageSizeWidth";
	private static final String PAGE_SIZE_HEIGHT = "pageSizeHeight";
	private static final String REVERSE = "reverse";
	private static final String STYLE = "style";
	private static final String PAGE_SIZE = "pageSize";
	private static final String PAGE_RANGE = "pageRange";

	// Public so that other code can refer to the key, unlike the private keys above.
	public static final String LEGACY_TO_SIMPLEPS = "legacyToSimplePSFlag";

	// Both locations are plain property names that PropertyResolver resolves against the work
	// item. This step has no colon-prefixed or variable output form.
	private static final String DATA_PARAM = "inputpath";
	private static final String OUTPUT_PARAM = "output";

	@Reference
	private ConvertPdfService convertPdfService;

	// Every exception from the try block, including enum lookups that fail in getPSOptionsSpec, is
	// logged at debug level and rethrown as a WorkflowException with a generic message and no
	// cause.
	@Override
	protected void internal_execute(final WorkItem workItem,
			final WorkflowSession workflowSession, final MetaDataMap metaDataMap)
			throws WorkflowException {

		logger.debug("Executing Convert PDF to PS step.");
		Document dataDoc = null;
		try {
			dataDoc = PropertyResolver.getInstance().getPropertyValue(
					workItem, DATA_PARAM, Document.class);

			ToPSOptionsSpec specs = getPSOptionsSpec(workItem, workflowSession,
					metaDataMap);

			// The output is written only when a document is returned; a null result leaves the
			// output property untouched while the step still finishes normally.
			Document document = convertPdfService.toPS(dataDoc, specs);
			
			if (document != null) {

				PropertyResolver.getInstance()
						.setPropertyValue(workItem, workflowSession,
								OUTPUT_PARAM, document);
			}
		} catch (Exception e) {
			logger.debug("Exception while executing Convert PDF to PS step", e);
			throw new WorkflowException("Exception while executing Convert PDF to PS step");
		} finally {
			// Close document if required
			DocumentUtils.closeDocumentIfRequired(dataDoc);
		}
		logger.debug("Successfully finished Convert PDF to PS step.");

	}

	// Optional settings are applied only when present, so absent ones keep the spec's own
	// defaults. The exceptions are convertTrueTypeToType1 and useMaxJPEGImageResolution, which are
	// forced to false when absent. Enum names that do not match a constant make valueOf throw
	// IllegalArgumentException.
	private ToPSOptionsSpec getPSOptionsSpec(final WorkItem workItem,
			final WorkflowSession wfsession, final MetaDataMap map)
			throws WorkflowException {
		ToPSOptionsSpec specs = new ToPSOptionsSpec();

		// Unlike every other setting, psLevel has no presence check, so the step needs it set. If
		// the key is missing, valueOf receives null and throws NullPointerException, which
		// internal_execute reports as a WorkflowException.
		specs.setPsLevel(PSLevel.valueOf(map.get(PS_LEVEL,
				String.class)));

		// The Boolean marks and fitting options in this method are set only when given, so absent
		// ones keep whatever the spec holds by default.
		if (map.get(ALLOW_BINARY_CONTENT, Boolean.class) != null) {
			specs.setAllowBinaryContent(map.get(ALLOW_BINARY_CONTENT,
					Boolean.class));
		}

		// Private instance object, no need to explicitly set default value.
		if (map.get(FONT_INCLUSION, String.class) != null) {
			specs.setFontInclusion(FontInclusion.valueOf(map.get(
					FONT_INCLUSION, String.class)));
		}
		
		if (map.get(INCLUDE_COMMENTS, Boolean.class) != null) {
			specs.setIncludeComments(map.get(INCLUDE_COMMENTS, Boolean.class));
		}
		
		// Boolean parameters, set default values in case of false explicitly
		if (map.get(CONVERT_TRUE_TYPE_TO_TYPE1, Boolean.class) != null) {
			specs.setConvertTrueTypeToType1(map.get(CONVERT_TRUE_TYPE_TO_TYPE1,
					Boolean.class));
		}else{
			specs.setConvertTrueTypeToType1(false);
		}

		// Private instance object, no need to explicitly set default value.
		if (map.get(COLOR, String.class) != null) {
			specs.setColor(Color.valueOf(map.get(COLOR,
					String.class)));
		}
		
		// Boolean parameters, set default values in case of false explicitly
		if (map.get(USE_MAX_JPEG_IMAGE_RESOLUTION, Boolean.class) != null) {
			specs.setUseMaxJPEGImageResolution(map.get(
					USE_MAX_JPEG_IMAGE_RESOLUTION, Boolean.class));
		}else{
			specs.setUseMaxJPEGImageResolution(false);
		}
		
		if (map.get(TRIM_MARKS, Boolean.class) != null) {
			specs.setTrimMarks(map.get(TRIM_MARKS, Boolean.class));
		}

		if (map.get(BLEED_MARKS, Boolean.class) != null) {
			specs.setBleedMarks(map.get(BLEED_MARKS, Boolean.class));
		}

		if (map.get(REGISTRATION_MARKS, Boolean.class) != null) {
			specs.setRegistrationMarks(map.get(REGISTRATION_MARKS,
					Boolean.class));
		}

		if (map.get(COLOR_BARS, Boolean.class) != null) {
			specs.setColorBars(map.get(COLOR_BARS, Boolean.class));
		}

		if (map.get(PAGE_INFORMATION, Boolean.class) != null) {
			specs.setPageInformation(map.get(PAGE_INFORMATION, Boolean.class));
		}
		
		// Private instance object, no need to explicitly set default value.
		if (map.get(LINE_WEIGHT, String.class) != null) {
			specs.setLineWeight(LineWeight.valueOf(map.get(LINE_WEIGHT,
					String.class)));
		}
		
		if (map.get(EMIT_PS_FORM_OBJECTS, Boolean.class) != null) {
			specs.setEmitPSFormObjects(map.get(EMIT_PS_FORM_OBJECTS, Boolean.class));
		}
		
		if (map.get(EMIT_CID_FONT_TYPE2, Boolean.class) != null) {
			specs.setEmitCIDFontType2(map.get(EMIT_CID_FONT_TYPE2, Boolean.class));
		}
		
		if (map.get(SHRINK_TO_FIT, Boolean.class) != null) {
			specs.setShrinkToFit(map.get(SHRINK_TO_FIT, Boolean.class));
		}
		
		if (map.get(EXPAND_TO_FIT, Boolean.class) != null) {
			specs.setExpandToFit(map.get(EXPAND_TO_FIT, Boolean.class));
		}

		if (map.get(ROTATE_AND_CENTER, Boolean.class) != null) {
			specs.setRotateAndCenter(map.get(ROTATE_AND_CENTER,
					Boolean.class));
		}
		
		// Private instance object, no need to explicitly set default value.
		if (map.get(PAGE_SIZE_WIDTH, String.class) != null) {
			// Page width and height are passed through as strings without any parsing or range
			// check here.
			specs.setPageSizeWidth(map.get(PAGE_SIZE_WIDTH, String.class));
		}

		// Private instance object, no need to explicitly set default value.
		if (map.get(PAGE_SIZE_HEIGHT, String.class) != null) {
			specs.setPageSizeHeight(map.get(PAGE_SIZE_HEIGHT,
					String.class));
		}

		if (map.get(REVERSE, Boolean.class) != null) {
			specs.setReverse(map.get(REVERSE, Boolean.class));
		}

		if (map.get(STYLE, String.class) != null) {
			specs.setStyle(Style.valueOf(map.get(STYLE,
					String.class)));
		}
		if (map.get(PAGE_SIZE, String.class) != null) {
			specs.setPageSize(PageSize.valueOf(map.get(PAGE_SIZE,
					String.class)));
		}

		// Page range is the only setting resolved through PropertyResolver against the work item;
		// all the others come straight from the step's map.
		String pageRange = PropertyResolver.getInstance().getPropertyValue(
				workItem, PAGE_RANGE, String.class);
		if (pageRange != null) {
			specs.setPageRange(pageRange);
		}

		// This flag uses the public key constant and is set only when present.
		if (map.get(LEGACY_TO_SIMPLEPS, Boolean.class) != null) {
			specs.setLegacyToSimplePSFlag(map.get(LEGACY_TO_SIMPLEPS,
					Boolean.class));
		}

		return specs;
	}

	// Called by the component runtime to inject the conversion service used in internal_execute.
	protected void bindConvertPdfService(final ConvertPdfService service) {
		convertPdfService = service;
	}

	// The field is cleared only when the service being removed is the one held, so a late unbind
	// cannot drop a newer binding.
	protected void unbindConvertPdfService(final ConvertPdfService service) {
		if (convertPdfService == service) {
			convertPdfService = null;
		}
	}
}
