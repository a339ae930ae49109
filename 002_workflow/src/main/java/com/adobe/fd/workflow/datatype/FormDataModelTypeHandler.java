/*
 * Converts workflow variables of the form data model type between JCR values, Gson JsonObjects,
 * docmanager Documents and FormDataModelInstance objects. coerceTo dispatches on the runtime class
 * of the incoming value. Every path that produces JSON passes through convertAfJsonToFDMJson, so
 * adaptive form wrappers are stripped and only the bound data is stored or passed on. Instances
 * are built by getFDMInstance, which reads the jsonSchemaRef property of the variable template and
 * asks the SchemaManager for a schema instance under a service resource resolver. Values written
 * to JCR are JSON strings held in a StringValue.
 */
package com.adobe.fd.workflow.datatype;

import com.adobe.aem.dermis.api.FormDataModelInstance;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.utils.CommonUtils;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.forms.foundation.schema.SchemaException;
import com.adobe.forms.foundation.schema.SchemaInstance;
import com.adobe.forms.foundation.schema.SchemaManager;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.workflow.model.VariableTemplate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.jcr.PropertyType;
import javax.jcr.Value;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.jackrabbit.value.StringValue;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.resource.ResourceResolverFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a custom data handler to handle AEM Workflow form data model values.<br/>
 * <br/>
 * The value may come as
 * <ul>
 * <li>a JCR value holding either a path to JSON content or a JSON string
 * <li>a FormDataModelInstance, a JsonObject or a Document
 * </ul>
 */
@Component(immediate = true)
@Service
public class FormDataModelTypeHandler implements CustomDataTypeHandler {
    private static final Logger log = LoggerFactory.getLogger(FormDataModelTypeHandler.class);

    /**
     * Used to open service resolvers, both for creating schema instances and for reading JSON
     * content from repository paths.
     */
    @Reference
    private ResourceResolverFactory resourceResolverFactory;

    /**
     * Creates the schema instance that getFDMInstance returns when it is a FormDataModelInstance.
     */
    @Reference
    private SchemaManager schemaManager;

    /*
     * (non-Javadoc)
     * 
     * @see com.adobe.granite.workflow.datatype.CustomDataTypeHandler#coerceTo(com.adobe.granite.workflow.model.VariableTemplate,
     * java.lang.Object, java.lang.Class)
     */
    @Override
    public Object coerceTo(VariableTemplate vt, Object aValue, Class aType) throws WorkflowException {
        log.debug("-------Inside FormDataModel Handler----------");
        // A JCR value can become an instance or a JsonObject, or stay a Value, depending on aType;
        // see coerceJcrValue.
        if (aValue instanceof Value) {
            return coerceJcrValue(vt, (Value) aValue, aType);
        } else if (aValue instanceof FormDataModelInstance) {
            // For each supported source, a target type the value already fits returns it
            // unchanged, and the checks below run only when it does not.
            if (aType.isAssignableFrom(aValue.getClass())) {
                return aValue;
            } else if (aType.isAssignableFrom(Value.class)) {
                return coerceToValue(aValue);
            } else if (aType.isAssignableFrom(JsonObject.class)) {
                // Asking an instance for a JsonObject returns its JSON with any afData,
                // afBoundData and data wrappers removed.
                return convertAfJsonToFDMJson(((FormDataModelInstance) aValue).getJsonObject());
            } else
                throw new WorkflowException("[FormDataModel Handler] Unsupported coercion of JsonObject to: " + aType.getName());
        } else if (aValue instanceof JsonObject) {
            if (aType.isAssignableFrom(aValue.getClass())) {
                return aValue;
            } else if (aType.isAssignableFrom(Value.class)) {
                return getStringFromJson((JsonObject) aValue);
            } else if (aType.isAssignableFrom(FormDataModelInstance.class)) {
                // A raw JsonObject, or the JSON read from a Document, is unwrapped first so that
                // the schema instance is built from the bound data only.
                JsonObject jsonValue = convertAfJsonToFDMJson((JsonObject) aValue);
                return getFDMInstance(vt, jsonValue);
            } else {
                throw new WorkflowException("[FormDataModel Handler] Unsupported coercion of JsonObject to: " + aType.getName());
            }
        } else if (aValue instanceof Document) {
            if (aType.isAssignableFrom(aValue.getClass())) {
                return aValue;
            } else if (aType.isAssignableFrom(Value.class)) {
                // DocumentUtils.convertDocumentToJSON supplies the JSON, which getStringFromJson
                // unwraps and serializes.
                return getStringFromJson(DocumentUtils.convertDocumentToJSON((Document) aValue));
            } else if (aType.isAssignableFrom(FormDataModelInstance.class)) {
                JsonObject jsonValue = convertAfJsonToFDMJson(DocumentUtils.convertDocumentToJSON((Document) aValue));
                return getFDMInstance(vt, jsonValue);
            } else {
                throw new WorkflowException("[FormDataModel Handler] Unsupported coercion of JsonObject to: " + aType.getName());
            }
        } else {
            throw new WorkflowException("Cannot coerce: object is not an instance of value: " + aValue.getClass().getName());
        }
    }

