/* Stand-in for the outside PKI library's revocation check style enum. */
package com.adobe.fd.signatures.pki.client.types.common;

public enum RevocationCheckStyle {
    NoCheck, BestEffort, CheckIfAvailable, AlwaysCheck
}
