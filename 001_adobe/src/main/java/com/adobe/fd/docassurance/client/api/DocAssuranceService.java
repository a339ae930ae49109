package com.adobe.fd.docassurance.client.api;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.encryption.client.EncryptionTypeResult;
import com.adobe.fd.signatures.client.types.FieldMDPOptionSpec;
import com.adobe.fd.signatures.client.types.PDFDocumentVerificationInfo;
import com.adobe.fd.signatures.client.types.PDFSeedValueOptionSpec;
import com.adobe.fd.signatures.client.types.PDFSignature;
import com.adobe.fd.signatures.client.types.PDFSignatureField;
import com.adobe.fd.signatures.client.types.PDFSignatureFieldProperties;
import com.adobe.fd.signatures.client.types.PDFSignatureVerificationInfo;
import com.adobe.fd.signatures.client.types.PositionRectangle;
import com.adobe.fd.signatures.client.types.VerificationTime;
import com.adobe.fd.signatures.pdf.inputs.UnlockOptions;
import com.adobe.fd.signatures.pdf.inputs.ValidationPreferences;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;

import java.util.List;

import org.apache.sling.api.resource.ResourceResolver;
import org.osgi.annotation.versioning.ProviderType;

/**
 * Marked as a provider type: in OSGi semantic versioning, callers use this interface and providers
 * implement it, so adding a method needs only a minor package version bump for callers. Every
 * method declares throws Exception. DocAssuranceException is a checked subclass with an int code
 * from getHttpCode, and a catch for it must come before any catch of Exception or the code will
 * not compile.
 */
@ProviderType
public interface DocAssuranceService {

    /**
     * Takes encryption and signature options in one call. Both holders are built with getInstance
     * and typed by DocAssuranceServiceOperationTypes, an enum that mixes signing and encryption
     * kinds, so neither holder's field type limits which constant is set. SignatureOptions already
     * defaults its hash to SHA256, while EncryptionOptions has no defaults.
     */
    public Document secureDocument(Document document, EncryptionOptions encryptionOptions, SignatureOptions signatureOptions, ReaderExtensionOptions readerExtensionOptions, UnlockOptions unlockOptions) throws Exception;

    /**
     * Adds a field placed by PositionRectangle on the given page, unlike
     * addInvisibleSignatureField, which takes no page or position. The page number is a boxed
     * Integer, so its type admits null.
     */
    public Document addSignatureField(Document document, String signatureFieldName, Integer certifyingPageNumber, PositionRectangle positionRect, FieldMDPOptionSpec mdpOptions, PDFSeedValueOptionSpec options, UnlockOptions unlockOptions) throws Exception;

    /**
     * This method adds an invisible Signature field to the document.
     * @param document the PDF document to be modified.
     * @param signatureFieldname the name of the field to add
     * @param options The options as to what restrictions need to be enforced through certification. May be null
     * @param seedValueOptions
     * @param unlockOptions
     * @return the PDF document with the field added
     * @throws Exception
     */
    public Document addInvisibleSignatureField(Document document, String signatureFieldname, FieldMDPOptionSpec options, PDFSeedValueOptionSpec seedValueOptions, UnlockOptions unlockOptions) throws Exception;

    /**
     * Removes a single Signature field from a PDF document. If the field given is signed,
     * it will set default parameters and attempt to remove the signature. If it is certified,
     * it will clear the certification but does not remove the signature field.
     * 
     * @param document the PDF Document object to modify
     * @param signatureFieldName the name of the field to remove
     * @param options 
     * @return an updated PDF document object
     * @throws Exception
     */
    public Document clearSignatureField(Document document, String signatureFieldName, UnlockOptions options) throws Exception;

    
    /**
     *  returns the PDFSignatureField which contains Certification Signature in it.
     *  
     * @param document the PDF Document object to be inspected
     * @param options 
     * @return the signatureField object
     * @throws Exception
     */
    public PDFSignatureField getCertifyingSignatureField(Document document, UnlockOptions options) throws Exception;
    
    /**
     * Returns the PDFSignature on the field with the name provided.
     * If none exists, it will throw an exception.
     *
     * @param document the PDF Document object to be inspected
     * @param signatureFieldName The name of the field to inspect
     * @param unlockOptions
     * @return a PDFSignature object
     * @throws Exception
     **/
    public PDFSignature getSignature(Document document, String signatureFieldName, UnlockOptions unlockOptions) throws Exception;

    
    /**
     * Removes a single Signature field from a PDF document. If the field given is signed,
     * it will set default parameters and attempt to remove the signature. If it is certified,
     * it will clear the certification and then remove the signature field
     * 
     * @param document the pdf with the signature field
     * @param signatureFieldName name of the field to remove
     * @param options 
     * @return an updated PDF document object
     * @throws Exception
     */
    public Document removeSignatureField(Document document, String signatureFieldName, UnlockOptions options) throws Exception;

