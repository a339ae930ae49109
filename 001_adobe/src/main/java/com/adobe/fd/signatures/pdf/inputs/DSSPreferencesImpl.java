/*
 * Stores the preferences for signing and validating a PDF as entries of a PreferencesMap under
 * fixed string keys, with typed accessors that put values in and cast them back out. The
 * no-argument constructor stores a default for every key named here except unlockOptions, so the
 * primitive getters have a value to unbox. Two of the entries are nested child maps, one for PKI
 * settings and one for JavaScript settings. getPrefValueFromString turns a string into the typed
 * value for a scalar key, and createChild builds the nested map for a child key. getProperty and
 * setProperty reach any entry by its raw key, and the Jackson annotations give each property its
 * JSON name.
 */
package com.adobe.fd.signatures.pdf.inputs;

import com.adobe.fd.signatures.pki.client.types.prefs.PKIPreferences;
import com.adobe.fd.signatures.pki.client.types.prefs.PKIPreferencesImpl;
import com.adobe.fd.signatures.pki.client.types.prefs.PreferencesMap;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * <p>
 * Implementation of <code>DSSPreferences</code>. This leverage Map interface to avoid having many
 * duplicate setXXX(); getXXX(); methods. Makes it easy to add additional preferences.
 * </p><p>
 * Defaults 
 * <li>verifyClockSkew  is 65 minutes
 * <li>maxRevInfoArchiveSize is 100k
 * <li>useArchivedRevocationInfo is true, that is DocTimeStamp information should be used
 * <li>enableDocumentJavascripts is true, ok to run JS stored in PDF
 * <li>enforceRevocationEmbeddedCheck is false, Signatures should  be created if revocation embedding fails. 
 * 
 * </p>
 */
@JsonFormat(shape=JsonFormat.Shape.OBJECT)
public class DSSPreferencesImpl extends PreferencesMap implements DSSPreferences
{
    private static final long serialVersionUID                       = -8550268318654946935L;
    /**
     * Each *_STR constant is both the map key and the JSON property name given to the Jackson
     * getter and setter annotations. Each *_DEFAULT constant is stored by the no-argument
     * constructor.
     */
    private static final String PKI_STR                              = "pki";
    private static final String JAVASCRIPT_STR                       = "javascript";
    private static final String VERIFY_CLOCK_SKEW_STR                = "maxClockSkew";
    /**
     * 3600 + 300 = 3900 seconds, which is 65 minutes. The interface reads this value in seconds.
     */
    private static final long VERIFY_CLOCK_SKEW_DEFAULT              = 3600 + 300; // 1 hour + 5 minutes
    private static final String MAX_REV_INFO_ARCHIVE_SIZE_STR        = "maxRevInfoArchiveSize";
    /**
     * 100 * 1024 = 102400 bytes.
     */
    private static final int MAX_REV_INFO_ARCHIVE_SIZE_DEFAULT       = 100 * 1024; // 100k
    private static final String USE_ARCHIVED_REVOCATION_INFO_STR     = "useArchivedRevocationInfo";
    private static final boolean USE_ARCHIVED_REVOCATION_INFO_DEFAULT = true;
    private static final String ENABLE_DOCUMENT_JAVASCRIPTS_STR       = "enableDocumentJavascripts";
    private static final boolean ENABLE_DOCUMENT_JAVASCRIPTS_DEFAULT  = true;
    private static final String ENFORCE_REVOCATION_EMBEDDING_STR      = "enforceRevocationEmbedding";
    private static final boolean ENFORCE_REVOCATION_EMBEDDING_DEFAULT = false;
    private static final String EMBEDDED_REVOCATION_STR               = "embeddedRevocation";
    private static final boolean EMBED_REVOCATION_DEFAULT             = true;
    private static final String    USE_VRI_STR                               = "useVRI";
    private static final boolean USE_VRI_DEFAULT                      = true;
    private static final String SUPPORT_PRE_RELEASE_SIGNATURES_STR    = "supportPreReleaseSignatures";
    private static final boolean SUPPORT_PRE_RELEASE_SIGNATURES_DEFAULT = false;
    private static final String CREATE_FORM_DOM_STR                     = "createFormDOM";
    private static final boolean CREATE_FORM_DOM_DEFAULT                    = true;
    /**
     * Unlike the other keys, no default is stored here, so getUnlockOptions returns only what a
     * caller has set.
     */
    private static final String    UNLOCK_OPTIONS                        = "unlockOptions";
    
