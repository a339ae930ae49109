/*
 * Top-level PKI preferences map whose six entries are the section preference objects, stored under
 * fixed keys. Typed getters and setters expose each section and double as Jackson properties. Both
 * constructors first fill every section with a fresh default object. The private copy constructor,
 * reached through getInstance(PKIPreferences), then replaces each section the source supplies.
 * createChild rebuilds a default section from its key, and getPrefValueFromString returns null
 * because this level holds no leaf values.
 */
package com.adobe.fd.signatures.pki.client.types.prefs;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * Shape.OBJECT makes Jackson write this type as a JSON object built from its annotated getter
 * properties.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public class PKIPreferencesImpl extends PreferencesMap implements PKIPreferences {

	private static final long serialVersionUID = 7878408657832647702L;
	private static final String generalPrefStr = "generalPrefs";
	private static final String crlPrefsStr = "crlPrefs";
	private static final String ocspPrefsStr = "ocspPrefs";
	private static final String tspPrefsStr = "tspPrefs";
	private static final String pathPrefsStr = "pathPrefs";
	/**
	 * The transport key is "transport", without the Prefs suffix the other keys carry, so JSON
	 * input and createChild both need that exact name.
	 */
	private static final String transportPrefsStr = "transport";
	
	
	public PKIPreferencesImpl() {
		put(generalPrefStr, new GeneralPreferencesImpl());
		put(crlPrefsStr, new CRLPreferencesImpl());
		put(ocspPrefsStr, new OCSPPreferencesImpl());
		put(tspPrefsStr, new TSPPreferencesImpl());
		put(pathPrefsStr, new PathValidationPreferencesImpl());
		put(transportPrefsStr, new TransportPreferencesImpl());
	}
	
	private PKIPreferencesImpl(PKIPreferences pkiPrefs) {
		// Starting from full defaults means that any section the source leaves null keeps its
		// fresh default object instead of becoming null.
		this();
		if (pkiPrefs == null) {
			// A null source gives the same result as the public no-argument constructor.
			return;
		}
		
		if (pkiPrefs.getGeneralPreferences() != null) {
			// The source's section object itself is passed to the setter, and nothing in this
			// constructor copies it.
			setGeneralPreferences(pkiPrefs.getGeneralPreferences());
		}
		
		if (pkiPrefs.getCRLPreferences() != null) {
			setCRLPreferences(pkiPrefs.getCRLPreferences());
		}
		
		if (pkiPrefs.getOCSPPreferences() != null) {
			setOCSPPreferences(pkiPrefs.getOCSPPreferences());
		}
		
		if (pkiPrefs.getTSPPreferences() != null) {
			setTSPPreferences(pkiPrefs.getTSPPreferences());
		}
				
		if (pkiPrefs.getPathPreferences() != null) {
			setPathPreferences(pkiPrefs.getPathPreferences());
		}
		
		if (pkiPrefs.getTransportPreferences() != null) {
			setTransportPreferences(pkiPrefs.getTransportPreferences());
		}
	}
	
	public static PKIPreferencesImpl getInstance() {
		return new PKIPreferencesImpl();
	}
	
	public static PKIPreferencesImpl getInstance(PKIPreferences pkiPrefs) {
		return new PKIPreferencesImpl(pkiPrefs);
	}
	
	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		// No primitive to check ...
		return null;
	}

	@Override
	public PreferencesMap newInstance() {
		// Returns a new set of default sections, not a copy of this instance's sections.
		return new PKIPreferencesImpl();
	}

	@Override
	protected PreferencesMap createChild(String myKey) {
		// Keys match ignoring case, so "OCSPPrefs" yields a new default OCSPPreferencesImpl, while
		// a key outside the six yields null.
		PreferencesMap child = null;
		
		if (myKey.equalsIgnoreCase(generalPrefStr)) {
			child = new GeneralPreferencesImpl();
		} else if (myKey.equalsIgnoreCase(crlPrefsStr)) {
			child = new CRLPreferencesImpl();
		} else if (myKey.equalsIgnoreCase(ocspPrefsStr)) {
			child = new OCSPPreferencesImpl();
		} else if (myKey.equalsIgnoreCase(tspPrefsStr)) {
			child = new TSPPreferencesImpl();
		} else if (myKey.equalsIgnoreCase(pathPrefsStr)) {
			child = new PathValidationPreferencesImpl();
		} else if (myKey.equalsIgnoreCase(transportPrefsStr)) {
			child = new TransportPreferencesImpl();
		}
		
		return child;
	}
	
	@JsonGetter(crlPrefsStr)
	@Override
	public CRLPreferences getCRLPreferences() {
		// Each section getter casts the stored entry to its interface, so an entry of another type
		// throws ClassCastException.
		return (CRLPreferences) get(crlPrefsStr);
	}

	@JsonGetter(ocspPrefsStr)
	@Override
	public OCSPPreferences getOCSPPreferences() {
		return (OCSPPreferences) get(ocspPrefsStr);
	}

	@JsonGetter(tspPrefsStr)
	@Override
	public TSPPreferences getTSPPreferences() {
		return (TSPPreferences) get(tspPrefsStr);
	}

	@JsonGetter(pathPrefsStr)
	@Override
	public PathValidationPreferences getPathPreferences() {
		return (PathValidationPreferences) get(pathPrefsStr);
	}

	@JsonGetter(generalPrefStr)
	@Override
	public GeneralPreferences getGeneralPreferences() {
		return (GeneralPreferences) get(generalPrefStr);
	}

	@JsonGetter(transportPrefsStr)
	@Override
	public TransportPreferences getTransportPreferences() {
		return (TransportPreferences) get(transportPrefsStr);
	}

	@JsonSetter(crlPrefsStr)
	@Override
	public void setCRLPreferences(CRLPreferences prefs) {
		put(crlPrefsStr, prefs);
	}

	@JsonSetter(ocspPrefsStr)
	@Override
	public void setOCSPPreferences(OCSPPreferences prefs) {
		put(ocspPrefsStr, prefs);
	}

	@JsonSetter(tspPrefsStr)
	@Override
	public void setTSPPreferences(TSPPreferences prefs) {
		put(tspPrefsStr, prefs);
	}
	
	@JsonSetter(generalPrefStr)
	@Override
	public void setGeneralPreferences(GeneralPreferences prefs) {
		put(generalPrefStr, prefs);
	}
	
	@JsonSetter(pathPrefsStr)
	@Override
	public void setPathPreferences(PathValidationPreferences prefs) {
		put(pathPrefsStr, prefs);
	}
	@JsonSetter(transportPrefsStr)
	@Override
	public void setTransportPreferences(TransportPreferences prefs) {
		put(transportPrefsStr, prefs);
	}
}
