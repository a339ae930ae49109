/*
 * Stand-in for the server's core JSON workflow data-type handler (not rebuilt), registered under
 * its component name: a JCR value or a String is parsed with Gson into a JsonObject, and a
 * JsonObject is written back as a JCR StringValue (or a String).
 */
package docworkflow.host.standins;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.workflow.model.VariableTemplate;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import javax.jcr.Value;
import org.apache.jackrabbit.value.StringValue;

public class CoreJsonDataTypeHandlerStandIn implements CustomDataTypeHandler {
    public static final String COMPONENT_NAME = "com.adobe.granite.workflow.core.datatype.JSONDataTypeHandler";

    @Override
    public <T> T coerceTo(VariableTemplate template, Object value, Class<T> type) throws WorkflowException {
        JsonObject json;
        try {
            if (value instanceof JsonObject) {
                json = (JsonObject) value;
            } else if (value instanceof Value) {
                json = JsonParser.parseString(((Value) value).getString()).getAsJsonObject();
            } else if (value instanceof String) {
                json = JsonParser.parseString((String) value).getAsJsonObject();
            } else {
                throw new WorkflowException("Cannot coerce " + value + " to JSON for variable " + template.getName());
            }
        } catch (WorkflowException e) {
            throw e;
        } catch (Exception e) {
            throw new WorkflowException("Invalid JSON for variable " + template.getName(), e);
        }
        if (type.isAssignableFrom(JsonObject.class)) {
            return type.cast(json);
        } else if (type.isAssignableFrom(StringValue.class)) {
            return type.cast(new StringValue(json.toString()));
        } else if (type == String.class) {
            return type.cast(json.toString());
        }
        throw new WorkflowException("Cannot coerce JSON variable " + template.getName() + " to " + type.getName());
    }

    @Override
    public String getDataTypeDisplayName() {
        return "JSON";
    }

    @Override
    public String getSupportedDataType() {
        return JsonObject.class.getName();
    }
}
