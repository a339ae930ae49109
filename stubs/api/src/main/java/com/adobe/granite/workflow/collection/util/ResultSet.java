/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow.collection.util;

public interface ResultSet<T> {
    T[] getItems();
}
