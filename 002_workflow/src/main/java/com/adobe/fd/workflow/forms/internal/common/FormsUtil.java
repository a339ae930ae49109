/*
 * Provides static path helpers for form and output steps. Each helper reads a step argument and
 * hands it to PropertyResolver only when its text before the first colon is one of the resolver's
 * known prefixes.
 */
package com.adobe.fd.workflow.forms.internal.common;

import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.exec.WorkItem;

/**
 * Helpers shared by the forms and output steps.
 */
public class FormsUtil {

	/**
	 * Private so that this helpers-only class is never instantiated.
	 */
	private FormsUtil() {
	}

	/**
	 * Gives the step's value for key as a path. A value starting with one of PropertyResolver's
	 * prefixes (FOLDER_PAYLOAD, FILE_PAYLOAD, ABSOLUTE_PATH, VARIABLE) is resolved through it; any
	 * other value, such as a "crx:///..." or "http://..." URL or a plain name, is returned as it
	 * is. An absent key gives null.
	 */
	public static String getAbsolutePath(WorkItem workItem, String key) throws WorkflowException {
		// The value is read from the step node's metadata, not from the work item's own metadata.
		String value = workItem.getNode().getMetaDataMap().get(key, String.class);
		if (value == null) {
			return null;
		}
		int colon = value.indexOf(':');
		String prefix = colon < 0 ? "" : value.substring(0, colon);
		switch (prefix) {
		case PropertyResolver.FOLDER_PAYLOAD:
		case PropertyResolver.FILE_PAYLOAD:
		case PropertyResolver.ABSOLUTE_PATH:
		case PropertyResolver.VARIABLE:
			// The whole colon-separated value, prefix included, is passed on, and PropertyResolver
			// interprets it.
			return PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, value, String.class);
		default:
			return value;
		}
	}
}
