package com.adobe.aem.dermis.model;

/**
 * The context an operation runs in, handed to the pre- and post-processors.
 */
public class ExecutionContext {
}
