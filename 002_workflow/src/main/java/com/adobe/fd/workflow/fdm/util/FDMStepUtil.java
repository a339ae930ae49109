/*
 * Reshapes JSON input so it fits the argument layout of a form data model operation that takes
 * several arguments. The operation's schema is read through IFormDataModelManager, and at most one
 * OBJECT or ARRAY argument gets the input wrapped under its name; in every other case the input is
 * returned unchanged. Input that is neither a JSONObject nor a JSONArray, an argument of the wrong
 * shape, or a lookup failure becomes a WorkflowException.
 */
package com.adobe.fd.workflow.fdm.util;

import com.adobe.aem.dermis.api.IFormDataModelManager;
import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.model.IProperty;
import com.adobe.aem.dermis.model.PropertyType;
import com.adobe.aem.dermis.slingmodel.EntityOperation;
import com.adobe.aem.dermis.slingmodel.FormDataModel;
import com.adobe.granite.workflow.WorkflowException;

import java.util.Iterator;

import org.apache.sling.commons.json.JSONArray;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FDMStepUtil
{
	private static Logger logger = LoggerFactory.getLogger(FDMStepUtil.class);

    /**
     * Returns the JSONObject to submit: a new object with one wrapped entry when wrapping happens,
     * otherwise data itself. A single-argument operation, a missing model or operation, or an
     * operation without a schema leaves data unchanged, and data must then be a JSONObject.
     */
    public static JSONObject getWrappedDataAsPerOperation(
            IFormDataModelManager formDataModelManager, Object data, String fdmPath, String operationId)
            throws WorkflowException
    {
        if (data == null || !(data instanceof JSONObject || data instanceof JSONArray))
        {
            logger.debug("Input data is not in the expected JSON format");
            throw new WorkflowException("Input data is not in the expected JSON format");
        }

        JSONObject wrappedData = new JSONObject();

        try
        {
            FormDataModel formDataModel = formDataModelManager.getFormDataModel(fdmPath);
            if (formDataModel != null)
            {
                EntityOperation operation = formDataModel.getOperationById(operationId);
                if (operation != null && operation.getSchema() != null)
                {
                    IProperty argumentsDef = operation.getSchema();
                    if (operation.hasMultipleArguments())
                    {
                        // Arguments are checked in schema order, and the loop stops at the first
                        // argument that gets wrapped or at the first ARRAY argument, so
                        // wrappedData never holds more than one key; arguments of other types are
                        // skipped.
                        for (IProperty argumentDef : argumentsDef.getProperties())
                        {
                            if (PropertyType.OBJECT == argumentDef.getType())
                            {
                                if (data instanceof JSONObject)
                                {
                                    String argumentName = argumentDef.getName();

                                    // An OBJECT argument already present by name in data needs no
                                    // wrapping, and the loop moves on to the next argument.
                                    if (!((JSONObject) data).has(argumentName))
                                    {
                                        // Example: argument "customer" with typeRef "Customer" and
                                        // data {"Customer": {...}, "id": 1} gives {"customer":
                                        // {...}}; every other top-level key, here "id", is left
                                        // out of the result.
                                        String typeRef = argumentDef.getTypeRef();
                                        Iterator<String> keys = ((JSONObject) data).keys();
                                        boolean foundOperationEntityInInputJson = false;
                                        while (keys.hasNext())
                                        {
                                            String key = keys.next();
                                            if (typeRef.equals(key))
                                            {
                                                wrappedData.put(argumentName, ((JSONObject) data).get(key));
                                                foundOperationEntityInInputJson = true;
                                                break;
                                            }
                                        }
                                        // When no key matches the type, the whole object becomes
                                        // the argument, so {"name": "a"} gives {"customer":
                                        // {"name": "a"}}.
                                        if (!foundOperationEntityInInputJson)
                                        {
                                            wrappedData.put(argumentName, data);
                                        }
                                        break;
                                    }
                                }
                                else
                                {
                                    logger.debug("Data to submit is expected of type Object");
                                    throw new WorkflowException("Data to submit is expected of type Object");
                                }
                            }
                            else if (PropertyType.ARRAY == argumentDef.getType())
                            {
                                // An object that already holds an array under the argument name is
                                // left as it is; an object without such an array is rejected.
                                String argumentName = argumentDef.getName();
                                // A bare array is wrapped, so [1, 2] for argument "items" gives
                                // {"items": [1, 2]}.
                                if (data instanceof JSONArray)
                                {
                                    wrappedData.put(argumentName, data);
                                }
                                else if (data instanceof JSONObject && ((JSONObject) data).has(argumentName)
                                        && ((JSONObject) data).get(argumentName) instanceof JSONArray)
                                {
                                    // nothing to do
                                }
                                else
                                {
                                    logger.debug("Data to submit is expected of type Array");
                                    throw new WorkflowException("Data to submit is expected of type Array");
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // JSON and model lookup failures are rethrown as WorkflowException, and the cause
            // appears only in the debug log.
            logger.debug("Unable to get wrapped input for operation", e);
            throw new WorkflowException("Unable to get wrapped input for operation");
        }
        catch (DermisException e)
        {
            logger.debug("Unable to get form data model from fdmPath: " + fdmPath, e);
            throw new WorkflowException("Unable to get form data model from fdmPath: " + fdmPath);
        }

        // An empty result means no wrapping was needed; a JSONArray cannot then be submitted as is.
        if (wrappedData.length() == 0 && data instanceof JSONArray)
        {
            logger.debug("Data to submit is expected of type Object");
            throw new WorkflowException("Data to submit is expected of type Object");
        }
        // Here data can only be a JSONObject, because an empty result paired with a JSONArray
        // threw just above.
        return wrappedData.length() == 0 ? (JSONObject) data : wrappedData;
    }
}
