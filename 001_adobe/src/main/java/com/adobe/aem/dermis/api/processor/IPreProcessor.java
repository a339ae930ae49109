/*
 * Processor hook that acts on the execution context and returns nothing, reporting failure by
 * DermisException.
 */
package com.adobe.aem.dermis.api.processor;

import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.model.ExecutionContext;

public interface IPreProcessor extends IProcessor {
    void preprocess(ExecutionContext context) throws DermisException;
}
