/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.recipient;

public class ParticipantInfo {
    private final String email;

    public ParticipantInfo(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
