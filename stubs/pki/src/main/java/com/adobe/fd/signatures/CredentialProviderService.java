/*
 * Stand-in for the outside signature library's credential provider. It lives in stubs/pki, not in
 * stubs/api, because it returns PKICredential (see there). getInstance gives the provider the
 * server supplies, found through java.util.ServiceLoader.
 */
package com.adobe.fd.signatures;

import com.adobe.fd.signatures.client.types.exceptions.CredentialNotFoundException;
import com.adobe.fd.signatures.pki.client.spi.PKICredential;

import java.util.ServiceLoader;

import org.apache.sling.api.resource.ResourceResolver;

public abstract class CredentialProviderService {

    public static CredentialProviderService getInstance() {
        for (CredentialProviderService s : ServiceLoader.load(CredentialProviderService.class)) {
            return s;
        }
        throw new IllegalStateException("No credential provider is installed");
    }

    /** The credential stored under alias; throws when there is none. */
    public abstract PKICredential getCredential(String alias, ResourceResolver resourceResolver)
            throws CredentialNotFoundException;
}
