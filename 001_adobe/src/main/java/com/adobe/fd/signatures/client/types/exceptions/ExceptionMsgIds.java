package com.adobe.fd.signatures.client.types.exceptions;

/**
 * This is an interface of final's rather than a class with (constant) fields.
 */
public interface ExceptionMsgIds
{

    // Note maintain the keys in order
    // NOTE These error codes represent actual error. Do not change

    public static final String GENERAL_EXCEPTION_EXN = "AEM-DSS-300-001"; // [0] Exception message

    /**
     * Ids are grouped by the middle number: 300 general PDF and XFA, 301 arguments, 302 signature
     * fields, 303 signing, 304 validation, 305 seed values, 306 crypto, 309 FIPS, 311 HSM and
     * PKCS#11.
     */
    public static final String PDF_HANDLING_EXN = "AEM-DSS-300-002"; // [0] PDF Doc

    /**
     * The bracketed list after an id gives the order of the params array passed with it; callers
     * must keep that order or placeholders fill wrongly.
     */
    public static final String PDF_PERMISSIONS_EXN = "AEM-DSS-300-003"; // [0] sigfield ID [1] PDF operation [2] required PDF doc perm

    public static final String PDF_SECURITY_EXN = "AEM-DSS-300-004"; // [0] PDF doc

    public static final String PDF_PAGE_NUMBER_EXN = "AEM-DSS-300-005"; // [0] page no. [1] PDF doc

    public static final String PDF_ENCRYPTION_HANDLING_EXN = "AEM-DSS-300-006"; // [0] Exception message

    public static final String XFA_DOC_ADD_SIG_FIELD_EXN = "AEM-DSS-300-007"; // [0] PDF Doc [1] Template URL

    public static final String XFA_SHELL_DOC_HANDLING_EXN = "AEM-DSS-300-008"; // [0] PDF Doc [1] Template URL

    /**
     * This id takes five params, indexed 0 to 4, so its params array needs five entries in this
     * order.
     */
    public static final String XFA_DYN_DOC_HANDLING_EXN = "AEM-DSS-300-009"; // [0] PDF Doc [1] Data DOM [2] Template URL [3] PreSignerInfo [4] Waiver Event

    /**
     * Ids without a trailing comment take no params.
     */
    public static final String CAN_NOT_ARCHIVE_REV_INFO = "AEM-DSS-300-010";

    public static final String CAN_NOT_CONVERT_PDFDOCUMENT_TO_DOCUMENT = "AEM-DSS-300-011";

    public static final String CAN_NOT_READ_INPUT_DOCUMENT = "AEM-DSS-300-012";

    public static final String UBPDF_PERMISSIONS_EXN = "AEM-DSS-300-013"; // [0] sigfield ID [1] PDF operation [2] Document Info (Recipient Email, etc)

    public static final String XFA_SHELL_DOC_CERTIFY_HANDLING_EXN = "AEM-DSS-300-014"; // [0] PDF Doc [1] Template URL

    public static final String UNRESOLVABLE_SLOTINDEX_EXCP_MESSG = "AEM-DSS-300-015"; // [0] slot index

    public static final String CONFIG_FILE_CREATION_EXCP = "AEM-DSS-300-016";

    public static final String XFA_STATIC_SHELL_DOC_CERTIFY_HANDLING_EXN = "AEM-DSS-300-017"; // [0] PDF doc

    public static final String PROV_REMOVAL_ERROR = "AEM-DSS-300-018";

    public static final String XFA_DOC_MODIFY_SIG_FIELD_EXN = "AEM-DSS-300-019"; // [0] PDF Doc [1] Template PDF URL

    public static final String XFA_DOC_CANNOT_CERTIFY_EXN = "AEM-DSS-300-020"; // [0] no of subforms in the form

    public static final String PDF_DOC_ENCRYPTION_HANDLING_EXN = "AEM-DSS-300-021"; // [0] Exception message

    /**
     * A code is a fixed value that callers may match on, so a new constant gets a new code instead
     * of reusing or renumbering an existing one.
     */
    public static final String ILLEGAL_ARGUMENT_EXN = "AEM-DSS-300-022";// [0] Exception message

