/*
 * Checks CoercionUtils.convertToObject. It covers Documents to and from XML, JSON and bytes,
 * strings to ISO dates and numbers, element-wise arrays, pass-through of values already of the
 * target type, and null. Besides the result, the tests check whether a conversion set the
 * should-close attribute on a Document; which Document gets it depends on the boolean third
 * argument and the direction of conversion.
 */
package com.adobe.fd.workflow.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.WorkflowException;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class CoercionUtilsTest {
    /**
     * Attribute that the tests read to see whether a conversion marked a Document to be closed:
     * Boolean.TRUE when marked, null when not.
     */
    private static final String SHOULD_CLOSE = "adobe.docmanager.attribute.shouldclose";

    private static Document doc(String text) {
        // Builds an in-memory Document from UTF-8 bytes, so no repository or resolver is involved.
        return new Document(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void documentsConvertToXmlJsonAndBytesAndASetterMarksTheSourceToClose() throws Exception {
        org.w3c.dom.Document xml = CoercionUtils.convertToObject(doc("<a><b>1</b></a>"), org.w3c.dom.Document.class, true);
        assertEquals("1", xml.getDocumentElement().getTextContent());

        Document source = doc("{\"a\":1}");
        JsonObject json = CoercionUtils.convertToObject(source, JsonObject.class, false);
        assertEquals(1, json.get("a").getAsInt());
        // Reading a Document into JSON with false marks the source Document itself.
        assertEquals(Boolean.TRUE, source.getAttribute(SHOULD_CLOSE));

        Document read = doc("bytes");
        assertArrayEquals("bytes".getBytes(StandardCharsets.UTF_8), CoercionUtils.convertToObject(read, byte[].class, true));
        // Reading bytes with true leaves the source unmarked.
        assertNull(read.getAttribute(SHOULD_CLOSE));
    }

    @Test
    void builtDocumentsAreMarkedToCloseOnlyOnAGet() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("a", 1);
        Document got = CoercionUtils.convertToObject(json, Document.class, true);
        assertEquals(Boolean.TRUE, got.getAttribute(SHOULD_CLOSE));
        // The JSON is expected in compact form, without spaces.
        assertEquals("{\"a\":1}", new String(got.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The same conversion with false gives a Document without the mark.
        assertNull(CoercionUtils.convertToObject(json, Document.class, false).getAttribute(SHOULD_CLOSE));

        // A String converts to a Document naming that repository path. Only the attribute is
        // checked here and the content is never read; since Document reads a path lazily, no
        // resolver has to be bound.
        Document path = CoercionUtils.convertToObject("/content/a.pdf", Document.class, true);
        assertEquals(Boolean.TRUE, path.getAttribute(SHOULD_CLOSE));
    }

    @Test
    void stringsConvertToIsoDatesAndPlainTypes() throws Exception {
        Date date = CoercionUtils.convertToObject("2020-01-02T03:04:05.000Z", Date.class, true);
        // The calendar is set to UTC to match the "Z" in the input, so the hour reads 3; in
        // another default zone the hour would shift.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        assertEquals(2020, cal.get(Calendar.YEAR));
        assertEquals(3, cal.get(Calendar.HOUR_OF_DAY));
        // A date that is not ISO 8601 is expected to fail the step rather than be parsed some
        // other way.
        WorkflowException bad = assertThrows(WorkflowException.class,
                () -> CoercionUtils.convertToObject("02/01/2020", Date.class, true));
        assertTrue(bad.getMessage().startsWith("Unsupported ISO8601 date format"));

        assertEquals(Long.valueOf(42), CoercionUtils.convertToObject("42", Long.class, true));
        // A number converts to Boolean as well; 1 is expected to give TRUE.
        assertEquals(Boolean.TRUE, CoercionUtils.convertToObject(1, Boolean.class, true));
    }

    @Test
    void arraysConvertElementWiseAndSameTypesPassThrough() throws Exception {
        // Each Object element is converted on its own, for example "1" to 1L. An empty input gives
        // an empty Long[], not null.
        assertArrayEquals(new Long[] {1L, 2L}, CoercionUtils.convertToObject(new Object[] {"1", "2"}, Long[].class, true));
        assertArrayEquals(new Long[0], CoercionUtils.convertToObject(new Object[0], Long[].class, true));

        Document doc = doc("x");
        // A value already of the target type comes back as the same instance, and null comes back
        // as null.
        assertSame(doc, CoercionUtils.convertToObject(doc, Document.class, true));
        assertNull(CoercionUtils.convertToObject(null, Document.class, true));
    }
}
