/*
 * Every setting is a map entry keyed by its name constant, so the typed getters, the Jackson
 * setters and the text path through getPrefValueFromString all read and write the same entries.
 * The constructor writes the defaults, including the inherited CheckIfAvailable revocation check.
 * Getters cast entries back to their types, so every write path must store the same type.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * Preferences for CRL revocation checking, held as named entries in the inherited preference map.
 */
public class CRLPreferencesImpl extends CommonPreferencesImpl implements CRLPreferences {

	private static final long serialVersionUID = 1L;
	private static final String alwaysConsultLocalURLStr = "alwaysConsultLocalURL";
	private static final String goOnlineStr = "goOnline";
	private static final String ignoreValidityDatesStr = "ignoreValidityDates";
	private static final String requireAKIStr = "requireAKI";
	private static final String useCacheStr = "useCache";
	/**
	 * The local URI and the LDAP server have no default, so their getters return null until set.
	 */
	private static final String localURIStr = "localURI";
	private static final String ldapServerStr = "ldapServer";
	private static final String validityWindowStr = "validityWindow";
	/**
	 * The default of 24 is boxed as a Long, the same type that Long.valueOf produces in the text
	 * path, so the getter's cast works either way.
	 */
	private static final Long validityWindow_Default = Long.valueOf(24);

	public CRLPreferencesImpl() {
		// Runs first, so the revocation check entry is in the map before the CRL defaults are
		// added.
		super(RevocationCheckStyle.CheckIfAvailable);
		put(alwaysConsultLocalURLStr, Boolean.FALSE);
		put(goOnlineStr, Boolean.TRUE);
		put(ignoreValidityDatesStr, Boolean.FALSE);
		put(requireAKIStr, Boolean.TRUE);
		put(useCacheStr, Boolean.TRUE);
		put(validityWindowStr, validityWindow_Default);
	}

	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		// Names compare ignoring case, so "GOONLINE" is parsed as a Boolean; Boolean.valueOf gives
		// true only for "true" in any case, so "yes" becomes false.
		if (prefName.equalsIgnoreCase(alwaysConsultLocalURLStr) ||
				prefName.equalsIgnoreCase(goOnlineStr) ||
				prefName.equalsIgnoreCase(ignoreValidityDatesStr) ||
				prefName.equalsIgnoreCase(requireAKIStr) ||
				prefName.equalsIgnoreCase(useCacheStr)) {
			return Boolean.valueOf(value);
		} else if (prefName.equalsIgnoreCase(localURIStr) || prefName.equalsIgnoreCase(ldapServerStr)) {
			// Blank text yields null, and setPreference stores null only over a key that already
			// exists; these two keys have no default, so a blank value leaves them unset.
			return (value.trim().length() != 0) ? value.trim() : null;
		} else if (prefName.equalsIgnoreCase(validityWindowStr)) {
			// Non-numeric text throws NumberFormatException, which nothing here catches.
			return Long.valueOf(value);
		}
		// Anything else goes to the base class, which parses revocationCheck and returns null for
		// other names.
		return super.getPrefValueFromString(prefName, value);
	}

	@JsonSetter(alwaysConsultLocalURLStr)
	public void setAlwaysConsultLocalURL(boolean value) {
		put(alwaysConsultLocalURLStr, value);
	}

	@JsonGetter(goOnlineStr)
	@Override
	public boolean getGoOnline() {
		return (Boolean) get(goOnlineStr);
	}

	@JsonSetter(goOnlineStr)
	public void setGoOnline(boolean value) {
		put(goOnlineStr, value);
	}

	@JsonGetter(ignoreValidityDatesStr)
	@Override
	public boolean getIgnoreValidityDates() {
		return (Boolean) get(ignoreValidityDatesStr);
	}

	@JsonSetter(ignoreValidityDatesStr)
	public void setIgnoreValidityDates(boolean value) {
		put(ignoreValidityDatesStr, value);
	}

	@JsonSetter(requireAKIStr)
	public void setRequireAKI(boolean value) {
		put(requireAKIStr, value);
	}

	@JsonGetter(useCacheStr)
	@Override
	public boolean getUseCache() {
		return (Boolean) get(useCacheStr);
	}

	@JsonSetter(useCacheStr)
	public void setUseCache(boolean value) {
		put(useCacheStr, value);
	}

	@JsonSetter(localURIStr)
	public void setLocalURI(String value) {
		// Stored as given, without the trimming and blank-to-null step that the text path applies.
		put(localURIStr, value);
	}

	@JsonGetter(ldapServerStr)
	@Override
	public String getLDAPServer() {
		return (String) get(ldapServerStr);
	}

	@JsonSetter(ldapServerStr)
	public void setLDAPServer(String value) {
		put(ldapServerStr, value);
	}

	@JsonSetter(validityWindowStr)
	public void setValidityWindow(long value) {
		// Autoboxed to Long, the same type that the default and the text path store.
		put(validityWindowStr, value);
	}

	@Override
	public PreferencesMap newInstance() {
		// Holds the defaults only; entries changed on this object are not carried over.
		return new CRLPreferencesImpl();
	}

	/**
	 * Returning null makes setPreference ignore any dotted key below these settings, such as
	 * "goOnline.x".
	 */
	@Override
	protected PreferencesMap createChild(String myKey) {
		// No childs
		return null;
	}
}
