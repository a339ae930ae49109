/*
 * Subclass that adds nothing: the constructor passes the Writer up, and all writing is inherited.
 */
package com.adobe.aem.dermis.util;

import java.io.Writer;

/**
 * The JSON writer of values under the name the workflow step imports; see
 * {@link com.adobe.aem.dermis.api.util.SlingJSONWriter}.
 */
public class SlingJSONWriter extends com.adobe.aem.dermis.api.util.SlingJSONWriter {

    public SlingJSONWriter(Writer writer) {
        super(writer);
    }
}
