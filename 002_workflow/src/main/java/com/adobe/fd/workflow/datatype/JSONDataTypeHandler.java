/*
 * Wraps the workflow core JSON data type handler, which it binds by component name, and strips
 * adaptive form wrappers from JsonObject values around each coercion. coerceTo unwraps the input
 * before handing it to the core handler and unwraps the result again. It does so only when the
 * JSON starts with afData containing afBoundData and the variable has a non-null jsonSchemaRef.
 * Display name and supported type come straight from the core handler, so this handler claims the
 * same data type. Its service ranking of 1000 places it above lower-ranked CustomDataTypeHandler
 * registrations.
 */
package com.adobe.fd.workflow.datatype;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.workflow.model.VariableTemplate;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class wraps the built-in JSON workflow data type handler to support handling of af generated json object.
 * 
 */
@Component(immediate = true)
@Properties(@Property(name = "service.ranking", intValue = 1000))
@Service(CustomDataTypeHandler.class)
public class JSONDataTypeHandler implements CustomDataTypeHandler {

    private static final Logger log = LoggerFactory.getLogger(JSONDataTypeHandler.class);

    /**
     * The target filter selects the core handler by component name, which does not match this
     * component's own name.
     */
    @Reference(target = "(component.name=com.adobe.granite.workflow.core.datatype.JSONDataTypeHandler)")
    private CustomDataTypeHandler coreJsonDataTypeHandler;

    @Override
    public String getDataTypeDisplayName() {
        return coreJsonDataTypeHandler.getDataTypeDisplayName();
    }

    @Override
    public String getSupportedDataType() {
        return coreJsonDataTypeHandler.getSupportedDataType();
    }

    @Override
    public <T> T coerceTo(VariableTemplate variable, Object value, Class<T> type) throws WorkflowException {
        log.debug("-------Inside Forms JSON Data Type Handler----------");
        // Only JsonObject input is checked; other values go to the core handler untouched.
        if (value instanceof JsonObject && shouldTransformAfJson((JsonObject) value, variable)) {
            value = transformAfJson((JsonObject) value);
        }

        Object toBeReturned = coreJsonDataTypeHandler.coerceTo(variable, value, type);
        // The core handler's result is checked again and unwrapped under the same conditions as
        // the input.
        if (toBeReturned instanceof JsonObject && shouldTransformAfJson((JsonObject) toBeReturned, variable)) {
            toBeReturned = transformAfJson((JsonObject) toBeReturned);
        }
        log.debug("-------Coercion successfully completed----------");

        // The cast is unchecked, so a result that does not match type fails with a
        // ClassCastException where the caller uses it.
        @SuppressWarnings("unchecked")
        T toBeReturnedCasted = (T) toBeReturned;
        return toBeReturnedCasted;
    }

    /**
     * Converts forms data model object to get its actual data (FDM json).
     * 
     * @param jsonObject
     *            - forms data model json as stored in CRX
     * @return af-extracted data json
     * */
    private JsonObject transformAfJson(@Nonnull JsonObject jsonObject) {
        // Relies on shouldTransformAfJson having confirmed that afData and afBoundData exist.
        return jsonObject.getAsJsonObject("afData").getAsJsonObject("afBoundData").getAsJsonObject("data");
    }

    /**
     * Checks for json to be in af form data model form i.e.
     * {<br>
     * [afData:{ afBoundData: {data: <...fdm json...>}, afUnBoundData : {} } ]<br>
     * }
     * with a json schema associated to the variable.
     * 
     * @param jsonObject
     *            jsonObject
     * @return boolean
     * */
    private boolean shouldTransformAfJson(@Nonnull JsonObject jsonObject, VariableTemplate variable) {
        boolean shouldTransform = false;
        boolean startsWithAfData = false;
        boolean hasAfBoundData = false;
        boolean isSchemaAssociated = false;

        if (jsonObject.has("afData")) {
            startsWithAfData = true;
            jsonObject = jsonObject.getAsJsonObject("afData");

            if (jsonObject.has("afBoundData")) {
                hasAfBoundData = true;
            }
        }
        // A null variable counts as having no schema. For example,
        // {afData:{afBoundData:{data:{}}}} is unwrapped when jsonSchemaRef is set, while the same
        // JSON on a variable without it is passed on whole.
        Map<String, String> addProps = variable != null ? variable.getAdditionalProperties() : Collections.<String, String> emptyMap();
        isSchemaAssociated = addProps != null ? addProps.containsKey("jsonSchemaRef") && (addProps.get("jsonSchemaRef") != null) : false;

        shouldTransform = startsWithAfData && hasAfBoundData && isSchemaAssociated;
        log.debug("JSON should be transformed: " + shouldTransform);

        return shouldTransform;
    }

    /**
     * Bind and unbind methods for the core handler reference; unbind clears the field only if it
     * holds the instance being removed.
     */
    protected void bindCoreJsonDataTypeHandler(CustomDataTypeHandler coreJsonDataTypeHandler) {
        this.coreJsonDataTypeHandler = coreJsonDataTypeHandler;
    }

    protected void unbindCoreJsonDataTypeHandler(CustomDataTypeHandler coreJsonDataTypeHandler) {
        if (this.coreJsonDataTypeHandler == coreJsonDataTypeHandler) {
            this.coreJsonDataTypeHandler = null;
        }
    }

}
