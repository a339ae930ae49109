/*
 * Writes a value tree as JSON text to the given Writer through Sling's JSONWriter. write calls the
 * recursive writeValue, which opens an object or an array, writes each member and then closes it,
 * so nested maps and lists come out nested. Checked JSONExceptions become IllegalStateException in
 * write.
 */
package com.adobe.aem.dermis.api.util;

import com.adobe.aem.dermis.model.value.ITypeValue;
import com.adobe.aem.dermis.model.value.IValue;
import com.adobe.aem.dermis.model.value.IValueList;
import com.adobe.aem.dermis.model.value.IValueMap;
import com.adobe.aem.dermis.util.ValueUtil;

import java.io.Writer;
import java.util.Map;

import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.io.JSONWriter;

/**
 * Writes a value as JSON text: a value map as an object, a value list as an array, a typed value
 * as its formatted value (see ValueUtil.getFormattedValue), a missing value as null.
 */
public class SlingJSONWriter {
    /**
     * Wraps the caller's Writer, which this class never flushes or closes.
     */
    private final JSONWriter writer;

    public SlingJSONWriter(Writer writer) {
        this.writer = new JSONWriter(writer);
    }

    /**
     * Writes the value; a failure of the underlying writer is thrown as an IllegalStateException.
     */
    public void write(IValue value) {
        try {
            writeValue(value);
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot write value as JSON", e);
        }
    }

    private void writeValue(IValue value) throws JSONException {
        if (value instanceof IValueMap) {
            writer.object();
            // Keys are written in the map's entrySet order, so the text keeps whatever order the
            // map iterates in.
            for (Map.Entry<String, IValue> entry : ((IValueMap) value).entrySet()) {
                writer.key(entry.getKey());
                writeValue(entry.getValue());
            }
            writer.endObject();
        } else if (value instanceof IValueList) {
            writer.array();
            for (IValue item : (IValueList) value) {
                writeValue(item);
            }
            writer.endArray();
        } else if (value instanceof ITypeValue) {
            Object formatted = ValueUtil.getFormattedValue(value);
            // A typed value whose formatted form is null is written as JSON null, just like a null
            // entry or a value of any other kind below.
            writer.value(formatted == null ? org.apache.sling.commons.json.JSONObject.NULL : formatted);
        } else {
            writer.value(org.apache.sling.commons.json.JSONObject.NULL);
        }
    }
}