    // Invalid argument
    public static final String INVALID_ARGUEMENT_EXN = "AEM-DSS-301-001"; // [0] base object type e.g. String [optional] [1]
                                                                          // additional info

    public static final String INVALID_ARGUEMENT_VALUE_EXN = "AEM-DSS-301-002"; // [0] argument name [1] input value

    /**
     * Params marked optional come last, so an array shorter than the full list still fills the
     * earlier placeholders correctly.
     */
    public static final String INVALID_ARGUEMENT_MEMBER_EXN = "AEM-DSS-301-003"; // [0] base member object type e.g. String [optional]
                                                                                 // [1] additional info

    public static final String INVALID_ARGUEMENT_MEMBER_VALUE_EXN = "AEM-DSS-301-004"; // [0] base member object value [1] Required [optional]
                                                                                       // [2] current value

    public static final String CERTIFICATE_ENCODING_NULL = "AEM-DSS-301-005"; // [0] Certificate Issuer

    public static final String INCOMPATIBLE_DEF_EXCP = "AEM-DSS-301-006";

    public static final String OUT_OF_RANGE_EXCP = "AEM-DSS-301-007"; // [0] type of value

    public static final String VALIDATION_FAILED_EXN = "AEM-DSS-301-008"; // [0] validation failure message

    public static final String VALIDATION_FAILED_WITH_INFO_EXN = "AEM-DSS-301-009"; // [0] validation failure message [1] additional info

    // signature field related failures
    public static final String ADD_SIG_FIELD_EXN = "AEM-DSS-302-001"; // [0] signature field id [1] PdfDocument [2] additional info

    public static final String REMOVE_SIG_FIELD_EXN = "AEM-DSS-302-002"; // [0] signature field id [1] PdfDocument

    public static final String CLEAR_SIG_FIELD_EXN = "AEM-DSS-302-003"; // [0] signature field id [1] PdfDocument

    public static final String GET_SIG_FIELD_LIST_EXN = "AEM-DSS-302-004"; // [0] PdfDocument

    public static final String GET_SIGNED_VERSION_EXN = "AEM-DSS-302-005"; // [0] signature field id [1] PdfDocument

    public static final String GET_CERTIFYING_SIG_FIELD_EXN = "AEM-DSS-302-006"; // [0] signature field id [1] PdfDocument

    public static final String GET_SIGNATURE_EXN = "AEM-DSS-302-007"; // [0] signature field id [1] PdfDocument

    public static final String GET_LEGAL_ATTESTATION_EXN = "AEM-DSS-302-008"; // [0] PdfDocument

    public static final String SIG_FIELD_MISSING_EXN = "AEM-DSS-302-009"; // [0] signature field id

    public static final String SIG_FIELD_EXISTING_EXN = "AEM-DSS-302-010"; // [0] signature field id

    public static final String MODIFY_SIG_FIELD_EXN = "AEM-DSS-302-011"; // [0] Signature Field Id [1] PdfDocument [2] additional info

    public static final String PAGES_ENTRY_MISSING_EXN = "AEM-DSS-302-012"; // [0] signature field id [1] PdfDocument [2] additional info

    /**
     * Param 0 is the object whose signature field id is null, not the id itself.
     */
    public static final String INVALID_ARGUMENT_FOR_SIGNATURE_FIELD = "AEM-DSS-302-013"; // [0] ref of the object for which sigfield id
                                                                                         // is null [1] additional info

    // signing and certification related failures
    public static final String SIGN_SIG_FIELD_EXN = "AEM-DSS-303-001";// [0] signature field id [1] PdfDocument [2] additional info

    public static final String CERTIFY_SIG_FIELD_EXN = "AEM-DSS-303-002"; // [0] signature field id [1] PdfDocument [2] additional info

    public static final String SIG_FIELD_SIGNED_EXN = "AEM-DSS-303-003"; // [0] signature field id [1] PdfDocument

    public static final String SIG_FIELD_OTHER_SIGNED_EXN = "AEM-DSS-303-004"; // [0] signature field id [1] PdfDocument

    public static final String SIG_FIELD_SIGN_NOTALLOWED_EXN = "AEM-DSS-303-005"; // [0] signature field id [1] PdfDocument

    public static final String CREDENTIAL_EXPIRED_EXN = "AEM-DSS-303-006"; // [0] signature field id [1] Cred Expiry date

