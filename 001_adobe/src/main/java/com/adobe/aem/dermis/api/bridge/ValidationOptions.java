package com.adobe.aem.dermis.api.bridge;

/**
 * How strictly an operation's arguments are checked before it runs.
 */
public enum ValidationOptions {
    /** No checks. */
    OFF,
    /** Required arguments and argument types. */
    BASIC,
    /** As BASIC, and arguments the operation does not declare are refused. */
    FULL
}
