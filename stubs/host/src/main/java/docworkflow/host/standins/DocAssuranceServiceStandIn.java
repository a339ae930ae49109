/*
 * Stand-in for the server's document security service, doing the work with PDFBox and
 * BouncyCastle on credentials from the host keystore (see Keystore):
 * - secureDocument: unlock (open password, or the alias of a credential the document is
 *   encrypted for), record requested usage rights, encrypt (password or certificates), then sign
 *   or certify (a detached CMS signature, appended as an incremental update; certify adds the
 *   DocMDP permission). Usage rights cannot be granted here: that needs the server's usage-rights
 *   credential, which cannot be had, so they are only recorded in the document information, never
 *   signed.
 * - applyDocumentTimeStamp: a document time stamp (ETSI.RFC3161) whose token is made by a local
 *   time-stamping authority: the keystore credential named by the setting host.tsa.alias
 *   (default tsa; its certificate needs the critical timeStamping extended key usage).
 * A null option means that part is not asked for; signatures have no drawn appearance (a new
 * field is invisible, an existing one keeps its rectangle). Each call returns a new Document.
 * Methods no step calls are not supported.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.docassurance.client.api.DocAssuranceService;
import com.adobe.fd.docassurance.client.api.DocAssuranceServiceOperationTypes;
import com.adobe.fd.docassurance.client.api.EncryptionOptions;
import com.adobe.fd.docassurance.client.api.ReaderExtensionOptions;
import com.adobe.fd.docassurance.client.api.SignatureOptions;
import com.adobe.fd.encryption.client.CertificateEncryptionCompatibility;
import com.adobe.fd.encryption.client.CertificateEncryptionIdentity;
import com.adobe.fd.encryption.client.CertificateEncryptionOption;
import com.adobe.fd.encryption.client.EncryptionTypeResult;
import com.adobe.fd.encryption.client.PasswordEncryptionCompatability;
import com.adobe.fd.encryption.client.PasswordEncryptionOption;
import com.adobe.fd.encryption.client.PasswordEncryptionOptionSpec;
import com.adobe.fd.readerextensions.client.ReaderExtensionsOptionSpec;
import com.adobe.fd.signatures.client.types.FieldMDPOptionSpec;
import com.adobe.fd.signatures.client.types.PDFDocumentVerificationInfo;
import com.adobe.fd.signatures.client.types.PDFSeedValueOptionSpec;
import com.adobe.fd.signatures.client.types.PDFSignature;
import com.adobe.fd.signatures.client.types.PDFSignatureField;
import com.adobe.fd.signatures.client.types.PDFSignatureFieldProperties;
import com.adobe.fd.signatures.client.types.PDFSignatureVerificationInfo;
import com.adobe.fd.signatures.client.types.PositionRectangle;
import com.adobe.fd.signatures.client.types.SigningFormat;
import com.adobe.fd.signatures.client.types.VerificationTime;
import com.adobe.fd.signatures.pdf.inputs.UnlockOptions;
import com.adobe.fd.signatures.pdf.inputs.ValidationPreferences;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyRecipient;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.sling.api.resource.ResourceResolver;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocAssuranceServiceStandIn implements DocAssuranceService {
    private static final Logger log = LoggerFactory.getLogger(DocAssuranceServiceStandIn.class);
    /** The X.509 "any policy" identifier, named as the local authority's time-stamp policy. */
    private static final String TSA_POLICY = "2.5.29.32.0";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public Document secureDocument(Document document, EncryptionOptions encryptionOptions,
            SignatureOptions signatureOptions, ReaderExtensionOptions readerExtensionOptions,
            UnlockOptions unlockOptions) throws Exception {
        byte[] pdf = read(document);
        try (PDDocument doc = open(pdf, unlockOptions)) {
            if (doc.isEncrypted()) {
                doc.setAllSecurityToBeRemoved(true);
            }
            if (readerExtensionOptions != null) {
                recordUsageRights(doc, readerExtensionOptions);
            }
            // Unchanged input is signed as it is, so earlier signatures keep the bytes they cover.
            if (doc.isEncrypted() || readerExtensionOptions != null) {
                pdf = save(doc);
            }
        }
        UnlockOptions reopen = null;
        if (encryptionOptions != null) {
            reopen = new UnlockOptions();
            pdf = encrypt(pdf, encryptionOptions, reopen);
        }
        if (signatureOptions != null) {
            pdf = sign(pdf, signatureOptions, reopen);
        }
        return pdfDocument(pdf);
    }

    /**
     * verificationTime, validationPrefs and resourceResolver go unused, so no time-stamp server
     * from the validation preferences is contacted as the server's service would; the token always
     * comes from the local key named by host.tsa.alias.
     */
    @Override
    public Document applyDocumentTimeStamp(Document document, VerificationTime verificationTime,
            ValidationPreferences validationPrefs, ResourceResolver resourceResolver, UnlockOptions unlockOptions)
            throws Exception {
        Keystore keystore = Keystore.open();
        String alias = System.getProperty("host.tsa.alias", "tsa");
        PrivateKey key = keystore.key(alias);
        Certificate[] chain = keystore.chain(alias);
        try (PDDocument doc = open(read(document), unlockOptions)) {
            PDSignature signature = new PDSignature();
            signature.setType(COSName.DOC_TIME_STAMP);
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(COSName.getPDFName("ETSI.RFC3161"));
            doc.addSignature(signature, content -> timeStampToken(content.readAllBytes(), key, chain));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.saveIncremental(out);
            return pdfDocument(out.toByteArray());
        }
    }

    /** Unlocks with the open password, or with the keystore credential the document is encrypted for. */
    private static PDDocument open(byte[] pdf, UnlockOptions unlock) throws Exception {
        if (unlock != null && unlock.getAlias() != null) {
            return Loader.loadPDF(pdf, Keystore.password(), Keystore.open().stream(), unlock.getAlias());
        }
        String password = unlock == null || unlock.getPassword() == null ? "" : unlock.getPassword();
        return Loader.loadPDF(pdf, password);
    }

    private static void recordUsageRights(PDDocument doc, ReaderExtensionOptions options) {
        ReaderExtensionsOptionSpec spec = options.getReOptions();
        String rights = spec == null || spec.getUsageRights() == null ? "" : spec.getUsageRights().toString();
        PDDocumentInformation info = doc.getDocumentInformation();
        info.setCustomMetadataValue("RequestedUsageRights", rights);
        info.setCustomMetadataValue("UsageRightsStatus",
                "not granted: the usage-rights credential '" + options.getCredentialAlias() + "' is not available here");
        if (spec != null && spec.getMessage() != null) {
            info.setCustomMetadataValue("UsageRightsMessage", spec.getMessage());
        }
        log.warn("Usage rights [{}] recorded in the document information but not granted: "
                + "the usage-rights credential is not available", rights);
    }

    /** Encrypts; reopen gets what opens the result with full rights (for signing next). */
    private static byte[] encrypt(byte[] pdf, EncryptionOptions options, UnlockOptions reopen) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            if (options.getEncryptionType() == DocAssuranceServiceOperationTypes.ENCRYPT_WITH_PASSWORD) {
                PasswordEncryptionOptionSpec spec = options.getPasswordEncryptionOptionSpec();
                if (spec.getEncryptOption() != null && spec.getEncryptOption() != PasswordEncryptionOption.ALL) {
                    throw new UnsupportedOperationException("Only encryption of ALL resources is supported here");
                }
                String open = spec.getDocumentOpenPassword() == null ? "" : spec.getDocumentOpenPassword();
                // Without a permissions password the owner password is a random one, so the open
                // password alone gives only the permissions asked for.
                String owner = spec.getPermissionPassword() == null || spec.getPermissionPassword().isEmpty()
                        ? UUID.randomUUID().toString() : spec.getPermissionPassword();
                StandardProtectionPolicy policy = new StandardProtectionPolicy(owner, open,
                        permissions(spec.getPermissionsRequested()));
                PasswordEncryptionCompatability compat = spec.getCompatability();
                policy.setEncryptionKeyLength(compat == PasswordEncryptionCompatability.ACRO_3 ? 40
                        : compat == PasswordEncryptionCompatability.ACRO_5
                                || compat == PasswordEncryptionCompatability.ACRO_6
                                || compat == PasswordEncryptionCompatability.ACRO_7 ? 128 : 256);
                policy.setPreferAES(compat != PasswordEncryptionCompatability.ACRO_5
                        && compat != PasswordEncryptionCompatability.ACRO_6);
                doc.protect(policy);
                reopen.setPassword(owner);
            } else {
                CertificateEncryptionOption option = options.getCertOptionSpec() == null ? null
                        : options.getCertOptionSpec().getOption();
                if (option != null && option != CertificateEncryptionOption.ALL) {
                    throw new UnsupportedOperationException("Only encryption of ALL resources is supported here");
                }
                List<CertificateEncryptionIdentity> identities = options.getPkiIdentities();
                if (identities == null || identities.isEmpty()) {
                    throw new IllegalArgumentException("Certificate encryption needs at least one identity");
                }
                Keystore keystore = Keystore.open();
                PublicKeyProtectionPolicy policy = new PublicKeyProtectionPolicy();
                for (CertificateEncryptionIdentity identity : identities) {
                    PublicKeyRecipient recipient = new PublicKeyRecipient();
                    recipient.setX509(keystore.certificate(identity.getRecipient().getAlias()));
                    recipient.setPermission(permissions(identity.getPerms()));
                    policy.addRecipient(recipient);
                }
                CertificateEncryptionCompatibility compat = options.getCertOptionSpec() == null ? null
                        : options.getCertOptionSpec().getCompat();
                policy.setEncryptionKeyLength(compat == CertificateEncryptionCompatibility.ACRO_6 ? 128 : 256);
                doc.protect(policy);
                reopen.setAlias(identities.get(0).getRecipient().getAlias());
            }
            return save(doc);
        }
    }

    /**
     * Permission names of either list (PASSWORD_... or PKI_...) as PDF access permissions; only
     * those asked for are granted.
     */
    private static AccessPermission permissions(List<?> requested) {
        AccessPermission ap = new AccessPermission(0);
        if (requested == null) {
            return ap;
        }
        for (Object permission : requested) {
            String name = permission.toString().substring(permission.toString().indexOf('_') + 1);
            switch (name) {
                case "ALL_PERM":
                    ap = new AccessPermission();
                    break;
                case "EDIT_ADD":
                    ap.setCanModifyAnnotations(true);
                    break;
                case "EDIT_COPY":
                    ap.setCanExtractContent(true);
                    break;
                case "EDIT_ASSEMBLE":
                    ap.setCanAssembleDocument(true);
                    break;
                case "EDIT_EXTRACT":
                    ap.setCanExtractForAccessibility(true);
                    break;
                case "EDIT_FORM_FILL":
                    ap.setCanFillInForm(true);
                    break;
                case "EDIT_MODIFY":
                    ap.setCanModify(true);
                    break;
                case "PRINT_HIGH":
                    ap.setCanPrint(true);
                    ap.setCanPrintFaithful(true);
                    break;
                case "PRINT_LOW":
                    ap.setCanPrint(true);
                    break;
                default:
                    break;
            }
        }
        return ap;
    }

    /**
     * Only the credential, hash algorithm, signing format, reason, location, contact info,
     * operation type, MDP permissions and field name are read from the options; any revocation,
     * long-term-validation or time-stamp settings in them are ignored, so none of that is embedded
     * in the signature as the server's service would embed it.
     */
    private static byte[] sign(byte[] pdf, SignatureOptions options, UnlockOptions reopen) throws Exception {
        if (options.getCredential() == null) {
            throw new IllegalArgumentException("Signing needs a credential");
        }
        Keystore keystore = Keystore.open();
        String alias = options.getCredential().getAlias();
        PrivateKey key = keystore.key(alias);
        Certificate[] chain = keystore.chain(alias);
        String hash = options.getAlgo() == null ? "SHA256" : options.getAlgo().toString();
        try (PDDocument doc = open(pdf, reopen)) {
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            boolean cades = options.getSigAppearence() != null
                    && options.getSigAppearence().getSigningFormat() == SigningFormat.CAdES;
            signature.setSubFilter(cades ? PDSignature.SUBFILTER_ETSI_CADES_DETACHED
                    : PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setName(commonName((X509Certificate) chain[0]));
            signature.setReason(options.getReason());
            signature.setLocation(options.getLocation());
            signature.setContactInfo(options.getContactInfo());
            signature.setSignDate(Calendar.getInstance());
            if (options.getOperationType() == DocAssuranceServiceOperationTypes.CERTIFY) {
                if (options.getMdpPermissions() == null) {
                    throw new IllegalArgumentException("Certifying needs the MDP permissions");
                }
                setDocMDP(doc, signature, options.getMdpPermissions().getPValue());
            }
            String fieldName = options.getSignatureFieldName();
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            PDField existing = form == null || fieldName == null ? null : form.getField(fieldName);
            if (existing != null) {
                if (!(existing instanceof PDSignatureField) || ((PDSignatureField) existing).getSignature() != null) {
                    throw new IllegalArgumentException("The field '" + fieldName + "' is not an empty signature field");
                }
                existing.getCOSObject().setItem(COSName.V, signature);
            }
            PDRectangle rectangle = existing == null ? null : existing.getWidgets().get(0).getRectangle();
            doc.addSignature(signature, content -> cms(content, key, chain, hash));
            if (rectangle != null) {
                // The invisible-signature preparation empties the widget's rectangle; the field keeps its own.
                existing.getWidgets().get(0).setRectangle(rectangle);
            }
            if (existing == null && fieldName != null) {
                for (PDField field : doc.getDocumentCatalog().getAcroForm().getFieldTree()) {
                    if (field instanceof PDSignatureField && ((PDSignatureField) field).getSignature() != null
                            && ((PDSignatureField) field).getSignature().getCOSObject() == signature.getCOSObject()) {
                        field.setPartialName(fieldName);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.saveIncremental(out);
            return out.toByteArray();
        }
    }

    /** The DocMDP transform of a certifying signature, and the catalog's Perms entry naming it. */
    private static void setDocMDP(PDDocument doc, PDSignature signature, int p) {
        COSDictionary params = new COSDictionary();
        params.setItem(COSName.TYPE, COSName.TRANSFORM_PARAMS);
        params.setInt(COSName.P, p);
        params.setName(COSName.V, "1.2");
        COSDictionary reference = new COSDictionary();
        reference.setItem(COSName.TYPE, COSName.SIG_REF);
        reference.setItem(COSName.TRANSFORM_METHOD, COSName.DOCMDP);
        reference.setItem(COSName.DIGEST_METHOD, COSName.getPDFName("SHA1"));
        reference.setItem(COSName.TRANSFORM_PARAMS, params);
        COSArray references = new COSArray();
        references.add(reference);
        signature.getCOSObject().setItem(COSName.REFERENCE, references);
        COSDictionary perms = new COSDictionary();
        perms.setItem(COSName.DOCMDP, signature);
        COSDictionary catalog = doc.getDocumentCatalog().getCOSObject();
        catalog.setItem(COSName.PERMS, perms);
        catalog.setNeedToBeUpdated(true);
    }

    private static byte[] cms(InputStream content, PrivateKey key, Certificate[] chain, String hash) {
        try {
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            String keyAlgorithm = "EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder(hash + "with" + keyAlgorithm).build(key),
                            (X509Certificate) chain[0]));
            generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
            return generator.generate(new CMSProcessableByteArray(content.readAllBytes()), false).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException("Signing failed: " + e.getMessage(), e);
        }
    }

    /** An RFC 3161 time-stamp token over the content, made by the local authority's key. */
    private static byte[] timeStampToken(byte[] content, PrivateKey key, Certificate[] chain) {
        try {
            TimeStampRequestGenerator requests = new TimeStampRequestGenerator();
            requests.setCertReq(true);
            TimeStampRequest request = requests.generate(TSPAlgorithms.SHA256,
                    MessageDigest.getInstance("SHA-256").digest(content), new BigInteger(64, RANDOM));
            String keyAlgorithm = "EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm();
            TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                    new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256with" + keyAlgorithm, key,
                            (X509Certificate) chain[0]),
                    new JcaDigestCalculatorProviderBuilder().build()
                            .get(new DefaultDigestAlgorithmIdentifierFinder().find("SHA-256")),
                    new ASN1ObjectIdentifier(TSA_POLICY));
            tokens.addCertificates(new JcaCertStore(Arrays.asList(chain)));
            return new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED)
                    .generate(request, new BigInteger(64, RANDOM), new Date())
                    .getTimeStampToken().getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException("Time stamping failed: " + e.getMessage(), e);
        }
    }

    private static String commonName(X509Certificate certificate) throws Exception {
        for (Rdn rdn : new LdapName(certificate.getSubjectX500Principal().getName()).getRdns()) {
            if ("CN".equalsIgnoreCase(rdn.getType())) {
                return rdn.getValue().toString();
            }
        }
        return certificate.getSubjectX500Principal().getName();
    }

    private static byte[] read(Document document) throws Exception {
        if (document == null) {
            throw new IllegalArgumentException("A document is required");
        }
        try (InputStream in = document.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] save(PDDocument doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }

    private static Document pdfDocument(byte[] pdf) {
        Document result = new Document(pdf);
        result.setContentType("application/pdf");
        return result;
    }

    @Override
    public Document addSignatureField(Document document, String signatureFieldName, Integer certifyingPageNumber,
            PositionRectangle positionRect, FieldMDPOptionSpec mdpOptions, PDFSeedValueOptionSpec options,
            UnlockOptions unlockOptions) {
        throw unsupported();
    }

    @Override
    public Document addInvisibleSignatureField(Document document, String signatureFieldname,
            FieldMDPOptionSpec options, PDFSeedValueOptionSpec seedValueOptions, UnlockOptions unlockOptions) {
        throw unsupported();
    }

    @Override
    public Document clearSignatureField(Document document, String signatureFieldName, UnlockOptions options) {
        throw unsupported();
    }

    @Override
    public PDFSignatureField getCertifyingSignatureField(Document document, UnlockOptions options) {
        throw unsupported();
    }

    @Override
    public PDFSignature getSignature(Document document, String signatureFieldName, UnlockOptions unlockOptions) {
        throw unsupported();
    }

    @Override
    public Document removeSignatureField(Document document, String signatureFieldName, UnlockOptions options) {
        throw unsupported();
    }

    @Override
    public List<PDFSignatureField> getSignatureFieldList(Document document, UnlockOptions options) {
        throw unsupported();
    }

    @Override
    public Document modifySignatureField(Document document, String certifyingName,
            PDFSignatureFieldProperties signatureFieldProperties, UnlockOptions options) {
        throw unsupported();
    }

    @Override
    public PDFSignatureVerificationInfo verify(Document document, String signatureFieldName,
            RevocationCheckStyle revocationChkStyle, VerificationTime verificationTime,
            ValidationPreferences validationPrefs, ResourceResolver resourceResolver) {
        throw unsupported();
    }

    @Override
    public Document removePDFPasswordSecurity(Document document, String pwd) {
        throw unsupported();
    }

    @Override
    public EncryptionTypeResult getPDFEncryption(Document document) {
        throw unsupported();
    }

    @Override
    public Document removePDFCertificateSecurity(Document document, String pwd, ResourceResolver resourceResolver) {
        throw unsupported();
    }

    @Override
    public PDFDocumentVerificationInfo verifyDocument(Document document, RevocationCheckStyle revocationChkStyle,
            VerificationTime verificationTime, ValidationPreferences validationPrefs,
            ResourceResolver resourceResolver) {
        throw unsupported();
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Not supported by this stand-in: no step calls it");
    }
}
