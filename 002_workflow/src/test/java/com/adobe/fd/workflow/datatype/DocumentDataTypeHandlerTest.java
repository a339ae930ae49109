/*
 * Tests the document variable handler. A JCR value of the wrong kind is rejected with a message
 * naming the variable. Spool streams delete their file when closed. A stored document, filename
 * attribute included, is read back from a stream that hands over one byte per read.
 */
package com.adobe.fd.workflow.datatype;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.model.VariableTemplate;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import javax.jcr.Binary;
import org.apache.jackrabbit.value.BinaryValue;
import org.apache.jackrabbit.value.StringValue;
import org.junit.jupiter.api.Test;

class DocumentDataTypeHandlerTest {
    /**
     * Describes a variable named doc whose type is the document class and which has no additional
     * properties.
     */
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
        // Coercing to any target other than a document must fail, with a message naming the
        // variable and the requested class.
        WorkflowException e = assertThrows(WorkflowException.class,
                () -> new DocumentDataTypeHandler().coerceTo(DOC, new StringValue("x"), String.class));
        assertTrue(e.getMessage().contains("Cannot coerce jcr value of doc type variable: doc to: java.lang.String"));
    }

    @Test
    void spoolFileIsDeletedWhenItsStreamIsClosed() throws Exception {
        File spool = File.createTempFile("doc_", "test");
        // Closing the stream is expected to delete the spool file, so the file must no longer
        // exist.
        new DocumentFileInputStream(spool).close();
        assertFalse(spool.exists());
    }

    @Test
    void storedDocumentIsReadBackFromAStreamThatReturnsOneByteAtATime() throws Exception {
        // The filename attribute is set before storing so the test can check that coerceFrom keeps
        // it alongside the content.
        Document doc = new Document("content".getBytes());
        doc.setAttribute("adobe.docmanager.attribute.filename", "a.txt");
        byte[] stored = new DocumentDataTypeHandler().coerceFrom(DOC, doc).getBinary().getStream().readAllBytes();
        // The stream returns at most one byte per read, so coerceTo must keep reading until the
        // end of the stream rather than trusting a single read. The positional read throws, which
        // forces the handler to use getStream.
        Binary trickling = new Binary() {
            @Override
            public InputStream getStream() {
                return new FilterInputStream(new ByteArrayInputStream(stored)) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 1));
                    }
                };
            }

            @Override
            public int read(byte[] b, long position) {
                throw new UnsupportedOperationException();
            }

            @Override
            public long getSize() {
                return stored.length;
            }

            @Override
            public void dispose() {
            }
        };
        Document read = (Document) new DocumentDataTypeHandler().coerceTo(DOC, new BinaryValue(trickling), Document.class);
        // Both the content bytes and the filename attribute must survive the round trip through
        // the stored binary.
        assertArrayEquals("content".getBytes(), read.getInputStream().readAllBytes());
        assertEquals("a.txt", read.getAttribute("adobe.docmanager.attribute.filename"));
    }
}
