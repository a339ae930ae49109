/*
 * Carries the result of checking one signature field: its name, status, description, type details,
 * properties, signing kind and signer identity. Values are set and read through plain accessors.
 * Status starts as DocumentSignatureUnknown and signer starts as an empty IdentityInformation, so
 * both read non-null until a setter replaces them.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

public class PDFSignatureVerificationInfo  implements Serializable {
	

	private static final long serialVersionUID = 6910781819670197064L;
    /**
     * Signature field name
     */
    private String fieldName;
    /**
     * Signature status
     */
    private SignatureStatus signatureStatus = SignatureStatus.DocumentSignatureUnknown;
    
    


	/**
     * Signature description 
     */
    private String description;
	    
    /**
     * Signature type details corresponding to the SignatureStatus
     */
    private SignatureType signatureType;
    /**
     * Signature properties
     */
    private SignatureProperties signatureProps;
    
    /**
     * Has no default and stays null until setPdfSigningType is called.
     */
    private PDFSigningType pdfSigningType;
    
    /**
     * Signer identity
     */
    private IdentityInformation signer = new IdentityInformation();
	
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * The status accessors are named getStatus and setStatus, although the field they use is
	 * signatureStatus.
	 */
	public SignatureStatus getStatus() {
		return signatureStatus;
	}

	public void setStatus(SignatureStatus signatureStatus) {
		this.signatureStatus = signatureStatus;
	}

	public SignatureType getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
	}

	public SignatureProperties getSignatureProps() {
		return signatureProps;
	}

	public void setSignatureProps(SignatureProperties signatureProps) {
		this.signatureProps = signatureProps;
	}

	public IdentityInformation getSigner() {
		return signer;
	}

	public void setSigner(IdentityInformation signer) {
		this.signer = signer;
	}

	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	

	/**
	 * Each label is written directly against its value with no separator, and every part, the last
	 * one included, ends in a comma. For example, a field "Sig1" with no description gives
	 * "fieldNameSig1,...descriptionnull,...". Signer and pdfSigningType are not part of the
	 * output.
	 */
	@Override
	public String toString(){
		 StringBuffer sb = new StringBuffer();
		 
		 sb.append("fieldName").append(this.fieldName).append(",");
		 sb.append("signatureStatus").append(this.signatureStatus).append(",");
		 sb.append("description").append(this.description).append(",");
		 sb.append("signatureType").append(this.signatureType).append(",");
		 sb.append("signatureProps").append(this.signatureProps).append(",");
			 
		 return sb.toString();
				 
		
	}

	public PDFSigningType getPdfSigningType() {
		return pdfSigningType;
	}

	public void setPdfSigningType(PDFSigningType pdfSigningType) {
		this.pdfSigningType = pdfSigningType;
	}
}
