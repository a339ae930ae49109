/*
 * Holds the settings for one signing or certifying request: the operation type, the target field
 * name, the credential, the hash algorithm, free-text details, modification permissions,
 * appearance options and DSS preferences. Instances come from getInstance since the constructor is
 * private, and are then filled through setters. Each setter assigns without checks, so any
 * reference field can be overwritten or set back to null.
 */
package com.adobe.fd.docassurance.client.api;

import com.adobe.fd.signatures.client.types.MDPPermissions;
import com.adobe.fd.signatures.pdf.inputs.CredentialContext;
import com.adobe.fd.signatures.pdf.inputs.DSSPreferences;
import com.adobe.fd.signatures.pdf.inputs.PDFSignatureAppearenceOptions;
import com.adobe.fd.signatures.pki.client.types.common.HashAlgorithm;

public class SignatureOptions {

	/**
	 * Null until set; any DocAssuranceServiceOperationTypes constant is accepted, including the
	 * encryption ones.
	 */
	private DocAssuranceServiceOperationTypes operationType;
	private String signatureFieldName;
	private CredentialContext credential;
	/**
	 * Defaults to SHA256, so a caller that never calls setAlgo still gets a concrete algorithm;
	 * setAlgo(null) clears it.
	 */
	private HashAlgorithm algo = HashAlgorithm.SHA256;
	/**
	 * Reason, location, contact info and legal attestation are plain strings that stay null unless
	 * set.
	 */
	private String reason;
	private String location;
	private String contactInfo;
	private String legalAttestation;
	/**
	 * Null until set; this class applies no default permissions.
	 */
	private MDPPermissions mdpPermissions;
	private PDFSignatureAppearenceOptions sigAppearence;
	/**
	 * Primitive, so it starts as false rather than null.
	 */
	private boolean lockCertifyingField;
    private DSSPreferences dssPref;
	
	public DocAssuranceServiceOperationTypes getOperationType() {
		return operationType;
	}
	public void setOperationType(DocAssuranceServiceOperationTypes operationType) {
		this.operationType = operationType;
	}
	public String getSignatureFieldName() {
		return signatureFieldName;
	}
	public void setSignatureFieldName(String signatureFieldName) {
		this.signatureFieldName = signatureFieldName;
	}
	public CredentialContext getCredential() {
		return credential;
	}
	public void setCredential(CredentialContext credential) {
		this.credential = credential;
	}
	public HashAlgorithm getAlgo() {
		return algo;
	}
	public void setAlgo(HashAlgorithm algo) {
		this.algo = algo;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getContactInfo() {
		return contactInfo;
	}
	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}
	public String getLegalAttestation() {
		return legalAttestation;
	}
	public void setLegalAttestation(String legalAttestation) {
		this.legalAttestation = legalAttestation;
	}
	public MDPPermissions getMdpPermissions() {
		return mdpPermissions;
	}
	public void setMdpPermissions(MDPPermissions mdpPermissions) {
		this.mdpPermissions = mdpPermissions;
	}
	public PDFSignatureAppearenceOptions getSigAppearence() {
		return sigAppearence;
	}
	public void setSigAppearence(PDFSignatureAppearenceOptions sigAppearence) {
		this.sigAppearence = sigAppearence;
	}
	public boolean isLockCertifyingField() {
		return lockCertifyingField;
	}
	public void setLockCertifyingField(boolean lockCertifyingField) {
		this.lockCertifyingField = lockCertifyingField;
	}

	
	public DSSPreferences getDssPref() {
		return dssPref;
	}
	public void setDssPref(DSSPreferences dssPref) {
		this.dssPref = dssPref;
	}
	
	/**
	 * Each call returns a new instance with SHA256 as the hash, lockCertifyingField false and
	 * every other field null.
	 */
	public static SignatureOptions getInstance(){
		return new SignatureOptions();
	}
	
	/**
	 * Private so that creation goes through getInstance.
	 */
	private SignatureOptions() {

	}


}
