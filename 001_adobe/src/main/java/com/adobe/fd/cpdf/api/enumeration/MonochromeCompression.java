/*
 * Pairs each one-bit compression constant with its lowercase token, stored once and returned by
 * getValue, so Zip yields "zip".
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * Compression of one-bit images; CCITT tokens are lowercase, "ccittg3" and "ccittg4".
 */
public enum MonochromeCompression {

	CCITTG3("ccittg3"),
	CCITTG4("ccittg4"),
	LZW("lzw"),
	Zip("zip"),
	None("none");

	private final String value;

	MonochromeCompression(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
