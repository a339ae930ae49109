/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow.exec;

public interface Route {
    boolean hasDefault();
}
