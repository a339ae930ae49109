/*
 * Reshapes form XML passed to workflow variables: when a DOM document has an afData root with an
 * afBoundData child and the variable declares an xmlSchemaRef, the first element under afBoundData
 * is copied into a new document of its own. Every other part of the work goes to the core XML
 * handler bound through the reference, which supplies the display name and supported type and does
 * the actual coercion. coerceTo checks for the reshape both before and after that coercion, so a
 * value that the core handler only turns into a Document is reshaped as well.
 */
package com.adobe.fd.workflow.datatype;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.workflow.model.VariableTemplate;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * An extension to the com.adobe.granite.workflow.core.datatype.XMLDataTypeHandler.
 * It is the responsibility of this DataTypeHandler to reformat the Adobe Form XML
 * so as to make the data selected from afBoundData compliant with the schema.
 */
@Component(immediate = true)
@Service(value = CustomDataTypeHandler.class)
@Properties(value = { @Property(name = "service.ranking", intValue = 1000) })
public class XMLDataTypeHandler implements CustomDataTypeHandler {

    /**
     * The Logger for this class.
     */
    private static final Logger log = LoggerFactory.getLogger(XMLDataTypeHandler.class);

    // The target filter binds the core XML handler by its component name, so this service,
    // registered under the same interface with service ranking 1000, wraps that handler rather
    // than binding to itself.
    @Reference(target = "(component.name=com.adobe.granite.workflow.core.datatype.XMLDataTypeHandler)")
    private CustomDataTypeHandler coreXmlDataTypeHandler;

    // XPath objects are not thread-safe, so each thread lazily gets its own instance; both
    // shouldTransformXML and convertAfXMLtoSchemaXML read it through get().
    private final ThreadLocal<XPath> xPath = ThreadLocal.withInitial(() -> XPathFactory.newInstance().newXPath());


    @Override
    public String getDataTypeDisplayName() {
        return coreXmlDataTypeHandler.getDataTypeDisplayName();
    }

    @Override
    public String getSupportedDataType() {
        return coreXmlDataTypeHandler.getSupportedDataType();
    }


    @Override
    public <T> T coerceTo(VariableTemplate variable, Object value, Class<T> type) throws WorkflowException {
        log.debug("-------Inside Forms XML Data Type Handler----------");
        try {
            // First pass: a value that is already a DOM Document is reshaped before the core
            // handler sees it, and other values pass through unchanged.
            if (value instanceof Document) {
                if (shouldTransformXML((Document) value, variable)) {
                    value = convertAfXMLtoSchemaXML((Document)value);
                }
            }
        } catch(XPathExpressionException x) {
            throw new WorkflowException("Exception while evaluating XPath", x);
        }
        //Before returning, coerce the value returned to the type expected by the Process argument
        Object toBeReturned = coreXmlDataTypeHandler.coerceTo(variable, value, type);
        // Second pass: the core handler may have built a Document from a non-Document value, so
        // the check runs again; a document reshaped in the first pass now has its data root
        // instead of afData, so it is not changed twice.
        if (toBeReturned instanceof Document) {
            try {
                if (shouldTransformXML((Document) toBeReturned, variable)) {
                    toBeReturned = convertAfXMLtoSchemaXML((Document)toBeReturned);
                }
            } catch (XPathExpressionException x) {
                throw new WorkflowException("Exception while evaluating XPath", x);
            }
        }
        log.debug("-------Coercion successfully completed----------");
        // The cast is unchecked: the result is whatever the core handler returned for type, or the
        // reshaped Document in its place.
        return (T) toBeReturned;
    }

    /**
     * Checks if an AF XML with an associated schema is detected
     * @param xmlDoc
     * @return
     * @throws XPathExpressionException
     */
    private boolean shouldTransformXML(@Nonnull Document xmlDoc, VariableTemplate variable) throws XPathExpressionException {
        boolean shouldTransform = false;
        // Example: <afData><afBoundData><data/></afBoundData></afData> passes this test and the
        // next, while a document rooted at <data> fails here.
        boolean startsWithAfData = xmlDoc.getDocumentElement().getTagName().equals("afData");
        boolean hasAfBoundData = xPath.get().evaluate("afBoundData", xmlDoc.getDocumentElement(), XPathConstants.NODE) != null;
        final Map<String, String> addProps = variable != null ? variable.getAdditionalProperties() : Collections.emptyMap();
        // The key must be present with a non-null value; a null variable gives an empty map and
        // null properties give false, so neither case is transformed.
        final boolean isSchemaAssociated = addProps != null ? addProps.containsKey("xmlSchemaRef") && addProps.get("xmlSchemaRef") != null : false;
        shouldTransform = startsWithAfData && hasAfBoundData && isSchemaAssociated;
        log.debug("XML should be transformed: " + shouldTransform);
        return shouldTransform;
    }

    /**
     * Transform the Document, extracting the afBoundData
     * @param afXML
     * @return
     * @throws WorkflowException
     */
    private Document convertAfXMLtoSchemaXML(@Nonnull Document afXML) throws WorkflowException {
        Document newDocument;
        try {
            log.debug("Transforming XML to make it comply with schema");
            // The afBoundData lookup is repeated here, and with no such child the input document
            // is returned as it is.
            Node boundDataNode = (Node) xPath.get().evaluate("afBoundData", afXML.getDocumentElement(), XPathConstants.NODE);
            if (boundDataNode == null) {
                return afXML;
            }
            Node root = null;
            NodeList children = boundDataNode.getChildNodes();
            for(int i=0; i < children.getLength(); i++) {
                // Text, whitespace and comment children before the data root are skipped.
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    root = children.item(i);
                    break;
                }
            }
            // An afBoundData holding no element child, for example only whitespace, also leaves
            // the input unchanged.
            if (root == null) {
                return afXML;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new CustomResolver());
            newDocument = builder.newDocument();
            // importNode makes a deep copy owned by the new document, so afXML is not modified;
            // any elements after the first one under afBoundData are not copied.
            Node newRoot = newDocument.importNode(root, true);
            newDocument.appendChild(newRoot);
            log.debug("Successfully transformed XML making it comply with schema");
        } catch (XPathExpressionException | ParserConfigurationException e) {
            log.debug("Error while transforming XML");
            throw new WorkflowException(e);
        }
        return newDocument;
    }

    protected void bindCoreXmlDataTypeHandler(CustomDataTypeHandler coreXmlDataTypeHandler) {
        this.coreXmlDataTypeHandler = coreXmlDataTypeHandler;
    }

    protected void unbindCoreXmlDataTypeHandler(CustomDataTypeHandler handler) {
        // The reference is cleared only when the departing handler is the one held, so unbinding
        // an older instance does not drop a newer binding.
        if (coreXmlDataTypeHandler == handler) {
            coreXmlDataTypeHandler = null;
        }
    }
}
