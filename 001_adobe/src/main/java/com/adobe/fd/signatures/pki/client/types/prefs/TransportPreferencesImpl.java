/*
 * Stores each transport setting in the inherited PreferencesMap under a fixed string key, so the
 * same entries back the typed getters and setters, Jackson's JSON properties and loading from
 * strings. The constructor seeds defaults. getPrefValueFromString turns a raw string into the
 * typed object a key expects. Each getter casts whatever it finds under its key, so the stored
 * types must stay in step with those casts. newInstance gives a fresh object filled with defaults,
 * and no nested preference maps are created.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * How revocation and time stamp servers are reached: timeouts, download limit and proxy.
 */
public class TransportPreferencesImpl extends PreferencesMap implements TransportPreferences {

	private static final long serialVersionUID = 1L;
	/**
	 * These constants are both the map keys and the JSON property names. The transport switch is
	 * stored and serialized as disableTransport, not as the getter name transportDisabled.
	 */
	private static final String connectionTimeoutStr = "connectionTimeout";
	private static final String socketTimeoutStr = "socketTimeout";
	private static final String maxDownloadLimitStr = "maxDownloadLimit";
	private static final String transportDisabledStr = "disableTransport";
	private static final String sslRevCheckStr = "sslRevCheck";
	/**
	 * The proxy host, user name and password have no default, so their getters return null until
	 * set.
	 */
	private static final String proxyHostStr = "proxyHost";
	private static final String proxyPortStr = "proxyPort";
	private static final String proxyUsernameStr = "proxyUsername";
	private static final String proxyPasswordStr = "proxyPassword";

	/**
	 * Every int and boolean key is seeded because its getter casts and unboxes the stored object,
	 * and an empty entry would throw NullPointerException. A fresh instance has connection and
	 * socket timeouts of 5, a download limit of 16, transport enabled, BestEffort revocation
	 * checking and proxy port 80.
	 */
	public TransportPreferencesImpl() {
		put(connectionTimeoutStr, Integer.valueOf(5));
		put(socketTimeoutStr, Integer.valueOf(5));
		put(maxDownloadLimitStr, Integer.valueOf(16));
		put(transportDisabledStr, Boolean.FALSE);
		put(sslRevCheckStr, RevocationCheckStyle.BestEffort);
		put(proxyPortStr, Integer.valueOf(80));
	}

	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		if (prefName.equalsIgnoreCase(connectionTimeoutStr) ||
				prefName.equalsIgnoreCase(socketTimeoutStr) ||
				prefName.equalsIgnoreCase(maxDownloadLimitStr) ||
				prefName.equalsIgnoreCase(proxyPortStr)) {
			// Integer.valueOf does not trim, so " 7" throws NumberFormatException. The result must
			// be an Integer because the getters cast to Integer, and a Long here would fail with
			// ClassCastException.
			return Integer.valueOf(value);
		} else if (prefName.equalsIgnoreCase(transportDisabledStr)) {
			// Boolean.valueOf gives true only for "true" in any letter case; every other text,
			// including "yes", gives false.
			return Boolean.valueOf(value);
		} else if (prefName.equalsIgnoreCase(sslRevCheckStr)) {
			// After trimming, the text must equal an enum constant's exact name, such as
			// AlwaysCheck; otherwise valueOf throws IllegalArgumentException.
			return RevocationCheckStyle.valueOf(value.trim());
		} else if (prefName.equalsIgnoreCase(proxyHostStr) ||
				prefName.equalsIgnoreCase(proxyUsernameStr) ||
				prefName.equalsIgnoreCase(proxyPasswordStr)) {
			// Blank text becomes null so an empty proxy setting reads as unset; other text is
			// stored trimmed, so "  host  " becomes "host".
			return (value.trim().length() != 0) ? value.trim() : null;
		}
		return null;
	}

	@JsonGetter(connectionTimeoutStr)
	@Override
	public int getConnectionTimeout() {
		return (Integer) get(connectionTimeoutStr);
	}

	@JsonSetter(connectionTimeoutStr)
	public void setConnectionTimeout(int value) {
		// Autoboxing stores an Integer, which matches the cast in getConnectionTimeout; the other
		// int setters rely on the same pairing.
		put(connectionTimeoutStr, value);
	}

	@JsonGetter(socketTimeoutStr)
	@Override
	public int getSocketTimeout() {
		return (Integer) get(socketTimeoutStr);
	}

	@JsonSetter(socketTimeoutStr)
	public void setSocketTimeout(int value) {
		put(socketTimeoutStr, value);
	}

	@JsonGetter(maxDownloadLimitStr)
	@Override
	public int getMaxDownloadLimit() {
		return (Integer) get(maxDownloadLimitStr);
	}

	@JsonSetter(maxDownloadLimitStr)
	public void setMaxDownloadLimit(int value) {
		put(maxDownloadLimitStr, value);
	}

	@JsonGetter(transportDisabledStr)
	@Override
	public boolean isTransportDisabled() {
		// The cast unboxes the stored object, so this key must always hold a Boolean; the
		// constructor and setTransportDisabled both keep that true.
		return (Boolean) get(transportDisabledStr);
	}

	@JsonSetter(transportDisabledStr)
	public void setTransportDisabled(boolean value) {
		put(transportDisabledStr, value);
	}

	@JsonGetter(sslRevCheckStr)
	@Override
	public RevocationCheckStyle getSSLRevCheckStyle() {
		return (RevocationCheckStyle) get(sslRevCheckStr);
	}

	@JsonSetter(sslRevCheckStr)
	public void setSSLRevCheckStyle(RevocationCheckStyle value) {
		put(sslRevCheckStr, value);
	}

	@JsonGetter(proxyHostStr)
	@Override
	public String getProxyHost() {
		// No default is seeded for this key, so the result is null until a setter or a non-blank
		// string value stores one.
		return (String) get(proxyHostStr);
	}

	@JsonSetter(proxyHostStr)
	public void setProxyHost(String value) {
		put(proxyHostStr, value);
	}

	@JsonGetter(proxyPortStr)
	@Override
	public int getProxyPort() {
		return (Integer) get(proxyPortStr);
	}

	@JsonSetter(proxyPortStr)
	public void setProxyPort(int value) {
		put(proxyPortStr, value);
	}

	@JsonGetter(proxyUsernameStr)
	@Override
	public String getProxyUsername() {
		return (String) get(proxyUsernameStr);
	}

	@JsonSetter(proxyUsernameStr)
	public void setProxyUsername(String value) {
		put(proxyUsernameStr, value);
	}

	@JsonGetter(proxyPasswordStr)
	@Override
	public String getProxyPassword() {
		return (String) get(proxyPasswordStr);
	}

	@JsonSetter(proxyPasswordStr)
	public void setProxyPassword(String value) {
		put(proxyPasswordStr, value);
	}

	@Override
	public PreferencesMap newInstance() {
		// Returns an object filled with constructor defaults, not a copy of this object's current
		// values.
		return new TransportPreferencesImpl();
	}

	@Override
	protected PreferencesMap createChild(String myKey) {
		// No childs
		return null;
	}
}
