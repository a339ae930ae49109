/*
 * Property subtype stored in entities, built from a name, a type and a format type, whose child
 * data model is read back as an Entity.
 */
package com.adobe.aem.dermis.slingmodel;

import com.adobe.aem.dermis.model.Property;
import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.PropertyType;

/**
 * A property of an entity or an argument of an operation, as stored in a form data model.
 */
public class Attribute extends Property {
    private static final long serialVersionUID = 1L;

    public Attribute(String name, PropertyType type, PropertyFormatType formatType) {
        super(name, type, formatType);
    }

    /**
     * The entity of an OBJECT attribute (or of the items of an ARRAY attribute), or null.
     */
    @Override
    public Entity getChildDataModel() {
        // The cast throws ClassCastException when addAssociation stored a data model that is not
        // an Entity.
        return (Entity) super.getChildDataModel();
    }
}
