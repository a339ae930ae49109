/*
 * Keeps four settings as typed entries of the inherited map. The constructor writes defaults, the
 * getters cast entries back to Boolean, Long, Integer or the order enum, and
 * getPrefValueFromString parses text into those same types. It extends the map directly rather
 * than CommonPreferencesImpl, so it has no revocation check entry.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckOrder;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * General PKI preferences: caching, sessions and which revocation source is asked first.
 */
public class GeneralPreferencesImpl extends PreferencesMap implements GeneralPreferences {

	private static final long serialVersionUID = 1L;
	private static final String disableCacheStr = "disableCache";
	private static final String certCacheLifetimeStr = "certCacheLifetime";
	private static final String maxSessionsStr = "maxSessions";
	private static final String revCheckOrderStr = "revCheckOrder";

	public GeneralPreferencesImpl() {
		put(disableCacheStr, Boolean.FALSE);
		// Boxed as Long and Integer, so the casts in getCertCacheLifetime and getMaxSessions
		// succeed.
		put(certCacheLifetimeStr, Long.valueOf(1));
		put(maxSessionsStr, Integer.valueOf(10));
		put(revCheckOrderStr, RevocationCheckOrder.OCSPFirst);
	}

	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		if (prefName.equalsIgnoreCase(disableCacheStr)) {
			return Boolean.valueOf(value);
		} else if (prefName.equalsIgnoreCase(certCacheLifetimeStr)) {
			// Long.valueOf does not trim, so " 5" throws NumberFormatException, while the order
			// case below trims first.
			return Long.valueOf(value);
		} else if (prefName.equalsIgnoreCase(maxSessionsStr)) {
			return Integer.valueOf(value);
		} else if (prefName.equalsIgnoreCase(revCheckOrderStr)) {
			return RevocationCheckOrder.valueOf(value.trim());
		}
		// There is no super call, since PreferencesMap has no parser of its own; unknown names
		// give null, so setPreference skips them.
		return null;
	}

	@JsonGetter(disableCacheStr)
	@Override
	public boolean getDisableCache() {
		return (Boolean) get(disableCacheStr);
	}

	@JsonSetter(disableCacheStr)
	public void setDisableCache(boolean value) {
		put(disableCacheStr, value);
	}

	@JsonGetter(certCacheLifetimeStr)
	@Override
	public long getCertCacheLifetime() {
		return (Long) get(certCacheLifetimeStr);
	}

	@JsonSetter(certCacheLifetimeStr)
	public void setCertCacheLifetime(long value) {
		put(certCacheLifetimeStr, value);
	}

	@JsonGetter(maxSessionsStr)
	@Override
	public int getMaxSessions() {
		// Unboxing would throw NullPointerException if the entry were ever replaced by null.
		return (Integer) get(maxSessionsStr);
	}

	@JsonSetter(maxSessionsStr)
	public void setMaxSessions(int value) {
		put(maxSessionsStr, value);
	}

	@JsonGetter(revCheckOrderStr)
	@Override
	public RevocationCheckOrder getRevCheckOrder() {
		return (RevocationCheckOrder) get(revCheckOrderStr);
	}

	@JsonSetter(revCheckOrderStr)
	public void setRevCheckOrder(RevocationCheckOrder value) {
		put(revCheckOrderStr, value);
	}

	@Override
	public PreferencesMap newInstance() {
		// A fresh object holding the defaults; the current values are not copied.
		return new GeneralPreferencesImpl();
	}

	/**
	 * Null means no dotted key below these settings can take effect.
	 */
	@Override
	protected PreferencesMap createChild(String myKey) {
		// No childs
		return null;
	}
}
