package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Signature type of a digital signature represents the set of permissions related to
 * the signer of the document.
 *
 */
public class SignatureType implements Serializable {

	private static final long serialVersionUID = -7699561786723002060L;
	/**
	 * Signature type
	 */
	private PDFSignatureType type;
	/**
	 * Signature permissions
	 */
	private PDFSignaturePermissions permissions;
	
	/**
	 * Gets PDFSignature type (described in the type property)
	 */
	public PDFSignatureType getType() {
		return type;
	}
	/**
	 * Sets the {@link PDFSignatureType} type (described in the type property)
	 */
	public void setType(PDFSignatureType type) {
		this.type = type;
	}
	
	/**
	 * Gets the {@link PDFSignaturePermissions}.
	 */
	public PDFSignaturePermissions getPermissions() {
		return permissions;
	}
	
	/**
	 * Sets the {@link PDFSignaturePermissions}.
	 */
	public void setPermissions(PDFSignaturePermissions permissions) {
		this.permissions = permissions;
	}
	
	/**
	 * Labels are printed with no separator, for example "signatureTypenull,".
	 */
	@Override
	public String toString()
	{
		 StringBuffer sb = new StringBuffer();
		 sb.append("signatureType").append(this.type).append(",");
		 sb.append("permissions").append(this.permissions);
		 
		 return sb.toString();
	}
	
	
}
