/*
 * Converts AEM Workflow variables of the docmanager Document type to and from JCR values. coerceTo
 * chooses the path from the incoming value. A JCR Value becomes a Document through coerceJcrValue.
 * A Document becomes a BinaryValue through coerceFrom, which runs under a service resource
 * resolver and builds its bytes with getModifiedInputStream. The stored binary is a 4-byte
 * big-endian length, then the serialized SerializableMap of the document's attributes, then the
 * raw document content. coerceJcrValue reads back exactly that layout, so the writer and the
 * reader must change together.
 */
package com.adobe.fd.workflow.datatype;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.aemfd.docmanager.io.IOUtils;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.granite.resourceresolverhelper.ResourceResolverHelper;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.workflow.model.VariableTemplate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.jcr.PropertyType;
import javax.jcr.RepositoryException;
import javax.jcr.Value;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.jackrabbit.value.BinaryValue;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.resource.ResourceResolverFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a custom data handler to handle AEM Workflow data type &lt;doc&gt;.<br/><br/>
 * AEM workflows supports custom data types and one can add support for a new data type by registering a new class
 * that implements interface CustomDataTypeHandler.
 */
@Component(immediate = true)
@Service(CustomDataTypeHandler.class)
public class DocumentDataTypeHandler implements CustomDataTypeHandler {

    /**
     * Set through bindResourceResolverFactory and used only to open a service resolver when a
     * Document is written out as a JCR value.
     */
    @Reference
    private ResourceResolverFactory resourceResolverFactory;

    /**
     * Set through bindResourceResolverHelper; it runs the coerceFrom call with the resolver that
     * coerceTo opens.
     */
    @Reference
    private ResourceResolverHelper resourceResolverHelper;

    private static final Logger log = LoggerFactory.getLogger(DocumentDataTypeHandler.class);

    @Override
    public Object coerceTo(VariableTemplate vt, Object aValue, Class aType) throws WorkflowException {
        
        if (log.isDebugEnabled()) {
            log.debug("[Document Data Type Handler] Coercing variable: {} from type: {} to type: {}", new String[] {vt.getName(),aValue.getClass().getName(),aType.getName()});
        }
        // A JCR value can only become a Document; asking for Object also yields a Document, and
        // any type that Document cannot be assigned to is rejected.
        if (aValue instanceof Value) {
            if (aType.equals(Object.class) || aType.isAssignableFrom(Document.class)) {
                return coerceJcrValue((Value) aValue);
            } else {
                throw new WorkflowException("[Document Data Type Handler] Cannot coerce jcr value of doc type variable: " + vt.getName() + " to: "
                        + aType.getName());
            }
        } else if (aValue instanceof Document) {
            // Asking for Document or any of its supertypes returns the same instance, neither
            // copied nor closed.
            if (aType.isAssignableFrom(aValue.getClass())) {
                return aValue;
            } else if (aType.isAssignableFrom(Value.class)) {
                final VariableTemplate template = vt;
                final Object value = aValue;
                ResourceResolver resourceResolver = null;
                try {
                    // The resolver opened here is closed in the finally block whether coerceFrom
                    // returns or throws; no authentication info map is passed.
                    resourceResolver = resourceResolverFactory.getServiceResourceResolver(null);
                    return resourceResolverHelper.callWith(resourceResolver, new Callable<BinaryValue>() {

                        @Override
                        public BinaryValue call() throws WorkflowException {
                            return coerceFrom(template, value);

                        }

                    });
                } catch (Exception e) {
                    // Any failure, including a WorkflowException from coerceFrom, is logged with
                    // its cause at debug level and replaced by a new WorkflowException that
                    // carries only the variable name.
                    log.debug("[Document Data Type Handler] Cannot coerce value of document variable: {} to jcr value", vt.getName(),e);
                    throw new WorkflowException("[Document Data Type Handler] Cannot coerce value of document variable: " + vt.getName() + " to jcr value");
                } finally {
                    if (resourceResolver != null) {
                        resourceResolver.close();
                    }
                }

            } else if (aType.equals(String.class)) {
                // Returning null for String Case
                return null;
            } else {
                throw new WorkflowException("[Document Data Type Handler] Unsupported coercion of document to: " + aType.getName());
            }
        } else {

            throw new WorkflowException("[Document Data Type Handler] Unsupported coercion of value of type: " + aValue.getClass().getName());

        }

    }

