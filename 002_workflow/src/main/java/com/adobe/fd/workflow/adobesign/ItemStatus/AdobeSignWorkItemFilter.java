package com.adobe.fd.workflow.adobesign.ItemStatus;

import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.filter.WorkItemFilter;

/**
 * Keeps only work items whose own metadata marks them as an e-signature step (set there by
 * AgreementCreation); items with no type are left out.
 */
public class AdobeSignWorkItemFilter implements WorkItemFilter {

	@Override
	public boolean doInclude(WorkItem item) {
		String workItemType = item.getMetaDataMap().get("FORM_WORK_ITEM_TYPE", String.class);
		if (workItemType != null && workItemType.equals("ADOBESIGN_STEP")) {
			return true;
		}
		return false;
	}

}
