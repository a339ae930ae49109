/*
 * Names the two signing formats, PKCS7 detached and CAdES, and each one prints as its stored name.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

public enum SigningFormat implements Serializable{
	/** PKCS7 format */
	PKCS7Detached("PKCS7Detached"), 
	
	/** CAdES format */
	CAdES("CAdES");
	
	private String desc;
	private SigningFormat(String anID)
	{
		desc = anID;
	}
	@Override
	public String toString()
	{return desc;}
	
	/**
	 * Matches ignoring case on the trimmed id, so " cades " gives CAdES. An unmatched id gives
	 * null.
	 */
	public static SigningFormat getValueFromString(String id) {
	    for(SigningFormat type : SigningFormat.values()){
			if (type.toString().equalsIgnoreCase(id.trim()) ){
				return type;
		    }
		}
	    return null;
	}	   
	
}
