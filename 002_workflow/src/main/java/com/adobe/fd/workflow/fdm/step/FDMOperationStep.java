/*
 * Runs one operation of a form data model as a workflow step and moves data between the workflow
 * and that operation. internal_execute reads the step arguments and builds the operation's input
 * in one of two ways: from a JSON document, optionally narrowed by a dotted path through
 * getJSONUsingXPath, or from key/value mappings resolved by getInputValue.
 * convertPathsToBinaryValues then swaps file paths for file bytes wherever the operation's
 * argument schema marks a string as binary. The input is sent through the injected bridge with the
 * chosen validation level, and one of the two storeResult overloads writes the result to a
 * variable, a file or workflow metadata, with getValue picking fields out of it. The outcome is
 * recorded as fdmOperationStatus in the work item's metadata, and operation failures can be
 * captured instead of ending the workflow.
 */
package com.adobe.fd.workflow.fdm.step;

import com.adobe.aem.dermis.api.IFormDataModelManager;
import com.adobe.aem.dermis.api.bridge.IDermisBridge;
import com.adobe.aem.dermis.api.bridge.OperationOptions;
import com.adobe.aem.dermis.api.bridge.Query;
import com.adobe.aem.dermis.api.bridge.ValidationOptions;
import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.exception.DermisValidationException;
import com.adobe.aem.dermis.model.IProperty;
import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.value.ITypeValue;
import com.adobe.aem.dermis.model.value.IValue;
import com.adobe.aem.dermis.model.value.IValueMap;
import com.adobe.aem.dermis.slingmodel.Attribute;
import com.adobe.aem.dermis.slingmodel.Entity;
import com.adobe.aem.dermis.slingmodel.EntityOperation;
import com.adobe.aem.dermis.slingmodel.FormDataModel;
import com.adobe.aem.dermis.util.SlingJSONWriter;
import com.adobe.aem.dermis.util.ValueUtil;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.fdm.util.FDMStepUtil;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.DocumentUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.WorkflowData;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.jcr.PropertyType;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.ValueFormatException;

import org.apache.commons.lang.StringUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.commons.json.JSONArray;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as an OSGi service through the Felix SCR annotations; process.label is the name under
 * which the step is offered as a workflow process, and the two references below are set through
 * the bind and unbind methods at the end of the class.
 */
@Component
@Service
@Properties({
    @Property(name = "service.description", value = "FDM Operation Step"),
    @Property(name = "service.vendor", value = "Adobe"),
    @Property(name = "process.label", value = "FDM Operation Step") })
public class FDMOperationStep extends AEMFDWorkflowProcess {
	private Logger logger = LoggerFactory.getLogger(FDMOperationStep.class);

	// Executes the operation query; set and cleared by bindDermisBridge and unbindDermisBridge.
	@Reference
	private IDermisBridge dermisBridge;

	// Used both to wrap JSON input for the operation and to read the operation's argument schema
	// for the binary conversion.
	@Reference
	private IFormDataModelManager formDataModelManager;

	public FDMOperationStep() {

	}

