/*
 * Holds signing and validation preferences as a map whose "dss" entry is a DSSPreferences object,
 * and PKI settings are reached through that entry. A static block loads dss.properties once,
 * resolved relative to this class's package. Each store built by the public constructor puts a
 * fresh DSSPreferencesImpl under "dss" and then applies the loaded properties through
 * setPreferences. Stores made by newInstance skip the file properties.
 */
package com.adobe.fd.signatures.client.types;

import com.adobe.fd.signatures.pdf.inputs.DSSPreferences;
import com.adobe.fd.signatures.pdf.inputs.DSSPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.PKIPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.PreferencesMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class groups the configuration options of the DSS Signing and Validation operations.
 *
 * Initial values are read from the dss.properties resource, if present.
 * */
public class PreferencesStore extends PreferencesMap {

	private static final long serialVersionUID = 4070167119947976643L;
	private static Logger logger = LoggerFactory.getLogger(PreferencesStore.class.getName());
	private static final String dssPKIPropertyFile = "dss.properties";
	private static final String dssStr = "dss";
    private static Properties fileProperties = null;
	
    static {
		// get properties file ready
    	
		InputStream is = PreferencesStore.class.getResourceAsStream(dssPKIPropertyFile);
		// If the resource is absent, fileProperties stays null and new stores start with only the
		// default DSS preferences.
		if (is != null) {
			fileProperties = new Properties();
			try (is) {
				fileProperties.load(is);

			} catch (IOException e) {
				logger.info("", e);
				// A read failure is logged and rethrown unchecked, which makes the class
				// initialisation itself fail.
				throw new RuntimeException("Can not load properties file");
			}
		}
    }
	
	 public PreferencesStore()
	 {
		 this(true);
	 }
	 
	 private PreferencesStore(boolean initWithProps){
		logger = LoggerFactory.getLogger(this.getClass().getName());
		// This entry is put before the file properties are applied, so getDSSPreferences returns
		// an object whether or not a file was loaded.
		put(dssStr, new DSSPreferencesImpl() );
		
		if (initWithProps && fileProperties != null) {
			setPreferences(fileProperties);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public void setPreferences(Properties props)
	{
		Set keys = props.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			// Every key is cast to String, so a Properties object holding a non-String key throws
			// ClassCastException here.
			String key = (String) iterator.next();
			String value = props.getProperty(key);
			setPreference(key,value);
		}
	}
	
	@Override
	protected Object getPrefValueFromString(String prefName, String value) {
		return null;
	}
	
	@Override
	public PreferencesMap newInstance()
	{
		return new PreferencesStore(false);
	}
		

	@Override
	protected PreferencesMap createChild(String myKey) {
		// Only the key "dss", in any letter case, gets a new child; every other key gets null.
		if (myKey.equalsIgnoreCase(dssStr))
		{
			return new DSSPreferencesImpl();
		}
		else
		{
			return null;
		}
		
	}
	public DSSPreferences getDSSPreferences(){
		return (DSSPreferences) get(dssStr);
	}
	
	public void setDSSPreferences(DSSPreferences prefs)
	{
		put(dssStr, prefs);
	}
	
	/**
	 * Gets the PKI (PVM) settings
	 * @return
	 */
	public PKIPreferences getPKIPreferences(){
		// Needs a non-null "dss" entry; after setDSSPreferences(null), this throws
		// NullPointerException.
		return this.getDSSPreferences().getPKIPreferences();
	}
	
	/**
	 * Sets the PKI (PVM) settings
	 * @param prefs
	 */
	public void setPKIPreferences(PKIPreferences prefs){
		this.getDSSPreferences().setPKIPreferences(prefs);
	}

	
	
}
