/*
 * Read-only view of the time stamp settings; the password comes back as a char array, and code
 * typed to this interface can read the settings but not change them.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.HashAlgorithm;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Jackson builds TSPPreferencesImpl whenever this interface is the target type.
 */
@JsonDeserialize(as=TSPPreferencesImpl.class)
public interface TSPPreferences {
	String getTspServerURL();
	String getUsername();
	char[] getPassword();
	boolean getSendNonce();
	int getSize();
	HashAlgorithm getTSPHashAlgorithm();
	boolean getUseExpiredTimestamps();
	RevocationCheckStyle getRevocationCheck();
}
