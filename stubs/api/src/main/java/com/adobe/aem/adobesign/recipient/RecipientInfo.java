/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.recipient;

public class RecipientInfo {
    private String email;
    private RecipientSecurityOption securityOptions;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public RecipientSecurityOption getSecurityOptions() {
        return securityOptions;
    }

    public void setSecurityOptions(RecipientSecurityOption securityOptions) {
        this.securityOptions = securityOptions;
    }
}
