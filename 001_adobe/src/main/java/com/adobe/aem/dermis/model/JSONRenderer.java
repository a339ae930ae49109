package com.adobe.aem.dermis.model;

/**
 * Renders JSON objects and arrays as text.
 */
public class JSONRenderer extends org.apache.sling.commons.json.io.JSONRenderer {
}
