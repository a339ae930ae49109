package com.adobe.fd.cpdf.api;

import com.adobe.fd.cpdf.api.enumeration.Color;
import com.adobe.fd.cpdf.api.enumeration.FontInclusion;
import com.adobe.fd.cpdf.api.enumeration.LineWeight;
import com.adobe.fd.cpdf.api.enumeration.PSLevel;
import com.adobe.fd.cpdf.api.enumeration.PageSize;
import com.adobe.fd.cpdf.api.enumeration.Style;

import java.io.Serializable;

/**
 * Options for converting a document to PostScript.
 */
public final class ToPSOptionsSpec implements Serializable{

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * InvalidClassException, so keep it unless the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 3792024384757843520L;

	/**
	 * Each field initializer is the default a caller gets when the matching setter is never
	 * called; the javadoc on each accessor states the same defaults, so change both together.
	 */
	private PSLevel psLevel= PSLevel.LEVEL_2;
	private boolean allowBinaryContent = false;
	private FontInclusion fontInclusion= FontInclusion.embeddedFonts;
	private boolean includeComments=false;
	private boolean convertTrueTypeToType1=true;
	/**
	 * Composite is the default; setColor stores null unchanged, so getColor can return null.
	 */
	private Color color=Color.composite;
	/**
	 * This and convertTrueTypeToType1 are the only boolean options that default to true; every
	 * other flag starts false.
	 */
	private boolean useMaxJPEGImageResolution=true;
	/**
	 * trimMarks, bleedMarks, registrationMarks, colorBars and pageInformation all default to
	 * false; the PDF-only rule in their javadoc is not enforced in this class.
	 */
	private boolean trimMarks= false;
	private boolean bleedMarks= false;
	private boolean registrationMarks=false;
	private boolean colorBars= false;
	private boolean pageInformation= false;
	/**
	 * Default is a quarter point; getLineWeight on the enum gives "0.25" for this value.
	 */
	private LineWeight lineWeight= LineWeight.point25;
	private boolean emitPSFormObjects=false;
	private boolean emitCIDFontType2=false;
	private boolean shrinkToFit=false;
	private boolean expandToFit=false;
	private boolean rotateAndCenter=false;
	/**
	 * Width and height start null and are stored as the raw strings the caller passes, unit suffix
	 * included, for example "8.5in" or "612pt"; nothing here parses or checks them.
	 */
	private String pageSizeWidth;
	private String pageSizeHeight;
	private boolean reverse= false;
	private Style style = Style.Default;
	/**
	 * pageSize starts at DetermineAutomatically, and setPageSize replaces null with it, so that
	 * setter never leaves the field null.
	 */
	private PageSize pageSize = PageSize.DetermineAutomatically;

	/**
	 * Null until set; the range syntax in the accessor javadoc is not parsed or checked here.
	 */
	private String pageRange;
	/**
	 * 300 is kept only for the deprecated resolution accessors; the javadoc there says the value
	 * is ignored.
	 */
	private int resolution = 300;

	/**
	 * Defaults to false and has no javadoc; only the accessors below read or write it in this
	 * class.
	 */
	private boolean legacyToSimplePSFlag = false;

	/**
	 * A new instance holds exactly the field defaults above; there is no other constructor and no
	 * builder.
	 */
	public ToPSOptionsSpec() {}

	public boolean isLegacyToSimplePSFlag() {
		return legacyToSimplePSFlag;
	}

	/**
	 * Stored as given; no other setter in this class reacts to this flag.
	 */
	public void setLegacyToSimplePSFlag(boolean legacyToSimplePSFlag) {
		this.legacyToSimplePSFlag = legacyToSimplePSFlag;
	}

	
	/**
	 * Specifies whether StrategyForTextOutput is a TextOutputStrategy.BinaryEnabled
	 * @return boolean
	 */

	public boolean isAllowBinaryContent() {
		return allowBinaryContent;
	}

	/**
	 * Specifies whether StrategyForTextOutput is a TextOutputStrategy.BinaryEnabled
	 * @param allowBinaryContent boolean
	 */

	public void setAllowBinaryContent(boolean allowBinaryContent) {
		// Defaults to false; nothing in this class ties it to psLevel or any other option.
		this.allowBinaryContent = allowBinaryContent;
	}


	/**
	 * Enables (true) or disables (default=false) a bleed mark, that is, a line that indicates where trimming to
	 * remove printing irregularities may occur when the sheet is cut. The line length is 0.1 pt.
	 * This property is only allowed for PDF doc object.
	 * @return boolean
	 */
	public boolean isBleedMarks() {
		return bleedMarks;
	}

