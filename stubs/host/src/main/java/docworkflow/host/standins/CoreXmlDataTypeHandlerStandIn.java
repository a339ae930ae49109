/*
 * Stand-in for the server's core XML workflow data-type handler (not rebuilt), registered under
 * its component name: a JCR value or a String is parsed into a DOM Document (no DOCTYPE allowed),
 * and a DOM Document is written back as a JCR StringValue (or a String).
 */
package docworkflow.host.standins;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.workflow.model.VariableTemplate;
import java.io.StringReader;
import java.io.StringWriter;
import javax.jcr.Value;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.jackrabbit.value.StringValue;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class CoreXmlDataTypeHandlerStandIn implements CustomDataTypeHandler {
    public static final String COMPONENT_NAME = "com.adobe.granite.workflow.core.datatype.XMLDataTypeHandler";

    @Override
    public <T> T coerceTo(VariableTemplate template, Object value, Class<T> type) throws WorkflowException {
        Document xml;
        try {
            if (value instanceof Document) {
                xml = (Document) value;
            } else if (value instanceof Value) {
                xml = parse(((Value) value).getString());
            } else if (value instanceof String) {
                xml = parse((String) value);
            } else {
                throw new WorkflowException("Cannot coerce " + value + " to XML for variable " + template.getName());
            }
            if (type.isAssignableFrom(Document.class)) {
                return type.cast(xml);
            } else if (type.isAssignableFrom(StringValue.class)) {
                return type.cast(new StringValue(serialize(xml)));
            } else if (type == String.class) {
                return type.cast(serialize(xml));
            }
        } catch (WorkflowException e) {
            throw e;
        } catch (Exception e) {
            throw new WorkflowException("Invalid XML for variable " + template.getName(), e);
        }
        throw new WorkflowException("Cannot coerce XML variable " + template.getName() + " to " + type.getName());
    }

    private static Document parse(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }

    private static String serialize(Document xml) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(xml), new StreamResult(out));
        return out.toString();
    }

    @Override
    public String getDataTypeDisplayName() {
        return "XML";
    }

    @Override
    public String getSupportedDataType() {
        return Document.class.getName();
    }
}
