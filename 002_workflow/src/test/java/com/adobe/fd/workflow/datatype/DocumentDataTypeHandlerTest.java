package com.adobe.fd.workflow.datatype;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.model.VariableTemplate;
import java.io.File;
import java.util.Map;
import org.apache.jackrabbit.value.StringValue;
import org.junit.jupiter.api.Test;

class DocumentDataTypeHandlerTest {
    static final VariableTemplate DOC = new VariableTemplate() {
        @Override
        public String getName() {
            return "doc";
        }

        @Override
        public String getType() {
            return "com.adobe.aemfd.docmanager.Document";
        }

        @Override
        public Map<String, String> getAdditionalProperties() {
            return Map.of();
        }
    };

    @Test
    void jcrValueCannotBeReadAsAnotherType() {
        WorkflowException e = assertThrows(WorkflowException.class,
                () -> new DocumentDataTypeHandler().coerceTo(DOC, new StringValue("x"), String.class));
        assertTrue(e.getMessage().contains("Cannot coerce jcr value of doc type variable: doc to: java.lang.String"));
    }

    @Test
    void spoolFileIsDeletedWhenItsStreamIsClosed() throws Exception {
        File spool = File.createTempFile("doc_", "test");
        new DocumentFileInputStream(spool).close();
        assertFalse(spool.exists());
    }
}