    /**
     * The setters run in this order, with the two child maps stored first as new instances, so
     * each object gets its own nested PKI and JavaScript maps. The setters can be overridden, so a
     * subclass override, such as setUseVRI in ValidationPreferencesImpl, runs here before the
     * subclass constructor body.
     */
    public DSSPreferencesImpl()
    {
        setPKIPreferences(new PKIPreferencesImpl());
        setJSPreferences(new JavascriptPreferences());        
        setVerificationTimeClockSkew(VERIFY_CLOCK_SKEW_DEFAULT);
        setMaxRevInfoArchiveSize(MAX_REV_INFO_ARCHIVE_SIZE_DEFAULT);
        setUseArchivedRevocationInfo(USE_ARCHIVED_REVOCATION_INFO_DEFAULT);
        setEnableDocumentJavascripts(ENABLE_DOCUMENT_JAVASCRIPTS_DEFAULT);
        setEnforceRevocationEmbedding(ENFORCE_REVOCATION_EMBEDDING_DEFAULT);
        setUseVRI(USE_VRI_DEFAULT);
        setSupportPreReleaseSignatures(SUPPORT_PRE_RELEASE_SIGNATURES_DEFAULT);
        setCreateFormDOM(CREATE_FORM_DOM_DEFAULT);
        setEmbeddedRevocation(EMBED_REVOCATION_DEFAULT);
    }
    
    public DSSPreferencesImpl(final DSSPreferences prefs)
    {
        
    }

    /**
     * Same result as calling the no-argument constructor: a new object holding every default.
     */
    public static DSSPreferencesImpl getInstance()
    {
    	return new DSSPreferencesImpl();
    }
    
    /**
     * Turns any DSSPreferences into this class. Null gives a fresh object with defaults. An object
     * that is already a DSSPreferencesImpl, including a ValidationPreferencesImpl, is returned as
     * the same object rather than a copy, so changes to the result show in old. Any other
     * implementation goes through the one-argument constructor. As an instance method, it needs an
     * existing object to be called on.
     */
    public DSSPreferencesImpl getInstance(DSSPreferences old)
    {   	
    	if (old == null)
    		return getInstance();
    	if (old instanceof DSSPreferencesImpl)
    		return (DSSPreferencesImpl)old;
    	return new DSSPreferencesImpl(old);
    }

    /**
     * Converts the string form of a top-level scalar preference to its boxed type, matching the
     * name without regard to case. The constant is the receiver of equalsIgnoreCase, so a null
     * prefName falls through to null instead of throwing. For example, ("MaxClockSkew", "3900")
     * gives Long 3900. A non-numeric value for a Long or Integer key throws NumberFormatException.
     */
    @Override
    protected Object getPrefValueFromString(String prefName, String value)
    {
        if (VERIFY_CLOCK_SKEW_STR.equalsIgnoreCase(prefName))
        {
            return new Long(value);
        }
        
        if (MAX_REV_INFO_ARCHIVE_SIZE_STR.equalsIgnoreCase(prefName))
        {
            return new Integer(value);
        }
        else if (USE_ARCHIVED_REVOCATION_INFO_STR.equalsIgnoreCase(prefName)
                    || ENABLE_DOCUMENT_JAVASCRIPTS_STR.equalsIgnoreCase(prefName)
                    || ENFORCE_REVOCATION_EMBEDDING_STR.equalsIgnoreCase(prefName)
                    || USE_VRI_STR.equalsIgnoreCase(prefName) 
                    || SUPPORT_PRE_RELEASE_SIGNATURES_STR.equalsIgnoreCase(prefName) 
                    || CREATE_FORM_DOM_STR.equalsIgnoreCase(prefName)
                    || EMBEDDED_REVOCATION_STR.equalsIgnoreCase(prefName)
                    )
        {
            // Boolean(String) gives true only for "true" in any case. Values such as "yes", "1" or
            // null all give false rather than an error.
            return new Boolean(value);
        }

        // Unknown names give null, and so do the child keys pki and javascript, whose maps
        // createChild builds instead.
        return null;
    }
    