	/**
	 * Enables (true) or disables a bleed mark, that is, a line that indicates where trimming to
	 * remove printing irregularities may occur when the sheet is cut. The line length is 0.1 pt.
	 * This property is only allowed for PDF doc object.
	 * @param bleedMarks boolean
	 */
	public void setBleedMarks(boolean bleedMarks) {
		this.bleedMarks = bleedMarks;
	}

	/**
	 * Values include: composite (default), colorSeparations, inRip1Bit (This value is only valid for Encapsulated structure),
	 * inRipChunky2Bit, inRipChunky4Bit, inRipChunky8Bit (this value is the default, if the implied structure is Chunky, see OverrideImpliedStructure),
	 * inRipChunky16Bit, inRipChunky32Bit, inRipPlanar2Bit, inRipPlanar4Bit, inRipPlanar5Bit, inRipPlanar6Bit, inRipPlanar7Bit,
	 * inRipPlanar8Bit (this value is the default, if the implied structure is Planar, see OverrideImpliedStructure),
	 * inRipPlanar9Bit, inRipPlanar10Bit, inRipPlanar11Bit, inRipPlanar12Bit, inRipPlanar13Bit, inRipPlanar14Bit, inRipPlanar15Bit, inRipPlanar16Bit.
	 * For Adobe Acrobat, all values are valid except the 8 inRip Planar variants, which are XFA-specific.
	 * Note: the composite and inRip options cause Acrobat Professional to use the maximum resolution on
	 * all images of composition color space other than 1-bit, thereby losing the distinction
	 * usually retained between grayscale and color images. An alternative method of controlling the
	 * conversion of grayscale images is described under OverrideImpliedStructure.
	 * @return Color
	 */
	public Color getColor() {
		// Returns whatever setColor stored, including null.
		return color;
	}

	/**
	 * Values include: composite (default), colorSeparations, inRip1Bit (This value is only valid for Encapsulated structure),
	 * inRipChunky2Bit, inRipChunky4Bit, inRipChunky8Bit (this value is the default, if the implied structure is Chunky, see OverrideImpliedStructure),
	 * inRipChunky16Bit, inRipChunky32Bit, inRipPlanar2Bit, inRipPlanar4Bit, inRipPlanar5Bit, inRipPlanar6Bit, inRipPlanar7Bit,
	 * inRipPlanar8Bit (this value is the default, if the implied structure is Planar, see OverrideImpliedStructure),
	 * inRipPlanar9Bit, inRipPlanar10Bit, inRipPlanar11Bit, inRipPlanar12Bit, inRipPlanar13Bit, inRipPlanar14Bit, inRipPlanar15Bit, inRipPlanar16Bit.
	 * For Adobe Acrobat, all values are valid except the 8 inRip Planar variants, which are XFA-specific.
	 * Note: the composite and inRip options cause Acrobat Professional to use the maximum resolution on
	 * all images of composition color space other than 1-bit, thereby losing the distinction
	 * usually retained between grayscale and color images. An alternative method of controlling the
	 * conversion of grayscale images is described under OverrideImpliedStructure.
	 * @param color Color
	 */
	public void setColor(Color color) {
		// No null check here, unlike setPageSize; null passes through to getColor.
		this.color = color;
	}

	/**
	 * Enables (true) or disables (default=false) output of RMYK color bars, a gradient spectrum from cyan to yellow,
	 * used for print production calibration. This property is only allowed for PDF doc object.
	 * @return boolean
	 */
	public boolean isColorBars() {
		return colorBars;
	}

	/**
	 * Enables (true) or disables output of RMYK color bars, a gradient spectrum from cyan to yellow,
	 * used for print production calibration. This property is only allowed for PDF doc object.
	 * @param colorBars boolean
	 */
	public void setColorBars(boolean colorBars) {
		this.colorBars = colorBars;
	}

	/**
	 * If true, then convert embedded TrueType fonts to Type 1 fonts.
	 * (TrueType fonts are not supported by default PS RIPS.)
	 * If false, then there is no conversion to Type 1 fonts.
	 * If embed a TrueType font in the PS file, as Type 42 in
	 * level 2 or 3 PS (PS supports TrueType rasterizers),
	 * unless "useTrueTypeForBuiltins" is set to true,
	 * in which case embed as a Type 1 Builtin, if possible (i.e.,
	 * if there is a Type 1 motif, otherwise mapped to ASCII 32 and
	 * displayed as spaces).
	 * @return boolean
	 */
	public boolean isConvertTrueTypeToType1() {
		return convertTrueTypeToType1;
	}

