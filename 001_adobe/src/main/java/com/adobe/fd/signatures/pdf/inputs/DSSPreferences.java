package com.adobe.fd.signatures.pdf.inputs;

import com.adobe.fd.signatures.pki.client.types.prefs.PKIPreferences;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Encapsulates the application preferences required for the DSS calls to sign and validate the PDF.  
 * These include PKI provider preferences, Adobe certificate preferences, out of band cert 
 * preferences and other preferences.  
 */
@JsonDeserialize(as=DSSPreferencesImpl.class)
public interface DSSPreferences {

    /**
     * Returns the PKI Provider preferences (for https and LTV)
     * @return PKIPreferences the PKI preferences
     */
    PKIPreferences getPKIPreferences();
    
    /**
     * Returns the Javascript preferences (for xfa)
     * @return JavascriptPreferences  the Javascript preferences
     */
    JavascriptPreferences getJSPreferences();
    
    /**
     * Returns the clock skew, in seconds, to use to determine if an object was signed before it was issued
     * @return the verification time clock skew
     */
    long getVerificationTimeClockSkew();
    
    /**
     * Specifies the maximum size (in bytes) of revocation objects the library may add to the PDF document.
     * @return maxRevInfoArchiveSize
     */
    int getMaxRevInfoArchiveSize();
    
    /**
     * A boolean value indicating whether archived information should be used during verification.  
     * When true, the library attempts to use the DocTimestamp and RevInfo objects embedded in the 
     * PDF document, using these if available.  If an archive is not available, it will be created 
     * during signing. 
     * @return boolean
     */
    boolean getUseArchivedRevocationInfo();
    
    /**
     * A boolean value indicating whether a particular assurance is needed during signature creation.  
     * The assurance is that the DSS call will fail with an exception if it cannot embed revocation 
     * information into the PDF document. 
     * @return boolean
     */
    boolean getEnforceRevocationEmbedding();
    
    /**
     * Returns the embedded revocation value.
     * @return boolean
     */
    boolean getEmbeddedRevocation();
    
    /**
     * Sets PKI Preferences
     * @param prefs the PKI preferences
     */
    void setPKIPreferences(PKIPreferences prefs);
    
    /**
     * Sets javascript Preferences
     * @param prefs the detailed javascript preferences
     */
    void setJSPreferences(JavascriptPreferences prefs);

    /**
     * Sets the clock skew
     * @param skew the amount of clock skew
     */
    void setVerificationTimeClockSkew(long skew);
    
    /**
     * Sets the max revocation archive size
     * @param maxRevInfoArchiveSize the max revocation archive size
     */
    void setMaxRevInfoArchiveSize(int maxRevInfoArchiveSize);
    
    /**
     * Selects whether archived revocation info, if present, should be used.
     * @param useArchivedRevocationInfo
     */
    void setUseArchivedRevocationInfo(boolean useArchivedRevocationInfo);
  
    /**
     * Specifies whether revocation embedding is enforced. If set to true, the signature creation will fail 
     * if revocation information could not be embedded.
     *  * Default is <code>false</code>
     * 
     * @param enforceRevocationEmbedding
     */
    void setEnforceRevocationEmbedding(boolean enforceRevocationEmbedding);
    
    /**
     * Set embedded revocation value.
     * @param embeddedRevocation
     */
    void setEmbeddedRevocation(boolean embeddedRevocation);
    
    /**
     * Defines whether Create an internal representation of the XFA Form tree for the eForm
     * @param createFormDOM
     */
    void setCreateFormDOM(boolean createFormDOM);
    /**
     *  Creates an internal representation of the XFA Form tree for the eForm. 
     *  
     *  Default is <code>true</code>
     *  
     *  @return boolean value
     */
    boolean getCreateFormDom();

    /**
     * Determines if we should enable document javascripts or not
     * @return boolean
     */
    boolean getEnableDocumentJavascripts();
    
    /**
     * Enables the procedure of document javascripts
     * @param enableDocumentJavascripts
     */
    void setEnableDocumentJavascripts(boolean enableDocumentJavascripts);
    
    /**
     * Flag indicating whether Signature Validation Info(VRI) dictionary based validation should be attempted
     * @return boolean
     */
    boolean getUseVRI();

    /**
     * Instructs the DSS library whether or not to use VRI
     * 
     * @param useVRI
     */
    void setUseVRI(boolean useVRI);

    /**
     * 
     * <p>
     * Determines if the underlying system will support older pre-release signature format variants.
     * </p><p>
     * Default is <code>false</code>
     * </p>
     * @return
     */
    boolean getSupportPreReleaseSignatures();

    /**
     * 
     * <p>
     * Determines if the underlying system will support older pre-release signature format variants.
     * </p><p>
     * Default is <code>false</code>
     * </p>
     * @param supportPreReleaseSignatures boolean value
     */
    void setSupportPreReleaseSignatures(boolean supportPreReleaseSignatures);
    
    /**
     * Returns UnlockOptions
     * 
     * @return
     */
    public UnlockOptions getUnlockOptions();
    
    /**
     * Sets UnlockOptions
     * 
     * @param unlockOption
     */
    public void setUnlockOptions(UnlockOptions unlockOption);
    
    /**
     * Raw access to any preference by key, including keys with no typed accessor; returns null for
     * an absent key.
     */
    public Object getProperty(String name);
    
    /**
     * Stores the value as given with no type check, so storing a wrong type under a typed key
     * makes that typed getter throw ClassCastException.
     */
    public void setProperty(String name, Object value);
}
