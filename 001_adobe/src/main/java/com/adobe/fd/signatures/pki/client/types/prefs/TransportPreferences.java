/*
 * Read-only view of how certificate checks reach remote servers: connection and socket timeouts, a
 * download cap, a switch that turns transport off, the SSL revocation check style and proxy
 * settings.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Jackson builds TransportPreferencesImpl whenever this interface is the target type.
 */
@JsonDeserialize(as=TransportPreferencesImpl.class)
public interface TransportPreferences {
	int getConnectionTimeout();
	int getSocketTimeout();
	int getMaxDownloadLimit();
	boolean isTransportDisabled();
	RevocationCheckStyle getSSLRevCheckStyle();
	String getProxyHost();
	int getProxyPort();
	String getProxyUsername();
	String getProxyPassword();
}
