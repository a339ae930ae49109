/*
 * Converts workflow values between docmanager Documents, XML DOM documents, JSON objects, form
 * data model instances, strings, byte arrays, dates and arrays, with Apache BeanUtils as the
 * fallback for other targets. The one recursive method picks a branch by the runtime class of the
 * input, then by the requested type, and throws a WorkflowException for any pair it does not
 * handle. The isGetter flag decides which side gets the docmanager should-close attribute. A
 * Document being converted away is marked unless isGetter is set, while a newly built Document is
 * marked only when isGetter is set.
 */
package com.adobe.fd.workflow.utils;

import com.adobe.aem.dermis.api.FormDataModelInstance;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.WorkflowException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.beanutils.ConvertUtilsBean2;
import org.apache.commons.io.IOUtils;
import org.apache.jackrabbit.util.ISO8601;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoercionUtils {

	private static Logger logger = LoggerFactory.getLogger(CoercionUtils.class);
	/**
	 * One converter instance is shared by all calls to this class.
	 */
	private static ConvertUtilsBean2 convertUtilsBean2 = new ConvertUtilsBean2();

	/**
	 * A null input returns null for any requested type, before the type is checked at all.
	 */
	public static <T> T convertToObject(Object object, Class<T> type, boolean isGetter) throws WorkflowException {
		if (object == null) {
			return null;
		}
		// isAssignableFrom holds when the requested type is the value's class or a supertype of
		// it, so asking for Object returns any input unchanged.
		if (type.isAssignableFrom(object.getClass())) {
			return (T) object;
		}

		if (object instanceof Document) {
			// Each check accepts the named class or a supertype of it. A Document target with no
			// branch here, such as String, falls through to the final exception.
			if (type.isAssignableFrom(org.w3c.dom.Document.class)) {
				if (!isGetter) {
					((Document) object).setAttribute("adobe.docmanager.attribute.shouldclose", true);
				}
				return (T) DocumentUtils.convertDocumentToXML((Document) object);
			} else if (type.isAssignableFrom(JsonObject.class)) {
				if (!isGetter) {
					((Document) object).setAttribute("adobe.docmanager.attribute.shouldclose", true);
				}
				return (T) DocumentUtils.convertDocumentToJSON((Document) object);
			} else if (type.isAssignableFrom(FormDataModelInstance.class)) {
				// Returned as is: a form data model variable is converted from the Document by its
				// data-type handler, with the variable's schema, when it is stored.
				return (T) object;
			} else if(type.isAssignableFrom(byte[].class)) {
				byte[] requiredData = null;
				try {
					if (!isGetter) {
						((Document) object).setAttribute("adobe.docmanager.attribute.shouldclose", true);
					}
					// The try-with-resources closes the stream only after its whole content has
					// been copied into the array, so the returned bytes do not depend on it.
					try (InputStream in = ((Document) object).getInputStream()) {
						requiredData = IOUtils.toByteArray(in);
					}
					return (T) requiredData;
				} catch (IOException exception) {
					logger.debug("Unable to get byte data from document " + exception.getMessage(), exception);
					throw new WorkflowException("Unable to get byte data from document");
				}

			} 

		} else if (object instanceof org.w3c.dom.Document) {
			if (type.isAssignableFrom(Document.class)) {
				Document resultantDoc = DocumentUtils.convertXMLToDocument((org.w3c.dom.Document) object);
				if (isGetter) {
					resultantDoc.setAttribute("adobe.docmanager.attribute.shouldclose", true);
				}
				return (T) resultantDoc;
			} else if (type.isAssignableFrom(byte[].class)) {
				// No should-close marking is needed here, because no docmanager Document is
				// created.
				return (T) DocumentUtils.convertXMLToByteArray((org.w3c.dom.Document) object);
			}

		} else if (object instanceof JsonObject) {
			if (type.isAssignableFrom(Document.class)) {
				Document resultantDoc = DocumentUtils.convertJsonToDocument((JsonObject) object);
				if (isGetter) {
					resultantDoc.setAttribute("adobe.docmanager.attribute.shouldclose", true);
				}
				return (T) resultantDoc;
			} else if (type.isAssignableFrom(byte[].class)) {
				// The JSON text is encoded with the platform default charset.
				return (T) object.toString().getBytes();
			} else if (type.isAssignableFrom(FormDataModelInstance.class)) {
				return (T) object;
			}
		} else if (object instanceof FormDataModelInstance) {
			if (type.isAssignableFrom(Document.class)) {
				Document resultantDoc = DocumentUtils.convertFDMDataTypeToDocument((FormDataModelInstance) object);
				if (isGetter) {
					resultantDoc.setAttribute("adobe.docmanager.attribute.shouldclose", true);
				}
				return (T) resultantDoc;
			} else if (type.isAssignableFrom(byte[].class)) {
				return (T) ((FormDataModelInstance) object).getJsonObject().toString().getBytes();
			}
		} else if (object instanceof String) {
			if (type.isAssignableFrom(Document.class)) {
				Document resultantDoc = new Document(object.toString());
				if (isGetter) {
					resultantDoc.setAttribute("adobe.docmanager.attribute.shouldclose", true);
				}
				return (T) resultantDoc;
			} else if (type.isAssignableFrom(byte[].class)) {
				Document tempDoc = new Document((String)object);
				byte[] requiredData = null;
				try {
					requiredData = IOUtils.toByteArray(tempDoc.getInputStream());
				} catch (IOException exception) {
					logger.debug("Unable to get byte data from document " + exception.getMessage(), exception);
					throw new WorkflowException("Unable to get byte data from document");
				} finally {
					// The temporary Document is closed in every case, whether the read succeeded
					// or failed.
					DocumentUtils.closeDocumentIfRequired(tempDoc, true);
				}
				return (T) requiredData;
			} else if(type.isAssignableFrom(Date.class)) {
				//To handle iso8601 format dates
				Calendar cal = ISO8601.parse(object.toString());
				// ISO8601.parse returns null for text it cannot parse, such as "abc". That case is
				// reported as an exception rather than returned as a null date.
				if(cal != null) {
					return (T) cal.getTime();
				}
				throw new WorkflowException("Unsupported ISO8601 date format: " + object);
			} else {
				// Using apache beanutils, can convert almost anything to anything
				return (T) convertUtilsBean2.convert(object, type);
			}
		} else if (!type.isArray()) {
			// Using apache beanutils, can convert almost anything to anything
			return (T) convertUtilsBean2.convert(object, type);
		}else {
			// Assumes an object array; a primitive array input would throw ClassCastException. An
			// empty array gives an empty array of the requested type.
			int arrayLength = ((Object [])object).length;
			// This is reached only for array targets whose input is none of the types handled
			// above. Each element is converted recursively to the component type with the same
			// isGetter flag, so {"1", "2"} requested as Integer[] becomes {1, 2} through
			// BeanUtils.
			Class<?> componentType = type.getComponentType();
			Object finalArray = Array.newInstance(componentType, arrayLength);
			
			int index = 0;
			for (Object element : (Object[])object) {
				((Object[])finalArray)[index++] = convertToObject(element, componentType, isGetter);
			}
			return (T) finalArray;
		}
		// Reached for unsupported type pairs; the two class names are concatenated without a
		// separator.
		throw new WorkflowException("Coercion failed: Conversion not possible from " + object.getClass().toString()
				+ type.toString());
	}

}
