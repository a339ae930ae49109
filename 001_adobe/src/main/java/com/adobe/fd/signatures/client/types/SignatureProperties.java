package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents the properties of an Adobe PDF digital signature.
 *
 */
public class SignatureProperties implements Serializable {

	private static final long serialVersionUID = -590123832071544147L;
	/**
	 * The signing date property of a digital signature represents the time when the 
	 * signer signed the PDF document.
	 */
	private Date signingDate; 
	/**
	 * The reason property of a digital signature represents the reason for signing.
	 */
	private String reason; 
	/**
	 * The location property of a digital signature represents the signing location.
	 */
	private String location; 
	/**
	 * The contact info property of a digital signature represents the signer's contact
	 * information (ex. email).
	 */
	private String contactInfo; 
	/**
	 * The legal attestations property of a digital signature represents the list of
	 * legal attestations related to the signature.
	 */
	private String legalAttestations; 
	/**
	 * The revision number property of a digital signature represents the revision number 
	 * of the signing.
	 */
	
	
	private Integer revisionNumber;
	/** The total number of revisions of a document
	 */
	private Integer totalRevisions;
	/**
	 * The timestamp property of a digital signature
	 */
	private Timestamp timestamp;
	
	/**
	 * The signer name property of a digital signature represents the name of the signer
	 */
	private String signerName;

	
	
	/**
	 * Gets the the signing date property of a digital signature represents the time
	 * when the document was signed. 
	 */
	public Date getSigningDate() 
	{
		return signingDate;
	}
	/**
	 * Sets the signing date property corresponding to the date at which the document was signed
	 * @param signingDate
	 */
	public void setSigningDate(Date signingDate) 
	{
		this.signingDate = signingDate;
	}
	/**
	 * Gets the reason property of a digital signature represents the reason for the signature.
	 * @return
	 */
	public String getReason() 
	{
		return reason;
	}
	/**
	 * Sets  the reason property of a digital signature represents the reason for the signature.
	 * @param reason
	 */
	public void setReason(String reason)
	{
		this.reason = reason;
	}
	/**
	 * Gets Location property of a digital signature represents the signing location,
	 */
	public String getLocation() 
	{
		return location;
	}
	/**
	 * Sets location property of a digital signature represents the signing location,
	 * @param location
	 */
	public void setLocation(String location) 
	{
		this.location = location;
	}
	/**
	 * Get the contact info property of a digital signature represents the signer's contact
	 * information 
	 */
	public String getContactInfo() 
	{
		return contactInfo;
	}
	/**
	 * Sets the contact info property of a digital signature represents the signer's contact
	 * information
	 * @param contactInfo
	 */
	public void setContactInfo(String contactInfo) 
	{
		this.contactInfo = contactInfo;
	}
	/**
	 * Gets legal attestation property of a digital signature represents the list of
	 * legal attestations related to the signature.
	 * @return
	 */
	public String getLegalAttestations()
	{
		return legalAttestations;
	}
	/**
	 * Sets legal attestation property of a digital signature represents the list of
	 * legal attestations related to the signature.
	 * @param legalAttestations
	 */
	public void setLegalAttestations(String legalAttestations)
	{
		this.legalAttestations= legalAttestations;
	}
	
	/**
	 * Gets the revision number for the signing
	 */
	public int getRevisionNumber() 
	{
		return revisionNumber == null ? 0 : revisionNumber;
	}
	/**
	 * Sets the revision number for the signing
	 * @param revisionNumber
	 */
	public void setRevisionNumber(int revisionNumber) 
	{
		this.revisionNumber = revisionNumber;
	}
	
	/**
	 * Gets the total number of revisions on the document
	 * @return
	 */
	public int getTotalRevisions() 
	{
		return totalRevisions == null ? 0 : totalRevisions;
	}
	
	/**
	 * Sets the the total number of revisions on the document
	 * @param totalRevisions
	 */
	public void setTotalRevisions(int totalRevisions) 
	{
		this.totalRevisions = totalRevisions;
	}
	
	/**
	 * Gets the timestamp presented by the signer.
	 * @return
	 */
	public Timestamp getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Sets the timestamp presented by the signer.
	 * @param timestamp
	 */
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
	
	
	/**
	 * Get the common name of the subject of the document signer's certificate.
	 * @return
	 */
	public String getSignerName() {
		return signerName;
	}
	
	
	/**
	 * Sets the common name of the subject of the document signer's certificate.
	 * @param signerName
	 */
	public void setSignerName(String signerName) {
		this.signerName = signerName;
	}
	
	/**
	 * Contact info, location, reason, legal attestations and revision totals are not printed.
	 */
	@Override
	public String toString()
	{
		 StringBuffer sb = new StringBuffer();
		 sb.append("Signer:").append(this.signerName).append(",");
		 sb.append("SigningDate:").append(this.signingDate).append(",");
		 sb.append("Revision:").append(this.revisionNumber).append(",");
		 sb.append("TimeStamp:").append(this.timestamp);
		 
		 
		 return sb.toString();
	}

	
}