    public static final String PKUP_EXPIRED_EXN = "AEM-DSS-303-007"; // [0] Private Key Usage Period [1] sigfield id

    public static final String X509_V3_EXN = "AEM-DSS-303-008"; // [0] X509 version in the certificate

    public static final String CA_CERT_SIGNING_EXN = "AEM-DSS-303-009"; // [0] subject's name

    public static final String KEY_USAGE_EXN = "AEM-DSS-303-010"; // [0] subject's name

    public static final String SIG_FIELD_OUTSIDE_PAGE_EXN = "AEM-DSS-303-011"; // [0] Signature Field id

    public static final String CERTIFYING_SIG_DOES_NOT_EXIST = "AEM-DSS-303-012"; // [0] Signature Field id

    public static final String SIGNATURE_FIELD_NOT_SIGNED = "AEM-DSS-303-013"; // [0] Signature Field id

    public static final String SUBJECT_NAME_AND_SUBJECT_ALT_NAME_MISSING = "AEM-DSS-303-014"; // [0] Signer's Name

    public static final String SUBJECT_ALT_NAME_NOT_CRITICAL = "AEM-DSS-303-015"; // [0] Signer's Name

    public static final String CRED_ALIAS_NOT_FOUND_EXN = "AEM-DSS-303-016"; // [0] credential alias

    /**
     * Raised without a params array.
     */
    public static final String CAN_NOT_CERTIFY_WITH_NO_SIG_FIELD_NAME = "AEM-DSS-303-017"; // no param

    public static final String LOGO_INVALID_EXN = "AEM-DSS-303-018"; // [0] sig field id [1] logo value [2] additional info

    public static final String IMAGE_INVALID_EXN = "AEM-DSS-303-019"; // [0] sig field id [1] image value [2] additional info

    public static final String CRED_INVALID_USAGE_TYPE = "AEM-DSS-303-020"; // [0] Credential Alias [1] Usage Type

    public static final String SIG_FIELD_READ_ONLY_EXN = "AEM-DSS-303-021";// [0] signature field id [1] PdfDocument [2] additional info

    public static final String UB_CRED_EXN = "AEM-DSS-303-022"; // [0] Credential Alias [1] UsageBasedCredential [2] sigfield

    public static final String MALICIOUS_JS_EXN = "AEM-DSS-303-023"; // [0] sigfield id

    public static final String REVOCATION_STATUS_INVALID = "AEM-DSS-303-024"; // [0] Signature Field id

    public static final String DOC_TS_EXN = "AEM-DSS-303-025"; // [0] PdfDocument

    public static final String DOC_CERTIFIED_TS_EXN = "AEM-DSS-303-026"; // [0] PdfDocument

    public static final String DOC_DYNAMIC_TS_EXN = "AEM-DSS-303-027"; // [0] PdfDocument

    // Signature validation related
    public static final String VERIFY_SIG_FIELD_EXN = "AEM-DSS-304-001";// sigfiled ID, 1: Revocation Type, 2: Additional Info

    /**
     * Here the offending value comes first and the field id second, the reverse of most
     * field-related ids.
     */
    public static final String SIGNATURE_FILTER_NOT_SUPPORTED = "AEM-DSS-304-002"; // [0] value [1] signature field id

    public static final String SIGNATURE_SUBFILTER_NOT_SUPPORTED = "AEM-DSS-304-003"; // [0] value [1] signature field id

    public static final String CAN_NOT_VALIDATE_XML_SIG = "AEM-DSS-304-004";

    public static final String SIG_DOES_NOT_CONTAIN_SIGNING_TIME = "AEM-DSS-304-005";// [0] signature field id

    public static final String SIGNATURE_PRERELEASE_NOT_SUPPORTED = "AEM-DSS-304-006"; // [0] value [1] signature field id

    public static final String SIG_SIGNED_IN_FUTURE = "AEM-DSS-304-007";// [0] signature field id

    public static final String IDENTRUS_COMPLIANCE_EXCP = "AEM-DSS-304-008";

    public static final String VERIFY_DOC_EXN = "AEM-DSS-304-009"; // [0] signature field id [1] PdfDocument

    public static final String ADD_VALIDATION_INFO_EXN = "AEM-DSS-304-010";

