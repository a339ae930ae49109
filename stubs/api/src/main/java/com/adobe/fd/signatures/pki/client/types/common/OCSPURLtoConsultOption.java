/* Stand-in for the outside PKI library's enum of which OCSP URL to consult. */
package com.adobe.fd.signatures.pki.client.types.common;

public enum OCSPURLtoConsultOption {
    UseAIAInCert, LocalURL, UseAIAIfPresentElseLocal, UseAIAInSignerCert;

    /** Matches ignoring case and surrounding whitespace; unknown names give null. */
    public static OCSPURLtoConsultOption getValueFromString(String id) {
        for (OCSPURLtoConsultOption o : values()) {
            if (o.name().equalsIgnoreCase(id.trim())) {
                return o;
            }
        }
        return null;
    }
}
