/*
 * Runs one workflow step that turns a PDF into one or more image documents and stores them either
 * in a workflow variable or as separately named files under an output folder. internal_execute
 * resolves the input and output locations from the step node's metadata, falling back to the older
 * inputpath/output keys, then builds a ToImageOptionsSpec from the step settings in
 * getImageOptionsSpec. It calls ConvertPdfService.toImage, names each result with
 * generateFileNamesForDocuments, and only then writes the results out. The naming must come before
 * the write because the folder branch builds each file path from the filename attribute.
 */
package com.adobe.fd.workflow.cpdf.impl;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.cpdf.api.ConvertPdfService;
import com.adobe.fd.cpdf.api.ToImageOptionsSpec;
import com.adobe.fd.cpdf.api.enumeration.CMYKPolicy;
import com.adobe.fd.cpdf.api.enumeration.ColorCompression;
import com.adobe.fd.cpdf.api.enumeration.ColorSpace;
import com.adobe.fd.cpdf.api.enumeration.GrayScaleCompression;
import com.adobe.fd.cpdf.api.enumeration.GrayScalePolicy;
import com.adobe.fd.cpdf.api.enumeration.ImageConvertFormat;
import com.adobe.fd.cpdf.api.enumeration.Interlace;
import com.adobe.fd.cpdf.api.enumeration.JPEGFormat;
import com.adobe.fd.cpdf.api.enumeration.MonochromeCompression;
import com.adobe.fd.cpdf.api.enumeration.PNGFilter;
import com.adobe.fd.cpdf.api.enumeration.RGBPolicy;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.List;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
@Properties({ @Property(name = "service.description", value = "ConvertPdfToImage"),
		@Property(name = "service.vendor", value = "Adobe"),
		@Property(name = "process.label", value = "ConvertPdfToImage") })
public class ConvertPdfToImage extends AEMFDWorkflowProcess {

	private static Logger logger = LoggerFactory
			.getLogger(ConvertPdfToImage.class);

	private static final String IMAGE_CONVERT_FORMAT = "imageConvertFormat";
	private static final String GRAY_SCALE_COMPRESSION = "grayScaleCompression";
	private static final String COLOR_COMPRESSION = "colorCompression";
	private static final String JPEG_FORMAT = "format";
	private static final String RGB_POLICY = "rgbPolicy";
	private static final String CMYK_POLICY = "cmykPolicy";
	private static final String GRAY_SCALE_POLICY = "grayScalePolicy";
	private static final String COLOR_SPACE = "colorSpace";
	private static final String RESOLUTION = "resolution";
	private static final String TILE_SIZE = "tileSize";
	private static final String ROWS_PER_STRIP = "rowsPerStrip";
	private static final String INTERLACE = "interlace";
	private static final String PNG_FILTER = "filter";
	private static final String MONOCHROME_COMPRESSION = "monochrome";
	private static final String MULTI_PAGE_TIFF = "multiPageTiff";
	private static final String INCLUDE_COMMENTS = "includeComments";
	private static final String IMAGE_SIZE_WIDTH = "imageSizeWidth";
	private static final String IMAGE_SIZE_HEIGHT = "imageSizeHeight";
	private static final String PAGE_RANGE = "pageRange";
	private static final String USE_LEGACY_IMAGE_SIZE_BEHAVIOR = "useLegacyImageSizeBehavior";

	// The older keys hold bare paths without a type prefix and are read only when inputDoc is
	// empty; the newer keys hold colon-separated values such as a type and a path.
	private static final String OLD_DATA_PARAM = "inputpath";
	private static final String DATA_PARAM = "inputDoc";
	private static final String OLD_OUTPUT_PARAM = "output";
	private static final String OUTPUT_PARAM = "outputDoc";

	// Static and not final, so every instance of this step shares this prefix, and changing it
	// affects all later runs.
	static String fileNamePrefix = "Image_";

