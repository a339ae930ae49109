/*
 * Stand-in for the server's form-data-model runtime (the model manager and the bridge that runs
 * operations). A model is a JSON file at the model's repository path:
 *   {"entities": {"<entity>": {"properties": {"<name>": {"type": "integer", "format": "...",
 *                 "required": true, "primaryKey": true}, ...}}},
 *    "operations": {"<id>": {"title": "...", "kind": "GET|LIST|INSERT|UPDATE|DELETE",
 *                   "entity": "<entity>", "arguments": {"<name>": {<property>}, ...}}},
 *    "data": {"<entity>": [{...}, ...]}}
 * The data is kept in memory from the seed data on. Arguments are checked at the asked validation
 * level (required arguments and types; FULL also refuses undeclared arguments), coerced with
 * ValueUtil.generateValue, and the operation is carried out on the stored rows: GET gives the
 * first row matching the arguments, LIST all of them, INSERT stores a row made of the arguments,
 * UPDATE sets the other arguments on the rows matching the primary key, DELETE removes the
 * matching rows.
 */
package docworkflow.host.standins;

import com.adobe.aem.dermis.api.IFormDataModelManager;
import com.adobe.aem.dermis.api.bridge.IDermisBridge;
import com.adobe.aem.dermis.api.bridge.OperationOptions;
import com.adobe.aem.dermis.api.bridge.Query;
import com.adobe.aem.dermis.api.bridge.ValidationOptions;
import com.adobe.aem.dermis.api.converter.ConverterService;
import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.exception.DermisExceptionCodes;
import com.adobe.aem.dermis.exception.DermisValidationException;
import com.adobe.aem.dermis.model.IOperation.MethodType;
import com.adobe.aem.dermis.model.Property;
import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.PropertyType;
import com.adobe.aem.dermis.model.value.ITypeValue;
import com.adobe.aem.dermis.model.value.IValue;
import com.adobe.aem.dermis.model.value.IValueList;
import com.adobe.aem.dermis.model.value.IValueMap;
import com.adobe.aem.dermis.model.value.TypeValue;
import com.adobe.aem.dermis.model.value.ValueList;
import com.adobe.aem.dermis.slingmodel.Attribute;
import com.adobe.aem.dermis.slingmodel.Entity;
import com.adobe.aem.dermis.slingmodel.EntityOperation;
import com.adobe.aem.dermis.slingmodel.FormDataModel;
import com.adobe.aem.dermis.util.DataModelUtils;
import com.adobe.aem.dermis.util.ValueUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;

public class FormDataModelRuntimeStandIn implements IFormDataModelManager, IDermisBridge {
    private final Supplier<ResourceResolver> resolver;
    private final Map<String, Model> models = new HashMap<>();

    /** A loaded model with the kind and entity of each operation and its stored rows. */
    private static final class Model {
        FormDataModel formDataModel;
        final Map<String, String> kinds = new HashMap<>();
        final Map<String, Entity> entityOf = new HashMap<>();
        final Map<String, List<IValueMap>> rows = new HashMap<>();
    }

    public FormDataModelRuntimeStandIn(Supplier<ResourceResolver> resolver) {
        this.resolver = resolver;
    }

    @Override
    public synchronized FormDataModel getFormDataModel(String path) throws DermisException {
        return model(path).formDataModel;
    }

