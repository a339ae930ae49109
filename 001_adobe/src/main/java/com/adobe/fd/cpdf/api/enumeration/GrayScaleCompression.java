/*
 * Pairs nine grayscale compression constants with lowercase tokens. The constructor stores each
 * token once and getValue returns it unchanged, so Zip yields "zip".
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * getValue gives the lowercase token, as in ColorCompression; LZW yields "lzw".
 */
public enum GrayScaleCompression {

	Minimum("minimum"),
	Low("low"),
	Medium("medium"),
	High("high"),
	Maximum("maximum"),
	Lossless("lossless"),
	LZW("lzw"),
	Zip("zip"),
	None("none");

	private final String value;

	GrayScaleCompression(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
