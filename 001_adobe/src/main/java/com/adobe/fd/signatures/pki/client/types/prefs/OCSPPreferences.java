/*
 * Read-only view of the OCSP checking settings, including the credential used to sign requests;
 * code typed to it can read these settings but not change them.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pdf.inputs.CredentialContext;
import com.adobe.fd.signatures.pki.client.types.common.HashAlgorithm;
import com.adobe.fd.signatures.pki.client.types.common.OCSPURLtoConsultOption;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Jackson builds OCSPPreferencesImpl whenever this interface is the target type.
 */
@JsonDeserialize(as=OCSPPreferencesImpl.class)
public interface OCSPPreferences {
	boolean getDoSignRequest();
	long getMaxClockSkew();
	String getOcspServerURL();
	CredentialContext getRequestSignerCredential();
	long getResponseFreshness();
	boolean getSendNonce();
	OCSPURLtoConsultOption getURLtoConsult();
	HashAlgorithm getDigestAlgorithm();
	boolean getUseCache();
	boolean getIgnoreValidityDates();
	boolean getGoOnline();
	boolean getAllowOCSPNoCheck();
	boolean getRequireOCSPCertHash();
}