    /**
     * Builds the JCR binary from a Document and closes that Document in the finally block on every
     * path, so the caller cannot read it afterwards; the returned value does not depend on it
     * because getModifiedInputStream has already copied all content into memory or a temp file.
     */
    protected BinaryValue coerceFrom(VariableTemplate vt, Object docObj) throws WorkflowException {
        Document doc = null;
        try {

            if (docObj instanceof Document) {
                doc = (Document) docObj;
            } else {
                throw new WorkflowException("error in coercion: variable not of Document type");
            }
            InputStream docStream = getModifiedInputStream(doc, vt);
            // A null stream means the document was already disposed, so null is returned instead
            // of an empty binary.
            if(docStream != null) {
                return new BinaryValue(docStream);
            }
            return null;

        } catch (Exception e) {
            log.debug(e.getMessage(), e);
            // The rethrown exception keeps only the message; the cause appears only in the debug
            // log.
            throw new WorkflowException(e.getMessage());
        }

        finally {

            try {
                if(doc!=null) {
                    doc.close();   
                }
               
            } catch (IOException e) {
                log.debug("exception while closing the doc",e);
                log.error("exception while closing the doc");
            }

        }
    }

    @Override
    public String getDataTypeDisplayName() {
        // The display name is the simple class name, while getSupportedDataType returns the fully
        // qualified name of Document, the type this handler serves.
        return Document.class.getSimpleName();

    }

    @Override
    public String getSupportedDataType() {
        return Document.class.getName();
    }

