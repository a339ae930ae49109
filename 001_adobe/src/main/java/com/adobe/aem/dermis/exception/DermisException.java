/*
 * Exception type for this module whose constructors each pass their arguments unchanged to
 * AuthenticationException, so codes, message arguments, severity, causes and origin details are
 * all handled there. The static initializer registers the exceptions bundle under the AEM-FDM
 * prefix, the same prefix the codes in DermisExceptionCodes carry. Callers pick a constructor by
 * what they have: a resource code with optional arguments and severity, origin error details, or a
 * plain message and cause.
 */
package com.adobe.aem.dermis.exception;

import com.adobe.aemfd.dermis.authentication.exception.AuthenticationException;
import com.adobe.aemfd.dermis.authentication.exception.DermisLogger;

import java.util.ResourceBundle;

public class DermisException extends AuthenticationException{

    static {
        // Registers the "exceptions" bundle under the AEM-FDM prefix once, when the class loads,
        // so the codes in DermisExceptionCodes can be resolved to messages. The bundle is
        // exceptions.properties at the resource root.
        DermisLogger.addResourceBundle("AEM-FDM",  ResourceBundle.getBundle("exceptions"));
    }

    /**
     * Carries no code, arguments or message; the superclass's no-argument constructor runs
     * implicitly.
     */
    public DermisException() {
    }

    public DermisException(String resourceID, String[] args, int severity) {
        super(resourceID, args, severity);
    }

    public DermisException(String resourceID, String[] args) {
        super(resourceID, args);
    }
    
    public DermisException(String resourceID, String[] args, String rootErrorCode, String rootErrorMessage) {
        super(resourceID, args, rootErrorCode, rootErrorMessage);
    }
    
    public DermisException(String resourceID, String[] args, String originCode, String originMessage, String originContentType) {
        super(resourceID, args, originCode, originMessage, originContentType);
    }

    public DermisException(String resourceID, int severity, Throwable cause) {
        super(resourceID, severity, cause);
    }

    public DermisException(String resourceID, String[] args, int severity, Throwable cause) {
        super(resourceID, args, severity, cause);
    }

    public DermisException(String resourceID, int severity) {
        super(resourceID, severity);
    }

    /**
     * The single String goes to the superclass as a message; DataModel.addAssociation passes a
     * code string through this constructor.
     */
    public DermisException(String message) {
        super(message);
    }

    public DermisException(Throwable cause) {
        super(cause);
    }

    public DermisException(String message, Throwable cause) {
        super(message, cause);
    }

}
