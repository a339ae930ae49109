/*
 * Lists the operations of one form data model as a JSON array string, with one object per
 * operation holding its id, its title and a combined id made of the model path and the operation
 * id. Every error is logged and swallowed, so the caller gets an array in all cases, empty when
 * the lookup fails.
 */
package com.adobe.fd.workflow.fdm.service.impl;

import com.adobe.aem.dermis.api.IFormDataModelManager;
import com.adobe.aem.dermis.api.bridge.IDermisBridge;
import com.adobe.aem.dermis.slingmodel.EntityOperation;
import com.adobe.aem.dermis.slingmodel.FormDataModel;
import com.adobe.fd.workflow.fdm.service.FDMOperationService;
import com.day.cq.search.QueryBuilder;

import java.util.List;

import org.apache.sling.commons.json.JSONArray;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(service = FDMOperationService.class)
public class FDMOperationServiceImpl implements FDMOperationService {

	/**
	 * Logger instance.
	 */	
	protected final Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Reference
	private IDermisBridge dermisBridge;
	
	@Reference
	private QueryBuilder queryBuilder;
	
	@Reference
	private IFormDataModelManager formDataModelManager;
	

	@Override
	public String getAllServices(String fdmId) {
		
		JSONArray operationArray = new JSONArray();
		
		try {
		
			// A null model makes the next line throw, and the outer catch then turns that into an
			// empty array.
			FormDataModel formDataModel = formDataModelManager.getFormDataModel(fdmId);
		
			List<EntityOperation> operations = formDataModel.getOperations();
			if(operations!=null && operations.size()>0)
			{
				// A JSONException stops the loop but keeps the operations already added.
				try {
					for (EntityOperation operation : operations) {
				       
				        JSONObject operationJson = new JSONObject();
				        operationJson.put("operation", operation.getId());
				        operationJson.put("jcr:title", operation.getTitle());
				        // For model path "/content/dam/formsanddocuments/myfundm" and operation
				        // "operation_1" this gives
				        // "/content/dam/formsanddocuments/myfundm:operation_1".
				        operationJson.put("id", formDataModel.getPath()+":"+operation.getId());
				        
				        operationArray.put(operationJson);
					}
				 } catch (JSONException e) {
						log.debug(e.getMessage(), e);
				        log.error(e.getMessage());
					}

			}
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
	        log.error(e.getMessage());
		}
		
		 return operationArray.toString();
	}
	

	
}
