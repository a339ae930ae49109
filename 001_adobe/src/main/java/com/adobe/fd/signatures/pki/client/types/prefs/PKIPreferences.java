/*
 * Groups the six PKI preference sections (CRL, OCSP, TSP, path validation, general and transport),
 * each with one getter and one setter. Because of the annotation below, Jackson deserializes this
 * interface as PKIPreferencesImpl.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(as=PKIPreferencesImpl.class)
public interface PKIPreferences {
	CRLPreferences getCRLPreferences();
	OCSPPreferences getOCSPPreferences();
	TSPPreferences getTSPPreferences();
	PathValidationPreferences getPathPreferences();
	GeneralPreferences getGeneralPreferences();
	TransportPreferences getTransportPreferences();
	
	void setCRLPreferences(CRLPreferences prefs);
	void setOCSPPreferences(OCSPPreferences prefs);
	void setTSPPreferences(TSPPreferences prefs);
	void setGeneralPreferences(GeneralPreferences prefs);
	void setPathPreferences(PathValidationPreferences prefs);
	void setTransportPreferences(TransportPreferences prefs);
}
