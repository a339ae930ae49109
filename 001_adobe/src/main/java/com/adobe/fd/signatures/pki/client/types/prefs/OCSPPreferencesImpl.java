/*
 * Holds OCSP revocation-check preferences as string-keyed entries in the inherited preferences
 * map. Its typed getters and setters double as Jackson properties under the same key names. The
 * constructor seeds defaults for every key declared here except the server URL and the request
 * signer credential. getPrefValueFromString turns a raw string for a named key into the typed
 * value that the matching getter later casts back. Getters cast or unbox whatever the key holds,
 * so each key must carry the type its setter stores.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.adobe.fd.signatures.pdf.inputs.CredentialContext;
import com.adobe.fd.signatures.pki.client.types.common.HashAlgorithm;
import com.adobe.fd.signatures.pki.client.types.common.OCSPURLtoConsultOption;
import com.adobe.fd.signatures.pki.client.types.common.RevocationCheckStyle;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

public class OCSPPreferencesImpl extends CommonPreferencesImpl implements OCSPPreferences {

	private static final long serialVersionUID = -6848716568342505018L;
	/**
	 * Each ...Str constant is both the map key and the JSON property name for one preference, and
	 * the string-parsing method matches these names ignoring case.
	 */
	private static final String ocspServerURLStr = "ocspServerURL";
	private static final String ocspDigestAlgo = "hashAlgo";
	private static final HashAlgorithm ocspDigestAlgo_Default = HashAlgorithm.SHA256;
	
	private static final String sendNonceStr = "sendNonce";
	private static final Boolean sendNonce_Default = new Boolean(true);
	
	private static final String maxClockSkewStr = "maxClockSkew";
	private static final Long maxClockSkew_Default = new Long(5);

	private static final String responseFreshnessStr = "responseFreshness";
	private static final Long responseFreshness_Default = new Long(525600);
	
	private static final String URLtoConsultStr = "URLtoConsult";
	private static final OCSPURLtoConsultOption URLtoConsult_Default = OCSPURLtoConsultOption.UseAIAIfPresentElseLocal;
	
	private static final String doSignRequestStr = "doSignRequest";
	private static final Boolean doSignRequest_Default = false;
	
	private static final String useCacheStr = "useCache";
	private static final Boolean useCache_Default = true;
	
	private static final String ignoreValidityDatesStr = "ignoreValidityDates";
	private static final Boolean ignoreValidityDates_Default = false;
	
	private static final String goOnlineStr = "goOnline";
	private static final Boolean goOnline_Default = true;
	
	private static final String allowOCSPNoCheckStr = "allowOCSPNoCheck";
	private static final Boolean allowOCSPNoCheck_Default = true;

	private static final String requireOCSPCertHashStr = "requireOCSPCertHash";
	private static final Boolean requireOCSPCertHash_Default = false;

	/**
	 * No default is put for this key in the constructor, so it stays unset until
	 * setRequestSignerCredential stores a credential.
	 */
	private static final String requestSignerCredentialAliasStr = "requestSignerCredentialAlias";
	/**
	 * Parses the string form of one preference by name, ignoring case. A blank server URL becomes
	 * null, and other URLs are trimmed. The hash algorithm and the URL option are trimmed and
	 * looked up through their enums, the seven flags go through Boolean.valueOf, and the two
	 * numbers go through Long.valueOf. Any other name falls through to the common base. A null
	 * value throws NullPointerException on the trimming branches.
	 */
	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		if (prefName.equalsIgnoreCase(ocspServerURLStr)) {
			return (value.trim().length() != 0) ? value.trim() : null;
		} else if (prefName.equalsIgnoreCase(ocspDigestAlgo)) {
			return HashAlgorithm.getValueFromString(value.trim());
		} else if (prefName.equalsIgnoreCase(sendNonceStr) ||
					prefName.equalsIgnoreCase(doSignRequestStr) ||
					prefName.equalsIgnoreCase(useCacheStr) ||
					prefName.equalsIgnoreCase(ignoreValidityDatesStr) ||
					prefName.equalsIgnoreCase(goOnlineStr) ||
					prefName.equalsIgnoreCase(allowOCSPNoCheckStr) ||
					prefName.equalsIgnoreCase(requireOCSPCertHashStr)) {
			// Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or null
			// all give false rather than an error.
			return Boolean.valueOf(value);
		} else if (prefName.equalsIgnoreCase(maxClockSkewStr) ||
				prefName.equalsIgnoreCase(responseFreshnessStr)) {
			// Long.valueOf does not trim, so "5" parses to 5, but " 5" or "abc" throws
			// NumberFormatException.
			return Long.valueOf(value);
		} else if (prefName.equalsIgnoreCase(URLtoConsultStr)) {
			return OCSPURLtoConsultOption.getValueFromString(value.trim());
		} else {
			return super.getPrefValueFromString(prefName, value);
		}						
	}
	
	public OCSPPreferencesImpl () {
		// Hands the CheckIfAvailable revocation check style to the common base before the OCSP
		// defaults below are stored.
		super(RevocationCheckStyle.CheckIfAvailable);
		put(sendNonceStr, sendNonce_Default);
		put(maxClockSkewStr, maxClockSkew_Default);
		put(responseFreshnessStr, responseFreshness_Default);
		put(doSignRequestStr, doSignRequest_Default);
		put(ocspDigestAlgo, ocspDigestAlgo_Default);
		put(URLtoConsultStr, URLtoConsult_Default);	
		put(useCacheStr, useCache_Default);					
		put(ignoreValidityDatesStr, ignoreValidityDates_Default);					
		put(goOnlineStr, goOnline_Default);					
		put(allowOCSPNoCheckStr, allowOCSPNoCheck_Default);					
		put(requireOCSPCertHashStr, requireOCSPCertHash_Default);					
	}
	
	@JsonGetter(doSignRequestStr)
	@Override
	public boolean getDoSignRequest() {
		// Casting to Boolean and returning a primitive unboxes the entry, so a null entry throws
		// NullPointerException and an entry of another type throws ClassCastException; the same
		// holds for every boolean and long getter here.
		return (Boolean)get(doSignRequestStr);
	}
	@JsonSetter(doSignRequestStr)
	public void setDoSignRequest(boolean doSignRequest) {
		put(doSignRequestStr, doSignRequest);
	}

	@JsonGetter(maxClockSkewStr)
	@Override
	public long getMaxClockSkew() {
		return (Long)get(maxClockSkewStr);
	}

	@JsonSetter(maxClockSkewStr)
	public void setMaxClockSkew(long maxClockSkew) {
		put(maxClockSkewStr, maxClockSkew);
	}

	@JsonGetter(ocspServerURLStr)
	@Override
	public String getOcspServerURL() {
		return (String)get(ocspServerURLStr);
	}

	@JsonSetter(ocspServerURLStr)
	public void setOcspServerURL(String ocspServerURL) {
		put(ocspServerURLStr, ocspServerURL);
	}

	@JsonGetter(requestSignerCredentialAliasStr)
	@Override
	public CredentialContext getRequestSignerCredential() {
		return (CredentialContext)get(requestSignerCredentialAliasStr);
	}

	@JsonSetter(requestSignerCredentialAliasStr)
	public void setRequestSignerCredential(CredentialContext cred) {
		// Stored under the credential key, which getNonCloneableKeys also reports.
		put(requestSignerCredentialAliasStr, cred);			
	}

	@JsonGetter(responseFreshnessStr)
	@Override
	public long getResponseFreshness() {
		return (Long)get(responseFreshnessStr);
	}

	@JsonSetter(responseFreshnessStr)
	public void setResponseFreshness(long responseFreshness) {
		put(responseFreshnessStr, responseFreshness);
		
	}

	@JsonGetter(sendNonceStr)
	@Override
	public boolean getSendNonce() {
		return (Boolean)get(sendNonceStr);
	}

	@JsonSetter(sendNonceStr)
	public void setSendNonce(boolean sendNonce) {
		put(sendNonceStr, sendNonce);
		
	}

	@JsonGetter(URLtoConsultStr)
	@Override
	public OCSPURLtoConsultOption getURLtoConsult() {
		return (OCSPURLtoConsultOption)get(URLtoConsultStr);
	}

	@JsonSetter(URLtoConsultStr)
	public void setURLtoConsult(OCSPURLtoConsultOption urlToConsult) {
		put(URLtoConsultStr, urlToConsult);
	}

	@JsonSetter(ocspDigestAlgo)
	public void setDigestAlgorithm(HashAlgorithm algo) {
		put(ocspDigestAlgo, algo);
	}

	@JsonGetter(ocspDigestAlgo)
	@Override
	public HashAlgorithm getDigestAlgorithm() {
		return (HashAlgorithm)get(ocspDigestAlgo);
	}
	
	@JsonSetter(useCacheStr)
	public void setUseCache(boolean value) {
		put(useCacheStr, value);		
	}

	@JsonGetter(useCacheStr)
	@Override
	public boolean getUseCache() {
		// A (boolean) cast on the Object from get is a cast to Boolean followed by unboxing, so it
		// behaves the same as the (Boolean) getters above.
		return (boolean) get(useCacheStr);
	}

	@JsonSetter(ignoreValidityDatesStr)
	public void setIgnoreValidityDates(boolean value) {
		put(ignoreValidityDatesStr, value);		
	}
	
	@JsonGetter(ignoreValidityDatesStr)
	@Override
	public boolean getIgnoreValidityDates() {
		return (boolean) get(ignoreValidityDatesStr);
	}

	@JsonSetter(goOnlineStr)
	public void setGoOnline(boolean value) {
		put(goOnlineStr, value);		
	}
	
	@JsonGetter(goOnlineStr)
	@Override
	public boolean getGoOnline() {
		return (boolean) get(goOnlineStr);
	}

	@JsonSetter(allowOCSPNoCheckStr)
	public void setAllowOCSPNoCheck(boolean value) {
		put(allowOCSPNoCheckStr, value);				
	}
	
	@JsonGetter(allowOCSPNoCheckStr)
	@Override
	public boolean getAllowOCSPNoCheck() {
		return (boolean) get(allowOCSPNoCheckStr);
	}
	
	@JsonSetter(requireOCSPCertHashStr)
	public void setRequireOCSPCertHash(boolean value) {
		put(requireOCSPCertHashStr, value);				
	}
	
	@JsonGetter(requireOCSPCertHashStr)
	@Override
	public boolean getRequireOCSPCertHash() {
		return (boolean) get(requireOCSPCertHashStr);		
	}

	@Override
	public PreferencesMap newInstance() {
		// Returns a fresh instance holding only the constructor defaults, not a copy of this
		// instance's values.
		return new OCSPPreferencesImpl();
	}

	/**
	 * Returning null for every key means no nested preference map is built under OCSP preferences.
	 */
	@Override
	protected PreferencesMap createChild(String myKey) {
		// No childs
		return null;
	}

	/**
	 * The request signer credential key is the only key this class reports as non-cloneable.
	 */
	@Override
	protected String[] getNonCloneableKeys() {
		return new String[] { requestSignerCredentialAliasStr };
	}		
}