    @Override
    public synchronized IValue executeOperation(Query query) throws DermisException {
        Model model = model(query.getFormDataModelPath());
        OperationOptions options = query.getOperationOptions();
        EntityOperation operation = model.formDataModel.getOperationById(options.getOperationName());
        if (operation == null) {
            throw new DermisException(DermisExceptionCodes.INVALID_OPERATION_NAME, new String[] {options.getOperationName()});
        }
        IValueMap args = options.getArguments();
        List<Attribute> declared = operation.getSchema().getProperties() == null ? new ArrayList<Attribute>()
                : operation.getSchema().<Attribute>getProperties();
        if (options.getValidationOptions() != ValidationOptions.OFF) {
            validate(declared, args, options.getValidationOptions() == ValidationOptions.FULL);
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Attribute argument : declared) {
            IValue value = args == null ? null : args.get(argument.getName());
            if (value != null) {
                try {
                    values.put(argument.getName(), ValueUtil.generateValue(argument, value, true));
                } catch (IllegalArgumentException e) {
                    throw new DermisException(DermisExceptionCodes.PROPERTY_TYPE_MISS_MATCH,
                            new String[] {argument.getType().name(), e.getMessage()});
                }
            }
        }
        Entity entity = model.entityOf.get(operation.getId());
        List<IValueMap> rows = model.rows.get(entity.getId());
        switch (model.kinds.get(operation.getId())) {
            case "GET":
                for (IValueMap row : rows) {
                    if (matches(row, values)) {
                        // GET hands back the stored row object itself, and INSERT does the same at
                        // 315, so a caller that changes the returned map changes the kept data; a
                        // real data source returns values built from its response instead.
                        return row;
                    }
                }
                return null;
            case "LIST":
                IValueList list = ValueList.of(null);
                for (IValueMap row : rows) {
                    if (matches(row, values)) {
                        list.add(row);
                    }
                }
                return list;
            case "INSERT":
                IValueMap row = ValueUtil.generateValue(entity, values, true, false);
                rows.add(row);
                return row;
            case "UPDATE":
                Map<String, Object> keys = new HashMap<>();
                for (Attribute property : entity.getProperties()) {
                    if (property.isPrimaryKey() && values.containsKey(property.getName())) {
                        keys.put(property.getName(), values.get(property.getName()));
                    }
                }
                boolean updated = false;
                for (IValueMap stored : rows) {
                    if (!keys.isEmpty() && matches(stored, keys)) {
                        stored.putAll(ValueUtil.generateValue(entity, values, true, false));
                        updated = true;
                    }
                }
                return TypeValue.of(PropertyType.BOOLEAN, null, updated);
            case "DELETE":
                boolean deleted = false;
                for (Iterator<IValueMap> it = rows.iterator(); it.hasNext();) {
                    if (matches(it.next(), values)) {
                        it.remove();
                        deleted = true;
                    }
                }
                return TypeValue.of(PropertyType.BOOLEAN, null, deleted);
            default:
                throw new DermisException(DermisExceptionCodes.INVALID_OPERATION, new String[] {operation.getId()});
        }
    }

    private static void validate(List<Attribute> declared, IValueMap args, boolean full) throws DermisException {
        Map<String, String> violations = new LinkedHashMap<>();
        Map<String, IValue> given = args == null ? new HashMap<>() : new HashMap<>(args);
        for (Attribute argument : declared) {
            IValue value = given.remove(argument.getName());
            Object raw = value instanceof ITypeValue ? ((ITypeValue) value).get() : value;
            if (raw == null) {
                if (Boolean.TRUE.equals(argument.getRequired())) {
                    violations.put(argument.getName(), "a value is required");
                }
            } else if (argument.getType() == PropertyType.OBJECT ? !(value instanceof IValueMap)
                    : argument.getType() == PropertyType.ARRAY ? !(value instanceof IValueList) : !convertible(argument, raw)) {
                String type = argument.getFormatType() != null ? argument.getFormatType().toString()
                        : argument.getType().name().toLowerCase();
                violations.put(argument.getName(), "expected a value of type " + type + ", got " + raw);
            }
        }
        if (full) {
            for (String unknown : given.keySet()) {
                violations.put(unknown, "not an argument of the operation");
            }
        }
        if (!violations.isEmpty()) {
            throw new DermisValidationException(violations);
        }
    }

