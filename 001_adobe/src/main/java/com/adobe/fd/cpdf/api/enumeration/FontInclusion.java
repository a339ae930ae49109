/*
 * Ties each font-inclusion constant to a final string token equal to its name, which getValue
 * reads back, so standardFonts yields "standardFonts".
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * Which fonts are embedded in PostScript output; getValue gives the constant name as its token.
 */
public enum FontInclusion {

	allFonts("allFonts"),
	neverFonts("neverFonts"),
	standardFonts("standardFonts"),
	embeddedFonts("embeddedFonts");

	private final String value;

	FontInclusion(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
