/*
 * Extends the password spec with a compatibility level and an encryption scope, so one
 * serializable object carries the passwords, permissions, target level and scope.
 */
package com.adobe.fd.encryption.client;

import java.io.Serializable;

public class PasswordEncryptionOptionSpec extends BasePasswordEncryptionSpec implements Serializable {
    
    private PasswordEncryptionCompatability compatability;
    
    private PasswordEncryptionOption encryptOption;
    
	private static final long serialVersionUID = 3285215933662390232L;

    public PasswordEncryptionOptionSpec(){}
    
    /**
     * The open password comes before the permissions password here, and both go to the base
     * constructor in that same order. The permission list is left null until it is set separately.
     */
    public PasswordEncryptionOptionSpec(PasswordEncryptionCompatability compat,PasswordEncryptionOption encryptOption,String documentOpenPassword,String permissionsPassword){
        super(documentOpenPassword,permissionsPassword);
        this.setCompatability(compat);
        this.setEncryptOption(encryptOption);
    }
    
    public void setCompatability(PasswordEncryptionCompatability compat) {
        this.compatability = compat;
    }
    
    public PasswordEncryptionCompatability getCompatability() {
        return compatability;
    }
        
    public void setEncryptOption(PasswordEncryptionOption options) {
        this.encryptOption = options;
    }
    
    public PasswordEncryptionOption getEncryptOption() {
        return encryptOption;
    }
}
