/* Stand-in for the outside output service's checked exception. */
package com.adobe.fd.output.api;

public class OutputServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public OutputServiceException(String message) {
        super(message);
    }

    public OutputServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
