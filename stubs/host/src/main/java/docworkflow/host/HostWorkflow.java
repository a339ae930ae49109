/*
 * Part of the example host, which plays the content server's part: a stand-in for the workflow
 * engine. One workflow holds one work item; the step's node metadata is the same map that is
 * passed to the step as its arguments. Variables live in the workflow data's metadata map and are
 * declared by templates of the workflow model.
 */
package docworkflow.host;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.collection.util.ResultSet;
import com.adobe.granite.workflow.exec.Route;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.Workflow;
import com.adobe.granite.workflow.exec.WorkflowData;
import com.adobe.granite.workflow.exec.filter.WorkItemFilter;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.VariableTemplate;
import com.adobe.granite.workflow.model.WorkflowModel;
import com.adobe.granite.workflow.model.WorkflowNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.jcr.Session;
import org.apache.sling.api.resource.ResourceResolver;

public class HostWorkflow {

    /** A declared workflow variable. */
    public static class Template implements VariableTemplate {
        private final String name;
        private final String type;
        private final Map<String, String> additionalProperties = new LinkedHashMap<>();

        public Template(String name, String type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public Map<String, String> getAdditionalProperties() {
            return additionalProperties;
        }
    }

    /** A route out of the step; the first route of a work item is its default. */
    public static class HostRoute implements Route {
        private final String name;
        private final boolean isDefault;

        public HostRoute(String name, boolean isDefault) {
            this.name = name;
            this.isDefault = isDefault;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean hasDefault() {
            return isDefault;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The work item of one step run, with its workflow, data and node. */
    public static class Item implements WorkItem, Workflow, WorkflowModel {
        private final String id;
        private final Object payload;
        private final MetaDataMap args;
        private final MetaDataMap data = new HostMetaDataMap();
        private final MetaDataMap itemMetaData = new HostMetaDataMap();
        private final Map<String, VariableTemplate> templates = new LinkedHashMap<>();
        private final WorkflowNode node;
        private final WorkflowData workflowData;
        private Route completedRoute;

        public Item(String id, Object payload, MetaDataMap args) {
            this.id = id;
            this.payload = payload;
            this.args = args;
            this.node = () -> args;
            this.workflowData = new WorkflowData() {
                @Override
                public Object getPayload() {
                    return payload;
                }

                @Override
                public MetaDataMap getMetaDataMap() {
                    return data;
                }
            };
        }

        /** As on the server, the id is the work item's repository path. */
        @Override
        public String getId() {
            return getPath();
        }

        @Override
        public WorkflowNode getNode() {
            return node;
        }

        @Override
        public Workflow getWorkflow() {
            return this;
        }

        @Override
        public WorkflowData getWorkflowData() {
            return workflowData;
        }

        /** The work item's own metadata. */
        @Override
        public MetaDataMap getMetaDataMap() {
            return itemMetaData;
        }

        /** The step node's metadata: the step arguments. */
        public MetaDataMap getArguments() {
            return args;
        }

        /** The workflow data's metadata, which also holds the variables. */
        public MetaDataMap getData() {
            return data;
        }

        @Override
        public WorkflowModel getWorkflowModel() {
            return this;
        }

        @Override
        public Map<String, VariableTemplate> getVariableTemplates() {
            return templates;
        }

        public Object getPayload() {
            return payload;
        }

        public Route getCompletedRoute() {
            return completedRoute;
        }

        void complete(Route route) {
            this.completedRoute = route;
        }

        public String getPath() {
            return "/var/workflow/instances/" + id + "/workItems/" + id;
        }
    }

    /** The workflow session of the host: the repository session and the host's work items. */
    public static class HostSession implements WorkflowSession {
        private final Host host;

        public HostSession(Host host) {
            this.host = host;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T adaptTo(Class<T> type) {
            if (type == Session.class) {
                return (T) host.resolver().adaptTo(Session.class);
            }
            if (type == ResourceResolver.class) {
                return (T) host.resolver();
            }
            return null;
        }

        @Override
        public ResultSet<WorkItem> getActiveWorkItems(int start, int limit, WorkItemFilter filter) {
            List<WorkItem> items = new ArrayList<>();
            for (Item item : host.activeItems()) {
                if (filter == null || filter.doInclude(item)) {
                    items.add(item);
                }
            }
            int from = Math.min(start, items.size());
            int to = limit < 0 ? items.size() : Math.min(items.size(), from + limit);
            WorkItem[] page = items.subList(from, to).toArray(new WorkItem[0]);
            return () -> page;
        }

        @Override
        public WorkItem getWorkItem(String id) throws WorkflowException {
            for (Item item : host.activeItems()) {
                if (item.getId().equals(id)) {
                    return item;
                }
            }
            throw new WorkflowException("No active work item " + id);
        }

        @Override
        public List<Route> getRoutes(WorkItem item, boolean expand) {
            // Every work item gets one default route named "next" here, whatever the item or the
            // expand flag, while the server's engine gives the routes of the model's transitions.
            List<Route> routes = new ArrayList<>();
            routes.add(new HostRoute("next", true));
            return routes;
        }

        @Override
        public void complete(WorkItem item, Route route) throws WorkflowException {
            // Completing only records the route and drops the item from the active list; no next
            // step is started, unlike on the server.
            host.persist((Item) item);
            ((Item) item).complete(route);
            host.activeItems().remove(item);
        }

        @Override
        public void updateWorkflowData(Workflow workflow, WorkflowData data) throws WorkflowException {
            // The data argument is not used; the workflow's own workflow data is the one
            // persisted.
            host.persist((Item) workflow);
        }
    }
}
