/*
 * Read-only view of the CRL settings: it declares getters only, so code typed to it cannot change
 * the preferences. Some stored entries, such as requireAKI, have no getter here.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Jackson builds CRLPreferencesImpl whenever this interface is the target type.
 */
@JsonDeserialize(as=CRLPreferencesImpl.class)
public interface CRLPreferences {
	boolean getGoOnline();
	boolean getIgnoreValidityDates();
	boolean getUseCache();
	String getLDAPServer();
	RevocationCheckStyle getRevocationCheck();
}
