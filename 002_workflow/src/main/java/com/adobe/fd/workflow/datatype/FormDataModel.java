/*
 * Holds one set of form data in two forms, a Gson JsonObject and a dermis IValue, and keeps them
 * matched. Each setter stores the form it is given and at once derives the other from it, and both
 * constructors go through a setter. schemaRef is separate and stays null until setSchemaRef is
 * called.
 */
package com.adobe.fd.workflow.datatype;

import com.adobe.aem.dermis.api.FormDataModelInstance;
import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.model.value.IValue;
import com.adobe.aem.dermis.util.ValueUtil;
import com.adobe.granite.workflow.WorkflowException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;

/**
 * This is a POJO that holds form data both as a JsonObject and as an IValue, keeping the two in sync by converting
 * jsonObject to IValue and IValue to JsonObject, along with a schema reference.
 */

public class FormDataModel implements FormDataModelInstance {

    private JsonObject jsonObject;
    private IValue iValue;
    private String schemaRef;
    
    public FormDataModel(JsonObject jsonObj) throws WorkflowException {
        setJsonObject(jsonObj);
    }

    public FormDataModel(IValue iVal) throws WorkflowException {
        setIValue(iVal);
    }

    public void setJsonObject(JsonObject jsonObject) throws WorkflowException{
        this.jsonObject = jsonObject;
        try{
        Gson gson = new Gson();
        // The Gson output is parsed again as a Sling JSONObject because ValueUtil.jsonToValue
        // takes that type; if either step fails, jsonObject already holds the new value while
        // iValue keeps its old one.
        JSONObject slingJsonObject = new JSONObject(gson.toJson(jsonObject));
        this.iValue = ValueUtil.jsonToValue(slingJsonObject);
        }
        catch(JSONException ex){
            throw new WorkflowException("[FDM Data Type] JSONException while converting from json string");
        }
        catch(DermisException e){
            throw new WorkflowException("[FDM Data Type] Dermis exception while converting from json object to ivaluemap");
        }
    }

    public void setIValue(IValue iValue) throws WorkflowException {
        this.iValue = iValue;
        try{
        Gson gson = new Gson();
        // The formatted IValue is turned into a string and parsed back by Gson; on any exception
        // iValue is already replaced and jsonObject keeps its previous value.
        this.jsonObject = gson.fromJson(ValueUtil.getFormattedValue(iValue).toString(), JsonObject.class);
        }
        catch(Exception ex){
            throw new WorkflowException("[FDM Data Type] Exception while converting from ivalue to json object");
        }
    }

    @Override
    public JsonObject getJsonObject() {
        return this.jsonObject;
    }

    public IValue getIValue() {
        return iValue;
    }

    public String getSchemaRef() {
        return schemaRef;
    }

    public void setSchemaRef(String schemaRef) {
        this.schemaRef = schemaRef;
    }


}