	// Missing optional keys in args fall back to defaults: an empty validation level, which
	// becomes BASIC, terminateWorkflow "true" and empty error variable names. Input building, the
	// call and output storage all run in one try block, so any exception, including the
	// WorkflowException raised for a blank FDM_PATH or OPERATION, reaches the catch below and is
	// recorded in the metadata map.
	@Override
	protected void internal_execute(WorkItem item, WorkflowSession session, MetaDataMap args) throws WorkflowException {
		logger.debug("In execution of FDMOperationStep for workItem " + item.getId());

		WorkflowData workflowData = item.getWorkflowData();
		MetaDataMap metaDataMap = workflowData.getMetaDataMap();

		String validationLevel = args.containsKey("ValidationLevel") ? args.get("ValidationLevel", String.class) : "";
		// Compared with the exact string "true" in the catch block, so any other value, even
		// "TRUE", lets the workflow continue after an operation failure.
		String terminateWorkflow = args.containsKey("terminateWorkflow") ? args.get("terminateWorkflow", String.class) : "true";

		// Metadata keys that receive the code, message and violations of an operation failure;
		// when blank, the message and violations go to fixed fallback keys and the code is not
		// stored.
		String errorCodeVar = args.containsKey("errorCode") ? args.get("errorCode", String.class) : "";
		String errorMessageVar = args.containsKey("errorMessage") ? args.get("errorMessage", String.class) : "";
		String errorViolationVar = args.containsKey("errorViolation") ? args.get("errorViolation", String.class) : "";

		try { // fdm call block begins
			// FDM_PATH and OPERATION are required; a blank value fails the step through the
			// generic failure branch of the catch.
			String fdmPath = args.get("FDM_PATH", String.class);
			if (StringUtils.isBlank(fdmPath)) {
				logger.debug("Path of FDM is null.");
				throw new WorkflowException("FDM Path is null");
			}

			String operation = args.get("OPERATION", String.class);
			if (StringUtils.isBlank(operation)) {
				logger.debug("Operation specified is null.");
				throw new WorkflowException("Operation is null");
			}

			// "JSON" here selects the whole-document input path, while mapinputfieldshidden only
			// makes the parsed document available to mappings whose option is not literal,
			// wfmetadata or VARIABLE.
			String isInputJson = args.containsKey("isjsoninput") ? args.get("isjsoninput", String.class) : "";

			Boolean mapInputFields = args.containsKey("mapinputfieldshidden") ? args.get("mapinputfieldshidden", Boolean.class) : false;

			String inputJsonTypeWithPath = args.containsKey("inputjsonpathcombined") ? args.get("inputjsonpathcombined", String.class) : "";
			String inputJsonXPath = args.containsKey("inputjsonxpath") ? args.get("inputjsonxpath", String.class) : "";

			// Parallel arrays indexed by mapping, where entry i of each describes the same input
			// field. isbinary is read for every used mapping, and inputoption and isarray for
			// every non-binary one, without null checks, so they must hold at least as many
			// entries as inputkey.
			String[] inputKeys = args.containsKey("inputkey") ? args.get("inputkey", String[].class) : null;
			String[] inputValues = args.containsKey("inputvalue") ? args.get("inputvalue", String[].class) : null;
			String[] inputOptions = args.containsKey("inputoption") ? args.get("inputoption", String[].class) : null;
			String[] inputVariableValue = args.containsKey("inputvariablevalue") ? args.get("inputvariablevalue", String[].class) : null;
			Boolean[] isBinaryValues = args.containsKey("isbinary") ? args.get("isbinary", Boolean[].class) : null;
			Boolean[] isArrayValues = args.containsKey("isarray") ? args.get("isarray", Boolean[].class) : null;

			// Each entry is a colon-separated location passed to the resolver, or "wfmetadata:"
			// followed by a metadata key whose value holds the file path.
			String[] binaryPathCombined = args.containsKey("binarypathcombined") ? args.get("binarypathcombined", String[].class) : null;

			// "JSON" stores the whole result at outputjsonpathcombined; otherwise the outputkey
			// and outputvalue mappings pick fields out of it.
			String isOutputJson = args.containsKey("isjsonoutput") ? args.get("isjsonoutput", String.class) : "";
			String outputJsonTypeWithPath = args.containsKey("outputjsonpathcombined") ? args.get("outputjsonpathcombined", String.class) : "";
			String[] outputKeys = args.containsKey("outputkey") ? args.get("outputkey", String[].class) : null;
			String[] outputVariableKeys = args.containsKey("outputvariablekey") ? args.get("outputvariablekey", String[].class) : null;
			String[] outputValues = args.containsKey("outputvalue") ? args.get("outputvalue", String[].class) : null;
			String[] outputOptions = args.containsKey("outputoption") ? args.get("outputoption", String[].class) : null;

			JSONObject inputJson = null;
			JSONArray inputJsonArray = null;
			// The document is read only when one of the two input modes will use it; a blank
			// location leaves both inputJson and inputJsonArray null.
			if ("JSON".equals(isInputJson) || mapInputFields) {
				if (StringUtils.isNotBlank(inputJsonTypeWithPath)) {
					// The bytes are decoded as UTF-8 and tried first as a JSON object, then as a
					// JSON array; text that is neither fails the step.
					byte[] inputBytes = PropertyResolver.getInstance().getColonSeparatedPropertyValue(item, inputJsonTypeWithPath,
							byte[].class);
					String inputString = new String(inputBytes, StandardCharsets.UTF_8);
					try {
						inputJson = new JSONObject(inputString);
					} catch (JSONException e) {
						try {
							inputJsonArray = new JSONArray(inputString);
						} catch (JSONException e1) {
							logger.debug("Cannot convert the input string to json or json array", e);
							throw new WorkflowException("Unable to convert the input string to json or json array");
						}
					}
				}
			}

			JSONObject inputArgs;
			if ("JSON".equals(isInputJson)) {
				// An object wins; the array is used only when the object parse failed. If no
				// document was read both are null, and getJSONUsingXPath rejects that for any
				// non-null path, including the empty default.
				Object inputData = (inputJson != null) ? inputJson : inputJsonArray;
				inputArgs = FDMStepUtil.getWrappedDataAsPerOperation(formDataModelManager, getJSONUsingXPath(inputData, inputJsonXPath), fdmPath,
						operation);
			} else {
				inputArgs = new JSONObject();
				try {
					if (inputKeys != null && inputKeys.length > 0) {
						int inputLength;
						for (int i = 0; i < inputKeys.length; i++) {
							// A mapping is skipped unless it has a non-blank value, variable name
							// or binary path at its index, so unfilled mappings add no key to the
							// input.
							if ((inputValues != null && StringUtils.isNotBlank(inputValues[i]))
									|| (inputVariableValue != null && StringUtils.isNotBlank(inputVariableValue[i]))
									|| (binaryPathCombined != null && StringUtils.isNotBlank(binaryPathCombined[i]))) {
								// Dotted keys build nested objects: "address.city" and
								// "address.zip" both land in one "address" object, because an
								// existing intermediate object is reused rather than replaced.
								String[] inputkeyComponents = inputKeys[i].split("\\.");
								inputLength = inputkeyComponents.length;
								JSONObject curr = inputArgs;
								for (int j = 0; j < inputLength; j++) {
									if (j == inputLength - 1) {
										// Binary mappings put the raw file bytes under the key;
										// when the location resolves to no bytes, the key is left
										// out.
										if (isBinaryValues[i]) {
											String inputPath = binaryPathCombined[i];
											String[] inputPathComponents = inputPath.split(":");
											// A "wfmetadata:key" location is an indirection: the
											// metadata value is the path, and it becomes
											// ABSOLUTE_PATH:/docs/a.pdf when it starts with a
											// slash or FOLDER_PAYLOAD:docs/a.pdf otherwise, the
											// same rule convertToByteArray applies.
											if (inputPathComponents != null && "wfmetadata".equals(inputPathComponents[0])) {
												inputPath = metaDataMap.containsKey(inputPathComponents[1])
														? metaDataMap.get(inputPathComponents[1], String.class) : "";
												if (inputPath.startsWith("/")) {
													inputPath = "ABSOLUTE_PATH:" + inputPath;
												} else {
													inputPath = "FOLDER_PAYLOAD:" + inputPath;
												}
											}
											if (StringUtils.isNotBlank(inputPath)) {
												byte[] bytes = PropertyResolver.getInstance()
														.getColonSeparatedPropertyValue(item, inputPath, byte[].class);
												if (bytes != null) {
													curr.put(inputkeyComponents[j], bytes);
												}
											}
										} else {
											// Non-binary leaves take whatever getInputValue
											// returns, which may be null, a string, a typed
											// metadata value, a JSON object or a JSON array.
											curr.put(inputkeyComponents[j], getInputValue(item, (inputValues != null) ? inputValues[i] : null,
													inputOptions[i], (inputVariableValue != null) ? inputVariableValue[i] : null, isArrayValues[i],
													metaDataMap, inputJson));
										}
									} else {
										// A non-object value already stored under an intermediate
										// key makes getJSONObject throw, and that is turned into a
										// WorkflowException below.
										if (curr.has(inputkeyComponents[j])) {
											curr = curr.getJSONObject(inputkeyComponents[j]);
										} else {
											curr.put(inputkeyComponents[j], new JSONObject());
											curr = curr.getJSONObject(inputkeyComponents[j]);
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					logger.debug(e.getMessage(), e);
					throw new WorkflowException(e.getMessage());
				}
			}
			// Runs on both input paths, so binary schema properties given as paths inside a JSON
			// document are also replaced by file bytes before conversion to the bridge's value
			// map.
			inputArgs = convertPathsToBinaryValues(inputArgs, fdmPath, operation, session, item);
			IValueMap inputValueMap = ValueUtil.jsonObjectToValue(inputArgs);
			OperationOptions options = new OperationOptions(operation, inputValueMap);
			// Any value other than BASIC, FULL or OFF, including the empty default, falls through
			// to BASIC.
			switch (validationLevel) {
			case "BASIC":
				options.setValidationOptions(ValidationOptions.BASIC);
				break;
			case "FULL":
				options.setValidationOptions(ValidationOptions.FULL);
				break;
			case "OFF":
				options.setValidationOptions(ValidationOptions.OFF);
				break;
			default:
				options.setValidationOptions(ValidationOptions.BASIC);
				break;
			}

			Query query = new Query(fdmPath, null, options);
			IValue value = dermisBridge.executeOperation(query);
			// A null result skips output storage, and the step still counts as a success.
			if (value != null) {
				if ("JSON".equals(isOutputJson)) {
					storeResult(value, outputJsonTypeWithPath, session, item);
				} else {
					storeResult(value, outputKeys, outputVariableKeys, outputValues, outputOptions, metaDataMap, item, session);
				}
			}
			// Set only after the call and output storage have finished without an exception.
			metaDataMap.put("fdmOperationStatus", "SUCCESS");
			session.updateWorkflowData(item.getWorkflow(), workflowData);
		} catch (Exception e) { // when error occurs
			metaDataMap.put("fdmOperationStatus", "FAILURE");
			// Failures that do not come from the data model layer, such as missing arguments, bad
			// JSON or output errors, always end the step with a generic WorkflowException after
			// the message is stored under fdmOperationFailureMessage.
			if (!(e instanceof DermisException)) {
				metaDataMap.put("fdmOperationFailureMessage", e.getMessage());
				session.updateWorkflowData(item.getWorkflow(), workflowData);
				logger.error("Error while invoking FDM operation", e);
				throw new WorkflowException("Error while invoking FDM operation");
			}
			// Operation failures, DermisException and its subclasses, are written to the
			// configured keys or the fixed fallback keys, and the workflow continues unless
			// terminateWorkflow is "true".
			String errorMsgValue = e.getMessage();

			if (StringUtils.isBlank(errorMessageVar)) {
				metaDataMap.put("fdmOperationFailureMessage", errorMsgValue);
			} else {
				metaDataMap.put(errorMessageVar, errorMsgValue);
			}

			String errorCodeValue = ((DermisException) e).getMessageCode();
			if (StringUtils.isNotBlank(errorCodeVar)) {
				metaDataMap.put(errorCodeVar, errorCodeValue);
			}

			// Violations are round-tripped through Gson: they are stored as a JsonObject under the
			// configured key, or as JSON text under fdmOperationValidationFailureDetails when no
			// key is configured.
			if (e instanceof DermisValidationException) {
				Map exceptionMap = ((DermisValidationException) e).getViolations();
				Gson gson = new Gson();
				String jsonString = gson.toJson(exceptionMap, Map.class);

				JsonParser jsonParser = new JsonParser();
				JsonObject violationObj = (JsonObject) jsonParser.parse(jsonString);
				if (StringUtils.isNotBlank(errorViolationVar)) {
					metaDataMap.put(errorViolationVar, violationObj);
				} else {
					metaDataMap.put("fdmOperationValidationFailureDetails", jsonString);
				}
			}
			logger.debug("Validation failure while invoking FDM operation: {}", errorMsgValue);
			// When terminating, the exception is rethrown before the updateWorkflowData call
			// below; on the continue path the workflow data, failure entries included, is updated
			// and the method returns normally.
			if (terminateWorkflow.equals("true")) {
				throw new WorkflowException(e);
			}
			session.updateWorkflowData(item.getWorkflow(), workflowData);
		}
		logger.debug("Out of execution of FDM Operation Step for workItem " + item.getId());
	}

	// Writes the whole result to one place given as "TYPE:location", which must contain a colon.
	// With the VARIABLE type, a primitive result is stored as its string form, a list as an
	// Object[] of Gson elements and anything else as one Gson element; any other type receives the
	// result as UTF-8 text, either the primitive's string or the serialized JSON, wrapped in a
	// Document.
	private void storeResult(IValue value, String outputJsonTypeWithPath, WorkflowSession session, WorkItem item) throws WorkflowException {
		int indexOfColon = outputJsonTypeWithPath.indexOf(':');
		String outputType = outputJsonTypeWithPath.substring(0, indexOfColon);
		if (outputType.equals("VARIABLE")) {
			String variableName = outputJsonTypeWithPath.substring(indexOfColon + 1);
			if (value instanceof ITypeValue) {
				String output = ((ITypeValue) value).get().toString();
				PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(item, session, output, outputJsonTypeWithPath);
			} else {
				// serialize the value to JSON text and parse it back as a JSON element
				StringWriter writer = new StringWriter();
				SlingJSONWriter slingJSONWriter = new SlingJSONWriter(writer);
				slingJSONWriter.write(value);
				String outputString = writer.toString();
				JsonParser parser = new JsonParser();
				JsonElement elem = parser.parse(outputString);

				// A list becomes an Object[] whose entries are the Gson elements of the serialized
				// array; for example, [1,{"a":2}] gives two entries, a number element and an
				// object element.
				if (value instanceof List) { // this is a JSON Array
					JsonArray output = elem.getAsJsonArray();
					int length = output.size();
					Object[] objectArray = new Object[length];
					for (int j = 0; j < length; j++) {
						objectArray[j] = output.get(j); // adds the JSON element
					}
					PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(item, session, objectArray, "VARIABLE:" + variableName);
				} else {
					PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(item, session, elem, outputJsonTypeWithPath);
				}
			}
		} else { // folder payload or absolute path
			String output = "";
			if (value instanceof ITypeValue) {
				output = ((ITypeValue) value).get().toString();
			} else {
				StringWriter writer = new StringWriter();
				SlingJSONWriter slingJSONWriter = new SlingJSONWriter(writer);
				slingJSONWriter.write(value);
				output = writer.toString();
			}
			Document doc;
			try {
				if (StringUtils.isNotBlank(outputJsonTypeWithPath)) {
					doc = new Document(output.getBytes("utf-8"));
					PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(item, session, doc, outputJsonTypeWithPath);
				}
			} catch (WorkflowException e) {
				logger.debug("Unable to write output", e);
				throw new WorkflowException("Unable to write output");
			} catch (UnsupportedEncodingException e) {
				logger.debug("Unable to write output in utf-8 encoding", e);
				throw new WorkflowException("Unable to write output in utf-8 encoding");
			}
		}

	}

	// Maps fields of the result onto metadata keys or variables, with one mapping per outputValues
	// entry. For each i, a null outputOptions or the option "wfmetadata" writes to outputKeys[i],
	// and any other option writes to the variable outputVariableKeys[i]. Returns without writing
	// when the value, both key arrays or outputValues are absent.
	private void storeResult(IValue value, String[] outputKeys, String[] outputVariableKeys, String[] outputValues, String[] outputOptions,
			MetaDataMap metaDataMap, WorkItem workItem, WorkflowSession workflowSession) throws WorkflowException {
		if (value == null || (outputKeys == null && outputVariableKeys == null) || outputValues == null)
			return;

		// A primitive result has no fields, so every mapping receives the same string whatever its
		// outputValues path is.
		if (value instanceof ITypeValue) { // primitive output value
			String output = ((ITypeValue) value).get().toString();
			for (int i = 0; i < outputValues.length; i++) {
				if (outputOptions == null || "wfmetadata".equals(outputOptions[i])) {
					metaDataMap.put(outputKeys[i], output);
				} else {
					PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(workItem, workflowSession, output,
							"VARIABLE:" + outputVariableKeys[i]);
				}
			}
			return;
		}

		// to handle complexValue & list: serialize the value to JSON text
		StringWriter writer = new StringWriter();
		SlingJSONWriter slingJSONWriter = new SlingJSONWriter(writer);
		slingJSONWriter.write(value);
		String outputString = writer.toString();

		// For a list, each mapping collects its path from every element: on
		// [{"id":"1","tags":["x","y"]},{"id":"2","tags":[]}] the path "tags" gives ["[x, y]", ""],
		// because a String[] from getValue is flattened to its list text. Every element must be a
		// JSON object, or getJSONObject throws and the step fails.
		if (value instanceof List) {
			JSONArray output;
			try {
				output = new JSONArray(outputString);
				for (int i = 0; i < outputValues.length; i++) {
					ArrayList<Object> toStore = new ArrayList<Object>(output.length());// list for the corresponding keys in every element of the array of
					// outer data
					for (int j = 0; j < output.length(); j++) {
						toStore.add(j, getValue(output.getJSONObject(j), outputValues[i]));
						if (toStore.get(j) instanceof String[]) {
							toStore.set(j, Arrays.asList((String[]) toStore.get(j)).toString());
						}
					}

					// Metadata receives the ArrayList itself; a variable receives it as an
					// Object[].
					if (outputOptions == null || "wfmetadata".equals(outputOptions[i])) {
						metaDataMap.put(outputKeys[i], toStore);
					} else {
						PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(workItem, workflowSession, toStore.toArray(),
								"VARIABLE:" + outputVariableKeys[i]);
					}
				}
			} catch (JSONException e) {
				logger.debug("Unable to create JSON Array", e);
				throw new WorkflowException("Unable to create JSON Array");
			}
		} else { // JSON Object Found in output
			JSONObject output;
			try {
				output = new JSONObject(outputString);
				// For an object, the getValue result is stored as is, so a path that ends on an
				// array stores a String[] rather than flattened text.
				for (int i = 0; i < outputValues.length; i++) {
					if (outputOptions == null || "wfmetadata".equals(outputOptions[i])) {
						metaDataMap.put(outputKeys[i], getValue(output, outputValues[i]));
					} else {
						PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(workItem, workflowSession,
								getValue(output, outputValues[i]), "VARIABLE:" + outputVariableKeys[i]);
					}
				}
				logger.debug(output.toString());

			} catch (JSONException e) {
				logger.debug("Unable to fetch value from JSON Object", e);
				throw new WorkflowException("Unable to fetch value from JSON Object");
			}
		}
	}

	// Resolves a dotted path in valueMap. An array met on the way maps the rest of the path over
	// its elements, e.g. "items.id" on {"items":[{"id":"1"},{"id":"2"}]} gives the String[]
	// {"1","2"}. A missing key, an empty array, a JSON error or an element that is not an object
	// or a string gives "".
	private Object getValue(JSONObject valueMap, String key) {
		String result = "";
		try {
			if (key.indexOf(".") == -1) {
				if (valueMap.has(key)) {
					if (valueMap.get(key) instanceof JSONArray) {
						JSONArray currentArray = valueMap.getJSONArray(key);
						if (currentArray.length() > 0) {
							String[] tempArray = new String[currentArray.length()];
							for (int i = 0; i < currentArray.length(); i++) {
								// Object elements are kept as their JSON text, so the leaf result
								// is a String[] whatever the element types are.
								if (currentArray.get(i) instanceof JSONObject) {
									tempArray[i] = currentArray.getJSONObject(i).toString();
								} else {
									tempArray[i] = currentArray.getString(i);
								}
							}
							return tempArray;
						} else
							return result;
					} else {
						return valueMap.getString(key);
					}
				}
			} else {
				// The key is split at its first dot only: "a.b.c" gives currentKey "a" and nextKey
				// "b.c", which is resolved by recursion.
				String currentKey = key.substring(0, key.indexOf("."));
				String nextKey = key.substring(key.indexOf(".") + 1);
				if (valueMap.has(currentKey)) {
					if (valueMap.get(currentKey) instanceof JSONArray) {
						JSONArray currentArray = valueMap.getJSONArray(currentKey);
						if (currentArray.length() > 0) {
							String[] tempArray = new String[currentArray.length()];
							for (int i = 0; i < currentArray.length(); i++) {
								// Each element must be an object whose result is a String; any
								// other fails the cast and the whole path gives "".
								tempArray[i] = (String) getValue((JSONObject) valueMap.getJSONArray(currentKey).get(i), nextKey);
							}
							return tempArray;
						} else
							return result;
					} else {
						return getValue(valueMap.getJSONObject(currentKey), nextKey);
					}
				}
			}
		} catch (JSONException | ClassCastException e) {
			logger.debug("Unable to get value from JSON object", e);
			logger.error("Unable to get value from JSON object");
		}
		return result;
	}

	// Parses the text as a JSON object when it can and otherwise returns the text unchanged:
	// "{\"a\":1}" gives an object, while "5" or "[1]" stay strings.
	private Object getJSONOrPrimitive(String val) {
		try {
			return new JSONObject(val);
		} catch (JSONException e) {
			return val;
		}
	}

	// Resolves one mapping's value by its option, which must not be null. "literal" uses
	// inputValue itself, parsed as JSON array text such as "[1,2]" when isArray is set;
	// "wfmetadata" treats inputValue as a metadata key, and a missing key gives null; "VARIABLE"
	// reads the named workflow variable; any other option treats inputValue as a dotted path into
	// inputJson through getJSONUsingXPath.
	private Object getInputValue(WorkItem workItem, String inputValue, String inputOption, String inputVariableValue, boolean isArray, MetaDataMap metaDataMap,
			JSONObject inputJson) throws WorkflowException {
		Object returnValue = null;
		if (inputOption.equals("literal")) {
			if (isArray) {
				try {
					returnValue = new JSONArray(inputValue);
				} catch (JSONException e) {
					logger.debug(e.getMessage(), e);
					throw new WorkflowException(e.getMessage());
				}
			} else {
				returnValue = inputValue;
			}
		} else if (inputOption.equals("wfmetadata")) {
			if (isArray) {
				// An array from metadata is read as String[]: a single entry holding array text
				// like "[1,2]" is parsed as that array, a single entry of other text becomes a
				// one-element array, and several entries each become an object or a string through
				// getJSONOrPrimitive.
				String[] valArray = metaDataMap.containsKey(inputValue) ? metaDataMap.get(inputValue, String[].class) : null;
				if (valArray == null) {
					returnValue = null;
				} else if (valArray.length == 1) {
					try {
						returnValue = new JSONArray(valArray[0]);
					} catch (JSONException e) {
						JSONArray returnArray = new JSONArray();
						returnArray.put(getJSONOrPrimitive(valArray[0]));
						returnValue = returnArray;
					}
				} else {
					JSONArray returnArray = new JSONArray();
					for (String val : valArray) {
						returnArray.put(getJSONOrPrimitive(val));
					}
					returnValue = returnArray;
				}
			} else {
				// A single metadata value is unwrapped from its JCR Value by getTypedValue.
				returnValue = metaDataMap.containsKey(inputValue) ? getTypedValue(metaDataMap.get(inputValue)) : null;
			}
		} else if (inputOption.equals("VARIABLE")) {
			if (isArray) {
				// Each string of the variable becomes a JSON object or stays a string; the
				// resolver's result is iterated directly, so it must not be null.
				String[] stringArray = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem,
						"VARIABLE:" + inputVariableValue, String[].class);
				JSONArray returnArray = new JSONArray();
				for (String string : stringArray) {
					returnArray.put(getJSONOrPrimitive(string));
				}
				returnValue = returnArray;
			} else {
				returnValue = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, "VARIABLE:" + inputVariableValue, Object.class);
			}
		} else {
			// When the document was parsed as an array, inputJson is null here, so
			// getJSONUsingXPath rejects any non-null path.
			returnValue = getJSONUsingXPath(inputJson, inputValue);
		}
		return returnValue;
	}

	// Resolves typeWithPath to a repository path and reads the file content of the node there,
	// returning null when no node exists at that path. Repository and resolver failures are
	// rethrown with fixed messages.
	private byte[] getBytesFromPath(WorkItem workItem, Session session, String typeWithPath) throws WorkflowException {
		try {
			String filePath = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, typeWithPath, String.class);
			if (!session.nodeExists(filePath)) {
				return null;
			}
			return DocumentUtils.readFileContentForFileNode(session.getNode(filePath));
		} catch (RepositoryException e) {
			logger.debug("Unable to get node at filepath", e);
			throw new WorkflowException("Unable to get node at filepath");
		} catch (WorkflowException e) {
			logger.debug("Unable to read file content", e);
			throw new WorkflowException("Unable to read file content");
		}
	}

	// Turns a JCR Value into the matching Java object (String, Binary, boolean, Calendar,
	// BigDecimal, double or long) so it can be placed in the JSON input. Other property types and
	// read errors are logged and the original Value is returned; a non-Value argument is returned
	// unchanged.
	private Object getTypedValue(Object val) {
		if (val instanceof Value) {
			Value value = (Value) val;
			try {
				switch (value.getType()) {
				case PropertyType.STRING:
					return value.getString();
				case PropertyType.BINARY:
					return value.getBinary();
				case PropertyType.BOOLEAN:
					return value.getBoolean();
				case PropertyType.DATE:
					return value.getDate();
				case PropertyType.DECIMAL:
					return value.getDecimal();
				case PropertyType.DOUBLE:
					return value.getDouble();
				case PropertyType.LONG:
					return value.getLong();
				default:
					logger.error("Property of type " + PropertyType.nameFromValue(value.getType()) + " not supported");
					break;
				}
			} catch (ValueFormatException e) {
				logger.debug("Property type  not supported", e);
				logger.error("Property type  not supported");
			} catch (RepositoryException e) {
				logger.debug("Property type  not supported", e);
				logger.error("Property type  not supported");
			}
		}
		return val;
	}

	// Selects part of a parsed JSON document by a dotted path with optional [n] indexes. A null
	// document with any non-null path, even an empty one, is rejected, and a blank path returns
	// the document unchanged. A leading dot is optional. For example, "order.items[1].sku" on
	// {"order":{"items":[{"sku":"a"},{"sku":"b"}]}} moves to order, then to element 1 of items,
	// and returns "b".
	private Object getJSONUsingXPath(Object inputJson, String inputJsonXPath) throws WorkflowException {
		if (inputJson == null && inputJsonXPath != null) {
			logger.debug("Unable to select xpath from empty input json");
			throw new WorkflowException("Unable to select xpath from empty input json");
		}
		// The XPATH can start with . or without it
		if (StringUtils.isNotBlank(inputJsonXPath)) {
			if (inputJsonXPath.startsWith(".")) {
				inputJsonXPath = inputJsonXPath.substring(inputJsonXPath.indexOf(".") + 1);
			}
			String[] inputComponents = inputJsonXPath.split("\\.");

			JSONObject returnJSON = null;
			JSONArray returnJSONArray = null;

			if (inputJson instanceof JSONObject) {
				returnJSON = (JSONObject) inputJson;
			} else if (inputJson instanceof JSONArray) {
				returnJSONArray = (JSONArray) inputJson;
			} else {
				logger.debug("Input is not a JSON Object or JSONArray");
				throw new WorkflowException("Input is not a JSON Object or JSONArray");
			}

			/*
			 * Handling the first component of Dot Notation which can be array
			 */
			int start = 0;
			// The [n] prefix applies only to an array document; an array document without it
			// leaves returnJSON null, so the walk is skipped and null is returned.
			String startComponent = inputComponents[0];
			if (startComponent.startsWith("[") && returnJSONArray != null) {
				int index = Integer.parseInt(startComponent.substring(startComponent.indexOf("[") + 1, startComponent.indexOf("]")));
				// Only indexes past the end of the array are rejected here.
				if (index >= returnJSONArray.length()) {
					logger.debug("JSON Array has length > the index specified in Dot Notation");
					throw new WorkflowException("JSON Array has length > the index specified in Dot Notation");
				} else if (inputComponents.length == 1) { // Query in XPath is only to obtain one of the Json of the array
					if (returnJSONArray.opt(index) instanceof JSONObject) {
						return returnJSONArray.optJSONObject(index);
					} else if (returnJSONArray.opt(index) instanceof JSONArray) {
						return returnJSONArray.optJSONArray(index);
					} else {
						// Scalars are returned as their string form; for example, "[2]" on
						// [true,false,7] gives "7".
						return returnJSONArray.opt(index).toString();
					}
				} else {
					// An element that is not an object gives null here, which also skips the walk
					// and returns null.
					returnJSON = returnJSONArray.optJSONObject(index); // We need the found object otherwise
					start = 1; // Move to second component as we have found first component of the array in Dot Notation
				}
			}
			if (returnJSON != null) {
				for (int i = start; i < inputComponents.length; i++) {
					String inputComponent = inputComponents[i];
					int index = -1;
					try {
						// A component like "items[1]" is split into the key "items" and index 1; a
						// component without brackets keeps index -1.
						if (inputComponent.indexOf("[") != -1) { // XPath consists of arrays
							index = Integer.parseInt(inputComponent.substring(inputComponent.indexOf("[") + 1, inputComponent.indexOf("]")));
							inputComponent = inputComponent.substring(0, inputComponent.indexOf("["));
						}
						if (!returnJSON.has(inputComponent)) {
							logger.debug("Xpath not found in the input json");
							throw new WorkflowException("Xpath not found in the input json");
						} else if (i == inputComponents.length - 1) { // Find input json at the end
							// An indexed last component must name an array whose element at that
							// index is an object; otherwise the lookup fails.
							if (index != -1) {
								if (returnJSON.opt(inputComponent) instanceof JSONArray) {
									JSONArray tempArray = returnJSON.optJSONArray(inputComponent);
									if (index < tempArray.length()) {
										return tempArray.getJSONObject(index);
									} else {
										logger.debug("JSON Array has length > the index specified in XPath");
										throw new WorkflowException("JSON Array has length > the index specified in XPath");
									}
								} else {
									logger.debug("Unable to get input json");
									throw new WorkflowException("Unable to get input json");
								}
							} else if (returnJSON.opt(inputComponent) instanceof JSONObject) {
								return returnJSON.optJSONObject(inputComponent);
							} else if (returnJSON.opt(inputComponent) instanceof JSONArray) {
								return returnJSON.optJSONArray(inputComponent);
							} else {
								return returnJSON.opt(inputComponent).toString();
							}
						} else { // Move through the Json Object (follow the given XPath)
							// Intermediate components must lead to an object, either directly or
							// through an indexed array element.
							if (index == -1) {
								if (returnJSON.opt(inputComponent) instanceof JSONObject) {
									returnJSON = returnJSON.optJSONObject(inputComponent);
								} else {
									logger.debug("Expected JSON Object but found array");
									throw new WorkflowException("Expected JSON Object but found array");
								}
							} else {
								if (returnJSON.opt(inputComponent) instanceof JSONArray) {
									JSONArray tempArray = returnJSON.optJSONArray(inputComponent);
									if (index < tempArray.length()) {
										returnJSON = tempArray.getJSONObject(index);
									} else {
										logger.debug("JSON Array has length > the index specified in XPath");
										throw new WorkflowException("JSON Array has length > the index specified in XPath");
									}
								} else {
									logger.debug("Unable to get input json");
									throw new WorkflowException("Unable to get input json");
								}
							}
						}
					} catch (JSONException e) {
						logger.debug(e.getMessage(), e);
						throw new WorkflowException(e.getMessage());
					}
				}
			}
			// Reached only when returnJSON is null, since the walk returns or throws at its last
			// component.
			return null;
		}
		return inputJson;
	}

	// Reads the bytes of the file at a plain path, choosing ABSOLUTE_PATH for a path that starts
	// with a slash and FOLDER_PAYLOAD otherwise, as with "/docs/a.pdf" versus "docs/a.pdf". A
	// blank path gives null, as does a path with no node.
	private byte[] convertToByteArray(String path, WorkflowSession session, WorkItem item) throws WorkflowException {
		byte[] bytes = null;
		String mode = "FOLDER_PAYLOAD";
		if (StringUtils.isNotBlank(path)) {
			if (path.startsWith("/")) {
				mode = "ABSOLUTE_PATH";
			}
			bytes = getBytesFromPath(item, session.adaptTo(Session.class), mode + ":" + path);
		}
		return bytes;
	}

	// Replaces the binary-format string properties of one nested object with file bytes, using the
	// attributes of its schema. Only the object's direct properties are examined; values that are
	// already byte arrays are left alone, others must be strings because they are cast, and a null
	// attribute list returns the object unchanged. The object is changed in place and returned.
	private JSONObject handleProperties(JSONObject propertyFromJson, List<Attribute> currProperties, WorkflowSession session, WorkItem item)
			throws WorkflowException {
		try {
			if (currProperties != null) {
				/*
				 * For every property in the properties
				 */
				for (Attribute currProperty : currProperties) {
					String currPropertyName = currProperty.getName();
					com.adobe.aem.dermis.model.PropertyType currType = currProperty.getType();
					PropertyFormatType currFormatType = currProperty.getFormatType();
					if (propertyFromJson.has(currPropertyName)) {
						Object currPropertyFromJson = propertyFromJson.opt(currPropertyName);
						if (currType == com.adobe.aem.dermis.model.PropertyType.STRING
								&& (currFormatType != null && currFormatType == PropertyFormatType.BINARY)
								&& !(currPropertyFromJson instanceof byte[])) {
							propertyFromJson.put(currPropertyName, convertToByteArray((String) currPropertyFromJson, session, item));
						}
					}
				}
			}
			return propertyFromJson;
		} catch (JSONException e) {
			logger.debug("Unable to convert path to bytes", e);
			throw new WorkflowException("Unable to convert path to bytes");
		}
	}

	// replaces the paths given for binary properties in the data with the bytes of the referenced files
	private JSONObject convertPathsToBinaryValues(JSONObject data, String fdmPath, String operationId, WorkflowSession session, WorkItem item)
			throws WorkflowException {
		// Only operations whose schema has multiple arguments are walked; for any other operation,
		// or when the model or operation is not found, data is returned unchanged. The walk covers
		// top-level arguments, the direct properties of object arguments and the elements of array
		// arguments, all changed in place on data.
		try {
			FormDataModel formDataModel = formDataModelManager.getFormDataModel(fdmPath);
			if (formDataModel != null) {
				EntityOperation operation = formDataModel.getOperationById(operationId);
				if (operation != null && operation.getSchema() != null) {
					IProperty argumentsDef = operation.getSchema(); // argument schema
					if (operation.hasMultipleArguments()) { // has multiple schema
						List<Attribute> properties = argumentsDef.getProperties();
						if (properties != null) {
							/*
							 * iterate through all properties and check type and formattype
							 */
							for (Attribute property : properties) {
								String propertyName = property.getName();
								com.adobe.aem.dermis.model.PropertyType type = property.getType();
								PropertyFormatType formatType = property.getFormatType();
								if (data.has(propertyName)) {
									Object propertyFromJson = data.opt(propertyName);
									if (propertyFromJson instanceof JSONObject) {
										// object property
										/*
										 * For nested properties
										 */
										List<Attribute> currProperties = null;
										// A named type takes its attributes from the referenced
										// entity; an inline type carries them on the property
										// itself.
										if (StringUtils.isNotBlank(property.getTypeRef())) { // hasType
											String typeRef = property.getTypeRef();
											Entity refEntity = formDataModel.getEntityById(typeRef);
											currProperties = refEntity.getProperties();
										} else { // is inline type
											currProperties = property.getProperties();
										}
										data.put(propertyName,
												handleProperties((JSONObject) propertyFromJson, currProperties, session, item));
									} else if (propertyFromJson instanceof JSONArray) {
										// array property
										com.adobe.aem.dermis.model.PropertyType subType = property.getSubType();
										// Arrays of objects are processed element by element with
										// the element type's attributes, and every element must be
										// an object. Arrays of binary strings have each non-byte
										// entry replaced by file bytes, and arrays of other
										// subtypes are left as they are.
										if (subType == com.adobe.aem.dermis.model.PropertyType.OBJECT) {
											// array of objects
											List<Attribute> currProperties = null;
											if (StringUtils.isNotBlank(property.getSubTypeRef())) { // has type
												String subTypeRef = property.getSubTypeRef();
												Entity refEntity = formDataModel.getEntityById(subTypeRef);
												currProperties = refEntity.getProperties();
											} else { // inline type
												currProperties = property.getChildDataModel().getProperties();
											}

											// loop through array of objects
											for (int i = 0; i < ((JSONArray) propertyFromJson).length(); i++) {
												JSONObject currValue = ((JSONArray) propertyFromJson).getJSONObject(i);
												((JSONArray) propertyFromJson).put(i,
														handleProperties(currValue, currProperties, session, item));
											}

										} else if (subType == com.adobe.aem.dermis.model.PropertyType.STRING
												&& (formatType != null && formatType == PropertyFormatType.BINARY)) {
											// array of binary items
											/*
											 * Loop through array of items
											 */
											for (int i = 0; i < ((JSONArray) propertyFromJson).length(); i++) {
												Object currValue = ((JSONArray) propertyFromJson).get(i);
												if (!(currValue instanceof byte[])) {
													((JSONArray) propertyFromJson).put(i, convertToByteArray((String) currValue, session, item));
												}
											}
										}
										// The array was already changed in place, so this put
										// stores the same array again.
										data.put(propertyName, propertyFromJson);
									} else {
										// primitive property
										if (type == com.adobe.aem.dermis.model.PropertyType.STRING
												&& (formatType != null && formatType == PropertyFormatType.BINARY)
												&& !(propertyFromJson instanceof byte[])) {
											// A single binary argument given as a path is replaced
											// by the result of convertToByteArray.
											data.put(propertyName, convertToByteArray((String) propertyFromJson, session, item));
										}
									}
								}
							}
						}
					}
				}
			}
			return data;
		} catch (JSONException e) {
			logger.debug("Unable to get wrapped input for operation", e);
			throw new WorkflowException("Unable to get wrapped input for operation");
		} catch (DermisException e) {
			logger.debug("Unable to get form data model from fdmPath: " + fdmPath, e);
			throw new WorkflowException("Unable to get form data model from fdmPath: " + fdmPath);
		}
	}

	// Bind method for the service reference, called by the component runtime.
	protected void bindDermisBridge(IDermisBridge dermisBridge) {
		this.dermisBridge = dermisBridge;
	}

	// Clears the reference only if it still holds the instance being unbound, so unbinding an old
	// service after a new one was bound leaves the new one in place.
	protected void unbindDermisBridge(IDermisBridge bridge) {
		if (this.dermisBridge == bridge) {
			this.dermisBridge = null;
		}
	}

	protected void bindFormDataModelManager(IFormDataModelManager formDataModelManager) {
		this.formDataModelManager = formDataModelManager;
	}

	protected void unbindFormDataModelManager(IFormDataModelManager manager) {
		if (this.formDataModelManager == manager) {
			this.formDataModelManager = null;
		}
	}
}
