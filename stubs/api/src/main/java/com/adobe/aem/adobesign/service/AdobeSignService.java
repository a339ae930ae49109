/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.service;

import java.io.InputStream;

public interface AdobeSignService {
    AgreementCreationResponse createAgreement(InputStream document, String signConfig, AgreementCreationOptions options)
            throws AdobeSignServiceException;

    /** The status of an agreement, as the server's status scheduler asks for it. */
    AgreementStatusResponse getAgreementStatus(String agreementId, String signConfig, AgreementStatusOptions options)
            throws AdobeSignServiceException;
}
