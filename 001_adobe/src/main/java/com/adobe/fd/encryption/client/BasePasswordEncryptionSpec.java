/*
 * Serializable holder for the two passwords and the requested permission list that password
 * encryption settings carry. Every field starts null and is set only through a constructor or
 * setter, with no checks on the values.
 */
package com.adobe.fd.encryption.client;

import java.io.Serializable;
import java.util.List;

public class BasePasswordEncryptionSpec implements Serializable {
	
	private String permissionPassword = null;
    private String documentOpenPassword = null;
    private List permissionsRequested = null;
    private static final long serialVersionUID = 5997127525187311696L;

    public BasePasswordEncryptionSpec(){}
    
    public BasePasswordEncryptionSpec(String documentOpenPassword,String permissionPassword){
        this.documentOpenPassword = documentOpenPassword;
        this.permissionPassword = permissionPassword;
    }
    
    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getPermissionsRequested; the raw List type accepts any element type.
     */
    public final void setPermissionsRequested(List permissions){
    	permissionsRequested = permissions;
    }
    
    public final List getPermissionsRequested(){
    	return permissionsRequested;
    }
        
    public final String getDocumentOpenPassword() {
        return documentOpenPassword;
    }
    
    public final void setDocumentOpenPassword(String user) {
        this.documentOpenPassword = user;
    }
    
    public final String getPermissionPassword() {
        return permissionPassword;
    }
    
    public final void setPermissionPassword(String owner) {
        this.permissionPassword = owner;
    }
}
