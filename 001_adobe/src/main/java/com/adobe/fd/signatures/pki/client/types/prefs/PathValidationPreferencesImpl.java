/*
 * Stores certificate path validation settings as string-keyed entries in the inherited preferences
 * map: eight boolean flags with defaults and an LDAP server with none. Annotated getters and
 * setters map each entry to a JSON property of the same key. getPrefValueFromString turns a raw
 * string for a key into the Boolean or String that the getters cast back. The copy constructor
 * reads the eight flags through the interface and stores their values over the defaults.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

public class PathValidationPreferencesImpl extends PreferencesMap implements PathValidationPreferences {
	private static final long serialVersionUID = -6523918136493534248L;
	private static final String explicitPolicyStr = "explicitPolicy";
	private static final Boolean explicitPolicy_Default = new Boolean(false);
	private static final String anyPolicyInhibitStr = "anyPolicyInhibit";
	private static final Boolean anyPolicyInhibit_Default = new Boolean(false);
	private static final String policyMappingInhibitStr = "policyMappingInhibit";
	private static final Boolean policyMappingInhibit_Default = new Boolean(false);
	/**
	 * The doValidation accessors use the key and JSON name "forceValidation", so input must use
	 * that name and not "doValidation".
	 */
	private static final String doValidationStr = "forceValidation";
	private static final Boolean doValidation_Default = new Boolean(true);
	private static final String checkAllPathsStr = "checkAllPaths";
	private static final Boolean checkAllPaths_Default = new Boolean(false);
	/**
	 * No default is put for the LDAP server, so the entry stays unset until setLDAPServer stores
	 * one.
	 */
	private static final String ldapServerStr = "ldapServer";
	private static final String followAIAURIsStr = "followAIAURIs";
	private static final Boolean followAIAURIs_Default = false;
	private static final String checkCABasicConstraintsStr = "checkCABasicConstraints";
	private static final Boolean checkCABasicConstraints_Default = true;
	private static final String requireValidSigForChainingStr = "requireValidSigForChaining";
	private static final Boolean requireValidSigForChaining_Default = false;
	
	public PathValidationPreferencesImpl() {
		put(explicitPolicyStr, explicitPolicy_Default);
		put(anyPolicyInhibitStr, anyPolicyInhibit_Default);
		put(policyMappingInhibitStr, policyMappingInhibit_Default);
		put(doValidationStr, doValidation_Default);
		put(checkAllPathsStr, checkAllPaths_Default);
		put(followAIAURIsStr, followAIAURIs_Default);
		put(checkCABasicConstraintsStr, checkCABasicConstraints_Default);
		put(requireValidSigForChainingStr, requireValidSigForChaining_Default);
	}
	
	public PathValidationPreferencesImpl(PathValidationPreferences prefs) {
		// Defaults are stored first, and then every flag is overwritten, so only the LDAP server
		// entry is not taken from prefs. A null prefs throws NullPointerException on the first
		// read.
		this();
		put(explicitPolicyStr, prefs.isExplicitPolicy());
		put(anyPolicyInhibitStr, prefs.isAnyPolicyInhibit());
		put(policyMappingInhibitStr, prefs.isPolicyMappingInhibit());
		put(doValidationStr, prefs.isDoValidation());
		put(checkAllPathsStr, prefs.isCheckAllPaths());
		put(followAIAURIsStr, prefs.isFollowAIAURIs());
		put(checkCABasicConstraintsStr, prefs.getCheckCABasicConstraints());
		put(requireValidSigForChainingStr, prefs.getRequireValidSigForChaining());
	}

	
	/**
	 * Names match ignoring case. The eight flags parse with Boolean.valueOf, which gives true only
	 * for "true" in any letter case. The LDAP server and any unknown name get the raw string back
	 * unchanged.
	 */
	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		if (prefName.equalsIgnoreCase(explicitPolicyStr) ||
				prefName.equalsIgnoreCase(anyPolicyInhibitStr) ||
				prefName.equalsIgnoreCase(policyMappingInhibitStr) ||
				prefName.equalsIgnoreCase(doValidationStr) ||
				prefName.equalsIgnoreCase(checkAllPathsStr) ||
				prefName.equalsIgnoreCase(followAIAURIsStr) ||
				prefName.equalsIgnoreCase(checkCABasicConstraintsStr) ||
				prefName.equalsIgnoreCase(requireValidSigForChainingStr)) {
			return Boolean.valueOf(value);
		} else if (prefName.equalsIgnoreCase(ldapServerStr)) {
			return value;
		} else {
			// We should never get here ...
			return value;
		}
	}

	@Override
	public PreferencesMap newInstance() {
		// A fresh instance holds only the defaults and copies none of this instance's values,
		// unlike the copy constructor.
		return new PathValidationPreferencesImpl();
	}

	/**
	 * Path validation preferences have no nested maps, so every key yields null.
	 */
	@Override
	protected PreferencesMap createChild(String myKey) {
		// No childs
		return null;
	}

	@JsonGetter(anyPolicyInhibitStr)
	@Override
	public boolean isAnyPolicyInhibit() {
		// Unboxes the stored Boolean, so a null entry throws NullPointerException and a
		// non-Boolean entry throws ClassCastException; the same applies to each flag getter.
		return (Boolean)get(anyPolicyInhibitStr);
	}

	@JsonGetter(explicitPolicyStr)
	@Override
	public boolean isExplicitPolicy() {
		return (Boolean)get(explicitPolicyStr);
	}

	@JsonGetter(policyMappingInhibitStr)
	@Override
	public boolean isPolicyMappingInhibit() {
		return (Boolean)get(policyMappingInhibitStr);
	}

	@JsonGetter(checkAllPathsStr)
	@Override
	public boolean isCheckAllPaths() {
		return (Boolean)get(checkAllPathsStr);
	}

	@JsonGetter(followAIAURIsStr)
	@Override
	public boolean isFollowAIAURIs() {
		return (Boolean)get(followAIAURIsStr);
	}

	@JsonGetter(doValidationStr)
	@Override
	public boolean isDoValidation() {
		return (Boolean)get(doValidationStr);
	}

	@JsonSetter(explicitPolicyStr)
	public void setExplicitPolicy(boolean explicitPolicy) {
		// The new Boolean here and the autoboxing in the later setters both store a Boolean, and
		// the getters unbox either one the same way.
		this.put(explicitPolicyStr, new Boolean(explicitPolicy));
	}

	@JsonSetter(anyPolicyInhibitStr)
	public void setAnyPolicyInhibit(boolean anyPolicyInhibit) {
		this.put(anyPolicyInhibitStr, new Boolean(anyPolicyInhibit));
	}

	@JsonSetter(policyMappingInhibitStr)
	public void setPolicyMappingInhibit(boolean policyMappingInhibit) {
		this.put(policyMappingInhibitStr, new Boolean(policyMappingInhibit));
	}

	@JsonSetter(followAIAURIsStr)
	public void setFollowAIAURIs(boolean followAIAURIs) {
		this.put(followAIAURIsStr, new Boolean(followAIAURIs));
	}

	@JsonSetter(ldapServerStr)
	public void setLDAPServer(String ldapServer) {
		this.put(ldapServerStr, ldapServer);
	}

	@JsonGetter(ldapServerStr)
	@Override
	public String getLDAPServer() {
		return (String) this.get(ldapServerStr);
	}

	@JsonSetter(doValidationStr)
	public void setDoValidation(boolean doValidation) {
		this.put(doValidationStr, new Boolean(doValidation));
	}

	@JsonSetter(checkAllPathsStr)
	public void setCheckAllPaths(boolean checkAllPaths) {
		this.put(checkAllPathsStr, new Boolean(checkAllPaths));
	}

	@JsonSetter(checkCABasicConstraintsStr)
	public void setCheckCABasicConstraints(boolean checkCABasicConstraints) {
		put(checkCABasicConstraintsStr, checkCABasicConstraints);
	}
	
	@JsonGetter(checkCABasicConstraintsStr)
	@Override
	public boolean getCheckCABasicConstraints() {
		// A (boolean) cast on the Object from get is a cast to Boolean followed by unboxing, so it
		// behaves the same as the (Boolean) getters above.
		return (boolean)get(checkCABasicConstraintsStr);
	}

	@JsonSetter(requireValidSigForChainingStr)
	public void setRequireValidSigForChaining(boolean requireValidSigForChaining) {
		put(requireValidSigForChainingStr, requireValidSigForChaining);
	}

	@JsonGetter(requireValidSigForChainingStr)
	@Override
	public boolean getRequireValidSigForChaining() {
		return (boolean)get(requireValidSigForChainingStr);
	}
}
