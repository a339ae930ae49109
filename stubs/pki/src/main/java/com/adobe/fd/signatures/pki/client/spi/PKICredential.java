/*
 * Stand-in for the outside PKI library's credential type. It lives in stubs/pki, not in stubs/api,
 * because it extends the project's CredentialContext (stubs/api is built before 001_adobe).
 */
package com.adobe.fd.signatures.pki.client.spi;

import com.adobe.fd.signatures.pdf.inputs.CredentialContext;

import org.apache.sling.api.resource.ResourceResolver;

public class PKICredential extends CredentialContext {

    public PKICredential(String alias, ResourceResolver resourceResolver) {
        super(alias, resourceResolver);
    }
}
