/*
 * Checks three areas of the signature types. PreferencesStore applies flat dotted property keys to
 * its nested preference objects with typed conversion. Exception classes build messages from a
 * message id, arguments and a cause. Signature status values and a new SignatureProperties object
 * expose their flag bits and defaults.
 */
package com.adobe.fd.signatures.client.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.fd.encryption.client.EncryptionServiceException;
import com.adobe.fd.signatures.client.types.exceptions.SignaturesBaseException;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.adobe.fd.signatures.pki.client.types.prefs.CRLPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.OCSPPreferences;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Dotted preference keys and the id-based exception messages (texts from test resources). */
class SecurityTypesTest {

    @Test
    void setPreferencesSetsTypedValuesInTheNestedMaps() {
        PreferencesStore store = new PreferencesStore();
        // Before anything is loaded, OCSP nonce sending defaults to true, so the false value
        // asserted below must come from the loaded properties.
        assertTrue(store.getPKIPreferences().getOCSPPreferences().getSendNonce());
        Properties props = new Properties();
        // Each key is a dotted path to a preference group and a setting. The string values are
        // expected to become Boolean false, long 7, the AlwaysCheck enum constant, long 120 and
        // int 5.
        props.setProperty("dss.pki.ocspPrefs.sendNonce", "false");
        props.setProperty("dss.pki.ocspPrefs.maxClockSkew", "7");
        props.setProperty("dss.pki.crlPrefs.revocationCheck", "AlwaysCheck");
        // The top-level maxClockSkew key surfaces through getVerificationTimeClockSkew, so the key
        // and the getter name differ.
        props.setProperty("dss.maxClockSkew", "120");
        props.setProperty("dss.javascript.instructionCount", "5");
        store.setPreferences(props);

        OCSPPreferences ocsp = store.getPKIPreferences().getOCSPPreferences();
        assertEquals(false, ocsp.getSendNonce());
        assertEquals(7L, ocsp.getMaxClockSkew());
        assertEquals(RevocationCheckStyle.AlwaysCheck,
                ((CRLPreferencesImpl) store.getPKIPreferences().getCRLPreferences()).getRevocationCheck());
        assertEquals(120L, store.getDSSPreferences().getVerificationTimeClockSkew());
        assertEquals(5, store.getDSSPreferences().getJSPreferences().getInstructionCount());
    }

    @Test
    void encryptionExceptionFormatsItsMessageById() {
        // The id selects a message template from the test resources, and the two arguments fill it
        // in. The cause's message is appended after a newline and " Caused By: ".
        EncryptionServiceException e = new EncryptionServiceException("AEM-ENC-100-001", new Object[] {"a.pdf", "AES"},
                new IllegalStateException("no key"));
        assertEquals("AEM-ENC-100-001 Cannot encrypt a.pdf with AES\n Caused By: no key", e.getMessage());
        // An empty id falls back to the internal-error message, while an id with no matching
        // template is expected to be returned as the whole message.
        assertEquals("AEM-ENC-100-014 Internal error", new EncryptionServiceException("").getMessage());
        assertEquals("AEM-ENC-999", new EncryptionServiceException("AEM-ENC-999").getMessage());

        IllegalStateException fastThrown = new IllegalStateException("no trace");
        // The cause has an empty stack trace, and its message must still be appended to the
        // wrapping exception's message.
        fastThrown.setStackTrace(new StackTraceElement[0]);
        assertTrue(new SignaturesBaseException(fastThrown).getMessage().endsWith("\n Caused By: no trace"));
    }

    @Test
    void signatureStatusAndUnsetRevisions() {
        // Status values are bit sets. Certified-with-changes is expected to have the bDocument bit
        // set and the bSigned bit clear.
        int certifiedWithChanges = SignatureStatus.CertifiedDocSigWithChanges.getValue();
        assertEquals(SignatureStatusValues.bDocument, certifiedWithChanges & SignatureStatusValues.bDocument);
        assertEquals(0, certifiedWithChanges & SignatureStatusValues.bSigned);
        // A new SignatureProperties reports 0 for both the revision number and the total number of
        // revisions.
        assertEquals(0, new SignatureProperties().getRevisionNumber());
        assertEquals(0, new SignatureProperties().getTotalRevisions());
    }
}
