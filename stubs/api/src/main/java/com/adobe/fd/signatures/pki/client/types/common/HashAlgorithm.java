/* Stand-in for the outside PKI library's hash algorithm enum. */
package com.adobe.fd.signatures.pki.client.types.common;

public enum HashAlgorithm {
    SHA1("SHA1"), SHA256("SHA256"), SHA384("SHA384"), SHA512("SHA512"), RIPEMD160("RIPEMD160");

    private final String desc;

    HashAlgorithm(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

    /** Matches ignoring case and surrounding whitespace; unknown names give null. */
    public static HashAlgorithm getValueFromString(String id) {
        for (HashAlgorithm a : values()) {
            if (a.desc.equalsIgnoreCase(id.trim())) {
                return a;
            }
        }
        return null;
    }
}