    /**
     * Returns null rather than failing when the SchemaManager yields a schema instance that is not
     * a FormDataModelInstance.
     */
    private FormDataModelInstance getFDMInstance(VariableTemplate vt, JsonObject jsonObject) throws WorkflowException {
        // Read before the resolver is opened, so a missing schema reference fails without opening
        // a resolver.
        String schemaRef = getSchemaRefFromVariableTemplate(vt);
        ResourceResolver resourceResolver = null;
        try {
            resourceResolver = CommonUtils.getServiceResourceResolver(resourceResolverFactory);
            SchemaInstance schemaInstance = schemaManager.createSchemaInstance(resourceResolver, schemaRef,
                    jsonObject);
            FormDataModelInstance fdmInstance = null;
            if (schemaInstance instanceof FormDataModelInstance) {
                fdmInstance = (FormDataModelInstance) schemaInstance;
            }
            return fdmInstance;
        } catch (SchemaException ex) {
            log.debug("[FormDataModel Handler] Unable to create schemaInstance from schemaManager", ex);
            throw new WorkflowException("[FormDataModel Handler] Unable to create schemaInstance from schemaManager");
        } catch (Exception ex) {
            log.debug("[FormDataModel Handler] Unable to create schemaInstance from schemaManager", ex);
            throw new WorkflowException("[FormDataModel Handler] Unable to create schemaInstance from schemaManager");
        } finally {
            // The service resolver opened above is closed on success and on failure alike.
            if (resourceResolver != null) {
                resourceResolver.close();
            }
        }
    }

    /**
     * Needs a non-null template whose additional properties map holds a non-null jsonSchemaRef;
     * each missing level throws its own WorkflowException.
     */
    private String getSchemaRefFromVariableTemplate(VariableTemplate vt) throws WorkflowException {
        if (vt != null) {
            Map<String, String> additionalProperties = vt.getAdditionalProperties();
            if (additionalProperties != null) {
                String schemaRef = additionalProperties.get("jsonSchemaRef");

                if (schemaRef != null) {
                    return schemaRef;
                } else
                    throw new WorkflowException("[FormDataModel Handler] jsonSchemaRef is null in additional properties "
                            + " in variable template");

            } else {
                throw new WorkflowException("[FormDataModel Handler] Additional properties is null in variable template");
            }
        } else {
            throw new WorkflowException("[FormDataModel Handler] Variable template null");
        }

    }

    /**
     * Passing anything other than a FormDataModelInstance ends in a ClassCastException wrapped in
     * a WorkflowException.
     */
    protected StringValue coerceToValue(Object obj) throws WorkflowException {
        log.debug("-------Inside FormDataModel Handler Coercion To JCR Value----------");
        try {
            FormDataModelInstance fdmObj = (FormDataModelInstance) obj;

            JsonObject jsonObject = fdmObj.getJsonObject();
            return getStringFromJson(jsonObject);

        } catch (Exception e) {
            throw new WorkflowException(e);
        }
    }

    private StringValue getStringFromJson(JsonObject jsonObject) {
        Gson gson = new Gson();
        // The input is unwrapped before serialization, so whatever reaches this method is stored
        // as bound data only.
        jsonObject = convertAfJsonToFDMJson(jsonObject);
        return new StringValue(gson.toJson(jsonObject));
    }

    @Override
    public String getDataTypeDisplayName() {
        return "Form Data Model";
    }

