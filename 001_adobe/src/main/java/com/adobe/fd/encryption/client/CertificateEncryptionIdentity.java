/*
 * Serializable pairing of one Recipient with the list of certificate permissions granted to it,
 * plus a multi-line text form of both.
 */
package com.adobe.fd.encryption.client;

import java.io.Serializable;
import java.util.List;

public class CertificateEncryptionIdentity implements Serializable {
    
	private static final long serialVersionUID = -8392031361423104710L;
	private Recipient recipient;
    

	 private List<CertificateEncryptionPermissions> perms;
    
    public List<CertificateEncryptionPermissions> getPerms() {
        return perms;
    }


    public void setPerms(List<CertificateEncryptionPermissions> perms) {
        this.perms = perms;
    }
    
    
    /**
     * Adds an "Alias = ..." part only when a recipient is set, then always a newline, then one
     * "Perm:i: = NAME" line per permission. For example, alias x with [PKI_PRINT_LOW] gives "Alias
     * = x\nPerm:0: = PKI_PRINT_LOW\n", and with nothing set the result is just "\n".
     */
    public String toString(){
        StringBuffer toRet = new StringBuffer();
        if(recipient != null){
            toRet.append("Alias = "+ recipient.getAlias());
        }
        toRet.append("\n");
        if(perms != null && perms.size()>0){
            for(int i=0;i<perms.size();i++){
                toRet.append("Perm:"+i+": = "+ perms.get(i));
                toRet.append("\n");
            }
        }
        return toRet.toString();
    }

	public Recipient getRecipient() {
		return recipient;
	}

	public void setRecipient(Recipient recipient) {
		this.recipient = recipient;
	}
        
}
