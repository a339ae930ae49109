/*
 * Read-only view of certificate path validation settings; Jackson deserializes it as
 * PathValidationPreferencesImpl, which also supplies the setters.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(as=PathValidationPreferencesImpl.class)
public interface PathValidationPreferences {
	boolean isAnyPolicyInhibit();
	boolean isExplicitPolicy();
	boolean isPolicyMappingInhibit();
	boolean isCheckAllPaths();
	boolean isFollowAIAURIs();
	boolean isDoValidation();
	String getLDAPServer();
	boolean getCheckCABasicConstraints();
	boolean getRequireValidSigForChaining();
}
