/*
 * Registers an immediately activated OSGi service whose single lookup hands the formPath step
 * argument to the PropertyResolver singleton and asks for it as a String.
 */
package com.adobe.fd.workflow.api.fdinternal;

import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.exec.WorkItem;

import org.osgi.service.component.annotations.Component;

/**
 * Resolves the adaptive form a step is configured with. The step dialog stores the form under
 * formPath, the same parameter it sends to the form-select servlet; a colon value such as
 * "VARIABLE:form" is resolved against the work item.
 */
@Component(service = FormResolverHelper.class, immediate = true)
public class FormResolverHelper {

	public static final String FORM_PATH = "formPath";

	/**
	 * Returns the repository path of the configured form, or null when the step names none.
	 */
	public String getFormPath(WorkItem workItem) throws WorkflowException {
		// Resolution is left entirely to PropertyResolver, including values with a colon prefix;
		// this method adds no checks and no defaults of its own.
		return PropertyResolver.getInstance().getPropertyValue(workItem, FORM_PATH, String.class);
	}
}
