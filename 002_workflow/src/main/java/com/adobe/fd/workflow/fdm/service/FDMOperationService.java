package com.adobe.fd.workflow.fdm.service;

/**
 * Lists the operations of a form data model for use by the workflow step dialog.
 */
public interface FDMOperationService {
	
	/**
	 * To get the service in the form of json array
	 * @param fdmPath this is an operative parameter
	 * @return the return string will be of jsonArray format
	 * 
	 * Sample Output :
	 * 
	 [
    {
        "operation": "operation_1",
        "jcr:title": "Enrollment Service",
        "id": "/content/dam/formsanddocuments/myfundm:operation_1"
    },
    {
        "operation": "operation_2",
        "jcr:title": "Payment Service",
        "id": "/content/dam/formsanddocuments/myfundm:operation_2"
    }]
	 
	 * 
	 */
	public String getAllServices(String fdmPath); 
	
	  
}
