/*
 * Processor hook that takes the execution context and a value and returns the value to pass on.
 */
package com.adobe.aem.dermis.api.processor;

import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.model.ExecutionContext;
import com.adobe.aem.dermis.model.value.IValue;

public interface IPostProcessor extends IProcessor {
    IValue postProcess(ExecutionContext context, IValue value) throws DermisException;
}
