/*
 * Stand-in for the host server's document type: content held in memory, or a repository path
 * read lazily, when its stream is first asked for, through the resolver that
 * ResourceResolverHelper has bound to the calling thread.
 */
package com.adobe.aemfd.docmanager;

import com.adobe.granite.resourceresolverhelper.ResourceResolverHelper;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import org.apache.commons.io.IOUtils;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;

/**
 * Reads the repository only on the first getInputStream call, then keeps the bytes and reuses them
 * on later calls. For a dam:Asset node the bytes come from its original rendition. The read sets
 * the content type from jcr:mimeType only if none is set yet, and sets the filename attribute to
 * the node name only if that attribute is absent. Once close() has run, getInputStream throws
 * IllegalStateException.
 */
public class Document {
    private final Map<String, Object> attributes = new HashMap<>();
    private final String path;
    private byte[] content;
    private String contentType;
    private boolean disposed;

    public Document(String repositoryPath) {
        this.path = repositoryPath;
    }

    public Document(InputStream in) {
        this.path = null;
        try {
            this.content = IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read document stream", e);
        }
    }

    public Document(byte[] data) {
        this.path = null;
        this.content = data;
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(content());
    }

    private synchronized byte[] content() throws IOException {
        if (disposed) {
            throw new IllegalStateException("Document is disposed");
        }
        if (content == null) {
            content = readFromRepository();
        }
        return content;
    }

    private byte[] readFromRepository() throws IOException {
        ResourceResolver resolver = ResourceResolverHelper.CURRENT.get();
        if (resolver == null) {
            throw new IOException("No resource resolver bound to read " + path);
        }
        Resource resource = resolver.getResource(path);
        Node node = resource == null ? null : resource.adaptTo(Node.class);
        if (node == null) {
            throw new IOException("No document at " + path);
        }
        try {
            String dataPath = node.isNodeType("dam:Asset")
                    ? "jcr:content/renditions/original/jcr:content" : "jcr:content";
            Node data = node.getNode(dataPath);
            if (data.hasProperty("jcr:mimeType") && contentType == null) {
                contentType = data.getProperty("jcr:mimeType").getString();
            }
            Property binary = data.getProperty("jcr:data");
            if (getAttribute("adobe.docmanager.attribute.filename") == null) {
                setAttribute("adobe.docmanager.attribute.filename", node.getName());
            }
            try (InputStream in = binary.getBinary().getStream()) {
                return IOUtils.toByteArray(in);
            }
        } catch (RepositoryException e) {
            throw new IOException("Cannot read document at " + path + ": " + e.getMessage(), e);
        }
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void close() throws IOException {
        disposed = true;
        content = null;
    }

    @SuppressWarnings("unchecked")
    public <T> T adaptTo(Class<T> type) {
        return type == Map.class ? (T) attributes : null;
    }
}
