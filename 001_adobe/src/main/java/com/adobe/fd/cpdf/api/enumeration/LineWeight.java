/*
 * Offers three line weights, each holding its width as a decimal string, such as "0.25" for
 * point25.
 */
package com.adobe.fd.cpdf.api.enumeration;

public enum LineWeight {
	
	point125("0.125"),
	point25("0.25"),
	point5("0.50");

	public String getLineWeight() {
		return lineWeight;
	}


	private final String lineWeight;

	private LineWeight(final String lineWeight){
		this.lineWeight = lineWeight;
	}

}