	/**
	 * If true, then convert embedded TrueType fonts to Type 1 fonts.
	 * (TrueType fonts are not supported by default PS RIPS.)
	 * If false, then there is no conversion to Type 1 fonts.
	 * If embedded a TrueType font in the PS file, as Type 42 in
	 * level 2 or 3 PS (PS supports TrueType rasterizers),
	 * unless "useTrueTypeForBuiltins" is set to true,
	 * in which case embed as a Type 1 Builtin, if possible (i.e.,
	 * if there is a Type 1 motif, otherwise mapped to ASCII 32 and
	 * displayed as spaces).
	 * @param convertTrueTypeToType1 - boolean
	 */
	public void setConvertTrueTypeToType1(boolean convertTrueTypeToType1) {
		// Defaults to true, so TrueType conversion is on unless a caller turns it off.
		this.convertTrueTypeToType1 = convertTrueTypeToType1;
	}

	/**
	 * Generate CIDFontType2 PS font format. True will be ignored if psLevel = 2.
	 * @return boolean
	 */
	public boolean isEmitCIDFontType2() {
		return emitCIDFontType2;
	}

	/**
	 * Generate CIDFontType2 PS font format. True will be ignored if psLevel = 2.
	 * @param emitCIDFontType2 boolean
	 */
	public void setEmitCIDFontType2(boolean emitCIDFontType2) {
		// True is stored even when psLevel is LEVEL_2; the javadoc says it is then ignored, and
		// this class does no cross-field check.
		this.emitCIDFontType2 = emitCIDFontType2;
	}

	/**
	 * If false the PostScript output will not construct form objects,
	 * illustrations will be directly emitted, in the order encountered.
	 * Optional Content feature (layers) PDF will be ignored.
	 * Image masking will be performed in a less efficient way.
	 * If true, additional document-level resources will be allocated,
	 * and PDF XObject forms will be translated to PostScript forms.
	 * Optional Content PDFs will be honored in a more elegant
	 * (and processor-intensive) manner.
	 * Default: false
	 * @return boolean
	 */
	public boolean isEmitPSFormObjects() {
		return emitPSFormObjects;
	}

	/**
	 * If false the PostScript output will not construct form objects,
	 * illustrations will be directly emitted, in the order encountered.
	 * Optional Content feature (layers) PDF will be ignored.
	 * Image masking will be performed in a less efficient way.
	 * If true, additional document-level resources will be allocated,
	 * and PDF XObject forms will be translated to PostScript forms.
	 * Optional Content PDFs will be honored in a more elegant
	 * (and processor-intensive) manner.
	 * Default: false
	 * @param emitPSFormObjects boolean
	 */
	public void setEmitPSFormObjects(boolean emitPSFormObjects) {
		// Default false; true is documented as allocating extra document-level resources, so leave
		// the default unless forms or layers matter.
		this.emitPSFormObjects = emitPSFormObjects;
	}

	/**
	 * If true, the plugin will adjust the area of each page that will print
	 * to expand the content area to fill the page.
	 * If pageSizeWidth and pageSizeHeight are specified, then expandToFit is ignored.
	 * It is irrelevant to shrinkToFit.
	 * rotateAndCenter should already be done as part of the print flow.
	 * @return boolean
	 */
	public boolean isExpandToFit() {
		return expandToFit;
	}

	/**
	 * If true, the plugin will adjust the area of each page that will print
	 * to expand the content area to fill the page.
	 * If pageSizeWidth and pageSizeHeight are specified, then expandToFit is ignored.
	 * It is irrelevant to shrinkToFit.
	 * rotateAndCenter should already be done as part of the print flow.
	 * @param expandToFit boolean
	 */
	public void setExpandToFit(boolean expandToFit) {
		// expandToFit and shrinkToFit can both be true; this class does not make them exclusive or
		// clear either when the page size strings are set.
		this.expandToFit = expandToFit;
	}

	/**
	 * Types of font inclusion: allFonts, neverFonts, standardFonts, embeddedFonts.
	 * @return FontInclusion
	 */
	public FontInclusion getFontInclusion() {
		return fontInclusion;
	}

