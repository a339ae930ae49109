/*
 * Each constant carries a description string equal to its own name. toString returns that string,
 * and getValueFromString matches incoming text against it, so a name read back from toString
 * always round-trips.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * The time at which signatures are validated.
 */
public enum VerificationTime implements Serializable {
	/** the current time */
	CURRENT_TIME("CURRENT_TIME"),
	/** the secure (time stamp) time if present, else the current time */
	SECURE_TIME_ELSE_CURRENT_TIME("SECURE_TIME_ELSE_CURRENT_TIME"),
	/** the time of signing */
	SIGNING_TIME("SIGNING_TIME");

	private String desc;
	private VerificationTime(String anID)
	{
		desc = anID;
	}
	@Override
	public String toString()
	{return desc;}

	/**
	 * Matching ignores case and surrounding whitespace, and unknown names return null.
	 */
	public static VerificationTime getValueFromString(String id) {
	    for(VerificationTime type : VerificationTime.values()){
			// Only id is trimmed, not the descriptions, so " signing_time " yields SIGNING_TIME; a
			// null id throws NullPointerException at trim.
			if (type.toString().equalsIgnoreCase(id.trim()) ){
				return type;
		    }
		}
	    return null;
	}
}
