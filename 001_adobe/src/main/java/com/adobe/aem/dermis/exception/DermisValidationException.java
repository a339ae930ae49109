/*
 * Validation failure whose violations are copied into a new HashMap, so later changes to the
 * caller's map do not reach it. Its message argument is the map's text, "null" for a null map.
 */
package com.adobe.aem.dermis.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed validation of an operation's arguments: the violations map each argument to what is
 * wrong with it. Never null, empty when none were given.
 */
public class DermisValidationException extends DermisException {

    private final Map<String, Object> violations;

    public DermisValidationException(Map<String, ?> violations) {
        super(DermisExceptionCodes.VALIDATION_EXCEPTION, new String[] {String.valueOf(violations)});
        this.violations = violations == null ? new HashMap<String, Object>() : new HashMap<String, Object>(violations);
    }

    /**
     * Returns the held map itself, not a copy.
     */
    public Map getViolations() {
        return violations;
    }
}
