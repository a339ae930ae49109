package com.adobe.aem.dermis.api.bridge;

import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.model.value.IValue;

/**
 * Runs the operations of form data models.
 */
public interface IDermisBridge {

    /**
     * Runs the operation the query names on the query's model, and gives its result (null when the
     * operation has none).
     */
    IValue executeOperation(Query query) throws DermisException;
}
