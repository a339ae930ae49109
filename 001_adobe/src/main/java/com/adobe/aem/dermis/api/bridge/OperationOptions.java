/*
 * Holds what a Query asks to run. The operation name and the argument map are fixed at
 * construction, and the validation level starts at BASIC and is the only field a caller can change
 * afterwards.
 */
package com.adobe.aem.dermis.api.bridge;

import com.adobe.aem.dermis.model.value.IValueMap;

/**
 * The operation to run, its arguments and the validation level (BASIC unless set).
 */
public class OperationOptions {
    private final String operationName;
    private final IValueMap arguments;
    private ValidationOptions validationOptions = ValidationOptions.BASIC;

    public OperationOptions(String operationName, IValueMap arguments) {
        this.operationName = operationName;
        this.arguments = arguments;
    }

    public String getOperationName() {
        return operationName;
    }

    public IValueMap getArguments() {
        return arguments;
    }

    public ValidationOptions getValidationOptions() {
        return validationOptions;
    }

    /**
     * Null is stored as given; nothing here puts BASIC back in its place.
     */
    public void setValidationOptions(ValidationOptions validationOptions) {
        this.validationOptions = validationOptions;
    }
}
