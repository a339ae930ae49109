/* Stand-in for the host server's schema instance type. */
package com.adobe.forms.foundation.schema;

public interface SchemaInstance {
}