	/**
	 * Types of font inclusion: allFonts, neverFonts, standardFonts, embeddedFonts.
	 * @param fontInclusion FontInclusion
	 */
	public void setFontInclusion(FontInclusion fontInclusion) {
		// Null is stored as given; the default is embeddedFonts.
		this.fontInclusion = fontInclusion;
	}

	/**
	 * Enables (true) or disables (default=false) inclusion of PostScript comments.
	 * These comments can contain metadata about the PostScript file that can be used for debugging.
	 * @return boolean
	 */
	public boolean isIncludeComments() {
		return includeComments;
	}

	/**
	 * Enables (true) or disables inclusion of PostScript comments.
	 * These comments can contain metadata about the PostScript file that can be used for debugging.
	 * @param includeComments boolean
	 */
	public void setIncludeComments(boolean includeComments) {
		this.includeComments = includeComments;
	}

	/**
	 * Selecting increases of increasing line weight.
	 * Also known as line identification marks, provides a centered line within the margins of the bleed area.
	 * point125 produces line weight of 1/8 of a point, point25 produces 1/4 of a point in width, point5 produces line weight of 1/2 a point.
	 * @return lineWeight
	 */
	public LineWeight getLineWeight() {
		return lineWeight;
	}

	/**
	 * Selecting increases of increasing line weight.
	 * Also known as line identification marks, provides a centered line within the margins of the bleed area.
	 * point125 produces line weight of 1/8 of a point, point25 produces 1/4 of a point in width, point5 produces line weight of 1/2 a point.
	 * @param lineWeight
	 */
	public void setLineWeight(LineWeight lineWeight) {
		// Null is stored as given; the enum values map to 0.125, 0.25 and 0.50 points.
		this.lineWeight = lineWeight;
	}

	/**
	 * Enables (true) or disables (default=false) output of information at the top of
	 * each page, including the page number, file name, date and time of printing,
	 * and color separations).
     * This property is only allowed for PDF doc object.
	 * @return boolean
	 */
	public boolean isPageInformation() {
		return pageInformation;
	}

	/**
	 * Enables (true) or disables (default=false) output of information at the top of
	 * each page, including the page number, file name, date and time of printing,
	 * and color separations).
     * This property is only allowed for PDF doc object.
	 * @param pageInformation boolean
	 */
	public void setPageInformation(boolean pageInformation) {
		this.pageInformation = pageInformation;
	}

	/**
	 * pageSize height. If it is specified, pageSizeWidth should also be specified.
	 * Otherwise, both are ignored.
	 * Additional formats for specifying points, inches, centimeters, and millimeters:
	 * points: 612pt, 612p
	 * inches: 8.5in, 8.5i
	 * centimeters: 21.59cm, 21.59c
	 * millimeters: 215.9mm, 215.9m
	 * @return String
	 */
	public String getPageSizeHeight() {
		return pageSizeHeight;
	}

	/**
	 * pageSize height. If it is specified, pageSizeWidth should also be specified.
	 * Otherwise, both are ignored.
	 * Additional formats for specifying points, inches, centimeters, and millimeters:
	 * points: 612pt, 612p
	 * inches: 8.5in, 8.5i
	 * centimeters: 21.59cm, 21.59c
	 * millimeters: 215.9mm, 215.9m
	 * @param pageSizeHeight String
	 */
	public void setPageSizeHeight(String pageSizeHeight) {
		// Height is set independently of width; the rule that both must be given is not enforced
		// here, so a caller can leave exactly one set.
		this.pageSizeHeight = pageSizeHeight;
	}

	/**
	 * pageSize width. If it is specified, pageSizeHeight should also be specified.
	 * Otherwise, both are ignored.
	 * Additional formats for specifying points, inches, centimeters, and millimeters:
	 * points: 612pt, 612p
	 * inches: 8.5in, 8.5i
	 * centimeters: 21.59cm, 21.59c
	 * millimeters: 215.9mm, 215.9m
	 * @return String
	 */
	public String getPageSizeWidth() {
		return pageSizeWidth;
	}

	/**
	 * pageSize width. If it is specified, pageSizeHeight should also be specified.
	 * Otherwise, both are ignored.
	 * Additional formats for specifying points, inches, centimeters, and millimeters:
	 * points: 612pt, 612p
	 * inches: 8.5in, 8.5i
	 * centimeters: 21.59cm, 21.59c
	 * millimeters: 215.9mm, 215.9m
	 * @param pageSizeWidth String
	 */
	public void setPageSizeWidth(String pageSizeWidth) {
		// As with height, there is no format check, and the string is returned exactly as stored.
		this.pageSizeWidth = pageSizeWidth;
	}

