/*
 * Supplies an XML entity resolver for parsers in this package, answering every entity lookup with
 * nothing to read.
 */
package com.adobe.fd.workflow.datatype;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Entity resolver that resolves every external entity to empty content, so that parsing never
 * reads outside files or URLs.
 */
class CustomResolver implements EntityResolver {

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // A fresh reader is built on each call because an InputSource stream can be consumed only
        // once.
        return new InputSource(new StringReader(""));
    }
}
