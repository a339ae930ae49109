/*
 * Keeps the time stamp settings as entries of the inherited map, keyed by name constants that also
 * serve as the Jackson property names. The constructor adds its defaults on top of the BestEffort
 * revocation check that the base constructor sets. getPrefValueFromString turns text into the
 * stored types and the getters cast them back, so each write path must keep the type its getter
 * expects.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.HashAlgorithm;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * Preferences for time stamping: the time-stamping server, its login, and the request settings.
 */
public class TSPPreferencesImpl extends CommonPreferencesImpl implements TSPPreferences {

	private static final long serialVersionUID = 1L;
	/**
	 * The server URL, user name and password have no default, so their getters return null until
	 * set.
	 */
	private static final String tspServerURLStr = "tspServerURL";
	private static final String usernameStr = "username";
	private static final String passwordStr = "password";
	private static final String sendNonceStr = "sendNonce";
	private static final String sizeStr = "size";
	private static final String hashAlgoStr = "hashAlgo";
	private static final String useExpiredTimestampsStr = "useExpiredTimestamps";

	public TSPPreferencesImpl() {
		super(RevocationCheckStyle.BestEffort);
		put(sendNonceStr, Boolean.TRUE);
		// The default of 10240 is boxed as an Integer to match the cast in getSize.
		put(sizeStr, Integer.valueOf(10240));
		put(hashAlgoStr, HashAlgorithm.SHA256);
		put(useExpiredTimestampsStr, Boolean.TRUE);
	}

	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		if (prefName.equalsIgnoreCase(tspServerURLStr) || prefName.equalsIgnoreCase(usernameStr)) {
			// Blank or all-space text becomes null, which setPreference drops unless the key was
			// set before; "  " for username then leaves it absent.
			return (value.trim().length() != 0) ? value.trim() : null;
		} else if (prefName.equalsIgnoreCase(passwordStr)) {
			// The text is not trimmed, so surrounding spaces stay in the password; an empty string
			// gives an empty array, not null.
			return value.toCharArray();
		} else if (prefName.equalsIgnoreCase(sendNonceStr) || prefName.equalsIgnoreCase(useExpiredTimestampsStr)) {
			// Any text other than "true", in any case, gives false.
			return Boolean.valueOf(value);
		} else if (prefName.equalsIgnoreCase(sizeStr)) {
			// Not trimmed, so " 4096" throws NumberFormatException.
			return Integer.valueOf(value);
		} else if (prefName.equalsIgnoreCase(hashAlgoStr)) {
			// If this lookup gives null, setPreference stores it because hashAlgo has a default,
			// which clears the entry, and getTSPHashAlgorithm then returns null.
			return HashAlgorithm.getValueFromString(value.trim());
		}
		// Remaining names, including revocationCheck, are left to the base class.
		return super.getPrefValueFromString(prefName, value);
	}

	@JsonGetter(tspServerURLStr)
	@Override
	public String getTspServerURL() {
		return (String) get(tspServerURLStr);
	}

	@JsonSetter(tspServerURLStr)
	public void setTspServerURL(String value) {
		put(tspServerURLStr, value);
	}

	@JsonGetter(usernameStr)
	@Override
	public String getUsername() {
		return (String) get(usernameStr);
	}

	@JsonSetter(usernameStr)
	public void setUsername(String value) {
		put(usernameStr, value);
	}

	@JsonGetter(passwordStr)
	@Override
	public char[] getPassword() {
		// Returns the stored array itself, so changes a caller makes to it change the stored
		// password.
		return (char[]) get(passwordStr);
	}

	@JsonSetter(passwordStr)
	public void setPassword(char[] value) {
		// Keeps the caller's array without copying it; clearing that array later also clears the
		// stored password.
		put(passwordStr, value);
	}

	@JsonGetter(sendNonceStr)
	@Override
	public boolean getSendNonce() {
		return (Boolean) get(sendNonceStr);
	}

	@JsonSetter(sendNonceStr)
	public void setSendNonce(boolean value) {
		put(sendNonceStr, value);
	}

	@JsonGetter(sizeStr)
	@Override
	public int getSize() {
		return (Integer) get(sizeStr);
	}

	@JsonSetter(sizeStr)
	public void setSize(int value) {
		put(sizeStr, value);
	}

	@JsonGetter(hashAlgoStr)
	@Override
	public HashAlgorithm getTSPHashAlgorithm() {
		return (HashAlgorithm) get(hashAlgoStr);
	}

	@JsonSetter(hashAlgoStr)
	public void setTSPHashAlgorithm(HashAlgorithm value) {
		put(hashAlgoStr, value);
	}

	@JsonGetter(useExpiredTimestampsStr)
	@Override
	public boolean getUseExpiredTimestamps() {
		return (Boolean) get(useExpiredTimestampsStr);
	}

	@JsonSetter(useExpiredTimestampsStr)
	public void setUseExpiredTimestamps(boolean value) {
		put(useExpiredTimestampsStr, value);
	}

	@Override
	public PreferencesMap newInstance() {
		// Holds the defaults only; the current settings are not copied.
		return new TSPPreferencesImpl();
	}

	/**
	 * Null means no dotted key below these settings takes effect.
	 */
	@Override
	protected PreferencesMap createChild(String myKey) {
		// No childs
		return null;
	}
}
