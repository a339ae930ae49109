/*
 * Guard methods that return normally for a non-null object and otherwise throw a DermisException.
 * One overload builds the exception from a plain message, the other from an error code, its
 * arguments and a severity.
 */
package com.adobe.aem.dermis.api.util;

import com.adobe.aem.dermis.exception.DermisException;

/**
 * Argument checks that fail with a DermisException.
 */
public final class Assert {

    private Assert() {
    }

    /**
     * Fails with the given message when the object is null.
     */
    public static void assertNotNull(Object object, String message) throws DermisException {
        if (object == null) {
            throw new DermisException(message);
        }
    }

    /**
     * Fails with the given error code, its arguments and severity when the object is null.
     */
    public static void assertNotNull(Object object, String code, String[] args, int severity) throws DermisException {
        if (object == null) {
            throw new DermisException(code, args, severity);
        }
    }
}
