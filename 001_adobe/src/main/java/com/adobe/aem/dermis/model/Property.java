/*
 * Mutable bean that implements IProperty. The constructors set the name together with the type and
 * either a description or a format type; the rest of the state comes from setters, addAssociation
 * and addProperty. An association sets the type and the child data model in one call, while
 * addProperty creates the inline property list on first use.
 */
package com.adobe.aem.dermis.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A property of a data model, an operation's argument or result.
 */
public class Property extends AbstractAsset implements IProperty {
    private static final long serialVersionUID = 1L;

    private String description;
    private PropertyType type;
    /**
     * Item type of an ARRAY property; addAssociation sets it to OBJECT for an array of data
     * models.
     */
    private PropertyType subType;
    private PropertyFormatType formatType;
    private String typeRef;
    private String subTypeRef;
    private String referenceName;
    private String parameterType;
    private String mediaBinaryEncoding;
    private String mediaType;
    /**
     * Boxed, so null means the requirement was never stated, which differs from an explicit false.
     */
    private Boolean required;
    private boolean primaryKey;
    private boolean computed;
    private Boolean freeForm;
    private IDataModel childDataModel;
    /**
     * Null until the first addProperty, so getProperties returns null, not an empty list, for a
     * property built without inline properties.
     */
    private List<IProperty> properties;

    public Property() {
    }

    public Property(String name, String description, PropertyType type) {
        super(name);
        this.description = description;
        this.type = type;
    }

    public Property(String name, PropertyType type, PropertyFormatType formatType) {
        super(name);
        this.type = type;
        this.formatType = formatType;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public PropertyType getType() {
        return type;
    }

    @Override
    public void setType(PropertyType type) {
        this.type = type;
    }

    @Override
    public PropertyType getSubType() {
        return subType;
    }

    @Override
    public void setSubType(PropertyType subType) {
        this.subType = subType;
    }

    @Override
    public PropertyFormatType getFormatType() {
        return formatType;
    }

    @Override
    public void setFormatType(PropertyFormatType formatType) {
        this.formatType = formatType;
    }

    @Override
    public String getTypeRef() {
        return typeRef;
    }

    @Override
    public String getSubTypeRef() {
        return subTypeRef;
    }

    @Override
    public String getReferenceName() {
        return referenceName;
    }

    @Override
    public String getParameterType() {
        return parameterType;
    }

    @Override
    public String getMediaBinaryEncoding() {
        return mediaBinaryEncoding;
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }

    @Override
    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    @Override
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public boolean isComputed() {
        return computed;
    }

    @Override
    public Boolean isFreeForm() {
        return freeForm;
    }

    @Override
    public boolean isPrimitiveType() {
        // A null type counts as primitive, because it is neither OBJECT nor ARRAY.
        return type != PropertyType.OBJECT && type != PropertyType.ARRAY;
    }

    @Override
    public IDataModel getChildDataModel() {
        return childDataModel;
    }

    /**
     * Makes the property an OBJECT (or an ARRAY of OBJECT items) of the given data model.
     */
    public void addAssociation(PropertyType associationType, IDataModel dataModel) {
        // Any type is accepted. With OBJECT the existing subType stays as it was; with ARRAY it is
        // overwritten.
        this.type = associationType;
        if (associationType == PropertyType.ARRAY) {
            this.subType = PropertyType.OBJECT;
        }
        // The model is stored as given and replaces any earlier one; inline properties added
        // before are kept.
        this.childDataModel = dataModel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IProperty> List<T> getProperties() {
        // Unchecked cast: the elements are not checked here. A caller that asks for a subclass
        // such as Attribute gets a ClassCastException only when it reads an element of another
        // class.
        return (List<T>) properties;
    }

    public void addProperty(IProperty property) {
        if (properties == null) {
            properties = new ArrayList<>();
        }
        properties.add(property);
    }
}
