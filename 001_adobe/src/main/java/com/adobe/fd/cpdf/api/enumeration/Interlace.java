/*
 * Pairs each interlace constant with a lowercase token, kept in a final field and returned by
 * getValue.
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * PNG interlacing; Adam7 is the only interlaced mode, None writes rows in order.
 */
public enum Interlace {

	None("none"),
	Adam7("adam7");

	private final String value;

	Interlace(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
