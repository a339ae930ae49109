/*
 * Names the compression settings a caller can pick, each carrying a lowercase string that getValue
 * returns.
 */
package com.adobe.fd.cpdf.api.enumeration;

public enum ColorCompression {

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

	ColorCompression(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
