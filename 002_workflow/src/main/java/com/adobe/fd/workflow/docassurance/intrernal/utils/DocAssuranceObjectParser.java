/*
 * Turns the string properties of a workflow step's metadata map into the option objects used by
 * the document assurance services: encryption, Reader Extensions, signing or certifying, unlocking
 * and signature validation. It also reads the step's input document from the work item and writes
 * the output document back. Each public builder first checks a flag key; if that key is missing it
 * returns null, and if present it reads its keys and calls valueOf or a number parser on them. The
 * signature and validation builders share getDSSPreferences, which combines the JavaScript
 * preferences with PKI preferences built from six smaller builders. The class keeps no state apart
 * from constant key names and a logger.
 */
package com.adobe.fd.workflow.docassurance.intrernal.utils;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.docassurance.client.api.DocAssuranceServiceOperationTypes;
import com.adobe.fd.docassurance.client.api.EncryptionOptions;
import com.adobe.fd.docassurance.client.api.ReaderExtensionOptions;
import com.adobe.fd.docassurance.client.api.SignatureOptions;
import com.adobe.fd.encryption.client.CertificateEncryptionCompatibility;
import com.adobe.fd.encryption.client.CertificateEncryptionIdentity;
import com.adobe.fd.encryption.client.CertificateEncryptionOption;
import com.adobe.fd.encryption.client.CertificateEncryptionOptionSpec;
import com.adobe.fd.encryption.client.CertificateEncryptionPermissions;
import com.adobe.fd.encryption.client.PasswordEncryptionCompatability;
import com.adobe.fd.encryption.client.PasswordEncryptionOption;
import com.adobe.fd.encryption.client.PasswordEncryptionOptionSpec;
import com.adobe.fd.encryption.client.PasswordEncryptionPermission;
import com.adobe.fd.encryption.client.Recipient;
import com.adobe.fd.readerextensions.client.ReaderExtensionsOptionSpec;
import com.adobe.fd.readerextensions.client.UsageRights;
import com.adobe.fd.signatures.CredentialProviderService;
import com.adobe.fd.signatures.client.types.MDPPermissions;
import com.adobe.fd.signatures.client.types.SigningFormat;
import com.adobe.fd.signatures.client.types.VerificationTime;
import com.adobe.fd.signatures.client.types.exceptions.CredentialNotFoundException;
import com.adobe.fd.signatures.client.types.exceptions.InvalidArgumentException;
import com.adobe.fd.signatures.pdf.inputs.CredentialContext;
import com.adobe.fd.signatures.pdf.inputs.DSSPreferences;
import com.adobe.fd.signatures.pdf.inputs.DSSPreferencesImpl;
import com.adobe.fd.signatures.pdf.inputs.JavascriptPreferences;
import com.adobe.fd.signatures.pdf.inputs.PDFSignatureAppearenceOptions;
import com.adobe.fd.signatures.pdf.inputs.PDFSignatureAppearenceOptions.PDFSignatureAppearanceType;
import com.adobe.fd.signatures.pdf.inputs.PDFSignatureAppearenceOptions.TextDirection;
import com.adobe.fd.signatures.pdf.inputs.UnlockOptions;
import com.adobe.fd.signatures.pdf.inputs.ValidationPreferences;
import com.adobe.fd.signatures.pdf.inputs.ValidationPreferencesImpl;
import com.adobe.fd.signatures.pki.client.spi.PKICredential;
import com.adobe.fd.signatures.pki.client.types.common.HashAlgorithm;
import com.adobe.fd.signatures.pki.client.types.common.OCSPURLtoConsultOption;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckOrder;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.adobe.fd.signatures.pki.client.types.prefs.CRLPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.CRLPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.GeneralPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.GeneralPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.OCSPPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.OCSPPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.PKIPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.PKIPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.PathValidationPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.PathValidationPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.TSPPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.TSPPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.TransportPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.TransportPreferencesImpl;
import com.adobe.fd.workflow.docassurance.SecureDocumentService;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.commons.json.JSONArray;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocAssuranceObjectParser {
/**
 * The logger is named after SecureDocumentService rather than this class, so debug lines written
 * here appear under that class's log category.
 */
private static final Logger log = LoggerFactory
			.getLogger(SecureDocumentService.class);
	
	/**
	 * These two keys are not read from the step arguments: getInputDoc and saveDoc pass them to
	 * PropertyResolver, which resolves them against the work item.
	 */
	private static final String INPUTPATH = "inputpath";
	private static final String OUTPUTPATH = "output";
	/**
	 * Read by getUnlockOptions with no presence check, so a missing key simply leaves that unlock
	 * value null.
	 */
	private static final String UNLOCK_OPEN_PASS = "Unlock_OPEN_PASS";
	private static final String UNLOCK_ALIAS = "Unlock_ALIAS";
	/**
	 * Only the presence of this key matters; isEncryptionRequired never looks at its value.
	 */
	private static final String ENCRYPTION_REQUIRED = "encryptionRequired";	
	/**
	 * The value must be the exact constant name of a DocAssuranceServiceOperationTypes, because
	 * getEncryptionType passes it straight to valueOf.
	 */
	private static final String ENCR_TYPE = "ENCR_TYPE";
	/**
	 * This one key feeds both getPasswordEncryptionOption and getPKIEncryptionOption; which parser
	 * reads it depends on the encryption type chosen.
	 */
	private static final String ENCR_RESOURCES = "ENCR_RESOURCES";
	private static final String PASS_COMPAT = "PASS_COMPAT";
	private static final String OPEN_PASS = "OPEN_PASS";
	private static final String PERM_PASS = "PERM_PASS";
	private static final String PASS_PERMS = "PASS_PERMS";
	private static final String CERT_COMPAT = "CERT_COMPAT";
	/**
	 * Holds an array of JSON strings, one per recipient, each parsed by getCertEncrIdList.
	 */
	private static final String CREDENTIAL_IDENTITIES = "credentialIdentity";
	/**
	 * As with the other required flags, any non-null value turns Reader Extensions on.
	 */
	private static final String RE_REQUIRED = "reRequired";
	
	private static final String RE_ALIAS = "RE_ALIAS";
	private static final String RE_MESSAGE = "RE_MESSAGE";
	/**
	 * Each usage-rights key is tested only for presence in getREOptions; its value is never read.
	 */
	private static final String ENABLED_FORM_FILLIN = "enabledFormFillIn";
	private static final String ENABLED_FORM_DATA_IMPORT_EXPORT = "enabledFormDataImportExport";
	private static final String ENABLED_SUBMIT_STANDALONE = "enabledSubmitStandalone";
	private static final String ENABLED_ONLINE_FORMS = "enabledOnlineForms";
	private static final String ENABLED_DYNAMIC_FORM_FIELDS = "enabledDynamicFormFields";
	private static final String ENABLED_DYNAMIC_FORMPAGES = "enabledDynamicFormPages";
	private static final String ENABLED_BARCODE_DECODING = "enabledBarcodeDecoding";
	private static final String ENABLED_DIGITALSIGNATURES = "enabledDigitalSignatures";
	private static final String ENABLED_COMMENTS = "enabledComments";
	private static final String ENABLED_COMMENTS_ONLINE = "enabledCommentsOnline";
	private static final String ENABLED_EMBEDDED_FILES = "enabledEmbeddedFiles";
	
	/**
	 * signRequired is a presence flag, and operationType selects between the sign and certify key
	 * sets below.
	 */
	private static final String SIGN_REQUIRED="signRequired";
	private static final String OPERATION_TYPE="operationType";
	private static final String SIGNATURE_FIELDNAME="signatureFieldName";
	private static final String SIGNATURE_ALIAS="signatureAlias";
	/**
	 * Read with Boolean.parseBoolean, so only the text "true" in any letter case gives true; a
	 * missing key or any other text gives false.
	 */
	private static final String SIGNATURE_IS_HSMCREDENTIAL="isHSMCredentialSign";
	private static final String SIGNATURE_HASHALGO="signatureHASHALGO";
	private static final String SIGNATURE_REASON="signatureReason";
	private static final String SIGNATURE_LOCATION="signatureLocation";
	private static final String SIGNATURE_CONTACTINFO="signatureContactInfo";
	private static final String SIGNATURE_LEGALATTESTATION="signatureLegalAttestation";
	private static final String SIGNATURE_APPEARANCETYPE="signatureAppearanceType";
	/**
	 * The logo and graphic keys name work item properties that PropertyResolver turns into
	 * Documents; they are not document contents stored in the map.
	 */
	private static final String SIGNATURE_LOGOPDF="signatureLogoPDF";
	/**
	 * The opacity text is parsed as a double and falls back to SIGNATURE_LOGO_OPACITY_DEFAULT when
	 * the key is missing.
	 */
	private static final String SIGNATURE_LOGOOPACITY="signatureLogoOpacity";
	private static final String SIGNATURE_GRAPHICPDF="signatureGraphicPDF";
	private static final String SIGNATURE_SHOWNAME="signatureShowName";
	private static final String SIGNATURE_SHOWLOCATION="signatureShowLocation";
	private static final String SIGNATURE_SHOWREASON="signatureShowReason";
	private static final String SIGNATURE_SHOWDATE="signatureShowDate";
	private static final String SIGNATURE_SHOWLABELS="signatureShowLabels";
	private static final String SIGNATURE_SHOWDEFAULTLOGO="signatureShowDefaultLogo";
	private static final String SIGNATURE_SHOWDN="signatureShowDN";
	private static final String SIGNATURE_TEXTDIRECTION="signatureTextDirection";
	/**
	 * The recognized values are "PKCS7Detached" and "CAdES"; for signing, any other value keeps
	 * the PKCS7Detached default.
	 */
	private static final String SIGNATURE_SIGNING_FORMAT="signatureSigningFormat";
	
	private static final String CERTIFY_FIELDNAME="certifyFieldName";
	private static final String CERTIFY_ALIAS="certifyAlias";
	private static final String CERTIFY_IS_HSMCREDENTIAL="isHSMCredentialCertify";
	private static final String CERTIFY_HASHALGO="certifyHASHALGO";
	private static final String CERTIFY_REASON="certifyReason";
	private static final String CERTIFY_LOCATION="certifyLocation";
	private static final String CERTIFY_CONTACTINFO="certifyContactInfo";
	private static final String CERTIFY_LEGALATTESTATION="certifyLegalAttestation";
	/**
	 * Parsed as a boolean, so a missing key means false; CERTIFY_MDP must hold a constant name
	 * accepted by MDPPermissions.valueOf.
	 */
	private static final String CERTIFY_LOCKCERTIFYINGFIELD="certifyLockCertifyingField";
	private static final String CERTIFY_MDP="certifyMDP";
	private static final String CERTIFY_APPEARANCETYPE="certifyAppearanceType";
	private static final String CERTIFY_LOGOPDF="certifyLogoPDF";
	private static final String CERTIFY_LOGOOPACITY="certifyLogoOpacity";
	private static final String CERTIFY_GRAPHICPDF="certifyGraphicPDF";
	private static final String CERTIFY_SHOWNAME="certifyShowName";
	private static final String CERTIFY_SHOWLOCATION="certifyShowLocation";
	private static final String CERTIFY_SHOWREASON="certifyShowReason";
	private static final String CERTIFY_SHOWDATE="certifyShowDate";
	private static final String CERTIFY_SHOWLABELS="certifyShowLabels";
	private static final String CERTIFY_SHOWDEFAULTLOGO="certifyShowDefaultLogo";
	private static final String CERTIFY_SHOWDN="certifyShowDN";
	private static final String CERTIFY_TEXTDIRECTION="certifyTextDirection";
	private static final String CERTIFY_SIGNING_FORMAT = "certifySigningFormat";
	
	// DSSPreferences
	private static final String CREATEFORMDOM = "createFormDOM";
	/**
	 * Read by getDSSPreferences. The boolean keys fall back to false when missing, while the two
	 * numeric keys below must be present and numeric.
	 */
	private static final String USEARCHIVEDREVOCATIONINFO = "useArchivedRevocationInfo";
	private static final String ENABLEDOCUMENTJAVASCRIPTS = "enableDocumentJavascripts";
	private static final String ENFORCEREVOCATIONEMBEDDING = "enforceRevocationEmbedding";
	private static final String EMBEDDEDREVOCATION = "embeddedRevocation";
	private static final String USEVRI = "useVRI";
	private static final String SUPPORTPRERELEASESIGNATURES = "supportPreReleaseSignatures";
	/**
	 * maxClockSkew is parsed with Long.parseLong and maxRevInfoArchiveSize with Integer.parseInt.
	 * A missing or non-numeric value makes getDSSPreferences throw a WorkflowException.
	 */
	private static final String MAXCLOCKSKEW = "maxClockSkew";
	private static final String MAXREVINFOARCHIVESIZE = "maxRevInfoArchiveSize";
	
	//javascriptPrefs
	private static final String MEMORYTHRESHHOLD = "memoryThreshhold";
	/**
	 * All three JavaScript keys are required: instructionCount and scriptTimeOutInterval are
	 * parsed as ints and memoryThreshhold as a double.
	 */
	private static final String INSTRUCTIONCOUNT = "instructionCount";
	private static final String SCRIPTTIMEOUTINTERVAL = "scriptTimeOutInterval";
	
	//GeneralPreferences
	private static final String MAXSESSIONS = "maxSessions";
	/**
	 * maxSessions and certCacheLifetime must be numeric, and revCheckOrder must be a
	 * RevocationCheckOrder constant name.
	 */
	private static final String CERTCACHELIFETIME = "certCacheLifetime";
	private static final String DISABLEALLCACHES = "disableAllCaches";
	private static final String REVCHECKORDER = "revCheckOrder";
	
	//CRLPreferences
	private static final String ALWAYSCONSULTLOCALURL = "alwaysConsultLocalURL";
	/**
	 * localURI and ldapServer are copied as text and may be null; validityWin must be a long, and
	 * the check style must be a RevocationCheckStyle name.
	 */
	private static final String LOCALURI = "localURI";
	private static final String USECACHE = "useCache";
	private static final String LDAPSERVER = "ldapServer";
	private static final String GOONLINE = "goOnline";
	private static final String IGNOREVALIDITYDATES = "ignoreValidityDates";
	private static final String REQUIREAKI = "requireAKI";
	private static final String VALIDITYWIN = "validityWin";
	private static final String CRLREVOKATIONCHECKSTYLE = "CRLRevokationCheckStyle";
	
	//OCSPPREFERENCES
	private static final String OCSPSERVERURL = "ocspServerURL";
	/**
	 * Every OCSP key except the server URL goes through a parser, so a missing numeric or enum key
	 * fails the OCSP builder.
	 */
	private static final String OCSPDIGESTALGO = "ocspDigestAlgo";
	private static final String OCSPSENDNONCE = "ocspSendNonce";
	private static final String OCSPMAXCLOCKSKEW = "ocspmaxClockSkew";
	private static final String RESPONSEFRESHNESS = "responseFreshness";
	private static final String URLTOCONSULT = "URLtoConsult";
	private static final String DOSIGNREQUEST = "doSignRequest";
	private static final String OCSPUSECACHE = "ocspUseCache";
	private static final String OCSPIGNOREVALIDITYDATES = "ocspIgnoreValidityDates";
	private static final String OCSPGOONLINE = "ocspGoOnline";
	private static final String ALLOWOCSPNOCHECK = "allowOCSPNoCheck";
	private static final String REQUIREOCSPCERTHASH = "requireOCSPCertHash";
	private static final String OCSPREVOKATIONCHECKSTYLE = "OCSPRevokationCheckStyle";
	
	/**
	 * Read only when doSignRequest parses as true; it names the credential used to sign OCSP
	 * requests.
	 */
	private static final String OCSPALIAS = "ocspAlias";
	
	//TSPPreferences
	private static final String TSPSERVERURL = "tspServerURL";
	/**
	 * The TSP password is optional and is converted to a char array; size, digest algorithm and
	 * check style must all be present.
	 */
	private static final String TSPSENDNONCE = "tspSendNonce";
	private static final String TSPDIGESTALGO = "tspDigestAlgo";
	private static final String TSPSERVERUSERNAME = "tspServerUsername";
	private static final String TSPSERVERPASSWORD = "tspServerPassword";
	private static final String TSPSIZE = "tspSize";
	private static final String USEEXPIREDTIMESTAMPS = "useExpiredTimestamps";
	private static final String TSPREVOKATIONCHECKSTYLE = "TSPRevokationCheckStyle";
	
	//PATHVALIDATIONPreferences
	private static final String ANYPOLICYINHIBIT = "anyPolicyInhibit";
	/**
	 * Every path validation key falls back to false when missing, except pvLDAPServer, which is
	 * copied as text.
	 */
	private static final String EXPLICITPOLICY = "explicitPolicy";
	private static final String POLICYMAPPINGINHIBIT = "policyMappingInhibit";
	private static final String CHECKALLPATHS = "checkAllPaths";
	private static final String PVLDAPSERVER = "pvLDAPServer";
	private static final String FOLLOWAIAURIS = "followAIAURIs";
	private static final String CHECKCABASICCONSTRAINTS = "checkCABasicConstraints";
	private static final String REQUIREVALIDSIGFORCHAINING = "requireValidSigForChaining";
	private static final String PVDOVALIDATION = "PVdoValidation";
	
	//TRANSPORTPreferences
	private static final String PROXYHOST = "proxyHost";
	/**
	 * The port, timeouts and download limit are parsed with Integer.valueOf, so each must be
	 * present; the host and proxy credentials may be null.
	 */
	private static final String PROXYPORT = "proxyPort";
	private static final String PROXYUSERNAME = "proxyUsername";
	private static final String PROXYPASSWORD = "proxyPassword";
	private static final String MAXDOWNLOADLIMIT = "maxDownloadLimit";
	private static final String CONNECTIONTIMEOUT = "connectionTimeout";
	private static final String SOCKETTIMEOUT = "socketTimeout";
	private static final String DISABLETRANSPORT = "disableTransport";
	private static final String SSLREVCHECK = "sslRevCheck";
	
	/**
	 * Prop that specify Verification Time type.
	 * 
	 * **/
	private static final String VERIFICATION_TIME = "Verification_Time"; 

	/**
	 * Used as the fallback argument of args.get, so a missing opacity key gives
	 * Double.parseDouble("0.5") = 0.5.
	 */
	private static final String SIGNATURE_LOGO_OPACITY_DEFAULT = "0.5";
	
	private static final String CERTIFY_LOGO_OPACITY_DEFAULT = "0.5";

	/**
	 * Returns null when encryption is not flagged. Otherwise it builds either a password spec or a
	 * certificate spec, chosen by ENCR_TYPE.
	 */
	public static EncryptionOptions getEncryptionOptions(MetaDataMap args, ResourceResolver resourceResolver) throws JSONException {
		boolean encrReq = isEncryptionRequired(args);
		if(!encrReq){
			return null;
		}
		EncryptionOptions encryptionOptions = EncryptionOptions.getInstance();
		// getEncryptionType returns null when ENCR_TYPE is missing, and the equals call on the
		// next line then throws, so ENCR_TYPE must be set whenever the flag is present.
		DocAssuranceServiceOperationTypes operation = getEncryptionType(args);
		// Any type other than ENCRYPT_WITH_PASSWORD falls through to the certificate branch, which
		// sets ENCRYPT_WITH_CERTIFCATE explicitly.
		if(operation.equals(DocAssuranceServiceOperationTypes.ENCRYPT_WITH_PASSWORD)){
			encryptionOptions.setEncryptionType(DocAssuranceServiceOperationTypes.ENCRYPT_WITH_PASSWORD);
			PasswordEncryptionOptionSpec passwordEncryptionOptionSpec = new PasswordEncryptionOptionSpec();
			passwordEncryptionOptionSpec.setEncryptOption(getPasswordEncryptionOption(args));
			passwordEncryptionOptionSpec.setCompatability(getPasswordEncryptionCompatability(args));
			passwordEncryptionOptionSpec.setPermissionsRequested(getPassEncryptionPermissions(args));
			// The open and permission passwords are passed as read; a missing key leaves that
			// password null in the spec.
			passwordEncryptionOptionSpec.setDocumentOpenPassword(args.get(OPEN_PASS, String.class));
			passwordEncryptionOptionSpec.setPermissionPassword(args.get(PERM_PASS, String.class));
			encryptionOptions.setPasswordEncryptionOptionSpec(passwordEncryptionOptionSpec);
		}
		else{
			encryptionOptions.setEncryptionType(DocAssuranceServiceOperationTypes.ENCRYPT_WITH_CERTIFCATE);
			CertificateEncryptionOptionSpec ceos = new CertificateEncryptionOptionSpec();
			// The certificate branch needs the resource resolver as well as the spec. It is stored
			// on the options, and the recipient list comes from the JSON identities; that list is
			// null when none are given.
			ceos.setCompat(getPKIEncryptionCompatability(args));
			ceos.setOption(getPKIEncryptionOption(args));
			encryptionOptions.setCertOptionSpec(ceos);
			encryptionOptions.setPkiIdentities(getCertEncrIdList(args));
			encryptionOptions.setResourceResolver(resourceResolver);
		}
		
		return encryptionOptions;
	}


	/**
	 * Returns true for any non-null value. For example, a stored value of "false" still returns
	 * true, because only null counts as "not required".
	 */
	public static boolean isEncryptionRequired(MetaDataMap args) {
		boolean result = false;
		Object isRequired = args.get(ENCRYPTION_REQUIRED);
		log.debug("ENCRYPTION_REQUIRED " + isRequired);
		if(isRequired !=null){
			result = true;
		}
		return result;
	}
	
	/**
	 * Same presence-only rule as isEncryptionRequired, applied to RE_REQUIRED.
	 */
	public static boolean isRERequired(MetaDataMap args) {
		boolean result = false;
		Object isRequired = args.get(RE_REQUIRED);
		log.debug("RE_REQUIRED " + isRequired);
		if(isRequired !=null){
			result = true;
		}
		return result;
	}
	
	/**
	 * Same presence-only rule, applied to SIGN_REQUIRED; getSignatureOptions depends on it.
	 */
	public static boolean isSignatureRequired(MetaDataMap args) {
		boolean result = false;
		Object isRequired = args.get(SIGN_REQUIRED);
		log.debug("SIGN_REQUIRED " + isRequired);
		if(isRequired !=null){
			result = true;
		}
		return result;
	}
	
	/**
	 * The match ignores case against the enum names. For example, "sign" gives SIGN and "Certify"
	 * gives CERTIFY, while any other value or a missing key gives null.
	 */
	public static DocAssuranceServiceOperationTypes getSignatureOperation(MetaDataMap args) {
		DocAssuranceServiceOperationTypes result = null;
		Object operationType = args.get(OPERATION_TYPE, String.class);
		log.debug("OPERATION_TYPE " + operationType);
		if(operationType !=null){
			if(operationType.toString().equalsIgnoreCase(DocAssuranceServiceOperationTypes.SIGN.toString())){
				result =  DocAssuranceServiceOperationTypes.SIGN;
			}
			else if(operationType.toString().equalsIgnoreCase(DocAssuranceServiceOperationTypes.CERTIFY.toString())){
				result =  DocAssuranceServiceOperationTypes.CERTIFY;
			}
		}
		return result;
	}
	
	/**
	 * Unlike getSignatureOperation, this lookup is case-sensitive, because it uses valueOf on the
	 * raw text.
	 */
	public static DocAssuranceServiceOperationTypes getEncryptionType(MetaDataMap args) {
		DocAssuranceServiceOperationTypes result = null;
		Object encryptionType = args.get(ENCR_TYPE, String.class);
		log.debug("ENCR_TYPE " + encryptionType);
		if(encryptionType !=null){
			return DocAssuranceServiceOperationTypes.valueOf(encryptionType.toString());
		}
		return result;
	}
	
	/**
	 * Delegates parsing to VerificationTime.getValueFromString and returns null when the key is
	 * missing.
	 */
	public static VerificationTime getVerificationTimeType(MetaDataMap args){
		VerificationTime result = null;
		Object verificationTypeValue = args.get(VERIFICATION_TIME,String.class);
		log.debug("Verification Time Value "+ verificationTypeValue);
		if(verificationTypeValue != null){
			return VerificationTime.getValueFromString(verificationTypeValue.toString());
		}
		return result;
	}
		

	/**
	 * Reads ENCR_RESOURCES as a password option name; it returns null when the key is missing.
	 */
	private static PasswordEncryptionOption getPasswordEncryptionOption(MetaDataMap args) {
		Object resourceType = args.get(ENCR_RESOURCES, String.class);
		log.debug("ENCR_RESOURCES " + resourceType);
		if(resourceType !=null){
			return PasswordEncryptionOption.valueOf(resourceType.toString());
		}
		return null;
	}

	/**
	 * Reads the same ENCR_RESOURCES key, this time as a certificate option name.
	 */
	private static CertificateEncryptionOption getPKIEncryptionOption(MetaDataMap args) {
		Object resourceType = args.get(ENCR_RESOURCES, String.class);
		log.debug("ENCR_RESOURCES " + resourceType);
		if(resourceType !=null){
			return CertificateEncryptionOption.valueOf(resourceType.toString());
		}
		return null;
	}

	/**
	 * Returns null when PASS_COMPAT is missing, leaving the spec's compatibility unset by this
	 * class.
	 */
	private static PasswordEncryptionCompatability getPasswordEncryptionCompatability(MetaDataMap args) {
		Object resourceType = args.get(PASS_COMPAT, String.class);
		log.debug("PASS_COMPAT PASS_COMPAT");
		if(resourceType !=null){
			return PasswordEncryptionCompatability.valueOf(resourceType.toString());
		}
		return null;
	}

	private static CertificateEncryptionCompatibility getPKIEncryptionCompatability(MetaDataMap args) {
		Object resourceType = args.get(CERT_COMPAT, String.class);
		log.debug("CERT_COMPAT " + resourceType);
		if(resourceType !=null){
			return CertificateEncryptionCompatibility.valueOf(resourceType.toString());
		}
		return null;
	}

	/**
	 * Returns null both when the key is missing and when the array is empty, never an empty list.
	 * Each entry must be a PasswordEncryptionPermission name.
	 */
	private static List<PasswordEncryptionPermission> getPassEncryptionPermissions(MetaDataMap args) {
		String []perms = args.get(PASS_PERMS, String[].class);
		log.debug("PASS_PERMS " + perms);
		if(perms != null && perms.length!=0){
			List<PasswordEncryptionPermission> encryptionPermissions =new  ArrayList<PasswordEncryptionPermission>();
			for (String perm : perms) {
				encryptionPermissions.add(PasswordEncryptionPermission.valueOf(perm));
			}
			return encryptionPermissions;
		}
		return null;
	}

	/**
	 * Each identity string must be a JSON object with a "PKI_Encr_Perms" array of permission names
	 * and a "Certificate_Alias". For example, {"PKI_Encr_Perms":[],"Certificate_Alias":"r1"} gives
	 * one recipient with alias "r1" and an empty permission list.
	 */
	private static List<CertificateEncryptionIdentity> getCertEncrIdList(MetaDataMap args) throws JSONException {
		List<CertificateEncryptionIdentity> certEncrIdList = new ArrayList<CertificateEncryptionIdentity>();
		String []identities = args.get(CREDENTIAL_IDENTITIES, String[].class);
		log.debug("CREDENTIAL_IDENTITIES " + identities);
		// A missing or empty identity array returns null rather than the empty list created above.
		if(identities == null || identities.length==0){
			return null;
		}
		for (String identity : identities) {
			CertificateEncryptionIdentity certificateEncryptionIdentity =  new CertificateEncryptionIdentity();
			Recipient recipient =  new Recipient();
			
			List<CertificateEncryptionPermissions> certPerms = new ArrayList<CertificateEncryptionPermissions>();
			JSONObject obj =  new JSONObject(identity);
			// JSONObject.get throws JSONException when a key is missing, and that exception leaves
			// the method through its throws clause.
			JSONArray perms = (JSONArray) obj.get("PKI_Encr_Perms");
			int permsLength = perms.length();
			
			for (int i = 0; i < permsLength; i++) {
				// Each array element is cast to String, so a permission entry given as a
				// non-string JSON value fails the cast.
				certPerms.add(CertificateEncryptionPermissions.valueOf((String)perms.get(i)));
			}
			certificateEncryptionIdentity.setPerms(certPerms);
			Object alias = obj.get("Certificate_Alias");
		
			
			recipient.setAlias(alias.toString());
			certificateEncryptionIdentity.setRecipient(recipient);
			certEncrIdList.add(certificateEncryptionIdentity);
		}
		return certEncrIdList;
	}
	
	
	
	/**
	 * Builds unlock options with no flag check; any of the password, alias or resolver can be
	 * null.
	 */
	public static UnlockOptions getUnlockOptions(MetaDataMap args , ResourceResolver rr){
		UnlockOptions unlockOptions = new UnlockOptions();
		unlockOptions.setPassword(args.get(UNLOCK_OPEN_PASS, String.class));
		unlockOptions.setAlias(args.get(UNLOCK_ALIAS, String.class));
		unlockOptions.setResourceResolver(rr);
		return unlockOptions;
	}
	
	/**
	 * Each usage right is switched on only when its key is present. Rights whose key is missing
	 * are not set here and keep whatever UsageRights starts with.
	 */
	public static ReaderExtensionOptions getREOptions(MetaDataMap args , ResourceResolver rr){
		boolean reRequired = isRERequired(args);
		if(!reRequired){
			return null;
		}
		ReaderExtensionOptions reOptions =ReaderExtensionOptions.getInstance();
		UsageRights uRights = new UsageRights();
		if(args.get(ENABLED_BARCODE_DECODING)!=null)
			uRights.setEnabledBarcodeDecoding(true);
		if(args.get(ENABLED_COMMENTS)!=null)
			uRights.setEnabledComments(true);
		if(args.get(ENABLED_COMMENTS_ONLINE)!=null)
			uRights.setEnabledCommentsOnline(true);
		if(args.get(ENABLED_DIGITALSIGNATURES)!=null)
			uRights.setEnabledDigitalSignatures(true);
		if(args.get(ENABLED_DYNAMIC_FORMPAGES)!=null)
			uRights.setEnabledDynamicFormPages(true);
		if(args.get(ENABLED_DYNAMIC_FORM_FIELDS)!=null)
			uRights.setEnabledDynamicFormFields(true);
		if(args.get(ENABLED_EMBEDDED_FILES)!=null)
			uRights.setEnabledEmbeddedFiles(true);
		if(args.get(ENABLED_FORM_FILLIN)!=null)
			uRights.setEnabledFormFillIn(true);
		if(args.get(ENABLED_FORM_DATA_IMPORT_EXPORT)!=null)
			uRights.setEnabledFormDataImportExport(true);
		if(args.get(ENABLED_ONLINE_FORMS)!=null)
			uRights.setEnabledOnlineForms(true);
		if(args.get(ENABLED_SUBMIT_STANDALONE)!=null)
			uRights.setEnabledSubmitStandalone(true);
		log.debug("USAGE_RIGHTS " + uRights);
		// The Reader Extensions message is passed with the usage rights into the spec and may be
		// null.
		reOptions.setReOptions(new ReaderExtensionsOptionSpec(uRights,args.get(RE_MESSAGE, String.class)));
		reOptions.setCredentialAlias(args.get(RE_ALIAS, String.class));
		log.debug("RE_ALIAS " + args.get(RE_ALIAS, String.class));
		reOptions.setResourceResolver(rr);
		return reOptions;
	}
	
	/**
	 * Returns null unless signRequired is present. It then fills the options from either the
	 * signature keys or the certify keys, and both paths end with the same DSS preferences.
	 */
	public static SignatureOptions getSignatureOptions(MetaDataMap args, ResourceResolver resourceResolver, WorkItem item) throws InvalidArgumentException, CredentialNotFoundException, WorkflowException
	{
		boolean signReq = isSignatureRequired(args);
		if(!signReq){
			return null;
		}
		
		SignatureOptions signatureOptions = SignatureOptions.getInstance();
		
		DocAssuranceServiceOperationTypes operationTypes = getSignatureOperation(args);
		
		// getSignatureOperation can return null, and the equals call below then throws, so
		// operationType must name SIGN or CERTIFY.
		signatureOptions.setOperationType(operationTypes);
		
		if(operationTypes.equals(DocAssuranceServiceOperationTypes.SIGN))
		{
			// The hash algorithm key must be present and hold a name accepted by
			// HashAlgorithm.valueOf.
			signatureOptions.setAlgo(HashAlgorithm.valueOf(args.get(SIGNATURE_HASHALGO, String.class)));
			signatureOptions.setContactInfo(args.get(SIGNATURE_CONTACTINFO, String.class));
			signatureOptions.setLegalAttestation(args.get(SIGNATURE_LEGALATTESTATION, String.class));
			signatureOptions.setLocation(args.get(SIGNATURE_LOCATION, String.class));
			signatureOptions.setReason(args.get(SIGNATURE_REASON, String.class));
			signatureOptions.setSignatureFieldName(args.get(SIGNATURE_FIELDNAME, String.class));
			
			// The credential is built from the alias, the resolver and the HSM flag; a missing HSM
			// key means false.
			boolean isHSMCredential = Boolean.parseBoolean(args.get(SIGNATURE_IS_HSMCREDENTIAL, String.class));
			CredentialContext credentialContext = new CredentialContext(args.get(SIGNATURE_ALIAS,
					String.class), resourceResolver, isHSMCredential);
			
			signatureOptions.setCredential(credentialContext);
			// true selects the signature keys for the appearance, and the work item is needed to
			// resolve the logo and graphic documents.
			signatureOptions.setSigAppearence(getSignatureAppearenceOptions(args, true, item));
		}
		else
		{
			signatureOptions.setAlgo(HashAlgorithm.valueOf(args.get(CERTIFY_HASHALGO, String.class)));
			signatureOptions.setContactInfo(args.get(CERTIFY_CONTACTINFO, String.class));
			signatureOptions.setLegalAttestation(args.get(CERTIFY_LEGALATTESTATION, String.class));
			signatureOptions.setLocation(args.get(CERTIFY_LOCATION, String.class));
			signatureOptions.setReason(args.get(CERTIFY_REASON, String.class));
			signatureOptions.setSignatureFieldName(args.get(CERTIFY_FIELDNAME, String.class));
			signatureOptions.setLockCertifyingField(Boolean.parseBoolean(args.get(CERTIFY_LOCKCERTIFYINGFIELD, String.class)));
			// The MDP key must be present and name an MDPPermissions constant.
			signatureOptions.setMdpPermissions(MDPPermissions.valueOf(args.get(CERTIFY_MDP, String.class)));
			boolean isHSMCredential = Boolean.parseBoolean(args.get(CERTIFY_IS_HSMCREDENTIAL, String.class));
			
			CredentialContext credentialContext = new CredentialContext(args.get(CERTIFY_ALIAS,
					String.class), resourceResolver, isHSMCredential);
			
			signatureOptions.setCredential(credentialContext);
			
			signatureOptions.setSigAppearence(getSignatureAppearenceOptions(args, false, item));
		}
		
		// Built last, after the credential and appearance. Failures in the preference builders
		// leave this method as WorkflowException.
		signatureOptions.setDssPref(getDSSPreferences(args,resourceResolver));
		
		return signatureOptions;
		
		
	}
	
	/**
	 * Both branches read the same kinds of settings from separate key sets: true uses the
	 * signature keys and false the certify keys. The branches differ in their default signing
	 * format.
	 */
	private static PDFSignatureAppearenceOptions getSignatureAppearenceOptions(MetaDataMap args, boolean forSign, WorkItem item) throws WorkflowException{
		PDFSignatureAppearenceOptions sigAppearence =  null;
		
		if(forSign)
		{
			PDFSignatureAppearanceType appType = null;
			String appearance = args.get(SIGNATURE_APPEARANCETYPE, String.class);
			// The appearance key must be present, because equals is called on it. A value other
			// than NOGRAPHIC, GRAPHIC or NAME leaves the type null.
			if(appearance.equals("NOGRAPHIC")){
				appType=PDFSignatureAppearanceType.NOGRAPHIC;
			}
			else if(appearance.equals("GRAPHIC")){
				appType=PDFSignatureAppearanceType.GRAPHIC;
			}
			else if(appearance.equals("NAME")){
				appType=PDFSignatureAppearanceType.NAME;
			}
			
			// The logo and graphic Documents come from work item properties through
			// PropertyResolver, not from the step arguments.
			Document logoPdf = PropertyResolver.getInstance().getPropertyValue(item, SIGNATURE_LOGOPDF, Document.class);
			Document graphicPDF = PropertyResolver.getInstance().getPropertyValue(item, SIGNATURE_GRAPHICPDF, Document.class);
			
			double logoOpacity = Double.parseDouble(args.get(SIGNATURE_LOGOOPACITY, SIGNATURE_LOGO_OPACITY_DEFAULT));
			
			// Each show flag is true only for the text "true"; a missing key hides that item.
			boolean showName = Boolean.parseBoolean(args.get(SIGNATURE_SHOWNAME,String.class));
			boolean showLocation = Boolean.parseBoolean(args.get(SIGNATURE_SHOWLOCATION,String.class));
			boolean showReason = Boolean.parseBoolean(args.get(SIGNATURE_SHOWREASON,String.class));
			boolean showDate = Boolean.parseBoolean(args.get(SIGNATURE_SHOWDATE,String.class));
			boolean showLabels = Boolean.parseBoolean(args.get(SIGNATURE_SHOWLABELS,String.class));
			boolean showLogo = Boolean.parseBoolean(args.get(SIGNATURE_SHOWDEFAULTLOGO,String.class));
			boolean showDN = Boolean.parseBoolean(args.get(SIGNATURE_SHOWDN,String.class));
			
			TextDirection textDirection = null;
			String direction = args.get(SIGNATURE_TEXTDIRECTION, String.class);
			// The text direction key must be present for equals to run. AUTO, LEFT and RIGHT map
			// to enum values, and anything else leaves the direction null.
			if(direction.equals("AUTO")){
				textDirection=TextDirection.AUTO;
			}
			else if(direction.equals("LEFT")){
				textDirection=TextDirection.LEFT;
			}
			else if(direction.equals("RIGHT")){
				textDirection=TextDirection.RIGHT;
			}
			// For signing, a missing or unrecognized format stays PKCS7Detached.
			SigningFormat signingFormat = SigningFormat.PKCS7Detached; 
			String format = args.get(SIGNATURE_SIGNING_FORMAT,String.class);
			if("PKCS7Detached".equals(format))
				signingFormat = SigningFormat.PKCS7Detached;
			else if("CAdES".equals(format))
				signingFormat=SigningFormat.CAdES;
			
			
			sigAppearence = new PDFSignatureAppearenceOptions(appType, logoPdf, logoOpacity, graphicPDF, showName, showLocation, showDN, showReason, showDate, showLabels, showLogo, textDirection);
			sigAppearence.setSigningFormat(signingFormat);
		}
		else
		{
			
			PDFSignatureAppearanceType appType = null;
			String appearance = args.get(CERTIFY_APPEARANCETYPE, String.class);
			if(appearance.equals("NOGRAPHIC")){
				appType=PDFSignatureAppearanceType.NOGRAPHIC;
			}
			else if(appearance.equals("GRAPHIC")){
				appType=PDFSignatureAppearanceType.GRAPHIC;
			}
			else if(appearance.equals("NAME")){
				appType=PDFSignatureAppearanceType.NAME;
			}
			
			Document logoPdf = PropertyResolver.getInstance().getPropertyValue(item, CERTIFY_LOGOPDF, Document.class);
			Document graphicPDF = PropertyResolver.getInstance().getPropertyValue(item, CERTIFY_GRAPHICPDF, Document.class);
			
			double logoOpacity = Double.parseDouble(args.get(CERTIFY_LOGOOPACITY, CERTIFY_LOGO_OPACITY_DEFAULT));
			
			boolean showName = Boolean.parseBoolean(args.get(CERTIFY_SHOWNAME,String.class));
			boolean showLocation = Boolean.parseBoolean(args.get(CERTIFY_SHOWLOCATION,String.class));
			boolean showReason = Boolean.parseBoolean(args.get(CERTIFY_SHOWREASON,String.class));
			boolean showDate = Boolean.parseBoolean(args.get(CERTIFY_SHOWDATE,String.class));
			boolean showLabels = Boolean.parseBoolean(args.get(CERTIFY_SHOWLABELS,String.class));
			boolean showLogo = Boolean.parseBoolean(args.get(CERTIFY_SHOWDEFAULTLOGO,String.class));
			boolean showDN = Boolean.parseBoolean(args.get(CERTIFY_SHOWDN,String.class));
			
			TextDirection textDirection = null;
			String direction = args.get(CERTIFY_TEXTDIRECTION, String.class);
			if(direction.equals("AUTO")){
				textDirection=TextDirection.AUTO;
			}
			else if(direction.equals("LEFT")){
				textDirection=TextDirection.LEFT;
			}
			else if(direction.equals("RIGHT")){
				textDirection=TextDirection.RIGHT;
			}
			
			// For certifying, the format starts as null, so a missing or unrecognized value passes
			// null to setSigningFormat.
			SigningFormat signingFormat = null; 
			String format = args.get(CERTIFY_SIGNING_FORMAT,String.class);
			if("PKCS7Detached".equals(format))
				signingFormat = SigningFormat.PKCS7Detached;
			else if("CAdES".equals(format))
				signingFormat=SigningFormat.CAdES;
			
			
			sigAppearence = new PDFSignatureAppearenceOptions(appType, logoPdf, logoOpacity, graphicPDF, showName, showLocation, showDN, showReason, showDate, showLabels, showLogo, textDirection);
			sigAppearence.setSigningFormat(signingFormat);

		}
		
		return sigAppearence;
		
	}
	
	/**
	 * The JavaScript and PKI preferences are built before the try block, so their
	 * WorkflowExceptions pass through with their own messages. Only the parsing below is rewrapped
	 * here.
	 */
	private static DSSPreferences getDSSPreferences(MetaDataMap args, ResourceResolver resourceResolver) throws WorkflowException{
		DSSPreferencesImpl dssPreferences = new DSSPreferencesImpl();
		dssPreferences.setJSPreferences(getJSPreferences(args));
		dssPreferences.setPKIPreferences(getPKIPreferences(args, resourceResolver));
		try 
		{
			dssPreferences.setCreateFormDOM(Boolean.parseBoolean(args.get(CREATEFORMDOM,String.class)));
			dssPreferences.setEnableDocumentJavascripts(Boolean.parseBoolean(args.get(ENABLEDOCUMENTJAVASCRIPTS,String.class)));
			dssPreferences.setEnforceRevocationEmbedding(Boolean.parseBoolean(args.get(ENFORCEREVOCATIONEMBEDDING,String.class)));
			
			dssPreferences.setSupportPreReleaseSignatures(Boolean.parseBoolean(args.get(SUPPORTPRERELEASESIGNATURES,String.class)));
			dssPreferences.setUseArchivedRevocationInfo(Boolean.parseBoolean(args.get(USEARCHIVEDREVOCATIONINFO,String.class)));
			dssPreferences.setUseVRI(Boolean.parseBoolean(args.get(USEVRI,String.class)));
			
			// If maxClockSkew is missing, Long.parseLong(null) throws, and the catch turns that
			// into the generic WorkflowException.
			dssPreferences.setVerificationTimeClockSkew(Long.parseLong(args.get(MAXCLOCKSKEW,String.class)));
			dssPreferences.setMaxRevInfoArchiveSize(Integer.parseInt(args.get(MAXREVINFOARCHIVESIZE,String.class)));
			
			dssPreferences.setEmbeddedRevocation(Boolean.parseBoolean(args.get(EMBEDDEDREVOCATION,String.class)));
			
			return dssPreferences;
		}
		catch(Exception e)
		{
			// The original cause is logged only at debug level, and the thrown WorkflowException
			// carries only a fixed message.
			log.debug("Exception in creating DSSPreferences", e);
			throw new WorkflowException("Exception in creating DSSPreferences");
		}
	}
	
	/**
	 * All three values are required; any missing or non-numeric value becomes a WorkflowException
	 * naming JavascriptPreferences.
	 */
	private static JavascriptPreferences getJSPreferences(MetaDataMap args) throws WorkflowException {
		try {
			JavascriptPreferences javascriptPreferences = new JavascriptPreferences();

			javascriptPreferences.setInstructionCount(Integer
					.parseInt(args.get(INSTRUCTIONCOUNT, String.class)));
			javascriptPreferences.setMemoryThreshhold(Double
					.parseDouble(args.get(MEMORYTHRESHHOLD, String.class)));
			javascriptPreferences.setScriptTimeOutInterval(Integer
					.parseInt(args.get(SCRIPTTIMEOUTINTERVAL, String.class)));

			return javascriptPreferences;
		} catch (Exception e) {
			log.debug("Exception in creating JavascriptPreferences", e);
			throw new WorkflowException(
					"Exception in creating JavascriptPreferences");
		}
	}
	
	/**
	 * Combines the six sub-builders in a fixed order. The first one that fails stops the rest, and
	 * its WorkflowException propagates unchanged.
	 */
	private static PKIPreferences getPKIPreferences(MetaDataMap args, ResourceResolver resourceResolver) throws WorkflowException{
		PKIPreferencesImpl pkiPreferences = new PKIPreferencesImpl();
		pkiPreferences.setGeneralPreferences(getGeneralPreferences(args));
		pkiPreferences.setCRLPreferences(getCRLPreferences(args));
		pkiPreferences.setOCSPPreferences(getOCSPPreferences(args,resourceResolver));
		pkiPreferences.setTSPPreferences(getTSPPreferences(args));
		pkiPreferences.setPathPreferences(getPathValidationPrefs(args));
		pkiPreferences.setTransportPreferences(getTransportPreferences(args));
		return pkiPreferences;
	}
	
	
	/**
	 * Integer.valueOf and Long.valueOf reject a null or non-numeric string, so maxSessions and
	 * certCacheLifetime must both be set.
	 */
	private static GeneralPreferences  getGeneralPreferences(MetaDataMap  args) throws WorkflowException{
		try{
			GeneralPreferencesImpl generalPreferences = new GeneralPreferencesImpl(); 
			
			generalPreferences.setDisableCache(Boolean.parseBoolean(args.get(DISABLEALLCACHES,String.class)));
			generalPreferences.setCertCacheLifetime(Long.valueOf(args.get(CERTCACHELIFETIME,String.class)));
			generalPreferences.setMaxSessions(Integer.valueOf(args.get(MAXSESSIONS,String.class)));
			generalPreferences.setRevCheckOrder(RevocationCheckOrder.valueOf(args.get(REVCHECKORDER,String.class)));
			return generalPreferences;
		}
		catch(Exception e)
		{
			log.debug("Exception in creating GeneralPreferences", e);
			throw new WorkflowException("Exception in creating GeneralPreferences");
		}
		
	}
	
	/**
	 * The local URI and LDAP server are copied without checks, while the validity window and check
	 * style must parse.
	 */
	private static CRLPreferences getCRLPreferences(MetaDataMap args) throws WorkflowException {
		try
		{
			CRLPreferencesImpl crlPreferences = new CRLPreferencesImpl();
			crlPreferences.setAlwaysConsultLocalURL(Boolean.parseBoolean(args.get(ALWAYSCONSULTLOCALURL,String.class)));
			crlPreferences.setGoOnline(Boolean.parseBoolean(args.get(GOONLINE,String.class)));
			crlPreferences.setIgnoreValidityDates(Boolean.parseBoolean(args.get(IGNOREVALIDITYDATES,String.class)));
			crlPreferences.setRequireAKI(Boolean.parseBoolean(args.get(REQUIREAKI,String.class)));
			crlPreferences.setUseCache(Boolean.parseBoolean(args.get(USECACHE,String.class)));
			crlPreferences.setLocalURI(args.get(LOCALURI,String.class));
			crlPreferences.setLDAPServer(args.get(LDAPSERVER,String.class));
			crlPreferences.setValidityWindow(Long.parseLong(args.get(VALIDITYWIN,String.class)));
			crlPreferences.setRevocationCheck(RevocationCheckStyle.valueOf(args.get(CRLREVOKATIONCHECKSTYLE,String.class)));
			
			return crlPreferences;
		}
		catch(Exception e)
		{
			log.debug("Exception in creating CRLPreferences", e);
			throw new WorkflowException("Exception in creating CRLPreferences");
		}
	}
	
	
	/**
	 * Fills OCSP settings from the map. When request signing is on, it also looks up a signing
	 * credential by alias through the resolver.
	 */
	private static OCSPPreferences getOCSPPreferences(MetaDataMap args,ResourceResolver resourceResolver) throws WorkflowException{
		try 
		{
			OCSPPreferencesImpl ocspPreferences = new OCSPPreferencesImpl();
			
			ocspPreferences.setAllowOCSPNoCheck(Boolean.parseBoolean(args.get(ALLOWOCSPNOCHECK,String.class)));
			ocspPreferences.setDigestAlgorithm(HashAlgorithm.valueOf(args.get(OCSPDIGESTALGO,String.class)));
			ocspPreferences.setDoSignRequest(Boolean.parseBoolean(args.get(DOSIGNREQUEST,String.class)));
			ocspPreferences.setGoOnline(Boolean.parseBoolean(args.get(OCSPGOONLINE,String.class)));
			ocspPreferences.setIgnoreValidityDates(Boolean.parseBoolean(args.get(OCSPIGNOREVALIDITYDATES,String.class)));
			ocspPreferences.setMaxClockSkew(Long.parseLong(args.get(OCSPMAXCLOCKSKEW,String.class)));
			
			ocspPreferences.setOcspServerURL(args.get(OCSPSERVERURL,String.class));
			ocspPreferences.setRequireOCSPCertHash(Boolean.parseBoolean(args.get(REQUIREOCSPCERTHASH, String.class)));
			ocspPreferences.setResponseFreshness(Long.parseLong(args.get(RESPONSEFRESHNESS, String.class)));
			
			ocspPreferences.setRevocationCheck(RevocationCheckStyle.valueOf(args.get(OCSPREVOKATIONCHECKSTYLE, String.class)));
			ocspPreferences.setSendNonce(Boolean.parseBoolean(args.get(OCSPSENDNONCE, String.class)));
			ocspPreferences.setUseCache(Boolean.parseBoolean(args.get(OCSPUSECACHE, String.class)));
			ocspPreferences.setURLtoConsult(OCSPURLtoConsultOption.valueOf(args.get(URLTOCONSULT, String.class)));
			
			// The flag is parsed again here from the same key. A missing alias skips the
			// credential silently, while a failed lookup is wrapped in the catch below.
			if(Boolean.parseBoolean(args.get(DOSIGNREQUEST, String.class))){
				String alias= args.get(OCSPALIAS, String.class);
	            if(alias!=null){
	                  PKICredential cred = CredentialProviderService.getInstance().getCredential(
	                                alias, resourceResolver);
	                  ocspPreferences.setRequestSignerCredential(cred);
	            }
	      }
			return ocspPreferences;
			
		} catch (Exception e) {
			log.debug("Exception in creating OCSPPreferences", e);
			throw new WorkflowException("Exception in creating OCSPPreferences");
		}
	}
	
	/**
	 * Sets the password only when it is present, then parses the required check style, size and
	 * digest algorithm.
	 */
	private static TSPPreferences getTSPPreferences(MetaDataMap args) throws WorkflowException {
		try 
		{
			TSPPreferencesImpl tspPreferences = new 	TSPPreferencesImpl();
			
			   // The password is converted to a char array before being stored; when the key is
			   // missing, the password is not set at all.
			   String pass = args.get(TSPSERVERPASSWORD, String.class);
		       if(pass!=null){
		    	   tspPreferences.setPassword(pass.toCharArray());
		       }
				
			
		       tspPreferences.
		       setRevocationCheck(RevocationCheckStyle.valueOf(args.get(TSPREVOKATIONCHECKSTYLE, String.class)));
		       tspPreferences.setSendNonce(Boolean.parseBoolean(args.get(TSPSENDNONCE, String.class)));
		       tspPreferences.setSize(Integer.valueOf(args.get(TSPSIZE, String.class)));
		       tspPreferences.setTSPHashAlgorithm(HashAlgorithm.valueOf(args.get(TSPDIGESTALGO, String.class)));
		       tspPreferences.setTspServerURL(args.get(TSPSERVERURL, String.class));
		       
		       tspPreferences.setUseExpiredTimestamps(Boolean.parseBoolean(args.get(USEEXPIREDTIMESTAMPS, String.class)));
		       tspPreferences.setUsername(args.get(TSPSERVERUSERNAME, String.class));
		       
			return tspPreferences;
			
		} catch (Exception e) {
			log.debug("Exception in creating TSPPreferences", e);
			throw new WorkflowException("Exception in creating TSPPreferences");
		}
		
	}
	
	/**
	 * Only booleans and one text field are read here, so the parsing itself can only fail if the
	 * map lookup fails.
	 */
	private static PathValidationPreferences getPathValidationPrefs(MetaDataMap args) throws WorkflowException {
		try 
		{
			PathValidationPreferencesImpl pathValidationPreferences = new PathValidationPreferencesImpl();
			
			pathValidationPreferences.setAnyPolicyInhibit(Boolean.parseBoolean(args.get(ANYPOLICYINHIBIT, String.class)));
			pathValidationPreferences.setCheckAllPaths(Boolean.parseBoolean(args.get(CHECKALLPATHS, String.class)));
			pathValidationPreferences.setCheckCABasicConstraints(Boolean.parseBoolean(args.get(CHECKCABASICCONSTRAINTS, String.class)));
			
			pathValidationPreferences.setDoValidation(Boolean.parseBoolean(args.get(PVDOVALIDATION, String.class)));
			pathValidationPreferences.setExplicitPolicy(Boolean.parseBoolean(args.get(EXPLICITPOLICY, String.class)));
			pathValidationPreferences.setFollowAIAURIs(Boolean.parseBoolean(args.get(FOLLOWAIAURIS, String.class)));
			pathValidationPreferences.setPolicyMappingInhibit(Boolean.parseBoolean(args.get(POLICYMAPPINGINHIBIT, String.class)));
			pathValidationPreferences.setRequireValidSigForChaining(Boolean.parseBoolean(args.get(REQUIREVALIDSIGFORCHAINING, String.class)));
			pathValidationPreferences.setLDAPServer(args.get(PVLDAPSERVER, String.class));
			return pathValidationPreferences;
			
		} catch (Exception e) {
			log.debug("Exception in creating PathValidationPreferences", e);
			throw new WorkflowException("Exception in creating PathValidationPreferences");
		}
		
	}
	
	/**
	 * The proxy port is required as an integer even when no proxy host is configured, because
	 * Integer.valueOf runs on it regardless.
	 */
	private static TransportPreferences getTransportPreferences(MetaDataMap args) throws WorkflowException {
		try 
		{
			TransportPreferencesImpl transportPreferences = new  TransportPreferencesImpl();
			 
			transportPreferences.setConnectionTimeout(Integer.valueOf(args.get(CONNECTIONTIMEOUT,String.class)));
			transportPreferences.setMaxDownloadLimit(Integer.valueOf(args.get(MAXDOWNLOADLIMIT, String.class)));
			transportPreferences.setProxyPort(Integer.valueOf(args.get(PROXYPORT, String.class)));
			
			transportPreferences.setTransportDisabled(Boolean.parseBoolean(args.get(DISABLETRANSPORT, String.class)));
			transportPreferences.setSSLRevCheckStyle(RevocationCheckStyle.valueOf(args.get(SSLREVCHECK, String.class)));
			transportPreferences.setSocketTimeout(Integer.valueOf(args.get(SOCKETTIMEOUT, String.class)));

			transportPreferences.setProxyHost(args.get(PROXYHOST, String.class));
			transportPreferences.setProxyPassword(args.get(PROXYPASSWORD, String.class));
			transportPreferences.setProxyUsername(args.get(PROXYUSERNAME, String.class));
				
			return transportPreferences;
		} catch (Exception e) {
			log.debug("Exception in creating TransportPreferences", e);
			throw new WorkflowException("Exception in creating TransportPreferences");
		}
		
	}
	
	/**
	 * Builds the full DSS preferences and copies most of their fields into a
	 * ValidationPreferencesImpl. The embedded revocation setting is not among the copied fields.
	 */
	public static ValidationPreferences getValidationPreferences(MetaDataMap args, ResourceResolver resourceResolver) throws WorkflowException
	{
		DSSPreferences dssPreference = getDSSPreferences(args, resourceResolver);
		ValidationPreferences validationPreferences = new ValidationPreferencesImpl();
		
		// The JavaScript preferences are parsed again from the map rather than taken from
		// dssPreference, so both objects carry separately built copies.
		validationPreferences.setJSPreferences( getJSPreferences(args));
		// The PKI preferences object is shared with dssPreference rather than rebuilt.
		validationPreferences.setPKIPreferences(dssPreference.getPKIPreferences());
		
		try 
		{
			validationPreferences.setCreateFormDOM( dssPreference.getCreateFormDom());
			validationPreferences.setEnableDocumentJavascripts(dssPreference.getEnableDocumentJavascripts());
			validationPreferences.setEnforceRevocationEmbedding(dssPreference.getEnforceRevocationEmbedding());
			
			validationPreferences.setSupportPreReleaseSignatures(dssPreference.getSupportPreReleaseSignatures());
			validationPreferences.setUseArchivedRevocationInfo(dssPreference.getUseArchivedRevocationInfo());
			validationPreferences.setUseVRI(dssPreference.getUseVRI());
			
			validationPreferences.setVerificationTimeClockSkew(dssPreference.getVerificationTimeClockSkew());
			validationPreferences.setMaxRevInfoArchiveSize(dssPreference.getMaxRevInfoArchiveSize());
			
			return validationPreferences;
		}
		catch(Exception e)
		{
			log.debug("Exception in creating ValidationPreferences", e);
			throw new WorkflowException("Exception in creating ValidationPreferences");
		}
	}
	
	/**
	 * Resolves the "inputpath" property on the work item to a Document through PropertyResolver.
	 */
	public static Document getInputDoc(WorkItem workItem, MetaDataMap args) throws WorkflowException{
		return PropertyResolver.getInstance().getPropertyValue(workItem, INPUTPATH, Document.class);
	}
	
	/**
	 * Stores the document under the "output" property through PropertyResolver, using the workflow
	 * session to write to the work item.
	 */
	public static void saveDoc(WorkItem workItem, WorkflowSession workflowSession,
			Document outDoc ) throws Exception{
		PropertyResolver.getInstance().setPropertyValue(workItem, workflowSession, OUTPUTPATH, outDoc);
	}
}
