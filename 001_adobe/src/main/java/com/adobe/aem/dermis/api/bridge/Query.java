/*
 * Immutable request handed to IDermisBridge.executeOperation. It pairs a form data model path and
 * an optional data model name with the OperationOptions to run. All three are stored as given,
 * null included, with no checks.
 */
package com.adobe.aem.dermis.api.bridge;

/**
 * A request to run an operation of the form data model at a repository path; the data model
 * name may be null when the operation alone identifies what to run.
 */
public class Query {
    private final String formDataModelPath;
    private final String dataModelName;
    private final OperationOptions operationOptions;

    public Query(String formDataModelPath, String dataModelName, OperationOptions operationOptions) {
        this.formDataModelPath = formDataModelPath;
        this.dataModelName = dataModelName;
        this.operationOptions = operationOptions;
    }

    public String getFormDataModelPath() {
        return formDataModelPath;
    }

    public OperationOptions getOperationOptions() {
        return operationOptions;
    }
}
