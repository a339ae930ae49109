/*
 * Subclasses supply three hooks, a text parser, a defaults factory and a child factory, and
 * setPreference drives all three. For each dotted segment it reuses a matching key, creates a
 * missing child map on demand, and hands the final name to the map at the end of the path for
 * parsing.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import java.util.HashMap;

/**
 * Base of the preference classes: preferences are named entries of a map, and nested groups are
 * child maps. A dotted key such as "pki.ocspPrefs.sendNonce" walks down the children, and the
 * last part is turned into a typed value by the map that holds it.
 */
public abstract class PreferencesMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * Turns the text of the named preference into its typed value; null for names not known here.
	 */
	protected abstract Object getPrefValueFromString(String prefName, String value);

	/**
	 * A new instance of the same class holding only its defaults.
	 */
	public abstract PreferencesMap newInstance();

	/**
	 * A new child map for the named nested group, or null when there is no such group.
	 */
	protected abstract PreferencesMap createChild(String myKey);

	/**
	 * Keys whose values are not copied by clone.
	 */
	protected String[] getNonCloneableKeys() {
		return new String[0];
	}

	/**
	 * Sets one preference from text. The part of dottedKey before the first dot names a child map
	 * (created through createChild when absent); the rest is set in that child. Names match
	 * ignoring case. Unknown names are ignored.
	 */
	public void setPreference(String dottedKey, String value) {
		int dot = dottedKey.indexOf('.');
		// The name is first matched to an existing key, so "SENDNONCE" overwrites the entry stored
		// as "sendNonce" instead of adding a second key.
		String head = findKey(dot < 0 ? dottedKey : dottedKey.substring(0, dot));
		if (dot < 0) {
			Object typed = getPrefValueFromString(head, value);
			// A null result is stored only over an existing key, which clears it; otherwise it is
			// dropped, so this path never adds a key whose value parses to null.
			if (typed != null || containsKey(head)) {
				put(head, typed);
			}
			return;
		}
		Object child = get(head);
		// A missing or non-map value under the head is replaced by a new child; if createChild
		// gives null, the whole key is ignored.
		if (!(child instanceof PreferencesMap)) {
			child = createChild(head);
			if (child == null) {
				return;
			}
			// The child is stored before the recursion, so it stays in this map even if the nested
			// name turns out to be unknown.
			put(head, child);
		}
		((PreferencesMap) child).setPreference(dottedKey.substring(dot + 1), value);
	}

	/**
	 * The key already held that equals name ignoring case, or name itself.
	 */
	private String findKey(String name) {
		// A linear scan in which the first case-insensitive match wins; if two keys differ only in
		// case, HashMap order decides which one is returned.
		for (String key : keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return name;
	}
}
