/* Stand-in for the host server's schema exception. */
package com.adobe.forms.foundation.schema;

public class SchemaException extends Exception {
    private static final long serialVersionUID = 1L;

    public SchemaException(String message) {
        super(message);
    }
}
