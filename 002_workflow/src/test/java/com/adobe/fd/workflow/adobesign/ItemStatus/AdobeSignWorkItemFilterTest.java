/*
 * Tests that the filter includes a work item only when the step-type tag sits in the work item's
 * own metadata. The same tag on the step node's metadata does not count. Minimal stubs stand in
 * for the metadata map, the workflow node and the work item.
 */
package com.adobe.fd.workflow.adobesign.ItemStatus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.Workflow;
import com.adobe.granite.workflow.exec.WorkflowData;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.WorkflowNode;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class AdobeSignWorkItemFilterTest {

    /**
     * Backs MetaDataMap with a HashMap. The typed get casts, so a stored value of another class
     * throws ClassCastException. The default-value get returns the default only when the key is
     * absent, not when it maps to null.
     */
    static class Map extends HashMap<String, Object> implements MetaDataMap {
        @Override
        public <T> T get(String name, Class<T> type) {
            return type.cast(get(name));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(String name, T defaultValue) {
            return containsKey(name) ? (T) get(name) : defaultValue;
        }
    }

    static WorkItem item(MetaDataMap itemMetaData, MetaDataMap nodeMetaData) {
        // A lambda is enough because the node stub only has to return the given metadata map.
        WorkflowNode node = () -> nodeMetaData;
        // The work item has a fixed id and returns null for its workflow and workflow data, so the
        // filter must decide from metadata alone.
        return new WorkItem() {
            public String getId() {
                return "/var/workflow/instances/1/workItems/1";
            }

            public WorkflowNode getNode() {
                return node;
            }

            public Workflow getWorkflow() {
                return null;
            }

            public WorkflowData getWorkflowData() {
                return null;
            }

            public MetaDataMap getMetaDataMap() {
                return itemMetaData;
            }
        };
    }

    @Test
    void keepsItemsTaggedInTheirOwnMetadataAsAgreementCreationTagsThem() {
        Map tagged = new Map();
        tagged.put("FORM_WORK_ITEM_TYPE", "ADOBESIGN_STEP");
        AdobeSignWorkItemFilter filter = new AdobeSignWorkItemFilter();
        assertTrue(filter.doInclude(item(tagged, new Map())));
        // The tag appears only on the step node here, so the item must be excluded.
        assertFalse(filter.doInclude(item(new Map(), tagged)));
    }
}
