package com.adobe.aem.dermis.model.value;

import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.PropertyType;

/**
 * A single typed value; get() converts it to the Java class mapped from its property type and
 * format.
 */
public interface ITypeValue extends IValue {
	public Object get();

	/**
	 * Returns the internal PropertyType of the operations result.
	 * 
	 * @return The PropertyType of the operations result.
	 * @see PropertyType
	 */
	public PropertyType getPropertyType();

	/**
	 * May be null when only a PropertyType was given.
	 */
	public PropertyFormatType getFormat();

	/**
	 * Returns the internal operations result converted to the given type.
	 * 
	 * @param type
	 *            The type of the result.
	 * @param <T>
	 *            The same type as type would return.
	 * @return The internal result converted to the given type.
	 */
	public <T> T get(Class<T> type);

	/**
	 * Returns the operator result converted to desired type or the default
	 * value if the conversion yields null.
	 * 
	 * @param type
	 *            The desired type.
	 * @param defaultValue
	 *            The default value.
	 * @param <T>
	 *            The same type as type would return if successful.
	 * @return The converted operation result or the default value.
	 */
	public <T> T get(Class<T> type, T defaultValue);

}
