package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Properties of a signature field in a {@link SignatureField} object
 *
 */
public class PDFSignatureFieldProperties implements Serializable{

	/**
	 * This serialVersionUID is public, unlike in the sibling classes.
	 */
	public static final long serialVersionUID = 950623607063101368L;

	public PDFSignatureFieldProperties(){}
		
	/**
	 * Stores both references as given. Either one may be null, and nothing is copied.
	 */
	public PDFSignatureFieldProperties(PDFSeedValueOptionSpec pdfSeedValueOptionSpec, FieldMDPOptionSpec fieldMDPOptionsSpec) { 
		this.seedValue = pdfSeedValueOptionSpec;
		this.fieldMDP = fieldMDPOptionsSpec;
	} 
	
	private PDFSeedValueOptionSpec seedValue; 
	
	private FieldMDPOptionSpec fieldMDP;
	
	/* Setting up Seed Value dictionary */
	public void setSeedValue(PDFSeedValueOptionSpec pdfSeedValueOptionSpec) {
		seedValue = pdfSeedValueOptionSpec;
	}
	
	/* Getter for Seed Value dictionary */
	public PDFSeedValueOptionSpec getSeedValue() {
		return seedValue;
	}
	
	/* Setting up Field MDP */
	public void setFieldMDP(FieldMDPOptionSpec fieldMDPOptionSpec) {
		fieldMDP = fieldMDPOptionSpec;
	}
	
	/* Getter for Field MDP */
	public FieldMDPOptionSpec getFieldMDP() {
		return fieldMDP;
	}
	
	/**
	 * Nested objects are printed through their own toString. A null prints as "null".
	 */
	public String toString()
	{

		StringBuffer sb = new StringBuffer();
		sb.append("seedValue:").append(seedValue).append(",");
		sb.append("fieldMDP:").append(fieldMDP);
		return sb.toString();
	}
}
