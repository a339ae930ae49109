/*
 * Keeps the revocation check style as one entry of the inherited map: subclass constructors set it
 * through the protected constructor, and the Jackson getter and setter read and write it.
 * Subclasses call super.getPrefValueFromString last, so this class only ever handles the
 * revocationCheck name.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * Base of the revocation source preferences (CRL, OCSP, time stamp): holds the revocation check
 * style, pre-filled with the default each subclass gives.
 */
public abstract class CommonPreferencesImpl extends PreferencesMap {

	private static final long serialVersionUID = 1L;
	private static final String revocationCheckStr = "revocationCheck";

	protected CommonPreferencesImpl(RevocationCheckStyle revocationCheckDefault) {
		put(revocationCheckStr, revocationCheckDefault);
	}

	/**
	 * Parses the check style by its exact name; other names give null.
	 */
	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		if (prefName.equalsIgnoreCase(revocationCheckStr)) {
			// The name is trimmed but compared case-sensitively, so " BestEffort " parses, while
			// "besteffort" throws IllegalArgumentException.
			return RevocationCheckStyle.valueOf(value.trim());
		}
		// Null tells setPreference that the name is not known here.
		return null;
	}

	@JsonGetter(revocationCheckStr)
	public RevocationCheckStyle getRevocationCheck() {
		return (RevocationCheckStyle) get(revocationCheckStr);
	}

	@JsonSetter(revocationCheckStr)
	public void setRevocationCheck(RevocationCheckStyle revocationCheck) {
		put(revocationCheckStr, revocationCheck);
	}
}