	/**
	 * Values: LEVEL_2 (default) or LEVEL_3
	 * @return PSLevel
	 */
	public PSLevel getPsLevel() {
		// Returns LEVEL_2 unless setPsLevel stored something else, null included.
		return psLevel;
	}

	/**
	 * Values: LEVEL_2 (default) or LEVEL_3
	 * @param psLevel PSLevel
	 */
	public void setPsLevel(PSLevel psLevel) {
		// Null is stored as given. Switching to LEVEL_2 does not clear emitCIDFontType2.
		this.psLevel = psLevel;
	}

	/**
	 * Enables (true) or disables (default=false) output of crosshairs at the four corners of the bleed area and
	 * a symbol similar to a bullseye located outside the bleed area.
	 * This property is only allowed for PDF doc object.
	 * @return boolean
	 */
	public boolean isRegistrationMarks() {
		return registrationMarks;
	}

	/**
	 * Enables (true) or disables output of crosshairs at the four corners of the bleed area and
	 * a symbol similar to a bullseye located outside the bleed area.
	 * This property is only allowed for PDF doc object.
	 * @param registrationMarks boolean
	 */
	public void setRegistrationMarks(boolean registrationMarks) {
		this.registrationMarks = registrationMarks;
	}

	/**
	 * If reverse is true, then the output PostScript will be rendered like a reverse image.
	 * In other words, every pixel that would normally be white will be black,
	 * and every pixel that would normally be black will be white.
	 * This can be used with imagesetters, or digitizing presses.
	 * false is the default value.
     * It is irrelevant to shrinkToFit.
	 * @return boolean
	 */
	public boolean isReverse() {
		return reverse;
	}

	/**
	 * If reverse is true, then the output PostScript will be rendered like a reverse image.
	 * In other words, every pixel that would normally be white will be black,
	 * and every pixel that would normally be black will be white.
	 * This can be used with imagesetters, or digitizing presses.
	 * false is the default value.
     * It is irrelevant to shrinkToFit.
     * @param reverse boolean
	 */
	public void setReverse(boolean reverse) {
		// Plain flag, default false; shrinkToFit is not consulted when it is set.
		this.reverse = reverse;
	}

	/**
	 * If true, the plugin will rotate the objects on each page if
	 * that has the same effect as fitting to the proportions of the
	 * printer's page.
	 * @return boolean
	 */
	public boolean isRotateAndCenter() {
		return rotateAndCenter;
	}

	/**
	 * If true, the plugin will rotate the objects on each page if
	 * that has the same effect as fitting to the proportions of the
	 * printer's page.
	 * @param rotateAndCenter boolean
	 */
	public void setRotateAndCenter(boolean rotateAndCenter) {
		// Stored independently of the fit flags; no combination of them is rejected here.
		this.rotateAndCenter = rotateAndCenter;
	}

	/**
	 * If true, the plugin will adjust the area of each page to print to
	 * fit the content onto the printer's page.
	 * If pageSizeWidth and pageSizeHeight are specified, then shrinkToFit is ignored.
	 * It is irrelevant to reverse and rotateAndCenter.
	 * @return boolean
	 */
	public boolean isShrinkToFit() {
		return shrinkToFit;
	}

	/**
	 * If true, the plugin will adjust the area of each page to print to
	 * fit the content onto the printer's page.
	 * If pageSizeWidth and pageSizeHeight are specified, then shrinkToFit is ignored.
	 * It is irrelevant to reverse and rotateAndCenter.
	 * @param shrinkToFit boolean
	 */
	public void setShrinkToFit(boolean shrinkToFit) {
		// Both fit flags are independent booleans here; see setExpandToFit.
		this.shrinkToFit = shrinkToFit;
	}

	/**
	 * Enables (true) or disables (default=false) output of trimming device marks for trimming and cropping.
     * This property is only allowed for PDF doc object.
	 * @return boolean
	 */
	public boolean isTrimMarks() {
		return trimMarks;
	}

	/**
	 * Enables (true) or disables output of trimming device marks for trimming and cropping.
     * This property is only allowed for PDF doc object.
	 * @param trimMarks boolean
	 */
	public void setTrimMarks(boolean trimMarks) {
		this.trimMarks = trimMarks;
	}

