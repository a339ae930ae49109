/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.recipient;

public class RecipientSecurityOption {
    private final RecipientAuthenticationMethod authenticationMethod;
    private final RecipientPhoneInfo[] phoneInfos;
    private final String password;

    public RecipientSecurityOption(RecipientAuthenticationMethod authenticationMethod, RecipientPhoneInfo[] phoneInfos,
            String password) {
        this.authenticationMethod = authenticationMethod;
        this.phoneInfos = phoneInfos;
        this.password = password;
    }

    public RecipientAuthenticationMethod getAuthenticationMethod() {
        return authenticationMethod;
    }

    public RecipientPhoneInfo[] getPhoneInfos() {
        return phoneInfos;
    }

    public String getPassword() {
        return password;
    }
}
