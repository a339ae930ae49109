/*
 * Mutable data model holding a schema name, a list of attributes and three flags. getRelationships
 * always returns null, and isGenericOperationAllowed always returns false.
 */
package com.adobe.aem.dermis.slingmodel;

import com.adobe.aem.dermis.model.AbstractAsset;
import com.adobe.aem.dermis.model.IDataModel;
import com.adobe.aem.dermis.model.IProperty;
import com.adobe.aem.dermis.model.Relationship;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity of a form data model: a data model whose properties are attributes.
 */
public class Entity extends AbstractAsset implements IDataModel {
    private static final long serialVersionUID = 1L;

    private String schemaName;
    /**
     * Starts as an empty list, so getProperties never returns null unless setProperties was given
     * null.
     */
    private List<Attribute> properties = new ArrayList<>();
    private boolean rootEntity;
    private boolean binaryEntity;
    private boolean defaultBinaryEntity;

    public Entity(String id, String schemaName) {
        // The id doubles as the name: super stores it as the name and setId stores it as the id.
        super(id);
        setId(id);
        this.schemaName = schemaName;
    }

    @Override
    public String getSchemaName() {
        return schemaName;
    }

    @Override
    public List<Attribute> getProperties() {
        return properties;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setProperties(List<? extends IProperty> properties) {
        // The list is kept, not copied, and its elements are not checked, so an element that is
        // not an Attribute fails only when it is read as one.
        this.properties = (List<Attribute>) properties;
    }

    @Override
    public List<Relationship> getRelationships(IDataModel otherDataModel) {
        // The argument is ignored.
        return null;
    }

    @Override
    public boolean isRootEntity() {
        return rootEntity;
    }

    @Override
    public void setRootEntity(boolean value) {
        this.rootEntity = value;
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
        return false;
    }
}
