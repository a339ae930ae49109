/*
 * Holds the raw parts of one PDF signature: the signed contents bytes, the filter and subFilter
 * names, and encoded certificates, CRLs, OCSP responses and a timestamp. Each byte-array setter
 * stores a copy of its argument, with two-level arrays copied through copy2DByteArray. A null
 * argument is ignored, so the earlier value is kept. The getters hand back the stored arrays
 * themselves.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class represents the signature properties of a signed Adobe PDF document.
 *
 */
public class PDFSignature implements Serializable {

	private static final long serialVersionUID = -3920827908241085518L;

	/** Signature contents. Signed bytes. */
	byte[] contents; 	

	/** Signature filter. */
	String filter; 	

	/** Signature subFilter. */
	String subFilter; 
	
	/** Certificates*/
	byte[][] certs;
	
	/** CRL certificates */
	byte[][] crls;
	
	/** OCSP responses */
	byte[][] ocspResponses;
	
	/*Timestamp*/
	byte[] timestamp;
	
	public byte[][] getCRLs() {
		return crls;
	}
	
	public void setCRLs(byte[][] crls) {
		if (crls != null)
		{
			this.crls = copy2DByteArray(crls);
		}
	}

	public byte[][] getOCSPResponses() {
		return ocspResponses;
	}

	public void setOCSPResponses(byte[][] ocspResponses) {
		if (ocspResponses != null)
		{
			this.ocspResponses = copy2DByteArray(ocspResponses);
		}
	}

	public byte[] getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(byte[] timestamp) {
		if (timestamp != null)
		{
			this.timestamp=Arrays.copyOf(timestamp, timestamp.length);
		}
	}

	public byte[][] getCertificates() {
		return certs;
	}
	
	public void setCertificates(byte[][] certs) {
		if (certs != null)
		{
			this.certs  = copy2DByteArray(certs);
		}
	
	}

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		if (contents != null)
		{
			this.contents=Arrays.copyOf(contents, contents.length);
		}
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getSubFilter() {
		return subFilter;
	}

	public void setSubFilter(String subFilter) {
		this.subFilter = subFilter;
	}
	
	/**
	 * Reports only filter and subFilter, joined as "filter=...,subfilter=...", and never any of
	 * the binary members.
	 */
	public  String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("filter=").append(filter).append(",");
		sb.append("subfilter=").append(subFilter);
		
		return sb.toString();
		
		
	}
	
    /**
     * Builds a new outer array and copies each non-null row into it, while null rows stay null.
     * For example, {{1,2},null} gives a new {{1,2},null} whose first row is a separate array. A
     * zero-length input is returned as is. Callers must screen out a null input, since
     * input.length is read first.
     */
    private byte[][] copy2DByteArray(byte[][] input){
    	if (input.length <1)
    	{
    		return input;
    	}
    	byte[][] copy = new byte[input.length][];
   		
    	for (int i = 0;i< input.length;i++)
    	{
    		if (input[i]!=null)
    		{
    			copy[i] = Arrays.copyOf(input[i], input[i].length);
    		}
     	}
    	return copy;
     	
    }
    
    

}
