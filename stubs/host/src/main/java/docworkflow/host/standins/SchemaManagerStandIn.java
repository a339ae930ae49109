/*
 * Stand-in for the server's schema manager: refuses a schema reference with no resource in the
 * repository, else makes the project's form-data-model instance (datatype.FormDataModel) holding
 * a copy of the JSON and the schema reference.
 */
package docworkflow.host.standins;

import com.adobe.fd.workflow.datatype.FormDataModel;
import com.adobe.forms.foundation.schema.SchemaException;
import com.adobe.forms.foundation.schema.SchemaInstance;
import com.adobe.forms.foundation.schema.SchemaManager;
import com.adobe.granite.workflow.WorkflowException;
import com.google.gson.JsonObject;
import org.apache.sling.api.resource.ResourceResolver;

public class SchemaManagerStandIn implements SchemaManager {

    @Override
    public SchemaInstance createSchemaInstance(ResourceResolver resolver, String schemaRef, JsonObject json)
            throws SchemaException {
        if (schemaRef == null || resolver == null || resolver.getResource(schemaRef) == null) {
            throw new SchemaException("No schema in the repository at " + schemaRef);
        }
        try {
            FormDataModel instance = new FormDataModel(json == null ? new JsonObject() : json.deepCopy());
            instance.setSchemaRef(schemaRef);
            return instance;
        } catch (WorkflowException e) {
            throw new SchemaException(e.getMessage());
        }
    }
}