    public static final String SIGNATURE_IDENTITY_NOT_TRUSTED = "AEM-DSS-304-011"; // [0] signature field id

    public static final String SIGNATURE_PKCS7_EXN = "AEM-DSS-304-012"; // [0] signature field id [1] PdfDocument

    public static final String DOC_CERTIFIED_NO_CHANGES_EXN = "AEM-DSS-304-013"; // [0] PdfDocument

    public static final String SIGNATURE_NOT_VALID_EXN = "AEM-DSS-304-014"; // [0] signature field id [1] note

    public static final String DOC_LOCKED_NO_CHANGES_EXN = "AEM-DSS-304-015"; // [0] PdfDocument

    public static final String INCOMPLETE_VRI_EXN = "AEM-DSS-304-016"; // [0] PdfDocument

    public static final String UNABLE_TO_RETRIEVE_SIGNINGTIME = "AEM-DSS-304-017";

    // beginning of SeedValue related exceptions

    public static final String PDF_SEEDVALUE_EXN = "AEM-DSS-305-001"; // [0] sigfield id [1] PDF operation [2] Seed Value description
                                                                      // [3] additional info

    public static final String PDF_SEEDVALUE_CERTIFY_EXN = "AEM-DSS-305-002"; // [0] sigfield id [1] PDF operation [2] Seed Value
                                                                              // description [3] additional info

    public static final String SV_SUB_FILTER_MISSING = "AEM-DSS-305-003"; // [0] sigfield id [1] PDF operation [2] Seed Value
                                                                          // description [3] additional info

    public static final String SEED_VALUE_FAILURE_REASON = "AEM-DSS-305-004"; // [0] Sigfield Id

    public static final String UNSUPPORTED_SV_FILTER = "AEM-DSS-305-005";

    public static final String UNSUPPORTED_SV_SUB_FILTER = "AEM-DSS-305-006";

    public static final String SV_INVALID_REASON_SIGNING = "AEM-DSS-305-007";

    public static final String SV_CERT_MISSING = "AEM-DSS-305-008";

    public static final String INVALID_SV_POLICY = "AEM-DSS-305-009";

    public static final String INVALID_SV_OID = "AEM-DSS-305-010";

    public static final String CERTIFICATE_ENCODING_EXN = "AEM-DSS-305-011"; // [0] Certificate Issuer

    public static final String ISSUER_CERT_SV_EXN = "AEM-DSS-305-012"; // [0] Certificate Issuer

    public static final String SV_FILTER_MISSING = "AEM-DSS-305-013"; // [0] Certificate Issuer

    public static final String SV_MISSING_LEGA_ATTESTATION = "AEM-DSS-305-014"; // [0] Certificate Issuer

    public static final String SV_INVALID_LEGAL_ATTESTATION = "AEM-DSS-305-015";

    public static final String SV_MISSING_SUBJECT = "AEM-DSS-305-016";

    public static final String SV_MISSING_ISSUERS = "AEM-DSS-305-017";

    public static final String SV_MISSING_OID = "AEM-DSS-305-018";

    public static final String NON_AUTHOR_SIG_FIELD = "AEM-DSS-305-019"; // [0] Sigfield ID [1] Sigfield ID

    public static final String SV_UNSUPPORTED_SUBFILTER = "AEM-DSS-305-020"; // [0] Sigfield ID

    public static final String MISSING_TSP_URL = "AEM-DSS-305-021"; // [0] Sigfield ID

    public static final String UNSUPPORTED_SV_VERSION = "AEM-DSS-305-022"; // [0] Sigfield Id [1] Seed value version

    public static final String SV_REVOCATION_INFO_REQUIRED = "AEM-DSS-305-023"; // [0] Sigfield Id

    public static final String SV_INVALID_DIGEST_METHOD = "AEM-DSS-305-024"; // [0] Sigfield Id

    public static final String SV_UNSUPPORTED_URL_TYPE = "AEM-DSS-305-025"; // [0] seed value constraint [1] additional info

    public static final String SV_INVALID_SUBJECT_DN = "AEM-DSS-305-026"; // [0] SV Subject DN [1] Sigfield Id