	/**
	 * Enables (default=true) disables (false) the use of a maximum resolution for any JPEG image.
     * This property is only allowed for PDF doc object.
	 * @return boolean
	 */
	public boolean isUseMaxJPEGImageResolution() {
		return useMaxJPEGImageResolution;
	}

	/**
	 * Enables (default=true) disables (false) the use of a maximum resolution for any JPEG image.
     * This property is only allowed for PDF doc object.
	 * @param useMaxJPEGImageResolution boolean
	 */
	public void setUseMaxJPEGImageResolution(boolean useMaxJPEGImageResolution) {
		// Passing false only turns off the default; no other option changes.
		this.useMaxJPEGImageResolution = useMaxJPEGImageResolution;
	}

	/**
	 * Style represents the input.
	 * For legacy purposes only. It will be ignored.
	 *
	 * @return Style
	 */
	public Style getStyle() {
		return style;
	}

	/**
	 * Style represents the input.
	 * For legacy purposes only. It will be ignored.
	 *
	 * @param style Style
	 */
	public void setStyle(Style style) {
		// Stored and returned, though documented as ignored; Style.Default is the initial value.
		this.style = style;
	}

	/**
	 * Page size values: A2, A3, A4, A5, Envelope, Executive, Folio, Legal, Letter, Tabloid, DetermineAutomatically, Custom.
	 * Default is DetermineAutomatically.
	 * @return PageSize
	 */
	public PageSize getPageSize() {
		return pageSize;
	}

	/**
	 * Page size values: A2, A3, A4, A5, Envelope, Executive, Folio, Legal, Letter, Tabloid, DetermineAutomatically, Custom.
	 * Default is DetermineAutomatically; null is replaced by DetermineAutomatically.
	 * @param pageSize PageSize
	 */
	public void setPageSize(PageSize pageSize) {
		// Null maps to the default so getPageSize does not return null after this call, unlike the
		// other enum setters here.
		if (pageSize == null){
			// Reassigns the parameter, not the field; the single assignment below then stores
			// either the caller's value or the default.
			pageSize = PageSize.DetermineAutomatically;
		}
		this.pageSize = pageSize;
	}

	/**
	 * Specifies which pages of the document are printed.
	 * If omitted or an empty string, then print all the page.
	 * Syntax: one or any combination of the following:
	 * <start page>. Print the specified page.
	 * <start page>-<end page>. Print the range of pages, from the first to the second number, inclusive.
	 * <start page>+. Print from the specified page to the end of the document.
	 * An integer followed by % . Print the specified percentage of total pages. For example, 50% prints 1 of every 2 pages.
	 * A, E, O, or R. Print all (A), even (E), or odd (O) pages, or in reverse order (R) of the range specified.
	 * Use a backslash (\) to remove ambiguity with Illustrator's syntax for absolute color values.
	 * Include a space between page entries, the YES command is also accepted for compatibility with earlier versions of Acrobat Distiller.
	 * @return String
	 */
	public String getPageRange() {
		// Returns null when never set, not an empty string.
		return pageRange;
	}

	/**
	 * Specifies which pages of the document are printed.
	 * If omitted or an empty string, then print all the page.
	 * Syntax: one or any combination of the following:
	 * <start page>. Print the specified page.
	 * <start page>-<end page>. Print the range of pages, from the first to the second number, inclusive.
	 * <start page>+. Print from the specified page to the end of the document.
	 * An integer followed by % . Print the specified percentage of total pages. For example, 50% prints 1 of every 2 pages.
	 * A, E, O, or R. Print all (A), even (E), or odd (O) pages, or in reverse order (R) of the range specified.
	 * Use a backslash (\) to remove ambiguity with Illustrators syntax for absolute color values.
	 * Include a space between page entries, the YES command is also accepted for compatibility with earlier versions of Acrobat Distiller.
	 * @param pageRange String
	 */
	public void setPageRange(String pageRange) {
		// Null and empty are both stored; the javadoc treats either one as all pages.
		this.pageRange = pageRange;
	}

	/**
	 * resolution
	 * For legacy purposes only. It will be ignored.
	 *
	 * @return resolution
	 * @deprecated
	 */
	@Deprecated
	public int getResolution() {
		return resolution;
	}

	/**
	 * resolution
	 * For legacy purposes only. It will be ignored.
	 *
	 * @param resolution
	 * @deprecated
	 */
	@Deprecated
	public void setResolution(int resolution) {
		// No range check, so zero or negative values are kept.
		this.resolution = resolution;
	}

}
