/*
 * Turns model values into Sling JSON objects. Maps and lists are written to text with
 * SlingJSONWriter and then parsed back, while every other value goes to
 * ValueUtil.getFormattedValue.
 */
package com.adobe.aem.dermis.api.util;

import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.exception.DermisExceptionCodes;
import com.adobe.aem.dermis.model.value.IValue;
import com.adobe.aem.dermis.model.value.IValueList;
import com.adobe.aem.dermis.model.value.IValueMap;
import com.adobe.aem.dermis.util.ValueUtil;

import java.io.StringWriter;

import org.apache.sling.commons.json.JSONArray;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;

/**
 * JSON forms of values.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * A value map as a JSONObject, a value list as a JSONArray, a typed value as its formatted
     * value (see ValueUtil.getFormattedValue); anything else is returned as it is.
     */
    public static Object getJSON(Object value) throws DermisException {
        if (value instanceof IValueMap || value instanceof IValueList) {
            StringWriter text = new StringWriter();
            new SlingJSONWriter(text).write((IValue) value);
            try {
                // The instanceof test picks the parser: a map's text is a JSON object and a list's
                // text is a JSON array.
                return value instanceof IValueMap ? new JSONObject(text.toString()) : new JSONArray(text.toString());
            } catch (JSONException e) {
                // A parse failure is rethrown with the JSON_EXCEPTION code, the parser's message
                // as its one argument, severity -1 and the cause kept. An IllegalStateException
                // from the writer is not caught here.
                throw new DermisException(DermisExceptionCodes.JSON_EXCEPTION, new String[] {e.getMessage()}, -1, e);
            }
        }
        return ValueUtil.getFormattedValue(value);
    }
}
