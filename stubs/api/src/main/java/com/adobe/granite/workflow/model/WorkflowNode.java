/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow.model;

import com.adobe.granite.workflow.metadata.MetaDataMap;

public interface WorkflowNode {
    MetaDataMap getMetaDataMap();
}
