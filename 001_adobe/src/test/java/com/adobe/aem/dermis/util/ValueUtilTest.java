/*
 * Exercises ValueUtil's conversion of JSON objects and raw Java values into typed value maps and
 * lists, driven by Property definitions. It also covers formatting values back to text and JSON,
 * removing computed attributes, and the two failure paths for bad input. Each property is built by
 * hand with a type and an optional format. Values are unwrapped through ITypeValue.get so the test
 * can check the exact Java class produced.
 */
package com.adobe.aem.dermis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.exception.DermisExceptionCodes;
import com.adobe.aem.dermis.model.DataModel;
import com.adobe.aem.dermis.model.Property;
import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.PropertyType;
import com.adobe.aem.dermis.model.value.CustomDate;
import com.adobe.aem.dermis.model.value.ITypeValue;
import com.adobe.aem.dermis.model.value.IValueList;
import com.adobe.aem.dermis.model.value.IValueMap;
import com.adobe.aem.dermis.model.value.TypeValue;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.sling.commons.json.JSONObject;
import org.junit.jupiter.api.Test;

class ValueUtilTest {

    @Test
    void jsonBecomesTypedValuesAndIsWrittenBack() throws Exception {
        // The input covers an integer, a decimal, a boolean, a string, an array and a JSON null.
        IValueMap value = ValueUtil.jsonObjectToValue(
                new JSONObject("{\"id\":3,\"price\":2.5,\"ok\":true,\"name\":\"Ada\",\"tags\":[\"a\",\"b\"],\"none\":null}"));
        // The int 3 is boxed to Integer, so this passes only if a JSON integer stays an Integer.
        // Contrast generateValue below, which yields Long for INTEGER properties.
        assertEquals(3, ((ITypeValue) value.get("id")).get());
        assertEquals(PropertyType.NUMBER, ((ITypeValue) value.get("price")).getPropertyType());
        assertEquals(Boolean.TRUE, ((ITypeValue) value.get("ok")).get());
        assertEquals(2, ((IValueList) value.get("tags")).size());
        // A JSON null is expected to read back as a null entry rather than as a wrapped value.
        assertEquals(null, value.get("none"));

        StringWriter text = new StringWriter();
        new SlingJSONWriter(text).write(value.get("tags"));
        // The writer is expected to emit the list as a compact JSON array with no spaces.
        assertEquals("[\"a\",\"b\"]", text.toString());
    }

    @Test
    void generateValueCoercesToThePropertyType() throws Exception {
        // The string "42" is coerced to the Long 42L for an INTEGER property, and "false" to
        // Boolean.FALSE for a BOOLEAN property.
        assertEquals(42L, ((ITypeValue) ValueUtil.generateValue(new Property("n", PropertyType.INTEGER, null), "42", true)).get());
        assertEquals(Boolean.FALSE, ((ITypeValue) ValueUtil.generateValue(new Property("b", PropertyType.BOOLEAN, null), "false", true)).get());

        // A STRING property with DATE format parses the text into a CustomDate, and formatting
        // gives back the same year-month-day text.
        ITypeValue date = (ITypeValue) ValueUtil.generateValue(
                new Property("d", PropertyType.STRING, PropertyFormatType.DATE), "2024-03-05", true);
        assertInstanceOf(CustomDate.class, date.get());
        assertEquals("2024-03-05", ValueUtil.getFormattedValue(date));

        // With BINARY format the Base64 text is decoded into bytes, and formatting encodes them
        // back to the identical text.
        ITypeValue bytes = (ITypeValue) ValueUtil.generateValue(
                new Property("f", PropertyType.STRING, PropertyFormatType.BINARY), "aGk=", true);
        assertEquals("hi", new String((byte[]) bytes.get()));
        assertEquals("aGk=", ValueUtil.getFormattedValue(bytes));

        // A DATETIME value is expected to format in UTC with milliseconds and a Z suffix; Date(0)
        // is the epoch.
        assertEquals("1970-01-01T00:00:00.000Z",
                ValueUtil.getFormattedValue(TypeValue.of(PropertyType.STRING, PropertyFormatType.DATETIME, new Date(0))));
    }

    @Test
    void arraysTakeSingleItemsAndObjectsFollowTheirProperties() throws Exception {
        Property tags = new Property("tags", PropertyType.ARRAY, null);
        tags.setSubType(PropertyType.INTEGER);
        // With subtype INTEGER, each list element is coerced on its own, so "2" at index 1 becomes
        // 2L.
        IValueList list = (IValueList) ValueUtil.generateValue(tags, Arrays.asList("1", "2"), true);
        assertEquals(2L, ((ITypeValue) list.get(1)).get());
        // A single non-list value given for an array property is wrapped into a one-element list.
        assertEquals(1, ((IValueList) ValueUtil.generateValue(tags, 5L, true)).size());

        // An OBJECT property needs map input, so a plain string raises DermisException.
        assertThrows(DermisException.class,
                () -> ValueUtil.generateValue(new Property("o", PropertyType.OBJECT, null), "not a map", true));
    }

    @Test
    void computedAttributesAreRemovedInNestedObjectsToo() throws Exception {
        Property inner = new Property("inner", PropertyType.OBJECT, null);
        // This anonymous subclass marks the nested property as computed, so the expected removal
        // must reach into the inner object.
        inner.addProperty(new Property("c", PropertyType.STRING, null) {
            @Override
            public boolean isComputed() {
                return true;
            }
        });
        DataModel model = new DataModel();
        model.addProperty(inner);
        IValueMap value = ValueUtil.generateValue(model, Map.of("inner", Map.of("c", "x")), true, true, true);
        assertFalse(((IValueMap) value.get("inner")).containsKey("c"));
    }

    @Test
    void unconvertibleValuesAndMismatchedTypesFail() {
        // Text that cannot be parsed for an INTEGER property fails while being coerced.
        // TypeValue.of instead rejects a raw value of the wrong Java class with a coded
        // DermisException. That message shows that INTEGER values are held as Long.
        assertThrows(IllegalArgumentException.class,
                () -> ValueUtil.generateValue(new Property("n", PropertyType.INTEGER, null), "abc", true));
        DermisException e = assertThrows(DermisException.class, () -> TypeValue.of(PropertyType.INTEGER, null, "abc"));
        assertEquals(DermisExceptionCodes.PROPERTY_TYPE_MISS_MATCH, e.getMessageCode());
        assertEquals("AEM-FDM-001-024: Property type mismatch: expected class java.lang.Long but found class java.lang.String.",
                e.getMessage());
    }
}
