/*
 * Part of the stand-ins for the server's document security services: the keystore holding the
 * credentials (private key and chain) and certificates they use, a PKCS12 file set by the
 * settings host.keystore (default target/host-keystore.p12) and host.keystore.password
 * (default changeit). It is read afresh on each use.
 */
package docworkflow.host.standins;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

final class Keystore {
    private final KeyStore store;
    private final byte[] bytes;

    private Keystore(byte[] bytes) throws Exception {
        this.bytes = bytes;
        store = KeyStore.getInstance("PKCS12");
        store.load(new ByteArrayInputStream(bytes), password().toCharArray());
    }

    static Keystore open() throws Exception {
        Path path = Path.of(System.getProperty("host.keystore", "target/host-keystore.p12"));
        if (!Files.isRegularFile(path)) {
            throw new IllegalStateException("No keystore at " + path + " (setting host.keystore)");
        }
        return new Keystore(Files.readAllBytes(path));
    }

    static String password() {
        return System.getProperty("host.keystore.password", "changeit");
    }

    InputStream stream() {
        return new ByteArrayInputStream(bytes);
    }

    boolean contains(String alias) throws Exception {
        return alias != null && store.containsAlias(alias);
    }

    PrivateKey key(String alias) throws Exception {
        if (!contains(alias) || !store.isKeyEntry(alias)) {
            throw new IllegalArgumentException("No credential with the alias '" + alias + "' in the keystore");
        }
        return (PrivateKey) store.getKey(alias, password().toCharArray());
    }

    Certificate[] chain(String alias) throws Exception {
        key(alias);
        return store.getCertificateChain(alias);
    }

    X509Certificate certificate(String alias) throws Exception {
        if (!contains(alias)) {
            throw new IllegalArgumentException("No certificate with the alias '" + alias + "' in the keystore");
        }
        return (X509Certificate) store.getCertificate(alias);
    }
}
