/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.service;

public class AdobeSignServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public AdobeSignServiceException(String message) {
        super(message);
    }

    public AdobeSignServiceException(Throwable cause) {
        super(cause);
    }
}
