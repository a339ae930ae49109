/*
 * Lists the color space choices, each mapped to a lowercase string; DetermineAutomatically maps to
 * "auto".
 */
package com.adobe.fd.cpdf.api.enumeration;

public enum ColorSpace {

	RGB("rgb"),
	CMYK("cmyk"),
	GrayScale("grayscale"),
	Monochrome("monochrome"),
	DetermineAutomatically("auto");

	private final String value;

	ColorSpace(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
