package com.adobe.aem.dermis.model;

import com.adobe.aem.dermis.exception.DermisException;

import java.util.List;

/**
 * Wraps a oneOf/anyOf/allOf group of schemas that share one combinator.
 */
public interface ICombinedSchema {

    /**
     * Method which returns the type of combined schema that this represents.
     *
     * @return The type of this combined schema, guaranteed non-null.
     */
    CombinedSchemaType getType();

    /**
     * Method which adds a schema to this combined schema of the appropriate combined schema type.
     *
     * @param schema The schema to add to this combined schema, e.g. a DataModel.
     * @throws DermisException thrown when provided schema or the underlying type-specific list is null.
     */
    void addSchema(IAsset schema) throws DermisException;

    /**
     * Method which gets a list of the schemas contained by this combined schema.
     *
     * @return A list of schemas corresponding to this combined schema, guaranteed non-null.
     */
    List<IAsset> getSchemas();

}
