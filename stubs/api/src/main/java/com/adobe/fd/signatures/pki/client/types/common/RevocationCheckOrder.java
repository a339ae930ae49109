/* Stand-in for the outside PKI library's revocation check order enum. */
package com.adobe.fd.signatures.pki.client.types.common;

public enum RevocationCheckOrder {
    OCSPFirst, CRLFirst
}