	// Injected by the component runtime through bindConvertPdfService and unbindConvertPdfService;
	// internal_execute depends on it being bound.
	@Reference
	private ConvertPdfService convertPdfService;

	// Any exception raised inside the try block, including the WorkflowExceptions thrown here, is
	// logged at debug level and replaced by a new WorkflowException with a generic message and no
	// cause attached. The input document is closed in every case.
	@Override
	protected void internal_execute(final WorkItem workItem,
			final WorkflowSession workflowSession, final MetaDataMap metaDataMap)
			throws WorkflowException {

		logger.debug("Executing Convert PDF to Image step.");
		Document dataDoc = null;
		try {
			// check for backward compatibility
			String inputValue = workItem.getNode().getMetaDataMap()
					.get(DATA_PARAM, String.class);
			String outputPathValue = workItem.getNode()
					.getMetaDataMap().get(OUTPUT_PARAM, String.class);

			// The flag and name describe the newer output format only; the legacy branch below
			// never sets them, so legacy output always goes to a folder.
			boolean isOutputPathVariable = false;
			String variableName = "";

			// check the type prefix of the output path to detect if a variable
			// is selected in output
			if (outputPathValue != null && !outputPathValue.isEmpty()
					&& outputPathValue.contains(":")) {

				// split outputPath on :
				String[] typeAndPath = outputPathValue.split(":");

				// Example: "VARIABLE:images" splits into ["VARIABLE", "images"], which selects the
				// variable branch with the name "images". Any other prefix keeps the folder
				// branch.
				if ("VARIABLE".equals(typeAndPath[0])) {
					isOutputPathVariable = true;
					variableName = typeAndPath[1];
				}
			}

			// Legacy path: both the input and the output are read again from the old keys and must
			// be plain paths with no colon.
			if (inputValue == null || inputValue.isEmpty()) {
				inputValue = workItem.getNode().getMetaDataMap()
						.get(OLD_DATA_PARAM, String.class);
				if (inputValue.isEmpty() || inputValue.contains(":")) {
					logger.debug("Input document path is not correct");
					throw new WorkflowException(
							"Input document path is not correct");
				}

				outputPathValue = workItem.getNode()
						.getMetaDataMap().get(OLD_OUTPUT_PARAM, String.class);
				if (outputPathValue.isEmpty() || outputPathValue.contains(":")) {
					logger.debug("Output document path is not correct");
					throw new WorkflowException(
							"Output document path is not correct");
				}

				// Example: legacy inputpath "in.pdf" becomes "FOLDER_PAYLOAD:in.pdf", which puts
				// both values into the same colon-separated form the newer keys use.
				inputValue = "FOLDER_PAYLOAD:" + inputValue;
				outputPathValue = "FOLDER_PAYLOAD:" + outputPathValue;

			}
			// The input is resolved from the colon-separated value into a Document; this is the
			// reference the finally block closes.
			dataDoc = PropertyResolver.getInstance()
					.getColonSeparatedPropertyValue(workItem, inputValue,
							Document.class);

			ToImageOptionsSpec specs = getImageOptionsSpec(workItem,
					workflowSession, metaDataMap);

			// Returns one Document per produced image; the list is iterated below, so its order
			// sets the file numbering.
			List<Document> documentList = convertPdfService.toImage(dataDoc,
					specs);
			generateFileNamesForDocuments(documentList, specs);
			// Variable output stores the whole result set at once as a Document array under
			// "VARIABLE:" plus the name taken from the output value.
			if (isOutputPathVariable) {
				int length = documentList.size();
				Document[] documentArray = new Document[length];
				for (int index = 0; index < length; index++) {
					documentArray[index] = documentList.get(index);
				}
				PropertyResolver.getInstance()
						.setPropertyValueUsingColonSeparatedValue(workItem,
								workflowSession, documentArray,
								"VARIABLE:" + variableName);
			} else {
				// Adds a trailing slash so that the folder and the file name join cleanly.
				// Example: "FOLDER_PAYLOAD:out" becomes "FOLDER_PAYLOAD:out/", and the first image
				// is written to "FOLDER_PAYLOAD:out/Image_1.jpeg".
				if (outputPathValue.charAt(outputPathValue.length() - 1) != '/') {
					outputPathValue = outputPathValue.concat("/");
				}

				// Each image is written on its own, at the folder path joined with the filename
				// attribute set by generateFileNamesForDocuments.
				for (Document document : documentList) {
					String filePath = outputPathValue
							+ document
									.getAttribute("adobe.docmanager.attribute.filename");
					PropertyResolver.getInstance()
							.setPropertyValueUsingColonSeparatedValue(workItem,
									workflowSession, document, filePath);
				}
			}
		} catch (Exception e) {
			logger.debug("Exception while executing Convert PDF to Image step",
					e);
			throw new WorkflowException(
					"Exception while executing Convert PDF to Image step");
		} finally {
			// Close document if required
			DocumentUtils.closeDocumentIfRequired(dataDoc);
		}
		logger.debug("Successfully finished Convert PDF to Image step.");

	}

