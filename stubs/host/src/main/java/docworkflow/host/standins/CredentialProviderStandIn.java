/*
 * Stand-in for the server's credential provider: a credential is an alias of the host keystore
 * (see Keystore); an alias it does not hold is not found. Installed through
 * META-INF/services, which is how CredentialProviderService.getInstance finds it.
 */
package docworkflow.host.standins;

import com.adobe.fd.signatures.CredentialProviderService;
import com.adobe.fd.signatures.client.types.exceptions.CredentialNotFoundException;
import com.adobe.fd.signatures.pki.client.spi.PKICredential;
import org.apache.sling.api.resource.ResourceResolver;

public class CredentialProviderStandIn extends CredentialProviderService {

    @Override
    public PKICredential getCredential(String alias, ResourceResolver resourceResolver)
            throws CredentialNotFoundException {
        try {
            if (Keystore.open().contains(alias)) {
                return new PKICredential(alias, resourceResolver);
            }
        } catch (Exception e) {
            throw new CredentialNotFoundException("No credential '" + alias + "'", e);
        }
        throw new CredentialNotFoundException("No credential '" + alias + "'");
    }
}
