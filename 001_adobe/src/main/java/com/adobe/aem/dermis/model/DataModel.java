package com.adobe.aem.dermis.model;

import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.exception.DermisExceptionCodes;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

/**
 * Defines a data model (entity), generally requires a name and schema name at the minimum.
 */
public class DataModel extends AbstractAsset implements IDataModel {
    /**
     * The id field holds the original identifier the model was parsed from; it is separate from
     * the name.
     */
    private String schemaName;
    private String id;

    @Named("fdm:rootEntity")
    private boolean rootEntity;

    @Named("fdm:binaryEntity")
    private boolean binaryEntity;

    @Named("fdm:defaultBinaryEntity")
    private boolean defaultBinaryEntity;

    // Local attributes of entity
    private String[] required;
    private List<IProperty> properties;
    /**
     * Transient, so Java serialization leaves relationships out.
     */
    private transient List<Relationship> relationships;

    private boolean genericOperationAllowed;

    /**
     * Initializes a data model with no default values.
     */
    public DataModel() {
        super();
    }

    /**
     * Initializes a data model with given parameters.
     *
     * @param name       name of data model
     * @param schemaName schema this data model belongs to
     */
    public DataModel(String name, String schemaName) {
        super(name);
        this.schemaName = schemaName;
    }

    /**
     * Initializes a data model with given parameters.
     *
     * @param name       name of data model
     * @param schemaName schema this data model belongs to
     * @param properties assign property list (passed by reference) to the data model
     */
    public DataModel(String name, String schemaName, List<IProperty> properties) {
        // The list is kept by reference, so later changes by the caller also change this model.
        this(name, schemaName);
        this.properties = properties;
    }

    /**
     * Initializes a data model with given parameters.
     *
     * @param name          name of data model
     * @param schemaName    schema this data model belongs to
     * @param properties    assign property list (passed by reference) to the data model
     * @param relationships assign relationship list (passed by reference) to the data model
     */
    public DataModel(String name, String schemaName, List<IProperty> properties, List<Relationship> relationships) {
        this(name, schemaName, properties);
        this.relationships = relationships;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Add string id corresponding to original id, data model was parsed from.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String[] getRequired() {
        return required;
    }

    public void setRequired(String[] required) {
        this.required = required;
    }

    /**
     * Gets the schema that this data model belongs to.
     *
     * @return parent schema name
     */
    @Override
    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    @Override
    public List<IProperty> getProperties() {
        return properties;
    }

    @Override
    public void setProperties(List<? extends IProperty> properties) {
        // Unchecked cast: the list is stored as given, so a list of an IProperty subtype can be
        // stored. The list is not copied.
        this.properties = (List<IProperty>) properties;
    }

    /**
     * A null argument is ignored. A missing list is created before items are added.
     */
    public void addProperties(List<IProperty> addProperties){
        if (addProperties != null) {
            if (this.properties == null) {
                this.setProperties(new ArrayList<>());
            }
            this.properties.addAll(addProperties);
        }
    }

    public List<Relationship> getRelationships() {
        return relationships;
    }

    @Override
    public List<Relationship> getRelationships(IDataModel otherDataModel) {
        // Always returns null, whatever model is passed in.
        return null; // relationships between models are not resolved here
    }

    /**
     * Tests whether this data model is a root entity.
     *
     * @return true if root entity, false otherwise
     */
    @Override
    public boolean isRootEntity() {
        return rootEntity;
    }

    /**
     * Sets if this data model is a root entity or not.
     *
     * @param value true if root entity, false otherwise
     */
    @Override
    public void setRootEntity(boolean value) {
        rootEntity = value;
    }

    public void setRelationships(List<Relationship> relationships) {
        this.relationships = relationships;
    }

    @JsonIgnore
    public String[] getPropertyNames(){
        String[] names = null;
        if (this.getProperties() != null){
            List<String> nameList = new ArrayList<>();
            for (IProperty property : this.getProperties()) {
                nameList.add(property.getName());
            }
            names = nameList.toArray(new String[]{});
        }
        return names;
    }

    /**
     * Returns the first match, or null. A property whose name is null throws NullPointerException.
     */
    public IProperty getPropertyByName(String propertyName){
        IProperty property = null;
        if (this.getProperties() != null){
            for (IProperty prop : this.getProperties()){
                if (prop != null && prop.getName().equals(propertyName)){
                    property = prop;
                    break;
                }
            }
        }

        return property;
    }

    @JsonIgnore
    public IProperty[] getPrimaryKeys(){
        IProperty[] primaryKeys = null;
        if (this.getProperties() != null){
            List<IProperty> keyList = new ArrayList<>();
            for (IProperty prop : this.getProperties()){
                if (prop != null && prop.isPrimaryKey()){
                    keyList.add(prop);
                }
            }
            primaryKeys = keyList.toArray(new IProperty[]{});
        }
        return primaryKeys;
    }

    /**
     * Calls setProperties even when the list already existed, so a list that was missing gets
     * attached.
     */
    public void addProperty(IProperty property) {
        if (property != null) {
            List<IProperty> properties = this.getProperties();
            if (properties == null) {
                properties = new ArrayList<>();
            }
            properties.add(property);
            this.setProperties(properties);
        }
    }

    /**
     * Only ARRAY or OBJECT can carry an associated model; any other type throws
     * INVALID_ASSOCIATION. The property is added before its association is set.
     */
    public void addAssociation(PropertyType associationType, String name, IDataModel dataModel) throws DermisException {
        if (associationType == PropertyType.ARRAY || associationType == PropertyType.OBJECT) {
            Property property = new Property(name, associationType, null);
            addProperty(property);
            property.addAssociation(associationType, dataModel);
        } else {
            throw new DermisException(DermisExceptionCodes.INVALID_ASSOCIATION);
        }
    }

    @Override
    public boolean isBinaryEntity() {
        return binaryEntity;
    }

    @Override
    public void setBinaryEntity(boolean binaryEntity) {
        this.binaryEntity = binaryEntity;
    }

    @Override
    public boolean isDefaultBinaryEntity() {
        return defaultBinaryEntity;
    }

    @Override
    public void setDefaultBinaryEntity(boolean defaultBinaryEntity) {
        this.defaultBinaryEntity = defaultBinaryEntity;
    }

    @Override
    public boolean isGenericOperationAllowed() {
        return genericOperationAllowed;
    }

    public void setGenericOperationAllowed(boolean genericOperationAllowed) {
        this.genericOperationAllowed = genericOperationAllowed;
    }
}
