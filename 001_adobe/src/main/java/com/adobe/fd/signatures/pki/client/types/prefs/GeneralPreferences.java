/*
 * Read-only view of the general PKI settings; code typed to it gets the four getters and cannot
 * change any value.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Jackson builds GeneralPreferencesImpl whenever this interface is the target type.
 */
@JsonDeserialize(as=GeneralPreferencesImpl.class)
public interface GeneralPreferences {
	boolean getDisableCache();
	long getCertCacheLifetime();
	int getMaxSessions();
	RevocationCheckOrder getRevCheckOrder();
}
