/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow.model;

import java.util.Map;

public interface WorkflowModel {
    Map<String, VariableTemplate> getVariableTemplates();
}
