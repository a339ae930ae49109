/* Stand-in for the host server's JSON helper of this name: writes a value through the XSS filter. */
package com.adobe.granite.xss;

import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.io.JSONWriter;

public final class JSONUtil {
    private JSONUtil() {
    }

    /** Writes key and the filtered value; a null value is written as null. */
    public static void writeProtected(JSONWriter writer, String key, String value, XSSFilter xss)
            throws JSONException {
        writer.key(key).value(value == null ? null : xss.filter(value));
    }
}
