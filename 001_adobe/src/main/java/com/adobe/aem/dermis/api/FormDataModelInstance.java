/*
 * Schema instance whose data can also be read as a Gson JsonObject through getJsonObject.
 */
package com.adobe.aem.dermis.api;

import com.adobe.forms.foundation.schema.SchemaInstance;
import com.google.gson.JsonObject;

/**
 * A form data model instance: schema-backed data whose JSON form workflow variables carry.
 */
public interface FormDataModelInstance extends SchemaInstance {

    JsonObject getJsonObject();
}
