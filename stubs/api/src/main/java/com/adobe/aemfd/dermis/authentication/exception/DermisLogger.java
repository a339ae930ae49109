/*
 * Stand-in for the form-data-model runtime's logger: keeps the message bundles registered by
 * code prefix (used to resolve exception messages) and logs errors with their debug detail.
 */
package com.adobe.aemfd.dermis.authentication.exception;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DermisLogger {
    private static final Map<String, ResourceBundle> BUNDLES = new ConcurrentHashMap<>();

    private DermisLogger() {
    }

    public static void addResourceBundle(String prefix, ResourceBundle bundle) {
        BUNDLES.put(prefix, bundle);
    }

    /** The message of a code from the bundle registered under its prefix, or null. */
    static String lookUp(String code) {
        if (code == null) {
            return null;
        }
        for (Map.Entry<String, ResourceBundle> entry : BUNDLES.entrySet()) {
            if (code.startsWith(entry.getKey())) {
                try {
                    return entry.getValue().getString(code);
                } catch (MissingResourceException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static void logErrorAndDebug(Class<?> source, String error, String debug) {
        Logger logger = LoggerFactory.getLogger(source);
        logger.error(error);
        logger.debug(debug);
    }

    public static void logErrorAndDebug(Class<?> source, String error, Throwable debug) {
        Logger logger = LoggerFactory.getLogger(source);
        logger.error(error);
        logger.debug(error, debug);
    }
}
