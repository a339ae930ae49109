/*
 * Groups schemas under a single combination rule. The constructor records the type and creates a
 * list only for the matching oneOf, anyOf or allOf field, leaving the other two null. addSchema
 * and getSchemas both select that list through the same switch on type, so added schemas land in
 * the list that Jackson writes under that type's property name.
 */
package com.adobe.aem.dermis.model;

import com.adobe.aem.dermis.api.util.Assert;
import com.adobe.aem.dermis.exception.DermisException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
public class CombinedSchema implements ICombinedSchema, Serializable {

    @JsonProperty("oneOf")
    List<IAsset> oneOf;

    @JsonProperty("anyOf")
    List<IAsset> anyOf;

    @JsonProperty("allOf")
    List<IAsset> allOf;

    @JsonIgnore
    private CombinedSchemaType type;


    /**
     * Example: new CombinedSchema(AnyOf) sets anyOf to an empty list while oneOf and allOf stay
     * null, so only the anyOf property holds a list.
     */
    public CombinedSchema(CombinedSchemaType type) throws DermisException{
        Assert.assertNotNull(type, "Type of combined schema should be set");
        this.type = type;
        switch (type){
            case AllOf:
                allOf = new ArrayList<IAsset>();
                break;
            case AnyOf:
                anyOf = new ArrayList<IAsset>();
                break;
            case OneOf:
                oneOf = new ArrayList<IAsset>();
                break;
            default:
                break;
        }
    }

    @Override
    public CombinedSchemaType getType() {
        return type;
    }

    @Override
    public void addSchema(IAsset schema) throws DermisException{
        Assert.assertNotNull(schema, "Provided schema should not be null");

        List<IAsset> schemaList = getSchemas();
        Assert.assertNotNull(schemaList, "Schema list should not be null");

        schemaList.add(schema);
    }

    @JsonIgnore
    @Override
    public List<IAsset> getSchemas() {
        List<IAsset> schemaList = null;
        switch (type){
            case AllOf:
                schemaList = allOf;
                break;
            case AnyOf:
                schemaList = anyOf;
                break;
            case OneOf:
                schemaList = oneOf;
                break;
            default:
                break;
        }
        return schemaList;
    }
}