    /**
     * The params are listed by meaning rather than index: 0 issuer, 1 the certificate's key usage
     * flags, 2 the seed value key usage.
     */
    public static final String SV_INVALID_KEY_USAGE = "AEM-DSS-305-027"; // [Cert Issuer] [Key Usage Flags] [SV Key Usage]

    public static final String SV_INVALID_SUBFILTER_FOR_REVINFO_ARCHIVAL = "AEM-DSS-305-028"; // [0] Sigfield ID

    public static final String CERTIFICATE_PARSE_EXCEPTION = "AEM-DSS-305-029"; // [0] Cert Subject

    public static final String TSP_PROVIDER_SV_EXN = "AEM-DSS-305-030"; // [0] Sigfield Id

    public static final String SV_INVALID_SUBFILTER_FOR_TIMESTAMP = "AEM-DSS-305-031"; // [0] Sigfield Id

    public static final String SV_APPFILTER_UNSUPP = "AEM-DSS-305-032";

    // End of SeedValue related exceptions

    public static final String ALGO_NOT_AVAILABLE_EXN = "AEM-DSS-306-001"; // [0] Algo

    public static final String SIGNATURE_ERROR_EXN = "AEM-DSS-306-002"; // [0] exception message

    /**
     * Param 2, the field id, comes after the size values.
     */
    public static final String SIGNATURE_SIZE_ERROR_EXN = "AEM-DSS-306-003"; // [0] value [1] Estimated Signature Size in Bytes [2] signature
                                                                              // field id

    public static final String VERIFIER_PKCS1INIT_EXN = "AEM-DSS-306-004"; // [0] hashAlgo [1] SignatureMethodUrl [2] sigfield id

    public static final String VERIFIER_PKCS1_VERIFY_EXN = "AEM-DSS-306-005"; // [0] PublicKey [1] Digest

    public static final String SIGNER_PKCS7_ATTRIBUTE_ENCODING_EXN = "AEM-DSS-306-006"; // [0] attributeList

    /**
     * Param 0 is a readable name of the content type, not a raw type identifier.
     */
    public static final String SIGNER_PKCS7_EMBED_EXN = "AEM-DSS-306-007"; // [0] ContentInfoType [This parameter is a human readable value
                                                                            // of the Content Info type, example, Signature or Timestamp]

    public static final String VERIFIER_PKCS7_VERIFY_EXN = "AEM-DSS-306-008"; // [0] ValidationStrength

    public static final String PUBLIC_KEY_NOT_FOUND_EXN = "AEM-DSS-306-009"; // [0] Signing Id [1] Signing Id Type

    public static final String MESSAGE_DIGESTER_CREATE_EXN = "AEM-DSS-306-010"; // [0] HashAlgo

    public static final String KS_GEN_EXCP = "AEM-DSS-306-011";

    public static final String HSM_PROVIDER_CREATION_EXCP = "AEM-DSS-306-012"; // [0] HSM Provider [1] HSM slot

    public static final String ILLEGAL_STATE_EXCP = "AEM-DSS-306-013"; // [0] illegal state message

    // FIPS compliance errors
    public static final String FIPS_DIGEST_ALGO_COMPLIANCE_EXN = "AEM-DSS-309-001";
    /**
     * The FIPS codes sit in series 309 between the 306 entries; the series number, not file
     * position, groups a code.
     */
    public static final String FIPS_ENCRYPT_ALGO_COMPLIANCE_EXN = "AEM-DSS-309-002";

    public static final String FIPS_ENCRYPT_ALGO_CHECK_EXN = "AEM-DSS-309-003";
    public static final String FIPS_SIGNATURE_ALGO_COMPLIANCE_EXN = "AEM-DSS-309-004";

    /**
     * This continues series 306 after the FIPS block, so the next crypto code follows 306-015.
     */
    public static final String KEYSTORE_LOAD_EXCP = "AEM-DSS-306-014";// [0] keystoreType

    public static final String CERT_MATCH_INTERNAL_EXCP = "AEM-DSS-306-015";

    /**
     * Codes in series 311 take no params.
     */
    public final static String SLOT_ID_ACCESS_EXCP_MESSG = "AEM-DSS-311-001";

    public final static String PKCS11_IMPL_EXCP = "AEM-DSS-311-002";

    public final static String ILLEGAL_STATE_EXCP_MESSG = "AEM-DSS-311-003";

