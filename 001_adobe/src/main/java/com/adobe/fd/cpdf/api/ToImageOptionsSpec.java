/*
 * Mutable set of options passed with a PDF to ConvertPdfService.toImage. Each setter stores its
 * argument as given, with no range or null checks, so any combination of values can be set. Every
 * field is an enum, String, int or boolean, so default serialization covers them all.
 */
package com.adobe.fd.cpdf.api;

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

import java.io.Serializable;

/**
 * Options for converting a PDF document to images.
 */
public final class ToImageOptionsSpec implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable by builds in which the class changed
	 * compatibly; changing it breaks that compatibility.
	 */
	private static final long serialVersionUID = 6254387159275624871L;

	/**
	 * Each field initializer is the default a caller gets when the matching setter is never
	 * called. The format is never null unless a caller sets null.
	 */
	private ImageConvertFormat imageConvertFormat = ImageConvertFormat.JPEG;
	/**
	 * Each of these enum fields can be set to null by its setter, which replaces the default.
	 */
	private GrayScaleCompression grayScaleCompression = GrayScaleCompression.Medium;
	private ColorCompression colorCompression = ColorCompression.Medium;
	private JPEGFormat format = JPEGFormat.BaselineStandard;
	private RGBPolicy rgbPolicy = RGBPolicy.Off;
	private CMYKPolicy cmykPolicy = CMYKPolicy.Off;
	private GrayScalePolicy grayScalePolicy = GrayScalePolicy.Off;
	/**
	 * DetermineAutomatically leaves the colour space to the converter.
	 */
	private ColorSpace colorSpace = ColorSpace.DetermineAutomatically;
	/**
	 * Dots per inch, kept as the caller's string.
	 */
	private String resolution = "72";
	/**
	 * tileSize and rowsPerStrip are plain ints, so unlike the String options they cannot be null.
	 * 0 is what a caller gets without setting them, and negative values are stored too.
	 */
	private int tileSize = 0;
	private int rowsPerStrip = 0;
	private Interlace interlace = Interlace.None;
	private PNGFilter filter = PNGFilter.None;
	private MonochromeCompression monochrome = MonochromeCompression.None;
	/**
	 * These flags are primitives, so they never read as null.
	 */
	private boolean multiPageTiff = false;
	private boolean includeComments = false;
	/**
	 * Height and width are strings, null until set. No format is checked here, so any text passed
	 * to their setters is kept.
	 */
	private String imageSizeHeight;
	private String imageSizeWidth;
	/**
	 * Null until set; null or empty means all pages, with the syntax of
	 * ToPSOptionsSpec.getPageRange.
	 */
	private String pageRange;
	private boolean useLegacyImageSizeBehavior = false;

	/**
	 * Builds the defaults; callers then change only the options they need.
	 */
	public ToImageOptionsSpec() {}

	public ImageConvertFormat getImageConvertFormat() {
		return imageConvertFormat;
	}

	public void setImageConvertFormat(ImageConvertFormat imageConvertFormat) {
		this.imageConvertFormat = imageConvertFormat;
	}

	public void setGrayScaleCompression(GrayScaleCompression grayScaleCompression) {
		this.grayScaleCompression = grayScaleCompression;
	}

	public void setColorCompression(ColorCompression colorCompression) {
		this.colorCompression = colorCompression;
	}

	public void setFormat(JPEGFormat format) {
		this.format = format;
	}

	public void setRgbPolicy(RGBPolicy rgbPolicy) {
		this.rgbPolicy = rgbPolicy;
	}

	public void setCmykPolicy(CMYKPolicy cmykPolicy) {
		this.cmykPolicy = cmykPolicy;
	}

	public void setGrayScalePolicy(GrayScalePolicy grayScalePolicy) {
		this.grayScalePolicy = grayScalePolicy;
	}

	public ColorSpace getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(ColorSpace colorSpace) {
		this.colorSpace = colorSpace;
	}

	public String getResolution() {
		return resolution;
	}

	/**
	 * The text is not parsed: setResolution("300") stores the text, and a non-numeric string is
	 * stored as well.
	 */
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}

	public void setRowsPerStrip(int rowsPerStrip) {
		this.rowsPerStrip = rowsPerStrip;
	}

	public Interlace getInterlace() {
		return interlace;
	}

	public void setInterlace(Interlace interlace) {
		this.interlace = interlace;
	}

	public void setFilter(PNGFilter filter) {
		this.filter = filter;
	}

	public void setMonochrome(MonochromeCompression monochrome) {
		this.monochrome = monochrome;
	}

	public boolean isMultiPageTiff() {
		return multiPageTiff;
	}

	public void setMultiPageTiff(boolean multiPageTiff) {
		this.multiPageTiff = multiPageTiff;
	}

	public void setIncludeComments(boolean includeComments) {
		this.includeComments = includeComments;
	}

	public void setImageSizeHeight(String imageSizeHeight) {
		this.imageSizeHeight = imageSizeHeight;
	}

	public void setImageSizeWidth(String imageSizeWidth) {
		this.imageSizeWidth = imageSizeWidth;
	}

	public String getPageRange() {
		return pageRange;
	}

	public void setPageRange(String pageRange) {
		this.pageRange = pageRange;
	}

	public void setUseLegacyImageSizeBehavior(boolean useLegacyImageSizeBehavior) {
		this.useLegacyImageSizeBehavior = useLegacyImageSizeBehavior;
	}
}
