/* Stand-in for the outside PKI library's path validation failure reason enum. */
package com.adobe.fd.signatures.pki.client.types.common;

public enum PathValidationFailureReason {
    NoFailure, CertificateExpired, CertificateRevoked, UntrustedRoot, InvalidSignature, Unknown
}
