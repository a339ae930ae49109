/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow;

import com.adobe.granite.workflow.collection.util.ResultSet;
import com.adobe.granite.workflow.exec.Route;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.Workflow;
import com.adobe.granite.workflow.exec.WorkflowData;
import com.adobe.granite.workflow.exec.filter.WorkItemFilter;
import java.util.List;

public interface WorkflowSession {
    <T> T adaptTo(Class<T> type);

    ResultSet<WorkItem> getActiveWorkItems(int start, int limit, WorkItemFilter filter) throws WorkflowException;

    WorkItem getWorkItem(String id) throws WorkflowException;

    List<Route> getRoutes(WorkItem item, boolean expand) throws WorkflowException;

    void complete(WorkItem item, Route route) throws WorkflowException;

    void updateWorkflowData(Workflow workflow, WorkflowData data) throws WorkflowException;
}