	// Numbers the documents from 1 in list order and picks the extension from the requested
	// format. Example: three JPEG2K pages are named Image_1.jpeg, Image_2.jpeg and Image_3.jpeg,
	// because JPEG and JPEG2K share one case.
	private void generateFileNamesForDocuments(List<Document> documentList,
			ToImageOptionsSpec specs) {

		// Add imageNumber to the filename prefix and add .jpeg/.tiff/.png to the
		// name.
		String extension = null;
		int num = 1;
		ImageConvertFormat format = specs.getImageConvertFormat();
		switch (format) {
		case JPEG:
		case JPEG2K:
			extension = ".jpeg";
			break;
		case PNG:
			extension = ".png";
			break;
		case TIFF:
			extension = ".tiff";
			break;
		default:
			break;

		}
		for (Document document : documentList) {
			document.setAttribute("adobe.docmanager.attribute.filename",
					fileNamePrefix + String.valueOf(num++) + extension);
		}
	}

	// Each enum setting is applied only when its string is present. A name that does not match an
	// enum constant makes valueOf throw IllegalArgumentException, which internal_execute turns
	// into a WorkflowException. Unset settings keep the spec's own defaults.
	private ToImageOptionsSpec getImageOptionsSpec(final WorkItem workItem,
			final WorkflowSession wfsession, final MetaDataMap map)
			throws WorkflowException {
		ToImageOptionsSpec specs = new ToImageOptionsSpec();
		// Specify the Image Convert format
		if (map.get(IMAGE_CONVERT_FORMAT, String.class) != null) {
			specs.setImageConvertFormat(ImageConvertFormat.valueOf(map.get(
					IMAGE_CONVERT_FORMAT, String.class)));
		}

		if (map.get(GRAY_SCALE_COMPRESSION, String.class) != null) {
			specs.setGrayScaleCompression(GrayScaleCompression.valueOf(map.get(
					GRAY_SCALE_COMPRESSION, String.class)));
		}

		if (map.get(COLOR_COMPRESSION, String.class) != null) {
			specs.setColorCompression(ColorCompression.valueOf(map.get(
					COLOR_COMPRESSION, String.class)));
		}

		if (map.get(JPEG_FORMAT, String.class) != null) {
			specs.setFormat(JPEGFormat
					.valueOf(map.get(JPEG_FORMAT, String.class)));
		}

		if (map.get(RGB_POLICY, String.class) != null) {
			specs.setRgbPolicy(RGBPolicy
					.valueOf(map.get(RGB_POLICY, String.class)));
		}

		if (map.get(CMYK_POLICY, String.class) != null) {
			specs.setCmykPolicy(CMYKPolicy.valueOf(map.get(CMYK_POLICY,
					String.class)));
		}

		if (map.get(GRAY_SCALE_POLICY, String.class) != null) {
			specs.setGrayScalePolicy(GrayScalePolicy.valueOf(map.get(
					GRAY_SCALE_POLICY, String.class)));
		}

		if (map.get(COLOR_SPACE, String.class) != null) {
			specs.setColorSpace(ColorSpace
					.valueOf(map.get(COLOR_SPACE, String.class)));
		}

		// Resolution, tile size, rows per strip and page range are resolved through
		// PropertyResolver against the work item by key, rather than read directly from the step's
		// map like the other settings.
		String resolution = PropertyResolver.getInstance().getPropertyValue(
				workItem, RESOLUTION, String.class);
		if (resolution != null) {
			specs.setResolution(resolution);
		}

		Integer tileSize = PropertyResolver.getInstance().getPropertyValue(
				workItem, TILE_SIZE, Integer.class);
		if (tileSize != null) {
			specs.setTileSize(tileSize);
		}
		Integer rowPerStrip = PropertyResolver.getInstance().getPropertyValue(
				workItem, ROWS_PER_STRIP, Integer.class);
		if (rowPerStrip != null) {
			specs.setRowsPerStrip(rowPerStrip);
		}

		if (map.get(INTERLACE, String.class) != null) {
			specs.setInterlace(Interlace
					.valueOf(map.get(INTERLACE, String.class)));
		}

		if (map.get(PNG_FILTER, String.class) != null) {
			specs.setFilter(PNGFilter
					.valueOf(map.get(PNG_FILTER, String.class)));
		}

		if (map.get(MONOCHROME_COMPRESSION, String.class) != null) {
			specs.setMonochrome(MonochromeCompression.valueOf(map.get(
					MONOCHROME_COMPRESSION, String.class)));
		}

		// Boolean parameters, set default values in case of false explicitly
		if (map.get(MULTI_PAGE_TIFF, Boolean.class) != null) {
			// The three Boolean options are always given a value here, set to false when the key
			// is absent, so the spec never keeps an unset flag for them.
			specs.setMultiPageTiff(map.get(MULTI_PAGE_TIFF, Boolean.class));
		} else {
			specs.setMultiPageTiff(false);
		}

		if (map.get(INCLUDE_COMMENTS, Boolean.class) != null) {
			specs.setIncludeComments(map.get(INCLUDE_COMMENTS, Boolean.class));
		} else {
			specs.setIncludeComments(false);
		}

		// Private instance object, no need to explicitly set default value.
		if (map.get(IMAGE_SIZE_HEIGHT, String.class) != null) {
			// Height and width are passed on as strings and are not parsed or checked here.
			specs.setImageSizeHeight(map.get(IMAGE_SIZE_HEIGHT, String.class));
		}

		// Private instance object, no need to explicitly set default value.
		if (map.get(IMAGE_SIZE_WIDTH, String.class) != null) {
			specs.setImageSizeWidth(map.get(IMAGE_SIZE_WIDTH, String.class));
		}

		String pageRange = PropertyResolver.getInstance().getPropertyValue(
				workItem, PAGE_RANGE, String.class);
		if (pageRange != null) {
			specs.setPageRange(pageRange);
		}

		if (map.get(USE_LEGACY_IMAGE_SIZE_BEHAVIOR, Boolean.class) != null) {
			specs.setUseLegacyImageSizeBehavior(map.get(
					USE_LEGACY_IMAGE_SIZE_BEHAVIOR, Boolean.class));
		} else {
			specs.setUseLegacyImageSizeBehavior(false);
		}

		return specs;
	}

	// The reference is assigned by the component runtime when a ConvertPdfService becomes
	// available.
	protected void bindConvertPdfService(final ConvertPdfService service) {
		convertPdfService = service;
	}

	// The field is cleared only if it still holds the service being removed, so an unbind of a
	// replaced service does not drop the one bound after it.
	protected void unbindConvertPdfService(final ConvertPdfService service) {
		if (convertPdfService == service) {
			convertPdfService = null;
		}
	}
}
