/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.handler;

import com.adobe.aem.adobesign.service.AdobeSignServiceException;
import com.adobe.aem.adobesign.service.AgreementStatusResponse;
import java.util.Map;

/** Called by the server's status scheduler: lists pending agreements, then hands each its status. */
public interface AdobeSignStatusHandler {
    Map<String, AdobeSignHandlerObject> getPendingAgreements() throws AdobeSignServiceException;

    Map<String, Object> updateAgreementStatus(String systemId, AgreementStatusResponse response)
            throws AdobeSignServiceException;
}
