/*
 * Pairs each image format constant with its lowercase token, stored in a final field and returned
 * by getValue, so PNG yields "png".
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * Image file formats; getValue tokens are lowercase, JPEG2K gives "jpeg2k".
 */
public enum ImageConvertFormat {

	JPEG("jpeg"),
	JPEG2K("jpeg2k"),
	PNG("png"),
	TIFF("tiff");

	private final String value;

	ImageConvertFormat(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
