/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow.metadata;

import java.util.Map;

public interface MetaDataMap extends Map<String, Object> {
    <T> T get(String name, Class<T> type);

    <T> T get(String name, T defaultValue);
}
