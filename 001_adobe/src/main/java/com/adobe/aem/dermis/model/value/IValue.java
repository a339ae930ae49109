package com.adobe.aem.dermis.model.value;

import com.adobe.aem.dermis.exception.DermisException;

import org.apache.sling.commons.json.JSONObject;

/**
 * A value of the form data model: a typed value (ITypeValue), a map (IValueMap) or a list
 * (IValueList).
 */
public interface IValue {

    /**
     * The value as a JSON object, or null when it is not an object.
     */
    JSONObject toJson() throws DermisException;
}
