/*
 * Pairs each PNG row filter constant with its lowercase token, stored once and returned by
 * getValue, so Paeth yields "paeth".
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * PNG row filters; getValue tokens are lowercase.
 */
public enum PNGFilter {

	None("none"),
	Sub("sub"),
	Up("up"),
	Average("average"),
	Paeth("paeth"),
	Adaptive("adaptive");

	private final String value;

	PNGFilter(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
