package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DocAssuranceStepsTest {
    static Host host;
    static X509Certificate signer;
    static X509Certificate tsa;

    /** The preference arguments the signing and time-stamp steps require. */
    static final String[] PREFS = {
        "instructionCount=1000", "memoryThreshhold=0.9", "scriptTimeOutInterval=10", "certCacheLifetime=1",
        "maxSessions=10", "revCheckOrder=OCSPFirst", "validityWin=24", "CRLRevokationCheckStyle=BestEffort",
        "ocspDigestAlgo=SHA256", "ocspmaxClockSkew=5", "responseFreshness=525600",
        "OCSPRevokationCheckStyle=BestEffort", "URLtoConsult=UseAIAIfPresentElseLocal",
        "TSPRevokationCheckStyle=BestEffort", "tspSize=10240", "tspDigestAlgo=SHA256", "connectionTimeout=5",
        "maxDownloadLimit=16", "proxyPort=0", "sslRevCheck=BestEffort", "socketTimeout=5", "maxClockSkew=65",
        "maxRevInfoArchiveSize=10240"
    };

    @BeforeAll
    static void start() throws Exception {
        Path keystore = Path.of("target/test-docassurance-keystore.p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        signer = addCredential(store, "signer", "CN=Test Signer", false);
        tsa = addCredential(store, "tsa", "CN=Test TSA", true);
        Files.createDirectories(keystore.getParent());
        try (FileOutputStream out = new FileOutputStream(keystore.toFile())) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("host.keystore", keystore.toString());
        System.setProperty("host.keystore.password", "changeit");
        host = new Host();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            host.load("/content/docassurance/in.pdf", out.toByteArray(), false);
        }
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    /** A self-signed RSA credential; a time-stamping one gets the critical timeStamping usage. */
    static X509Certificate addCredential(KeyStore store, String alias, String dn, boolean timeStamping)
            throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(dn), BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60_000), new Date(System.currentTimeMillis() + 86_400_000L),
                new X500Name(dn), pair.getPublic());
        if (timeStamping) {
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        store.setKeyEntry(alias, pair.getPrivate(), "changeit".toCharArray(), new Certificate[] {cert});
        return cert;
    }

    static String run(int expectedStatus, String step, String output, String... args) throws Exception {
        List<String> all = new ArrayList<>(List.of("step", step, "--payload=/content/docassurance",
                "--out=target/test-out", "inputpath=FOLDER_PAYLOAD:in.pdf", "output=FOLDER_PAYLOAD:" + output));
        all.addAll(Arrays.asList(args));
        return HostRun.run(host, expectedStatus, all.toArray(new String[0]));
    }

    static String[] withPrefs(String... args) {
        List<String> all = new ArrayList<>(Arrays.asList(args));
        all.addAll(Arrays.asList(PREFS));
        return all.toArray(new String[0]);
    }

    /** The signatures of the output, as many as expected, each CMS checked over its byte range. */
    static List<PDSignature> signatures(byte[] pdf, X509Certificate cert, int expected) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            List<PDSignature> signatures = doc.getSignatureDictionaries();
            assertEquals(expected, signatures.size());
            for (PDSignature signature : signatures) {
                CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(pdf)),
                        signature.getContents(pdf));
                SignerInformation info = cms.getSignerInfos().getSigners().iterator().next();
                assertTrue(info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
            }
            return signatures;
        }
    }

    @Test
    void passwordEncryptionGivesOnlyTheAskedPermissions() throws Exception {
        run(0, "SecureDocumentService", "out/encrypted.pdf", "encryptionRequired=true",
                "ENCR_TYPE=ENCRYPT_WITH_PASSWORD", "OPEN_PASS=secret", "PASS_PERMS=PASSWORD_PRINT_HIGH",
                "PASS_PERMS=PASSWORD_EDIT_COPY");
        byte[] pdf = host.read("/content/docassurance/out/encrypted.pdf");
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(pdf));
        try (PDDocument doc = Loader.loadPDF(pdf, "secret")) {
            AccessPermission ap = doc.getCurrentAccessPermission();
            assertTrue(ap.canPrint() && ap.canExtractContent());
            assertFalse(ap.canModify() || ap.canFillInForm() || ap.isOwnerPermission());
        }
    }

    @Test
    void signAddsOneSignatureInTheNamedFieldAndASecondKeepsItValid() throws Exception {
        String[] sign = {"signRequired=true", "operationType=sign", "signatureFieldName=Approval",
            "signatureAlias=signer", "signatureHASHALGO=SHA256", "signatureReason=Approved",
            "signatureAppearanceType=NOGRAPHIC", "signatureTextDirection=AUTO"};
        run(0, "SecureDocumentService", "out/signed.pdf", withPrefs(sign));
        byte[] pdf = host.read("/content/docassurance/out/signed.pdf");
        assertEquals("Approved", signatures(pdf, signer, 1).get(0).getReason());
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertNotNull(doc.getDocumentCatalog().getAcroForm().getField("Approval"));
        }
        host.load("/content/docassurance/signed.pdf", pdf, false);
        sign[2] = "signatureFieldName=Review";
        List<String> again = new ArrayList<>(List.of("step", "SecureDocumentService", "--payload=/content/docassurance",
                "inputpath=FOLDER_PAYLOAD:signed.pdf", "output=FOLDER_PAYLOAD:out/signed-twice.pdf"));
        again.addAll(Arrays.asList(withPrefs(sign)));
        HostRun.run(host, 0, again.toArray(new String[0]));
        signatures(host.read("/content/docassurance/out/signed-twice.pdf"), signer, 2);
    }

    @Test
    void certifyAddsDocMDP() throws Exception {
        run(0, "SecureDocumentService", "out/certified.pdf", withPrefs("signRequired=true",
                "operationType=certify", "certifyFieldName=Author", "certifyAlias=signer", "certifyHASHALGO=SHA256",
                "certifyMDP=FormFieldSigning", "certifyAppearanceType=NOGRAPHIC", "certifyTextDirection=AUTO"));
        byte[] pdf = host.read("/content/docassurance/out/certified.pdf");
        signatures(pdf, signer, 1);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            COSDictionary perms = doc.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS);
            COSDictionary sig = perms.getCOSDictionary(COSName.DOCMDP);
            COSDictionary reference = (COSDictionary) ((COSArray) sig.getDictionaryObject(COSName.REFERENCE)).getObject(0);
            assertEquals(COSName.DOCMDP, reference.getCOSName(COSName.TRANSFORM_METHOD));
            assertEquals(2, reference.getCOSDictionary(COSName.TRANSFORM_PARAMS).getInt(COSName.P));
        }
    }

    @Test
    void timeStampAddsADocumentTimeStamp() throws Exception {
        run(0, "DocumentTimeStampService", "out/stamped.pdf", withPrefs("Verification_Time=CURRENT_TIME"));
        byte[] pdf = host.read("/content/docassurance/out/stamped.pdf");
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDSignature signature = doc.getSignatureDictionaries().get(0);
            assertEquals("ETSI.RFC3161", signature.getSubFilter());
            assertEquals(COSName.DOC_TIME_STAMP, signature.getCOSObject().getCOSName(COSName.TYPE));
            TimeStampToken token = new TimeStampToken(new CMSSignedData(signature.getContents(pdf)));
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsa));
            assertTrue(Arrays.equals(java.security.MessageDigest.getInstance("SHA-256")
                    .digest(signature.getSignedContent(pdf)), token.getTimeStampInfo().getMessageImprintDigest()));
        }
    }

    @Test
    void missingEncryptionTypeOrUnknownAliasFails() throws Exception {
        String out = run(1, "SecureDocumentService", "out/bad.pdf", "encryptionRequired=true", "OPEN_PASS=secret");
        assertTrue(out.contains("failed: WorkflowException: Exception in ECU Service"), out);
        out = run(1, "SecureDocumentService", "out/bad.pdf", withPrefs("signRequired=true", "operationType=sign",
                "signatureAlias=nobody", "signatureHASHALGO=SHA256", "signatureAppearanceType=NOGRAPHIC",
                "signatureTextDirection=AUTO"));
        assertTrue(out.contains("failed: WorkflowException: Exception in ECU Service"), out);
        assertFalse(host.session().nodeExists("/content/docassurance/out/bad.pdf"));
    }
}