    private static boolean convertible(Attribute argument, Object raw) {
        try {
            ConverterService.getInstance().convert(raw,
                    DataModelUtils.getJavaClassForTypeAndFormat(argument.getType(), argument.getFormatType()));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** True when each given value that the row has equals the row's (compared as JSON values). */
    private static boolean matches(IValueMap row, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (row.containsKey(entry.getKey()) && !String.valueOf(ValueUtil.getFormattedValue(row.get(entry.getKey())))
                    .equals(String.valueOf(ValueUtil.getFormattedValue(entry.getValue())))) {
                return false;
            }
        }
        return true;
    }

    private Model model(String path) throws DermisException {
        Model model = models.get(path);
        if (model == null) {
            model = load(path);
            models.put(path, model);
        }
        return model;
    }

    private Model load(String path) throws DermisException {
        Resource resource = path == null ? null : resolver.get().getResource(path);
        InputStream in = resource == null ? null : resource.adaptTo(InputStream.class);
        if (in == null) {
            throw new DermisException(DermisExceptionCodes.INVALID_FMD_PATH, new String[] {path});
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            Model model = new Model();
            List<Entity> entities = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entities").entrySet()) {
                Entity entity = new Entity(e.getKey(), path);
                entity.getProperties().addAll(attributes(e.getValue().getAsJsonObject().getAsJsonObject("properties")));
                entities.add(entity);
                model.rows.put(entity.getId(), new ArrayList<>());
            }
            List<EntityOperation> operations = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("operations").entrySet()) {
                JsonObject definition = e.getValue().getAsJsonObject();
                String kind = definition.get("kind").getAsString();
                Entity entity = find(entities, definition.get("entity").getAsString(), path);
                Property schema = new Property(e.getKey(), PropertyType.OBJECT, null);
                for (Attribute argument : attributes(definition.getAsJsonObject("arguments"))) {
                    schema.addProperty(argument);
                }
                Attribute result = new Attribute(e.getKey(), kind.equals("LIST") ? PropertyType.ARRAY
                        : kind.equals("GET") || kind.equals("INSERT") ? PropertyType.OBJECT : PropertyType.BOOLEAN, null);
                if (result.getType() != PropertyType.BOOLEAN) {
                    result.addAssociation(result.getType(), entity);
                }
                String title = definition.has("title") ? definition.get("title").getAsString() : e.getKey();
                MethodType method = kind.equals("GET") || kind.equals("LIST") ? MethodType.GET
                        : kind.equals("INSERT") ? MethodType.POST : kind.equals("UPDATE") ? MethodType.PUT : MethodType.DELETE;
                operations.add(new EntityOperation(e.getKey(), title, method, schema, result));
                model.kinds.put(e.getKey(), kind);
                model.entityOf.put(e.getKey(), entity);
            }
            model.formDataModel = new FormDataModel(path, entities, operations);
            if (json.has("data")) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("data").entrySet()) {
                    Entity entity = find(entities, e.getKey(), path);
                    for (JsonElement seed : e.getValue().getAsJsonArray()) {
                        IValueMap values = ValueUtil.jsonObjectToValue(new org.apache.sling.commons.json.JSONObject(seed.toString()));
                        model.rows.get(entity.getId()).add(ValueUtil.generateValue(entity, new HashMap<String, Object>(values), true, false));
                    }
                }
            }
            return model;
        } catch (DermisException e) {
            throw e;
        } catch (Exception e) {
            throw new DermisException(DermisExceptionCodes.INVALID_FORM_DATA_MODEL, new String[] {path}, -1, e);
        }
    }

    private static Entity find(List<Entity> entities, String id, String path) throws DermisException {
        for (Entity entity : entities) {
            if (entity.getId().equals(id)) {
                return entity;
            }
        }
        throw new DermisException(DermisExceptionCodes.UNKNOWN_ENTITY, new String[] {id + " in " + path});
    }

    private static List<Attribute> attributes(JsonObject properties) {
        List<Attribute> attributes = new ArrayList<>();
        if (properties != null) {
            for (Map.Entry<String, JsonElement> e : properties.entrySet()) {
                JsonObject definition = e.getValue().getAsJsonObject();
                PropertyType type = PropertyType.valueOf(definition.get("type").getAsString().toUpperCase());
                PropertyFormatType format = definition.has("format")
                        ? PropertyFormatType.lookUp(definition.get("format").getAsString()) : null;
                Attribute attribute = new Attribute(e.getKey(), type, format);
                attribute.setRequired(definition.has("required") && definition.get("required").getAsBoolean());
                attribute.setPrimaryKey(definition.has("primaryKey") && definition.get("primaryKey").getAsBoolean());
                attributes.add(attribute);
            }
        }
        return attributes;
    }
}
