/*
 * Checks that DocAssuranceObjectParser turns workflow step arguments into encryption, signature,
 * Reader Extensions and unlock options. Args rebuilds the step's arguments from "key=value"
 * strings. item wraps an Args in proxies so that a WorkItem's node hands back that same map. Each
 * test passes an Args, with null as the second argument, and then asserts on the options returned
 * or on the WorkflowException thrown.
 */
package com.adobe.fd.workflow.docassurance.intrernal.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adobe.fd.docassurance.client.api.EncryptionOptions;
import com.adobe.fd.docassurance.client.api.ReaderExtensionOptions;
import com.adobe.fd.encryption.client.CertificateEncryptionIdentity;
import com.adobe.fd.encryption.client.CertificateEncryptionOption;
import com.adobe.fd.encryption.client.CertificateEncryptionPermissions;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.WorkflowNode;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class DocAssuranceObjectParserTest {

    /** Step arguments as the server gives them: text values, a repeated key as a String[]. */
    static class Args extends HashMap<String, Object> implements MetaDataMap {
        /**
         * Each pair is split at its first '=' only, so "a=b=c" gives key "a" and value "b=c".
         * Every pair must contain '=': without one, indexOf is -1 and substring(0, -1) throws
         * StringIndexOutOfBoundsException.
         */
        Args(String... pairs) {
            for (String pair : pairs) {
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                // A key's first value is stored as a String, its second turns the entry into a
                // two-element String[], and later values are appended. For example "k=a", "k=b",
                // "k=c" gives "a", then {"a","b"}, then {"a","b","c"}.
                Object old = get(key);
                put(key, old == null ? value : old instanceof String ? new String[] {(String) old, value}
                        : append((String[]) old, value));
            }
        }

        static String[] append(String[] values, String value) {
            // Copies into an array one slot longer and puts the value in the last slot, so the
            // stored array is replaced rather than changed in place.
            String[] all = java.util.Arrays.copyOf(values, values.length + 1);
            all[values.length] = value;
            return all;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(String name, Class<T> type) {
            Object v = get(name);
            // A key given only once still reads as a one-element array when String[] is asked for,
            // so a reader of repeated keys handles both cases alike.
            if (type == String[].class && v instanceof String) {
                return (T) new String[] {(String) v};
            }
            // No conversion is done: a stored "true" asked for as Boolean gives null, not TRUE.
            return type.isInstance(v) ? (T) v : null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(String name, T defaultValue) {
            Object v = get(name);
            // A missing key gives the default. A present value comes back as stored, unconverted,
            // and the unchecked cast only fails where the caller uses it as another type.
            return v == null ? defaultValue : (T) v;
        }
    }

    static WorkItem item(MetaDataMap args) {
        // Only getMetaDataMap on the node and getNode on the item return something; every other
        // call returns null. A method with a primitive return type would therefore throw
        // NullPointerException through the proxy.
        WorkflowNode node = (WorkflowNode) Proxy.newProxyInstance(WorkflowNode.class.getClassLoader(),
                new Class<?>[] {WorkflowNode.class}, (p, m, a) -> m.getName().equals("getMetaDataMap") ? args : null);
        return (WorkItem) Proxy.newProxyInstance(WorkItem.class.getClassLoader(), new Class<?>[] {WorkItem.class},
                (p, m, a) -> m.getName().equals("getNode") ? node : null);
    }

    @Test
    void encryptionOptionsFollowTheEncryptionType() throws Exception {
        // Without encryptionRequired=true, no options are expected, even though a password
        // argument is present.
        assertNull(DocAssuranceObjectParser.getEncryptionOptions(new Args("OPEN_PASS=x"), null));

        // The credentialIdentity JSON carries both the certificate alias and the permission list.
        // The test expects one identity with alias "bob" and exactly the listed permission.
        EncryptionOptions certificate = DocAssuranceObjectParser.getEncryptionOptions(new Args("encryptionRequired=true",
                "ENCR_TYPE=ENCRYPT_WITH_CERTIFCATE", "ENCR_RESOURCES=ALL_EXCEPT_METADATA",
                "credentialIdentity={\"PKI_Encr_Perms\":[\"PKI_PRINT_HIGH\"],\"Certificate_Alias\":\"bob\"}"), null);
        assertEquals(CertificateEncryptionOption.ALL_EXCEPT_METADATA, certificate.getCertOptionSpec().getOption());
        CertificateEncryptionIdentity identity = certificate.getPkiIdentities().get(0);
        assertEquals("bob", identity.getRecipient().getAlias());
        assertEquals(List.of(CertificateEncryptionPermissions.PKI_PRINT_HIGH), identity.getPerms());
    }

    @Test
    void signatureOptionsForSignAndCertify() throws Exception {
        Args noPrefs = new Args("signRequired=true", "operationType=sign", "signatureHASHALGO=SHA256",
                "signatureAppearanceType=NOGRAPHIC", "signatureTextDirection=AUTO");
        // The same Args also reaches the parser through the work item's node. With no JavaScript
        // preferences among the arguments, the call is expected to fail with this exact message.
        WorkflowException e = assertThrows(WorkflowException.class,
                () -> DocAssuranceObjectParser.getSignatureOptions(noPrefs, null, item(noPrefs)));
        assertEquals("Exception in creating JavascriptPreferences", e.getMessage());
    }

    @Test
    void readerExtensionAndUnlockOptions() {
        // Without reRequired=true, no Reader Extensions options are expected, whatever usage-right
        // flags are set.
        assertNull(DocAssuranceObjectParser.getREOptions(new Args("enabledComments=true"), null));
        ReaderExtensionOptions re = DocAssuranceObjectParser.getREOptions(new Args("reRequired=true",
                "enabledComments=false", "enabledFormFillIn=true", "RE_ALIAS=re", "RE_MESSAGE=Hello"), null);
        assertEquals("Comments,FormFillIn", re.getReOptions().getUsageRights().toString());
        assertEquals("re", re.getCredentialAlias());
        assertEquals("Hello", re.getReOptions().getMessage());
        // The password comes from the Unlock_OPEN_PASS argument, and no other argument is needed.
        assertEquals("pw", DocAssuranceObjectParser.getUnlockOptions(new Args("Unlock_OPEN_PASS=pw"), null).getPassword());
    }
}
