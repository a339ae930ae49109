/* Stand-in for the host server's schema manager service. */
package com.adobe.forms.foundation.schema;

import com.google.gson.JsonObject;
import org.apache.sling.api.resource.ResourceResolver;

public interface SchemaManager {
    SchemaInstance createSchemaInstance(ResourceResolver resolver, String schemaRef, JsonObject json) throws SchemaException;
}
