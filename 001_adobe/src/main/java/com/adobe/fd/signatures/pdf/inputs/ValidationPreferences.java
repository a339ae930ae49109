package com.adobe.fd.signatures.pdf.inputs;

/**
 * Redeclares getUseVRI only; it adds no members beyond DSSPreferences.
 */
public interface ValidationPreferences extends DSSPreferences
{
    /**
     * Flag indicating whether Signature Validation Info(VRI) dictionary based validation should be attempted
     * @return boolean
     */
    @Override
    boolean getUseVRI();


}
