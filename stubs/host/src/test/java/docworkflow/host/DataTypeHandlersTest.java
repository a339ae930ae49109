package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adobe.aem.dermis.api.FormDataModelInstance;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.WorkflowException;
import com.google.gson.JsonObject;
import docworkflow.host.HostWorkflow.Item;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import javax.jcr.PropertyType;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DataTypeHandlersTest {
    static final String AF_JSON = "{\"afData\":{\"afBoundData\":{\"data\":{\"a\":1}}}}";
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    /** Declares one variable on a new work item, persists the item and reads the variable back. */
    static <T> T storeAndRead(String type, Map<String, String> properties, String text, Class<T> readAs)
            throws Exception {
        Item item = host.newItem("/content/datatypes", new HostMetaDataMap());
        host.declareVariable(item, "v", type, properties, text);
        host.persist(item);
        return host.readVariable(item, "v", readAs);
    }

    @Test
    void documentVariableComesBackByteForByteWithItsFileName() throws Exception {
        Random random = new Random(3);
        for (int size : new int[] {10, 200 * 1024}) {
            byte[] data = new byte[size];
            random.nextBytes(data);
            String path = "/content/datatypes/file" + size + ".bin";
            host.load(path, data, false);
            Document read = storeAndRead(Document.class.getName(), Map.of(), path, Document.class);
            assertArrayEquals(data, read.getInputStream().readAllBytes());
            assertEquals("file" + size + ".bin", read.getAttribute("adobe.docmanager.attribute.filename"));
        }
        Item item = host.newItem("/content/datatypes", new HostMetaDataMap());
        host.declareVariable(item, "doc", Document.class.getName(), Map.of(), "/content/datatypes/file10.bin");
        host.persist(item);
        assertEquals(PropertyType.BINARY, host.session().getProperty(item.getPath() + "/variables/doc").getType());
    }

    @Test
    void jsonVariableWithSchemaRefReadsAsTheBoundData() throws Exception {
        JsonObject read = storeAndRead(JsonObject.class.getName(), Map.of("jsonSchemaRef", "/conf/schema.json"),
                AF_JSON, JsonObject.class);
        assertEquals("{\"a\":1}", read.toString());
    }

    @Test
    void jsonVariableWithoutSchemaRefKeepsTheFormWrapper() throws Exception {
        JsonObject read = storeAndRead(JsonObject.class.getName(), Map.of(), AF_JSON, JsonObject.class);
        assertEquals(AF_JSON, read.toString());
    }

    @Test
    void xmlVariableWithSchemaRefReadsAsTheFirstBoundElement() throws Exception {
        org.w3c.dom.Document read = storeAndRead(org.w3c.dom.Document.class.getName(),
                Map.of("xmlSchemaRef", "/conf/schema.xsd"),
                "<afData><afBoundData><root><x>1</x></root></afBoundData></afData>", org.w3c.dom.Document.class);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter xml = new StringWriter();
        transformer.transform(new DOMSource(read), new StreamResult(xml));
        assertEquals("<root><x>1</x></root>", xml.toString());
        org.w3c.dom.Document empty = storeAndRead(org.w3c.dom.Document.class.getName(),
                Map.of("xmlSchemaRef", "/conf/schema.xsd"), "<afData><afBoundData/></afData>",
                org.w3c.dom.Document.class);
        assertEquals("afData", empty.getDocumentElement().getTagName());
    }

    @Test
    void formDataModelVariableMadeFromAJsonFileReadsBackAsItsDataObject() throws Exception {
        host.load("/content/datatypes/fdm/model.json", "{}".getBytes(StandardCharsets.UTF_8), false);
        host.load("/content/datatypes/fdm/data.json", AF_JSON.getBytes(StandardCharsets.UTF_8), false);
        FormDataModelInstance read = storeAndRead(FormDataModelInstance.class.getName(),
                Map.of("jsonSchemaRef", "/content/datatypes/fdm/model.json"), "/content/datatypes/fdm/data.json",
                FormDataModelInstance.class);
        assertEquals("{\"a\":1}", read.getJsonObject().toString());
        assertThrows(WorkflowException.class, () -> storeAndRead(FormDataModelInstance.class.getName(),
                Map.of("jsonSchemaRef", "/content/datatypes/fdm/none"), "/content/datatypes/fdm/data.json",
                FormDataModelInstance.class));
    }
}
