/*
 * Four constants with no fields; UNKNOWN is declared first and so has ordinal 0.
 */
package com.adobe.fd.signatures.client.types;

/**
 * Validity of a signer's identity.
 */
public enum IdentityStatus {
	UNKNOWN,
	TRUSTED,
	NOTTRUSTED,
	INVALID
}