    @Override
    public String getSupportedDataType() {
        return FormDataModelInstance.class.getName();
    }

    /**
     * This method converts a JCR value to a FormDataModelInstance, a JsonObject or the value itself, depending on
     * the requested type.
     * 
     * @param vt
     *            VariableTemplate
     * @param aValue
     *            value
     * @param aType
     *            requested type
     * @throws WorkflowException
     * @return the converted object.
     */
    private Object coerceJcrValue(VariableTemplate vt, Value aValue, Class aType) throws WorkflowException {

        try {
            // Object is checked first, so an untyped request yields a schema-backed instance,
            // which needs the variable's jsonSchemaRef.
            if (aType.equals(Object.class) || aType.isAssignableFrom(FormDataModelInstance.class)) {
                JsonObject jsonobject = getJsonObjectFromValue(aValue);
                return getFDMInstance(vt, jsonobject);
            } else if (aType.isAssignableFrom(JsonObject.class)) {
                return getJsonObjectFromValue(aValue);
            } else if (aType.isAssignableFrom(Value.class)) {
                // Asking for Value returns the same JCR value without reading it.
                return aValue;
            } else {
                throw new WorkflowException("[FormDataModel Handler] Unsupported coercion of Value to: " + aType.getName());
            }
        } catch (Exception e) {
            // All failures, including the unsupported-type WorkflowException above, are wrapped
            // once more in a new WorkflowException.
            throw new WorkflowException(e);
        }
    }

    private JsonObject getJsonObjectFromValue(Value aValue) throws WorkflowException {
        try {
            JsonParser jsonParser = new JsonParser();
            // A PATH value names repository content that CommonUtils reads and Gson parses; the
            // stream is closed in the finally block even when parsing fails.
            if (aValue.getType() == PropertyType.PATH) {
                String jcrPath = aValue.getString();
                JsonObject jsonobject = null;
                InputStream jsonStream = null;
                try {
                    jsonStream = CommonUtils.retrieveContentFromCRXRepository(jcrPath, resourceResolverFactory);
                    jsonobject = jsonParser.parse(new InputStreamReader(jsonStream)).getAsJsonObject();
                    jsonobject = convertAfJsonToFDMJson(jsonobject);
                    return jsonobject;
                } finally {
                    if (jsonStream != null) {
                        jsonStream.close();
                    }
                }
            }
            // Any other value type is read as a JSON string; getAsJsonObject throws when the text
            // is valid JSON but not an object, and that exception is wrapped below.
            String jsonString = aValue.getString();
            JsonObject jsonobject = jsonParser.parse(jsonString).getAsJsonObject();
            jsonobject = convertAfJsonToFDMJson(jsonobject);
            return jsonobject;

        } catch (Exception e) {
            throw new WorkflowException(e);
        }

    }

    /**
     * Converts forms data model object to get its actual data (FDM json).
     * 
     * @param jsonObject
     *            - forms data model json as stored in CRX
     * @return af-extracted data json
     * */
    private JsonObject convertAfJsonToFDMJson(JsonObject jsonObject) {

        // Each unwrapping step is optional and applied in order:
        // {"afData":{"afBoundData":{"data":{"a":1}}}} becomes {"a":1}, {"data":{"a":1}} also
        // becomes {"a":1}, and {"a":1} is returned as is.
        if (jsonObject.has("afData")) {
            jsonObject = jsonObject.getAsJsonObject("afData");
        }
        if (jsonObject.has("afBoundData")) {
            jsonObject = jsonObject.getAsJsonObject("afBoundData");
        }

        if (jsonObject.has("data")) {
            jsonObject = jsonObject.getAsJsonObject("data");
        }
        return jsonObject;
    }

    protected void bindResourceResolverFactory(ResourceResolverFactory resourceResolverFactory) {
        this.resourceResolverFactory = resourceResolverFactory;
    }

    protected void unbindResourceResolverFactory(ResourceResolverFactory factory) {
        if (resourceResolverFactory == factory) {
            resourceResolverFactory = null;
        }
    }

    protected void bindSchemaManager(SchemaManager schemaManager) {
        this.schemaManager = schemaManager;
    }

    protected void unbindSchemaManager(SchemaManager manager) {
        if (schemaManager == manager) {
            schemaManager = null;
        }
    }

}