    public final static String INCORRECT_PIN_EXCP_MESSG = "AEM-DSS-311-004";

    public final static String INSUFF_PRIV_EXCP = "AEM-DSS-311-005";

    public final static String INVALID_LIB = "AEM-DSS-311-006";

    public static final String UNKNOWN_ERR = "AEM-DSS-311-007";

    public static final String UNSUPP_PROV = "AEM-DSS-311-008";

    public final static String NO_PKCS11_PROV = "AEM-DSS-311-009";

    public final static String CONN_FAILURE = "AEM-DSS-311-010";

    public final static String MISSING_PKCS11_OBJECT = "AEM-DSS-311-011";

    public final static String HSM_LC_SYNC_ISSUE = "AEM-DSS-311-012";

    // Log Messages ID

    public static final String CAN_NOT_PARSE_REV_INFO = "AEM-DSS-000-001 : Could not parse Other Revocation data";

    /**
     * From here on the constants are complete log texts rather than bare ids, so they are not
     * looked up as keys.
     */
    public static final String LOGO_ADOBE_USED_FINE = "Using the default Adobe Logo for signature field {0}";

    /**
     * "{}" is a logging placeholder filled from arguments in order, unlike the "{0}" index form
     * above.
     */
    public static final String COULD_NOT_CREATE_DEFAULT_LOGO = "AEM-DSS-103-002 :Could not get default logo {}";

    public static final String TIMESTAMP_VERSION_FINE = "AEM-DSS-103-003 :Timestamp Extension Version {} is not supported";

    public static final String NO_TSP_URL = "AEM-DSS-103-004 : \tNo TSP URL in the Certificate";
    
    /**
     * Takes two arguments in order: the new version, then the operation that forced the upgrade.
     */
    public static final String DOC_UPGRADE_FINE = "AEM-DSS-103-005 : The version of the input Document is being updated to version {} because of the opeartion {}";
    
    //PDF document version must be >=1.4 for Signature PDF Sub Module to operate on it.
    public static final String DOC_VERSION_NOT_SUPPORTED = "AEM-DSS-103-017 : The version of the input Document is less than v1.4 which is not suported";             

    // Warning Message IDs
    public static final String LOGO_INVALID_OPACITY_WARN = "AEM-DSS-203-003 : Given Logo Opacity {} Invalid, setting ito 0.5";

    /**
     * Two placeholders: the field name first, then the detail text.
     */
    public static final String SIGNATURE_VALIDATION_WARN = "AEM-DSS-203-006 : Could not complete signature validation for signature field {}. More Info: {}";
    public static final String SIGNER_VERIFICATION_WARN = "AEM-DSS-203-007 : Could not complete identity verification of the signer for signature field {}. More Info: {}";
    public static final String PKCS7_PARSING_WARN = "AEM-DSS-203-009 : Could not parse the PKCS#7 content of the signature for the field {}. More Info: {}";

    public static final String MISSING_SIGNERINFO_WARN = "AEM-DSS-203-012 : No Signer Info available for the signature field {}.";

    public static final String SECURETIME_NOT_AVAILABLE_WARN = "AEM-DSS-203-014 : No secure time available for the identity verification of the signer of signature field {}. Using current time instead.";

    /**
     * No placeholders, so log this without arguments.
     */
    public static final String TIMESTAMP_LENGHT_CONSTRAINT_VIOLATED_WARN = "AEM-DSS-203-015 : Timestamp Estimated length preference is lower than the retrieved timestamp size. Timestamping can fail";
    
    /**
     * Log prefixes in series 203 are warnings and 103 are info; numbers inside a series are not
     * kept in ascending order in this file.
     */
    public static final String SIGFIELD_INTERSECTS_WARN = "AEM-DSS-203-001 : Given sig field size crosses the pdf boundary. Size of the added SigField will be different from that of the input.";
    
    public static final String MISSING_SIGFIELD_WARN = "AEM-DSS-203-002 : The Given sig field does not exist in the input PDF.";    
    
    public static final String SEEDVALUE_NOT_ADEDED_WARN = "AEM-DSS-203-016 : Specified Seed Values not added for signature filed. Addition of the seed values requires a version upgrade and a full save. However the input PDF is a signed PDF, and does not support a full save.";

}
