package com.adobe.fd.signatures.client.types;

/**
 * The SignatureStatus related to one or several SignatureType possible values in the signed
 * Adobe PDF document.
 *
 */
public enum SignatureStatus {
	/**Dynamic Form-Fill signature unknown*/
	DynamicFormSignatureUnknown(
			SignatureStatusValues.bFormTemplate
					| SignatureStatusValues.bUnknown),
	/**Document signature unknown*/
	DocumentSignatureUnknown(
			SignatureStatusValues.bDocument
					| SignatureStatusValues.bUnknown),
	
	/**Dynamic FormFill Certified Signature Value -Signature Tamper*/
	CertifiedDynamicFormSignatureTamper(
			SignatureStatusValues.bFormTemplate
			| SignatureStatusValues.bCertified
			| SignatureStatusValues.bInValid
			| SignatureStatusValues.bSigTamper),

	/**Dynamic Form FillSigned Signature Value -SignatureTamper*/
	SignedDynamicFormSignatureTamper(
		SignatureStatusValues.bFormTemplate
				| SignatureStatusValues.bSigned
				| SignatureStatusValues.bInValid
				| SignatureStatusValues.bSigTamper),

	/**Document Certified Signature Value -Signature Tamper*/
	CertifiedDocumentSignatureTamper(
			SignatureStatusValues.bDocument
					| SignatureStatusValues.bCertified
					| SignatureStatusValues.bInValid
					| SignatureStatusValues.bSigTamper),

	/**Document Signed Signature Value -Signature Tamper*/
	SignedDocumentSignatureTamper(
		SignatureStatusValues.bDocument
				| SignatureStatusValues.bSigned
				| SignatureStatusValues.bInValid
				| SignatureStatusValues.bSigTamper),

	/**Signature format Error*/
	SignatureFormatError(
			SignatureStatusValues.bInValid
					| SignatureStatusValues.bSigFormatError),
	
	/**Signature Error*/
	SignatureError(
			SignatureStatusValues.bUnknown
					| SignatureStatusValues.bSigFormatError),
	
	/**Signed Dynamic Form FillSignature Valid Value*/
	DynamicFormSigNoChanges(
		SignatureStatusValues.bFormTemplate
				| SignatureStatusValues.bSigned
				| SignatureStatusValues.bValidUnModified),

	/**Signed Document Signature Valid Value*/
	DocumentSigNoChanges(
			SignatureStatusValues.bDocument
					| SignatureStatusValues.bSigned
					| SignatureStatusValues.bValidUnModified),

	/**Certified Dynamic Form FillSignature Valid Value*/
	DynamicFormCertificationSigNoChanges(
		SignatureStatusValues.bFormTemplate
				| SignatureStatusValues.bCertified
				| SignatureStatusValues.bValidUnModified),

	/**Certified Document Signature Value*/
	DocumentCertificationSigNoChanges(
			SignatureStatusValues.bDocument
					| SignatureStatusValues.bCertified
					| SignatureStatusValues.bValidUnModified),

	/**Signed Document Signature Valid Value -Signature With Changes*/
	DocSigWithChanges(
		SignatureStatusValues.bSigned
				| SignatureStatusValues.bValidModified),


	/**Certified Document Signature Valid Value -Signature With Changes*/
	CertifiedDocSigWithChanges(
		SignatureStatusValues.bDocument
				| SignatureStatusValues.bCertified
				| SignatureStatusValues.bValidModified),


	/**Signed Certification Signature Valid Value -Signature With Changes*/
	CertificationSigWithChanges(
			SignatureStatusValues.bCertified
					| SignatureStatusValues.bValidModified);

	private int value;
	SignatureStatus(int value)
	{
		this.value = value;	
	}
	
	/**
	 * Returns the combined bit mask, which can be tested with & against SignatureStatusValues.
	 */
	public int getValue()
	{
		return value;
	}
}
