/* Stand-in for the host server's workflow API type of this name: only the members the project calls. */
package com.adobe.granite.workflow.datatype;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.model.VariableTemplate;

public interface CustomDataTypeHandler {
    <T> T coerceTo(VariableTemplate template, Object value, Class<T> type) throws WorkflowException;

    String getDataTypeDisplayName();

    String getSupportedDataType();
}
