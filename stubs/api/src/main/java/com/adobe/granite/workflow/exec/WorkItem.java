/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow.exec;

import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.WorkflowNode;

public interface WorkItem {
    String getId();

    WorkflowNode getNode();

    Workflow getWorkflow();

    WorkflowData getWorkflowData();

    MetaDataMap getMetaDataMap();
}
