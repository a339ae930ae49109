/*
 * A property used as an operation argument that adds an expression and re-declares the parameter
 * type and required flag.
 */
package com.adobe.aem.dermis.model;

public interface IOperationArgument extends IProperty {

	@Override
	String getParameterType();
	
	String getExpression();

	@Override
	Boolean getRequired();
}
