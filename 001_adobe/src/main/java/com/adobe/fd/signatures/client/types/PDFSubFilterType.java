/*
 * Lists the three signature subFilter names, and toString maps each enum constant to its dotted
 * name.
 */
package com.adobe.fd.signatures.client.types;

public enum PDFSubFilterType {
	
	/** adbe.x509.rsa_sha1*/
	adbe_x509_rsa_sha1("adbe.x509.rsa_sha1"),
	
	/** adbe.pkcs7.sha1*/
	adbe_pkcs7_sha1 ("adbe.pkcs7.sha1"),
	
	/** adbe.pkcs7.detached*/
	adbe_pkcs7_detached("adbe.pkcs7.detached");
	
	
	

	
	private String desc;
	private PDFSubFilterType(String anID)
	{
		desc = anID;
		
	}
	
	@Override
	public String toString()
	{return desc;}
	
	/**
	 * Matches ignoring case after trimming id, so " ADBE.PKCS7.DETACHED " gives
	 * adbe_pkcs7_detached. No match gives null, and id must not be null.
	 */
	public static PDFSubFilterType getValueFromString(String id) {
	    for(PDFSubFilterType type : PDFSubFilterType.values()){
			if (type.toString().equalsIgnoreCase(id.trim()) ){
				return type;
		    }
		}
	    return null;
	}
}
