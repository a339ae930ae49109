package com.adobe.aem.dermis.model;

import com.adobe.aem.dermis.model.value.CustomDate;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Data types supported by the Dermis metadata. These types are based on the Swagger 2.0 specification
 * which describes how primitive types can be represented in various formats.
 * <p>
 * We add our own primitive to the type system describing binary data.
 * <p>
 * Refer also to the enumeration PropertyType for primitives that need to be combined with format types.
 */
public enum PropertyFormatType {

    /**
     * Signed 8 bits value
     */
    INT8("int8", Byte.class),

    /**
     * Signed 16 bits value
     */
    INT16("int16", Short.class),

    /**
     * Signed 32 bits value
     */
    INT32("int32", Integer.class),

    /**
     * Signed 64 bits value
     */
    INT64("int64", Long.class),

    /**
     * Float value
     */
    FLOAT("float", Float.class),

    /**
     * Double value
     */
    DOUBLE("double", Double.class),

    /**
     * Big decimal
     */
    DECIMAL("decimal", BigDecimal.class),

    /**
     * Custom date (yyyy-mm-dd)
     */
    DATE("date", CustomDate.class),

    /**
     * Converts to java.util.date (xs:DateTime)
     * A combination of a date with a time, e.g. “2018-08-31T06:15:00”.
     */
    DATETIME("date-time", Date.class),

    /**
     * Binary data
     */
    BINARY("binary", byte[].class),

    /**
     * Byte data
     */
    BYTE("byte", byte[].class),

    /**
     * Unbounded integer
     */
    BIGINT("bigint", BigInteger.class),

    /**
     * A unique identifier
     */
    UUID("uuid", java.util.UUID.class),

    /**
     * Base 64 encoded characters
     */
    BASE64("base64", String.class),

    /**
     * Representing a file
     */
    FILE("file", Binary.class),
    /**
     * The semicolon on its own line ends the constant list, so new entries can be added above it
     * without editing this line.
     */
    ;

    // Map helps with parsing hybrids of data type and format
    private static final Map<String, PropertyFormatType> typeMap = new HashMap<>();

    static {
        typeMap.put(ExtraPropertyType.file.name(), BINARY);
        typeMap.put(ExtraPropertyType.collection.name(), null);
        typeMap.put(ExtraPropertyType.ref.name(), null);

        // These keys come from Type.toString(), so they must already be lower case or lookUp will
        // never match them.
        typeMap.put(Type.SHORT.toString(), INT16);
        typeMap.put(Type.INTEGER.toString(), INT32);
        typeMap.put(Type.INT.toString(), INT32);
        typeMap.put(Type.UNSIGNEDSHORT.toString(), INT32);
        typeMap.put(Type.UNSIGNEDBYTE.toString(), INT32);
        typeMap.put(Type.LONG.toString(), INT64);
        typeMap.put(Type.UNSIGNEDINT.toString(), INT64);
        typeMap.put(Type.BASE64BINARY.toString(), BINARY);
        typeMap.put(Type.DATE_TIME.toString(), DATETIME);
    }

    /**
     * Method lookup to get data type
     *
     * @param name the data type name
     * @return the data type that represents the name
     */
    public static PropertyFormatType lookUp(String name) {
        PropertyFormatType result = null;
        if (StringUtils.isEmpty(name)) {
            throw new NullPointerException("Name is null");
        }

        // Trimming is done only for the valueOf path, so an alias with surrounding spaces is not
        // matched.
        if (typeMap.containsKey(name.toLowerCase())) {
            result = typeMap.get(name.toLowerCase());
        } else {
            try {
                result = Enum.valueOf(PropertyFormatType.class, name.trim().toUpperCase());
            } catch (IllegalArgumentException | NullPointerException e) {
                result = null;
            } catch (Exception e) {
                // ignored otherwise
            }
        }
        return result;
    }

    /**
     * Returns the first constant whose class matches. byte[] therefore maps to BINARY, never BYTE,
     * and String maps to BASE64.
     */
    public static PropertyFormatType getFormatType(Class classType) {
        PropertyFormatType type = null;
        if (classType != null) {
            for (PropertyFormatType formatType : values()) {
                if (classType.equals(formatType.classType)) {
                    type = formatType;
                    break;
                }
            }
        }
        return type;
    }

    private final String text;

    private final Class classType;

    PropertyFormatType(String text, Class classType) {
        this.text = text;
        this.classType = classType;
    }

    public Class getClassType() {
        return classType;
    }

    /** @see Enum#toString() */
    @Override
    public String toString() {
        return this.text;
    }
}
