/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.recipient;

public class RecipientPhoneInfo {
    private final String phone;
    private final String countryCode;

    public RecipientPhoneInfo(String phone, String countryCode) {
        this.phone = phone;
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }
}
