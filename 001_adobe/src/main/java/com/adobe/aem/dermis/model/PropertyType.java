/*
 * Maps each JSON type to a Java value class. getPropertyType maps back, returning the first
 * constant whose class equals the argument exactly.
 */
package com.adobe.aem.dermis.model;

import java.util.List;
import java.util.Map;

/**
 * The JSON types of a property, each mapped to the Java class its values take. A format type
 * (see PropertyFormatType) narrows the class of a primitive.
 */
public enum PropertyType {
    STRING(String.class),
    /**
     * NUMBER takes Double and INTEGER takes Long, so Float.class maps to no type.
     */
    NUMBER(Double.class),
    INTEGER(Long.class),
    BOOLEAN(Boolean.class),
    OBJECT(Map.class),
    ARRAY(List.class);

    private final Class classType;

    PropertyType(Class classType) {
        this.classType = classType;
    }

    public Class getClassType() {
        return classType;
    }

    /**
     * The type whose class is the given class, or null; for example Integer gives null (its
     * format type INT32 carries it).
     */
    public static PropertyType getPropertyType(Class classType) {
        PropertyType type = null;
        if (classType != null) {
            for (PropertyType propertyType : values()) {
                // The test is equals, not isAssignableFrom: HashMap.class or ArrayList.class gives
                // null, not OBJECT or ARRAY, and a null argument gives null.
                if (classType.equals(propertyType.classType)) {
                    type = propertyType;
                    break;
                }
            }
        }
        return type;
    }
}
