package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import docworkflow.host.HostWorkflow.Item;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** PropertyResolver's read and write forms, against the host's repository and work items. */
class PropertyResolverTest {
    static Host host;
    static final PropertyResolver RESOLVER = PropertyResolver.getInstance();

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        host.load("/content/pr/folder/in.txt", bytes("folder file"), false);
        host.load("/content/pr/abs.txt", bytes("absolute file"), false);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static Item item(String payload, String... args) throws Exception {
        HostMetaDataMap map = new HostMetaDataMap();
        for (int i = 0; i + 1 < args.length; i += 2) {
            map.put(args[i], args[i + 1]);
        }
        return host.newItem(payload, map);
    }

    static String text(Document doc) throws Exception {
        return new String(doc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs with the host's resolver bound, as a step does. */
    static <T> T bound(java.util.concurrent.Callable<T> call) throws Exception {
        return new HostResourceResolverHelper().callWith(host.resolver(), call);
    }

    @Test
    void readFormsResolveAgainstPayloadPathsAndVariables() throws Exception {
        Item item = item("/content/pr/folder", "folder", "FOLDER_PAYLOAD:in.txt", "file", "FILE_PAYLOAD:",
                "abs", "ABSOLUTE_PATH:/content/pr/abs.txt", "var", "VARIABLE: count ", "plain", "3");
        item.getData().put("count", "7");
        assertEquals("folder file", bound(() -> text(RESOLVER.getPropertyValue(item, "folder", Document.class))));
        assertEquals("/content/pr/folder", RESOLVER.getPropertyValue(item, "file", String.class));
        assertEquals("absolute file", bound(() -> text(RESOLVER.getPropertyValue(item, "abs", Document.class))));
        assertEquals(Long.valueOf(7), RESOLVER.getPropertyValue(item, "var", Long.class));
        assertEquals(Long.valueOf(3), RESOLVER.getPropertyValue(item, "plain", Long.class));
        assertNull(RESOLVER.getPropertyValue(item, "absent", String.class));
    }

    @Test
    void readFormsRejectUnknownPrefixesBlankPayloadsAndUnsetVariables() throws Exception {
        Item item = item("/content/pr/folder", "bad", "SOMEWHERE:x", "unset", "VARIABLE:none");
        WorkflowException unknown = assertThrows(WorkflowException.class,
                () -> RESOLVER.getPropertyValue(item, "bad", String.class));
        assertEquals("Invalid type for resolving property SOMEWHERE", unknown.getMessage());
        WorkflowException unset = assertThrows(WorkflowException.class,
                () -> RESOLVER.getPropertyValue(item, "unset", String.class));
        assertTrue(unset.getMessage().endsWith("is NULL"), unset.getMessage());

        Item blank = item(" ", "file", "FILE_PAYLOAD:");
        WorkflowException noPayload = assertThrows(WorkflowException.class,
                () -> RESOLVER.getPropertyValue(blank, "file", String.class));
        assertEquals("payload can't be null or empty", noPayload.getMessage());
    }

    @Test
    void writeFormsStoreDocumentsInTheRepositoryAndVariables() throws Exception {
        host.load("/content/pw/payload.txt", bytes("old"), false);
        host.load("/content/pw/folder/existing.txt", bytes("old"), false);
        Item folder = item("/content/pw/folder", "rel", "RELATIVE_PLOAD:existing.txt", "deep",
                "FOLDER_PAYLOAD:/a//b/c.txt", "abs", "ABSOLUTE_PATH:/content/pw/abs.txt", "var", "VARIABLE:names",
                "plain", "plainKey");
        Item file = item("/content/pw/payload.txt", "over", "OVERWRITE:", "file", "FILE_PAYLOAD:");
        folder.getVariableTemplates().put("names", new HostWorkflow.Template("names", "java.util.ArrayList"));
        bound(() -> {
            RESOLVER.setPropertyValue(folder, host.workflowSession(), "rel", new Document(bytes("relative")));
            RESOLVER.setPropertyValue(folder, host.workflowSession(), "deep", new Document(bytes("deep")));
            RESOLVER.setPropertyValue(folder, host.workflowSession(), "abs", new Document(bytes("absolute")));
            RESOLVER.setPropertyValue(folder, host.workflowSession(), "var", Collections.singletonList("x").toArray());
            RESOLVER.setPropertyValue(folder, host.workflowSession(), "plain", "value");
            RESOLVER.setPropertyValue(file, host.workflowSession(), "over", new Document(bytes("overwritten")));
            return null;
        });
        assertEquals("relative", new String(host.read("/content/pw/folder/existing.txt"), StandardCharsets.UTF_8));
        assertEquals("deep", new String(host.read("/content/pw/folder/a/b/c.txt"), StandardCharsets.UTF_8));
        assertEquals("absolute", new String(host.read("/content/pw/abs.txt"), StandardCharsets.UTF_8));
        assertEquals("overwritten", new String(host.read("/content/pw/payload.txt"), StandardCharsets.UTF_8));
        assertArrayEquals(new Object[] {"x"}, (Object[]) folder.getData().get("names"));
        assertEquals("value", folder.getData().get("plain"));

        WorkflowException notDocument = assertThrows(WorkflowException.class,
                () -> RESOLVER.setPropertyValue(file, host.workflowSession(), "file", "text"));
        assertEquals("Object is not of type document for RELATIVE_PLOAD", notDocument.getMessage());
    }
}