    /**
     * Returns a new object holding the defaults, not a copy of this object's current values.
     */
    @Override
    public PreferencesMap newInstance()
    {
        return new DSSPreferencesImpl();
    }
    /**
     * Case-insensitive: "pki" gives a new PKIPreferencesImpl, "javascript" gives a new
     * JavascriptPreferences holding its own defaults, and any other key gives null. The method is
     * called on myKey, so myKey must not be null.
     */
    @Override
    protected PreferencesMap createChild(String myKey)
    {
        if (myKey.equalsIgnoreCase(PKI_STR))
        {
            return new PKIPreferencesImpl();
        }
        if (myKey.equalsIgnoreCase(JAVASCRIPT_STR))
        {
            return new JavascriptPreferences();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getPKIPreferences()
     */
    @Override
    @JsonGetter(PKI_STR)
    public PKIPreferencesImpl getPKIPreferences()
    {
        // The result is cast to the concrete class, so a value stored through setPKIPreferences or
        // setProperty must be a PKIPreferencesImpl, or this throws ClassCastException.
        return (PKIPreferencesImpl)get(PKI_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setPKIPreferences(com.adobe.fd.signatures.pki.client.types.prefs.PKIPreferences)
     */
    @Override
    @JsonSetter(PKI_STR)
    public void setPKIPreferences(PKIPreferences prefs)
    {
        put(PKI_STR, prefs);
    }


    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getJSPreferences()
     */
    @Override
    @JsonGetter(JAVASCRIPT_STR)
    public JavascriptPreferences getJSPreferences()
    {
        // The same cast rule applies here: the stored value must be a JavascriptPreferences.
        return (JavascriptPreferences)get(JAVASCRIPT_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setJSPreferences(com.adobe.fd.signatures.pdf.inputs.JavascriptPreferences)
     */
    @Override
    @JsonSetter(JAVASCRIPT_STR)
    public void setJSPreferences(JavascriptPreferences prefs)
    {
        put(JAVASCRIPT_STR, prefs);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getVerificationTimeClockSkew()
     */
    @Override
    @JsonGetter(VERIFY_CLOCK_SKEW_STR) 
    public long getVerificationTimeClockSkew()
    {
        // Unboxes a Long, so a null entry throws NullPointerException. An Integer stored here by
        // setProperty("maxClockSkew", 5) throws ClassCastException, because the literal 5
        // autoboxes to Integer.
        return (Long)get(VERIFY_CLOCK_SKEW_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setVerificationTimeClockSkew(long)
     */
    @Override
    @JsonSetter(VERIFY_CLOCK_SKEW_STR) 
    public void setVerificationTimeClockSkew(long skew)
    {
        // The long argument autoboxes to Long, which matches the cast in the getter.
        put(VERIFY_CLOCK_SKEW_STR, skew);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getMaxRevInfoArchiveSize()
     */
    @Override
    @JsonGetter(MAX_REV_INFO_ARCHIVE_SIZE_STR) 
    public int getMaxRevInfoArchiveSize()
    {
        // Follows the same null and type rules as the clock-skew getter; the stored value must be
        // an Integer.
        return (Integer)get(MAX_REV_INFO_ARCHIVE_SIZE_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setMaxRevInfoArchiveSize(int)
     */
    @Override
    @JsonSetter(MAX_REV_INFO_ARCHIVE_SIZE_STR) 
    public void setMaxRevInfoArchiveSize(int maxRevInfoArchiveSize)
    {
        put(MAX_REV_INFO_ARCHIVE_SIZE_STR, maxRevInfoArchiveSize);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getUseArchivedRevocationInfo()
     */
    @Override
    @JsonGetter(USE_ARCHIVED_REVOCATION_INFO_STR) 
    public boolean getUseArchivedRevocationInfo()
    {
        // Unboxes a stored Boolean. This and every other boolean getter here throws
        // NullPointerException if its entry holds null.
        return (Boolean)get(USE_ARCHIVED_REVOCATION_INFO_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setUseArchivedRevocationInfo(boolean)
     */
    @Override
    @JsonSetter(USE_ARCHIVED_REVOCATION_INFO_STR) 
    public void setUseArchivedRevocationInfo(boolean useArchivedRevocationInfo)
    {
        put(USE_ARCHIVED_REVOCATION_INFO_STR, useArchivedRevocationInfo);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getEnableDocumentJavascripts()
     */
    @Override
    @JsonGetter(ENABLE_DOCUMENT_JAVASCRIPTS_STR)
    public boolean getEnableDocumentJavascripts()
    {
        return (Boolean)get(ENABLE_DOCUMENT_JAVASCRIPTS_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setEnableDocumentJavascripts(boolean)
     */
    @Override
    @JsonSetter(ENABLE_DOCUMENT_JAVASCRIPTS_STR)
    public void setEnableDocumentJavascripts(boolean enableDocumentJavascripts)
    {
        put(ENABLE_DOCUMENT_JAVASCRIPTS_STR, enableDocumentJavascripts);
    }
    
    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getEnforceRevocationEmbedding()
     */
    @Override
    @JsonGetter(ENFORCE_REVOCATION_EMBEDDING_STR)
    public boolean getEnforceRevocationEmbedding()
    {
        // The constructor default is false, unlike the other boolean defaults here except
        // supportPreReleaseSignatures.
        return (Boolean)get(ENFORCE_REVOCATION_EMBEDDING_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setEnforceRevocationEmbedding(boolean)
     */
    @Override
    @JsonSetter(ENFORCE_REVOCATION_EMBEDDING_STR)
    public void setEnforceRevocationEmbedding(boolean enforceRevocationEmbedding)
    {
        put(ENFORCE_REVOCATION_EMBEDDING_STR, enforceRevocationEmbedding);
    }
    
    
    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getEmbeddedRevocation()
     */
    @Override
    @JsonGetter(EMBEDDED_REVOCATION_STR)
    public boolean getEmbeddedRevocation()
    {
        return (Boolean)get(EMBEDDED_REVOCATION_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setEmbeddedRevocation(boolean)
     */
    @Override
    @JsonSetter(EMBEDDED_REVOCATION_STR)
    public void setEmbeddedRevocation(boolean embeddedRevocation)
    {
        put(EMBEDDED_REVOCATION_STR, embeddedRevocation);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getUseVRI()
     */
    @Override
    @JsonGetter(USE_VRI_STR)
    public boolean getUseVRI()
    {
        // ValidationPreferencesImpl overrides this method, and both versions read the same
        // "useVRI" entry.
        return (Boolean)get(USE_VRI_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setUseVRI(boolean)
     */
    @Override
    @JsonSetter(USE_VRI_STR)
    public void setUseVRI(boolean useVRI)
    {
        put(USE_VRI_STR, useVRI);
    }
    
    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getSupportPreReleaseSignatures()
     */
    @Override
    @JsonGetter(SUPPORT_PRE_RELEASE_SIGNATURES_STR)
    public boolean getSupportPreReleaseSignatures()
    {
        return (Boolean)get(SUPPORT_PRE_RELEASE_SIGNATURES_STR);
    }
    
    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setSupportPreReleaseSignatures(boolean)
     */
    @Override
    @JsonSetter(SUPPORT_PRE_RELEASE_SIGNATURES_STR)
    public void setSupportPreReleaseSignatures(boolean supportPreReleaseSignatures)
    {
        put(SUPPORT_PRE_RELEASE_SIGNATURES_STR, supportPreReleaseSignatures);
    }
    
    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setCreateFormDOM(boolean)
     */
    @Override
    @JsonSetter(CREATE_FORM_DOM_STR)
    public void setCreateFormDOM(boolean createFormDOM)
    {
    	// This setter ends in DOM and the getter ends in Dom, but both use the createFormDOM key,
    	// so they share one entry.
    	put(CREATE_FORM_DOM_STR, createFormDOM);
    }
    

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getCreateFormDom()
     */
    @Override
    @JsonGetter(CREATE_FORM_DOM_STR)
    public boolean getCreateFormDom()
    {
    	return (Boolean)get(CREATE_FORM_DOM_STR);
    }   
    
    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#getUnlockOptions()
     */
    @Override
    @JsonGetter(UNLOCK_OPTIONS)
    public UnlockOptions getUnlockOptions()
    {
    	// This is a cast without unboxing, so a null entry comes back as null. A value of another
    	// type throws ClassCastException.
    	return (UnlockOptions)get(UNLOCK_OPTIONS);
    }
    
    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.DSSPreferences#setUnlockOptions(com.adobe.fd.signatures.pdf.inputs.UnlockOptions)
     */
    @Override
    @JsonSetter(UNLOCK_OPTIONS)
    public void setUnlockOptions(UnlockOptions unlockOption)
    {
    	put(UNLOCK_OPTIONS, unlockOption);
    }

    /**
     * Gives raw access by key, without the conversion getPrefValueFromString does. For example,
     * getProperty("maxClockSkew") returns the same Long that getVerificationTimeClockSkew unboxes.
     */
    @Override
    public Object getProperty(String key)
    {
        return get(key);
    }
    
    @Override
    public void setProperty(String key, Object value)
    {
        // The value is stored without any type check, so it must match the type the typed getter
        // casts to, for example a Boolean for "useVRI", or that getter fails.
        put(key, value);
    }
}
