/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.service;

public class AgreementCreationResponse {
    private final String agreementId;

    public AgreementCreationResponse(String agreementId) {
        this.agreementId = agreementId;
    }

    public String getAgreementId() {
        return agreementId;
    }
}
