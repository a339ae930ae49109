/*
 * Stand-in for the form-data-model runtime's base exception. A resource ID that is a code known to
 * a bundle registered with DermisLogger.addResourceBundle gives the message of that code, with the
 * arguments formatted in ({0}, {1}, ...); any other text is the message as it is.
 */
package com.adobe.aemfd.dermis.authentication.exception;

import java.text.MessageFormat;

public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String messageCode;

    public AuthenticationException() {
        this.messageCode = null;
    }

    public AuthenticationException(String resourceID, String[] args, int severity) {
        this(resourceID, args, null);
    }

    public AuthenticationException(String resourceID, String[] args) {
        this(resourceID, args, null);
    }

    public AuthenticationException(String resourceID, String[] args, String rootErrorCode, String rootErrorMessage) {
        this(resourceID, args, null);
    }

    public AuthenticationException(String resourceID, String[] args, String originCode, String originMessage,
            String originContentType) {
        this(resourceID, args, null);
    }

    public AuthenticationException(String resourceID, int severity, Throwable cause) {
        this(resourceID, null, cause);
    }

    public AuthenticationException(String resourceID, String[] args, int severity, Throwable cause) {
        this(resourceID, args, cause);
    }

    public AuthenticationException(String resourceID, int severity) {
        this(resourceID, null, null);
    }

    public AuthenticationException(String message) {
        this(message, null, null);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
        this.messageCode = null;
    }

    public AuthenticationException(String message, Throwable cause) {
        this(message, null, cause);
    }

    private AuthenticationException(String resourceID, Object[] args, Throwable cause) {
        super(message(resourceID, args), cause);
        this.messageCode = DermisLogger.lookUp(resourceID) != null ? resourceID : null;
    }

    private static String message(String resourceID, Object[] args) {
        String pattern = DermisLogger.lookUp(resourceID);
        if (pattern == null) {
            return resourceID;
        }
        return resourceID + ": " + (args == null ? pattern : MessageFormat.format(pattern, args));
    }

    /** The code the exception was raised with, or null when it carries plain text. */
    public String getMessageCode() {
        return messageCode;
    }
}
