/*
 * Part of the example host, which plays the content server's part: the workflow engine's metadata
 * map, a Sling value map that converts values on read ("true" to Boolean, "3" to Long, a single
 * value to an array). A String[] read as a single String gives null.
 */
package docworkflow.host;

import com.adobe.granite.workflow.metadata.MetaDataMap;
import java.util.LinkedHashMap;
import org.apache.sling.api.wrappers.ValueMapDecorator;

public class HostMetaDataMap extends ValueMapDecorator implements MetaDataMap {

    public HostMetaDataMap() {
        super(new LinkedHashMap<>());
    }

    @Override
    public <T> T get(String name, Class<T> type) {
        Object value = super.get(name);
        // Any stored array read as a non-array type gives null here, while Sling's
        // ValueMapDecorator would convert the array's first element.
        if (value != null && value.getClass().isArray() && type != null && !type.isArray()) {
            return null;
        }
        return super.get(name, type);
    }
}