    /**
    *  Retrieves a List of com.adobe.fd.signatures.client.types.PDFSignatureField objects
    *  For a PDF Document. Each object in the list
    *  contains a name, PDFSignature object and a visibility instance of an object whether the field is visible or invisible is represented in
    *  PDFSignatureField. If non exists, it will return an empty list.
    * 
    * @param document the pdf with the signature field
    * @param options 
    * @return a List of PDF Signature Fields for the given Document
    * @throws Exception
    */

    public List<PDFSignatureField> getSignatureFieldList(Document document, UnlockOptions options) throws Exception;
    
    /**
     * Modifies a single Signature field from a PDF document. [on a non certifying fields]
     * You can only modify one at a time, and its the signatures across the document
     * 
     * @param document the pdf document
     * @param certifyingName the name of the field to modify
     * @param signatureFieldProperties specifies if a signature field should be visible or invisible
     * @param options
     * @return Document the resulting PDF Document at end of DocAsurance operation
     * @throws Exception
     */
    public Document modifySignatureField(Document document, String certifyingName, PDFSignatureFieldProperties signatureFieldProperties, UnlockOptions options) throws Exception;

    /**
     * 
     * Verify the Signatures in the Document 
     * @param document the pdf document
     * @param signatureFieldName the name of the signature field to verify
     * @param revocationChkStyle 
     * @param verificationTime Specifies the criteria for checking the certificates involved in the signature.
     * @param validationPrefs: What are the preferences for checking the CRL and OCSP resources?
     * @param resourceResolver Need to be used if LTV is enabled. 
     * @return the com.adobe.fd.signatures.client.types.PDFSignatureVerificationInfo object that represents the signature verification
     *
     */
	public PDFSignatureVerificationInfo verify(Document document, String signatureFieldName, RevocationCheckStyle revocationChkStyle, VerificationTime verificationTime,
			ValidationPreferences validationPrefs, ResourceResolver resourceResolver) throws Exception;

	
	/**
	 * Removes PDF Password security from a encrypted PDF document.
	 * @param document the pdf document to be cleaned
	 * @param pwd the password to remove the security
	 * @throws Exception
	 */
	public Document removePDFPasswordSecurity(Document document, String pwd) throws Exception;

	/**
	 * Extracts PDF encryption information from the given PDF Document. This method returns
     * the encryption information being used by the PDF. Also, it returns EncryptionTypeResult 
     * instance even if the document is not encrypted.
     * @param document reference of the Document object for which encruption information is to be read
     * @throws Exception 
	 */
	public EncryptionTypeResult getPDFEncryption(Document document) throws Exception;

    /**
     * Removes PDF Public key certificate based security from an encrypted PDF document.
     * This method is can't handle access permissions encrypted PDF document.
     * @param document the pdf document to be cleaned
     * @param pwd the password to remove the security
     * @param resourceResolver
     * @throws Exception
     */
    public Document removePDFCertificateSecurity(Document document, String pwd, ResourceResolver resourceResolver) throws Exception;

    /**
     * 
     * Verify the Signatures in the Document 
     * @param document the pdf document
     * @param revocationChkStyle
     * @param verificationTime Specifies the criteria for checking the certificates involved in the signature.
     * @param validationPrefs: What are the preferences for checking the CRL and OCSP resources?
     * @param resourceResolver Need to be used if LTV is enabled. 
     * @return the com.adobe.fd.signatures.client.types.PDFDocumentVerificationInfo object that represents the signature verification
     * @throws DocAssuranceException 
     *
     */
    public PDFDocumentVerificationInfo verifyDocument(Document document, RevocationCheckStyle revocationChkStyle, VerificationTime verificationTime,
            ValidationPreferences validationPrefs, ResourceResolver resourceResolver) throws DocAssuranceException, Exception;
    
    
    /**
     * Takes the same VerificationTime, ValidationPreferences and ResourceResolver trio as verify
     * and verifyDocument, plus UnlockOptions like the editing methods, but no field name or
     * credential. It returns a Document like the other methods that change the PDF, and the
     * javadoc on verify says the resolver is needed when LTV is enabled.
     */
    public Document applyDocumentTimeStamp(Document document, VerificationTime verificationTime, ValidationPreferences validationPrefs, ResourceResolver resourceResolver, UnlockOptions unlockOptions) throws Exception;
}
