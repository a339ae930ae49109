/*
 * Holds the string keys and values for the form data model workflow step: names of its
 * configuration properties for input and output mapping, the option values those properties can
 * take, and the metadata keys under which an operation's status, failure details and errors are
 * recorded.
 */
package com.adobe.fd.workflow.fdm;

/**
 * Only static constants; code compares against the string values, so changing a value changes
 * which property or metadata key is read or written, while renaming a field does not.
 */
public class FDMStepConstants
{

	/**
	 * These two keys are upper case, unlike the lower-case property names below, and keys compare
	 * case-sensitively.
	 */
	public static final String FDM_PATH = "FDM_PATH";
	public static final String OPERATION = "OPERATION";

	public static final String IS_JSON_INPUT = "isjsoninput";
	public static final String MAP_INPUT_FIELDS = "mapinputfieldshidden";
	public static final String INPUTJSON_TYPE_PATH = "inputjsonpathcombined";
	public static final String INPUTJSON_XPATH = "inputjsonxpath";

	public static final String INPUT_KEY = "inputkey";
	public static final String INPUT_VALUE = "inputvalue";
	public static final String INPUT_OPTION = "inputoption";
	public static final String INPUT_VARIABLE_VALUE = "inputvariablevalue";
	public static final String IS_BINARY = "isbinary";
	public static final String IS_ARRAY = "isarray";

	public static final String BINARY_TYPE_PATH = "binarypathcombined";

	public static final String IS_JSON_OUTPUT = "isjsonoutput";
	public static final String OUTPUTJSON_TYPE_PATH = "outputjsonpathcombined";
	public static final String OUTPUT_KEY = "outputkey";
	public static final String OUTPUT_VARIABLE_KEY = "outputvariablekey";
	public static final String OUTPUT_VALUE = "outputvalue";
	public static final String OUTPUT_OPTION = "outputoption";
	public static final String JSON = "JSON";
	public static final String ABSOLUTE_PATH = "ABSOLUTE_PATH";
	/**
	 * The field name and its value differ: the stored option for this choice is the string
	 * "FOLDER_PAYLOAD".
	 */
	public static final String RELATIVE_PAYLOAD = "FOLDER_PAYLOAD";

	public static final String LITERAL = "literal";
	public static final String WORKFLOW_METADATA = "wfmetadata";

	/**
	 * Both variable options hold the same value, "VARIABLE", so the two constants are
	 * interchangeable in comparisons.
	 */
	public static final String INPUT_OPTION_VARIABLE = "VARIABLE";
	public static final String OUTPUT_OPTION_VARIABLE = "VARIABLE";
	public static final String XPATH = "xpath";
	// Constants used to set the fdm operation status in the metadata
	public static final String FDM_OPERATION_STATUS = "fdmOperationStatus";

	// Operation status - success Constant
	public static final String FDM_OPERATION_SUCCESS = "SUCCESS";

	// Operation status - Failure Constants
	public static final String FDM_OPERATION_FAILURE = "FAILURE";
	/**
	 * Further metadata keys stored next to the failure status, for a message and for a validation
	 * code, details and level.
	 */
	public static final String FDM_OPERATION_FAILURE_MSG = "fdmOperationFailureMessage";
	public static final String FDM_OPERATION_VALIDATION_FAILURE_CODE = "fdmOperationValidationFailureCode";
	public static final String FDM_OPERATION_VALIDATION_FAILURE_DETAILS = "fdmOperationValidationFailureDetails";
	public static final String VALIDATION_LEVEL = "ValidationLevel";

	public static final String TERMINATE_WORKFLOW = "terminateWorkflow";

	// Keys used to set the error message in the metadata
	public static final String ERROR_CODE = "errorCode";
	public static final String ERROR_MESSAGE = "errorMessage";
	public static final String ERROR_VIOLATION = "errorViolation";

}
