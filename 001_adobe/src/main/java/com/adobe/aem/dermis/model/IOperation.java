/*
 * Describes an operation: its HTTP-style method, link rel and href, source, schema and target
 * schema properties, and flags for multiple arguments and generic use.
 */
package com.adobe.aem.dermis.model;

public interface IOperation extends IAsset {

	public enum MethodType {
		GET, POST, DELETE, PATCH, PUT, HEAD, OPTIONS, TRACE
	}

	String getSource();

	void setSource(String source);

	String getRel();

	String getHref();

	MethodType getMethod();

	IProperty getTargetSchema();

	IProperty getSchema();

    boolean hasMultipleArguments();

    boolean isGenericOperation();
}
