/*
 * Holds this module's error codes as string constants of the form AEM-FDM-001-NNN. AEM-FDM matches
 * the prefix under which DermisException registers its exceptions bundle, and 001 is the
 * miscellaneous group. The codes are handed to DermisException constructors or to Assert helpers
 * as resource identifiers; for example, Binary uses INVALID_BINARY_NAME and DataModel uses
 * INVALID_ASSOCIATION. Because the class extends ExceptionCodes, callers can reach both the
 * inherited codes and these through one class name.
 */
package com.adobe.aem.dermis.exception;

import com.adobe.aemfd.dermis.authentication.exception.ExceptionCodes;

/**
 * Java lets inherited static fields be read through the subclass name, so DermisExceptionCodes.X
 * works for codes declared in ExceptionCodes as well as for those declared here.
 */
public class DermisExceptionCodes extends ExceptionCodes {

    //Definition of error code prefixes
    // 001 - Misc

    //Misc's
    public static final String MISSING_DATA_CONTEXT = "AEM-FDM-001-001";
    /**
     * Each code is a public static final String literal, so it is a compile-time constant that is
     * copied into the classes using it; a changed value only reaches callers once they are
     * recompiled.
     */
    public static final String INVALID_TABLE_NAME = "AEM-FDM-001-002";
    public static final String INVALID_SCHEMA_NAME = "AEM-FDM-001-003";
    /**
     * DataModel.addAssociation throws this when the association type is neither ARRAY nor OBJECT.
     */
    public static final String INVALID_ASSOCIATION = "AEM-FDM-001-004";
    public static final String MISSING_DEFAULT_SCHEMA = "AEM-FDM-001-005";
    public static final String INVALID_OPERATION = "AEM-FDM-001-006";
    public static final String INVALID_SELECTION_POINTS = "AEM-FDM-001-007";
    public static final String INVALID_FORM_DATA_MODEL = "AEM-FDM-001-008";
    public static final String INVALID_FMD_PATH = "AEM-FDM-001-009";
    public static final String INVALID_QUERY = "AEM-FDM-001-010";
    public static final String INVALID_OPERATION_NAME = "AEM-FDM-001-011";
    public static final String MISSING_ARGUMENT_VALUE = "AEM-FDM-001-012";
    public static final String UNKNOWN_PROPERTY = "AEM-FDM-001-014";
    public static final String RESOLVER_ARGUMENT_MISS_MATCHING = "AEM-FDM-001-015";
    public static final String ERROR_WHILE_INVOKING = "AEM-FDM-001-016";
    public static final String OPERATION_ACCESS_DENIED = "AEM-FDM-001-017";
    public static final String INVALID_CONFIG = "AEM-FDM-001-018";
    public static final String MISSING_DATA_SOURCE = "AEM-FDM-001-019";
    public static final String MISSING_ENTITY_NAME = "AEM-FDM-001-020";
    public static final String MISSING_OPERATION_TYPE = "AEM-FDM-001-021";
    public static final String MISSING_CONNECTOR = "AEM-FDM-001-022";
    public static final String MISSING_PROPERTY_TYPE = "AEM-FDM-001-023";
    public static final String PROPERTY_TYPE_MISS_MATCH = "AEM-FDM-001-024";
    public static final String EXPRESSION_RESOLVING_ISSUE = "AEM-FDM-001-025";
    public static final String INVALID_OPERATION_REFERENCE = "AEM-FDM-001-026";
    public static final String INVALID_MODEL = "AEM-FDM-001-027";
    public static final String MISSING_ARGUMENTS = "AEM-FDM-001-028";
    public static final String MISSING_WHERE_CLAUSE = "AEM-FDM-001-029";
    public static final String UNEXPECTED_METHOD_TYPE = "AEM-FDM-001-030";
    public static final String MISSING_DEFAULT_READ_OPERATION = "AEM-FDM-001-031";
    /**
     * Declaration order carries no meaning, since only the string value identifies a code; that is
     * why 033 can come before 032.
     */
    public static final String MISSING_ASSOCIATION_OPERATION = "AEM-FDM-001-033";
    public static final String CONCURRENT_UPDATING_IN_FDM = "AEM-FDM-001-032";
    public static final String MISSING_CLIENT = "AEM-FDM-001-034";
    public static final String MISSING_REQUEST = "AEM-FDM-001-035";
    public static final String UNEXPECTED_SINGLETON_OPERATION = "AEM-FDM-001-036";
    public static final String INVALID_ARGUMENTS_MULTIPLE_FORMATS = "AEM-FDM-001-037";
    public static final String UNKNOWN_ENTITY = "AEM-FDM-001-038";
    public static final String UNKNOWN_PROPERTY_HIERARCHY = "AEM-FDM-001-039";
    public static final String UNKNOWN_PROPERTY_ROOT = "AEM-FDM-001-040";
    public static final String CANNOT_MARK_PRIMITIVE_COMPUTED = "AEM-FDM-001-041";
    public static final String INSUFFICIENT_ACCESS_PRIVILEGES = "AEM-FDM-001-042";
    public static final String NULL_ARGUMENT_VALUE = "AEM-FDM-001-043";
    public static final String VALIDATION_EXCEPTION = "AEM-FDM-001-044";
    public static final String JSON_EXCEPTION = "AEM-FDM-001-045";
    public static final String INVALID_BLOB_ID = "AEM-FDM-001-046";
    public static final String INVALID_BLOB_DATA = "AEM-FDM-001-047";
    public static final String INVALID_CONTAINER_NAME = "AEM-FDM-001-048";
    public static final String INVALID_SAS_EXPIRATION_TIME = "AEM-FDM-001-049";
    public static final String INVALID_ID = "AEM-FDM-001-050";
    public static final String INVALID_DRIVE_ID = "AEM-FDM-001-051";
    public static final String MISSING_FORM_APPLICATION_CONTEXT_ADAPTER = "AEM-FDM-001-052";
    public static final String NO_SUPPORT_FOR_CRUD_OPERATION = "AEM-FDM-001-053";
    public static final String INVALID_SITE_ID = "AEM-FDM-001-054";
    public static final String INVALID_SWAGGER_SOURCE = "AEM-FDM-001-055";
	/**
	 * The named Binary constructors use this when the name argument is null.
	 */
	public static final String INVALID_BINARY_NAME = "AEM-FDM-001-056";
    public static final String DUPLICATE_FILE_NAME = "AEM-FDM-001-057";
    public static final String INVALID_ITEM_ID = "AEM-FDM-001-058";
	public static final String UNDERLYING_SERVICE_ERROR = "AEM-FDM-001-059";
    /**
     * A new code in this group takes a suffix not yet used here, so every string stays distinct.
     */
    public static final String MISSING_DATASET_INFO = "AEM-FDM-001-060";
}
