/*
 * Lists the colour output modes, each tied to a string token identical to its constant name. The
 * token is stored in a final field by the constructor and returned unchanged by getValue, so, for
 * example, inRipPlanar8Bit yields "inRipPlanar8Bit".
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * getValue gives the token as written in the constant name; composite is the default colour mode.
 */
public enum Color {

	/**
	 * Declared first, so composite has ordinal 0 and is the first element that values() returns.
	 */
	composite("composite"),
	colorSeparations("colorSeparations"),
	inRip1Bit("inRip1Bit"),
	inRipChunky2Bit("inRipChunky2Bit"),
	inRipChunky4Bit("inRipChunky4Bit"),
	inRipChunky8Bit("inRipChunky8Bit"),
	inRipChunky16Bit("inRipChunky16Bit"),
	inRipChunky32Bit("inRipChunky32Bit"),
	inRipPlanar2Bit("inRipPlanar2Bit"),
	inRipPlanar4Bit("inRipPlanar4Bit"),
	inRipPlanar5Bit("inRipPlanar5Bit"),
	inRipPlanar6Bit("inRipPlanar6Bit"),
	inRipPlanar7Bit("inRipPlanar7Bit"),
	inRipPlanar8Bit("inRipPlanar8Bit"),
	inRipPlanar9Bit("inRipPlanar9Bit"),
	inRipPlanar10Bit("inRipPlanar10Bit"),
	inRipPlanar11Bit("inRipPlanar11Bit"),
	inRipPlanar12Bit("inRipPlanar12Bit"),
	inRipPlanar13Bit("inRipPlanar13Bit"),
	inRipPlanar14Bit("inRipPlanar14Bit"),
	inRipPlanar15Bit("inRipPlanar15Bit"),
	inRipPlanar16Bit("inRipPlanar16Bit");

	private final String value;

	Color(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
