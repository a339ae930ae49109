/*
 * Extends the DSS preferences for validation, redefining the useVRI accessors and the string
 * conversion with its own copies of the key and default. The key string is the same "useVRI", so
 * these methods work on the same map entry as the parent's.
 */
package com.adobe.fd.signatures.pdf.inputs;

public class ValidationPreferencesImpl extends DSSPreferencesImpl implements ValidationPreferences
{
    private static final long serialVersionUID = 1L;
    private static final String    USE_VRI_STR                               = "useVRI";
    private static final boolean USE_VRI_DEFAULT                      = true;
    
    
    public ValidationPreferencesImpl()
    {
        // The parent constructor has already stored this same default by calling this overridden
        // setUseVRI, and this line stores true again.
        setUseVRI(USE_VRI_DEFAULT);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.ValidationPreferences#getUseVRI()
     */
    @Override
    public boolean getUseVRI()
    {
        return (Boolean)get(USE_VRI_STR);
    }

    /* (non-Javadoc)
     * @see com.adobe.fd.signatures.pdf.inputs.ValidationPreferences#setUseVRI(boolean)
     */
    @Override
    public void setUseVRI(boolean useVRI)
    {
        put(USE_VRI_STR, useVRI);
    }

    @Override
    protected Object getPrefValueFromString(String prefName, String value)
    {
        if (USE_VRI_STR.equalsIgnoreCase(prefName))
        {
            return new Boolean(value);
        }
        
        // Every other name goes to the parent's conversion.
        return super.getPrefValueFromString(prefName, value);
    }

}
