/*
 * Pairs each CMYK policy constant with a fixed string token, stored once by the constructor and
 * returned by getValue.
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * The token "embedProfile" keeps its camel case, while Off maps to lowercase "off".
 */
public enum CMYKPolicy {

	EmbedProfile("embedProfile"),
	Off("off");

	private final String value;

	CMYKPolicy(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
