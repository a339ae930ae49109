/*
 * Pairs each JPEG encoding constant with a token that differs from its name only in a lowercased
 * first letter. The token is kept in a final field and returned by getValue, so Progressive3Scan
 * yields "progressive3Scan".
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * JPEG encodings; the tokens keep their camel case, for example "baselineOptimized".
 */
public enum JPEGFormat {

	BaselineStandard("baselineStandard"),
	BaselineOptimized("baselineOptimized"),
	Progressive3Scan("progressive3Scan"),
	Progressive4Scan("progressive4Scan"),
	Progressive5Scan("progressive5Scan");

	private final String value;

	JPEGFormat(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