    private Document coerceJcrValue(Value aValue) throws WorkflowException {
        // PATH values are treated as a reference and become a Document built from the path string;
        // every other type is read as the binary layout that getModifiedInputStream writes.
        if (aValue.getType() == PropertyType.PATH) {
            try {
                return new Document(aValue.getString());
            } catch (RepositoryException e) {
                log.debug("Exception while document creation",e);
                throw new WorkflowException("Exception while document creation");
            }
        }
        ByteArrayInputStream in = null;
        ObjectInputStream is = null;
        Document finalDoc = null;
        try {
            InputStream inputStream = aValue.getBinary().getStream();
            byte[] attributesLen = new byte[4];
            inputStream.readNBytes(attributesLen, 0, attributesLen.length);
            // BigInteger reads the 4 bytes as signed big-endian, matching ByteBuffer.putInt on the
            // write side: bytes 00 00 01 2C give an attribute block of 300 bytes.
            int docAttrLen = new BigInteger(attributesLen).intValue();
            final byte[] docAttr = new byte[docAttrLen];
            inputStream.readNBytes(docAttr, 0, docAttrLen);
            // The header must be read off first so that the Document wraps only the raw content
            // bytes that remain.
            finalDoc = new Document(inputStream);

            // An empty attribute block skips deserialization, and the Document is returned without
            // attributes.
            if (docAttr.length > 0) {
                 in = new ByteArrayInputStream(docAttr);
                 is = new ObjectInputStream(in);
                 // The filter accepts SerializableMap and classes in java.lang, java.util and
                 // java.math and rejects every other class; a rejected class makes readObject
                 // throw, which ends in the IOException branch below.
                 is.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                         SerializableMap.class.getName() + ";java.lang.*;java.util.*;java.math.*;!*"));

                final SerializableMap attr = (SerializableMap) is.readObject();
                Map<String, Object> attributes = attr.getAttributes();
                if (attributes != null) {
                    for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Each stored entry is copied back onto the new Document as an attribute,
                        // restoring what document.adaptTo(Map.class) captured on write.
                        finalDoc.setAttribute(key, value);
                    }
                }
            }
            return finalDoc;
        } catch (IOException | RepositoryException | ClassNotFoundException e) {
            log.debug("Exception while coercion",e);
            // On failure the partly built Document goes to DocumentUtils.closeDocumentIfRequired
            // before the wrapped exception is thrown.
            DocumentUtils.closeDocumentIfRequired(finalDoc, true);
            throw new WorkflowException("Exception while coercion");
        }
        finally {
            
            // Only the object streams over the attribute bytes are closed here; the binary stream
            // is not closed because the returned Document was built on it.
            try {
                if(is!=null){
                    is.close();
                }
                if(in!=null){
                    in.close();
                }
            } catch (IOException e) {
                log.debug("error in closing streams",e);
                log.error("error in closing streams");
            }
           
        }
    }
    
    /**
     * This Method takes document object and sets Metadata values as an attribute ,it returns input stream
     * containing Document serialized data and attribute data.
     * 
     * @param document
     *            - Document object
     */
    private InputStream getModifiedInputStream(Document document, VariableTemplate vt) throws Exception {
        InputStream rawDataStream;
        byte[] spoolBuffer = new byte[8192];
        
        // An IllegalStateException from getInputStream is treated as a disposed document, and
        // returning null makes coerceFrom return a null value instead of failing.
        try {
            rawDataStream = document.getInputStream();
        } catch (IllegalStateException e) {
            log.debug("Document is already in disposed state. This usually happens when workflow data is updated more than once in a single thread for the same variable ", vt.getName(), e.getLocalizedMessage());            
            return null;
        } 

        int read;

        // The attribute map from adaptTo is wrapped in SerializableMap and serialized with
        // SerializationUtils; coerceJcrValue reads it back through a class filter.
        byte[] docAttributes = SerializationUtils.serialize(new SerializableMap(document.adaptTo(Map.class)));
        // A 4-byte big-endian length prefix; a 300-byte attribute block is written as 00 00 01 2C.
        byte[] offsetlen = ByteBuffer.allocate(4).putInt(docAttributes.length).array();
        int totalOffsetLength = offsetlen.length + docAttributes.length;
        byte[] buffer = new byte[totalOffsetLength];
        // adding offset length
        System.arraycopy(offsetlen, 0, buffer, 0, offsetlen.length);
        // adding document attribute serialized data
        System.arraycopy(docAttributes, 0, buffer, offsetlen.length, docAttributes.length);

        // len counts the bytes produced so far, header included, whether they sit in buffer or in
        // the spool file.
        int len = totalOffsetLength;
        FileOutputStream out = null;
        File spoolFile = null;
        try {
            while ((read = rawDataStream.read(spoolBuffer)) > 0) {
                if (null != out) {
                    out.write(spoolBuffer, 0, read);
                    len += read;
                    continue;
                }
                // Content stays in memory until header plus data would pass 65536 bytes. With a
                // 304-byte header and full 8192-byte reads, seven reads reach 57648 bytes; the
                // eighth would make 65840, so the buffer and that chunk go to a temp file named
                // after the variable, and later chunks are written straight to it.
                if (len + read > 65536) {
                    spoolFile = IOUtils.getTempFileManager().getTempFile("doc_", vt.getName());
                    out = new FileOutputStream(spoolFile);
                    out.write(buffer, 0, len);
                    out.write(spoolBuffer, 0, read);
                    // Setting buffer to null is what later makes the method return a stream over
                    // the spool file instead of the array.
                    buffer = null;
                    len += read;
                    continue;
                }
                // Below the limit, each chunk grows the array by copying it into a new one of
                // exactly len + read bytes.
                byte[] newBuffer = new byte[len + read];
                System.arraycopy(buffer, 0, newBuffer, 0, len);
                System.arraycopy(spoolBuffer, 0, newBuffer, len, read);
                buffer = newBuffer;
                len += read;
            }
        } finally {
            if (null != out) {
                out.close();
            }
            // The document's stream is closed whether or not the copy succeeds.
            rawDataStream.close();
        }
        if (null != buffer) {
            return new ByteArrayInputStream(buffer);

        }
        return new DocumentFileInputStream(spoolFile);
    }

    protected void bindResourceResolverFactory(ResourceResolverFactory resourceResolverFactory) {
        this.resourceResolverFactory = resourceResolverFactory;
    }

    protected void unbindResourceResolverFactory(ResourceResolverFactory factory) {
        if (resourceResolverFactory == factory) {
            resourceResolverFactory = null;
        }
    }

    protected void bindResourceResolverHelper(ResourceResolverHelper resourceResolverHelper) {
        this.resourceResolverHelper = resourceResolverHelper;
    }

    protected void unbindResourceResolverHelper(ResourceResolverHelper resourceResolverHelper) {
        if (this.resourceResolverHelper == resourceResolverHelper) {
            this.resourceResolverHelper = null;
        }
    }
}
