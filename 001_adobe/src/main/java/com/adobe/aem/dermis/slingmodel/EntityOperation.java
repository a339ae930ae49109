/*
 * Describes one operation. The id, title, method, schema and target schema are fixed at
 * construction; only the source can change later. getRel and getHref always return null, and
 * isGenericOperation always returns false.
 */
package com.adobe.aem.dermis.slingmodel;

import com.adobe.aem.dermis.model.AbstractAsset;
import com.adobe.aem.dermis.model.IOperation;
import com.adobe.aem.dermis.model.IProperty;

/**
 * An operation of a form data model: its arguments are the properties of its schema (an OBJECT
 * property), its result is described by its target schema.
 */
public class EntityOperation extends AbstractAsset implements IOperation {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final IProperty schema;
    private final IProperty targetSchema;
    private final MethodType method;
    /**
     * The only mutable field; it is set after construction through setSource.
     */
    private String source;

    public EntityOperation(String id, String title, MethodType method, IProperty schema, IProperty targetSchema) {
        // As in Entity, the id serves as both the name and the id.
        super(id);
        setId(id);
        this.title = title;
        this.method = method;
        this.schema = schema;
        this.targetSchema = targetSchema;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getRel() {
        return null;
    }

    @Override
    public String getHref() {
        return null;
    }

    @Override
    public MethodType getMethod() {
        return method;
    }

    @Override
    public IProperty getTargetSchema() {
        return targetSchema;
    }

    @Override
    public IProperty getSchema() {
        return schema;
    }

    /**
     * True when the schema declares more than one argument.
     */
    @Override
    public boolean hasMultipleArguments() {
        // Counts the schema's inline properties. A null schema or a null list gives false, one
        // argument gives false, and two or more give true.
        return schema != null && schema.getProperties() != null && schema.getProperties().size() > 1;
    }

    @Override
    public boolean isGenericOperation() {
        return false;
    }
}
