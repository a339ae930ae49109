/*
 * Turns raw data into the IValue tree that data models describe, with TypeValue leaves inside
 * ValueMap and ValueList nodes, and converts between that tree and Sling JSON. The property-driven
 * generateValue branches on the property type: arrays become lists, objects pick a data model
 * through DataModelUtils and go to the model-driven generateValue, and scalars may be coerced by
 * the ConverterService. The model-driven form walks the model's properties and calls back into the
 * property-driven one, so the two recurse into each other. Shorter overloads fill defaults: no
 * data model list, nulls for missing properties, computed properties kept. jsonToValue and its
 * helpers build the same tree from parsed JSON, and getFormattedValue turns values back into
 * strings or JSON text.
 */
package com.adobe.aem.dermis.util;

import com.adobe.aem.dermis.api.converter.ConverterService;
import com.adobe.aem.dermis.api.util.DropwizardUtil;
import com.adobe.aem.dermis.api.util.SlingJSONWriter;
import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.model.Binary;
import com.adobe.aem.dermis.model.DataModel;
import com.adobe.aem.dermis.model.IDataModel;
import com.adobe.aem.dermis.model.IProperty;
import com.adobe.aem.dermis.model.JSONRenderer;
import com.adobe.aem.dermis.model.Property;
import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.PropertyType;
import com.adobe.aem.dermis.model.value.CustomDate;
import com.adobe.aem.dermis.model.value.ITypeValue;
import com.adobe.aem.dermis.model.value.IValue;
import com.adobe.aem.dermis.model.value.IValueList;
import com.adobe.aem.dermis.model.value.IValueMap;
import com.adobe.aem.dermis.model.value.TypeValue;
import com.adobe.aem.dermis.model.value.ValueList;
import com.adobe.aem.dermis.model.value.ValueMap;
import com.adobe.aemfd.dermis.authentication.exception.DermisLogger;
import com.fasterxml.jackson.databind.util.ISO8601Utils;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.sling.commons.json.JSONArray;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.apache.sling.commons.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ValueUtil class 
 * Utility class which generates Value from
 * data and property
 */

public class ValueUtil {
	/**
	 * One renderer shared by every getFormattedValue call that renders a JSONObject or JSONArray.
	 */
	private static JSONRenderer renderer = new JSONRenderer();

	private static final Logger logger = LoggerFactory.getLogger(ValueUtil.class);

	public static IValue generateValue(IProperty property, Object data, boolean autoCoerce) throws DermisException {
		return generateValue(property, data, autoCoerce, true);
	}

	public static IValue generateValue(IProperty property, Object data, List<? extends IDataModel> datamodels,
			boolean autoCoerce) throws DermisException {
		return generateValue(property, data, datamodels, autoCoerce, true);
	}

	public static IValue generateValue(IProperty property, Object data, boolean autoCoerce,
			boolean generateNullForPropsNotInData) throws DermisException {
		return generateValue(property, data, autoCoerce, generateNullForPropsNotInData, false);
	}

	public static IValue generateValue(IProperty property, Object data, List<? extends IDataModel> dataModels,
			boolean autoCoerce, boolean generateNullForPropsNotInData) throws DermisException {
		return generateValue(property, data, dataModels, autoCoerce, generateNullForPropsNotInData, false);
	}

	/**
	 * Generate value from property and data
	 * 
	 * @param property
	 *            the IProperty
	 * @param data
	 *            the data Object
	 * @return IValue the return IValue
	 * @throws DermisException
	 */
	public static IValue generateValue(IProperty property, Object data, boolean autoCoerce,
			boolean generateNullForPropsNotInData, boolean removeComputedAttributes) throws DermisException {
		return generateValue(property, data, null, autoCoerce, generateNullForPropsNotInData, removeComputedAttributes);
	}

	public static IValue generateValue(IProperty property, Object data, List<? extends IDataModel> dataModels,
			boolean autoCoerce, boolean generateNullForPropsNotInData, boolean removeComputedAttributes)
			throws DermisException {
		IValue value = null;

		// A null property or null data gives null, so a missing field becomes a null entry in the
		// parent map.
		if (property != null && data != null) {
			PropertyType type = property.getType();
			PropertyType subType = property.getSubType();
			PropertyFormatType formatType = property.getFormatType();
			if ((PropertyType.ARRAY == type)) {
				Class subTypeClass = DataModelUtils.getJavaClassForTypeAndFormat(subType, formatType);
				// A single item already of the element class is wrapped in a one-element list,
				// e.g. a lone string for an array of strings gives a list holding that string; any
				// other non-list data is rejected below.
				if (subTypeClass.isInstance(data) && !(data instanceof List)) {
					List<Object> dataList = new ArrayList<Object>();
					dataList.add(data);
					data = dataList;
				}
				if (!(data instanceof List)) {
					throw new DermisException("Excepted list data in case of property type array");
				}
				value = ValueList.of(null);

				Collection dataList = (List) data;
				IValue childValue = null;
				Iterator iterator = dataList.iterator();
				boolean isObjectType = (PropertyType.OBJECT == subType);

				// One element property, built from the array's name and subtype, is reused for
				// every scalar element, and its format is set again from the array property before
				// each call.
				IProperty prop = new Property(property.getName(), property.getSubType(), null);
				while (iterator.hasNext()) {
					Object nextObject = iterator.next();
					// Object elements are cast to Map. Their model comes first from the element's
					// own metadata type, then from the array property's reference name among the
					// given models, and last from the property's child data model.
					if (isObjectType) {
						IDataModel dataModel = DataModelUtils.resolveType(dataModels, (Map) nextObject);
						
						if (dataModel == null) {
							IDataModel refDatamodel = DataModelUtils.getRefDatamodel(dataModels, property);
							
							if (refDatamodel != null) {
								dataModel = refDatamodel;
							} else {
								dataModel = property.getChildDataModel();
							}
						}
						
						childValue = generateValue(dataModel, (Map) nextObject, dataModels, autoCoerce, generateNullForPropsNotInData, removeComputedAttributes);
					} else {
						prop.setFormatType(property.getFormatType());
						childValue = generateValue(prop, nextObject, dataModels, autoCoerce, generateNullForPropsNotInData, removeComputedAttributes);
					}
					((IValueList) value).add(childValue);
				}
			} else if (PropertyType.OBJECT == type) {
				if (!(data instanceof Map)) {
					throw new DermisException("Excepted map data in case of property type object");
				}
				// Model choice for a single object: the type in the data's metadata, then the
				// property's reference, and last a fresh DataModel holding the property's own
				// nested properties.
				IDataModel dataModel = DataModelUtils.resolveType(dataModels, (Map) data);
				if (dataModel == null) {
					IDataModel refDatamodel = DataModelUtils.getRefDatamodel(dataModels, property);
					if(refDatamodel != null) {
						dataModel = refDatamodel;
					} else {
						dataModel = new DataModel();
						((DataModel) dataModel).addProperties(property.getProperties());
					}
				}
				value = generateValue(dataModel, (Map) data, dataModels, autoCoerce, generateNullForPropsNotInData, removeComputedAttributes);
			} else {
				// With coercion an ITypeValue is unwrapped and its content converted to the Java
				// class of the format, or of the type when no format is set; without coercion the
				// data is wrapped exactly as given.
				if (autoCoerce && (data != null)) {
					Object actualData = data;
					if (data instanceof ITypeValue) {
						actualData = ((ITypeValue) data).get();
					}
					ConverterService converterService = ConverterService.getInstance();
					data = converterService.convert(actualData,
							DataModelUtils.getJavaClassForTypeAndFormat(type, formatType));
				}
				value = TypeValue.of(type, formatType, data);
			}

		}
		return value;
	}

	/**
	 * Generate value from dataModel and data
	 * 
	 * @param dataModel
	 *            the IDataModel
	 * @param data
	 *            the data Map
	 * @return IValueMap the return IValueMap
	 * @throws DermisException 
	 */
	public static IValueMap generateValue(IDataModel dataModel, Map<String, Object> data, boolean autoCoerce) throws DermisException {
		return generateValue(dataModel, data, autoCoerce, true);
	}

	public static IValueMap generateValue(IDataModel dataModel, Map<String, Object> data, List<? extends IDataModel> datamodels,
			boolean autoCoerce) throws DermisException {
		return generateValue(dataModel, data, datamodels, autoCoerce, true);
	}

	public static IValueMap generateValue(IDataModel dataModel, Map<String, Object> data, boolean autoCoerce,
			boolean generateNullForPropsNotInData) throws DermisException {
		return generateValue(dataModel, data, autoCoerce, generateNullForPropsNotInData, false);
	}

	public static IValueMap generateValue(IDataModel dataModel, Map<String, Object> data, List<? extends IDataModel> datamodels,
			boolean autoCoerce, boolean generateNullForPropsNotInData) throws DermisException {
		return generateValue(dataModel, data, datamodels, autoCoerce, generateNullForPropsNotInData, false);
	}

	/**
	 * Generate value from dataModel and data
	 * 
	 * @param dataModel
	 *            the IDataModel
	 * @param data
	 *            the data Map
	 * @return IValueMap the return IValueMap
	 * @throws DermisException 
	 */
	public static IValueMap generateValue(IDataModel dataModel, Map<String, Object> data, boolean autoCoerce,
			boolean generateNullForPropsNotInData, boolean removeComputedAttributes) throws DermisException {
		return generateValue(dataModel, data, null, autoCoerce, generateNullForPropsNotInData, removeComputedAttributes);
	}

	public static IValueMap generateValue(IDataModel dataModel, Map<String, Object> data, List<? extends IDataModel> datamodels,
			boolean autoCoerce, boolean generateNullForPropsNotInData, boolean removeComputedAttributes) throws DermisException {
		// The result map is created up front and returned even when nothing is added to it.
		IValueMap value = ValueMap.of(null);
		IValue childValue = null;

		// Full processing needs a model with at least one property; a model without properties
		// only gets its _attributes copied, in the else branch below.
		if (data != null & dataModel != null && dataModel.getProperties() != null
				&& dataModel.getProperties().size() > 0) {
			if (data.containsKey("_fdm_additionalData")) {
				IValueMap additionalData = ValueMap.of(null);
				Map<String, Object> fdmAdditionalData = (Map<String, Object>) data.get("_fdm_additionalData");
				if (fdmAdditionalData != null && fdmAdditionalData.size() > 0) {
					Iterator<String> keysItr = fdmAdditionalData.keySet().iterator();
					String key = null;
					IProperty property = null;
					while (keysItr.hasNext()) {
						key = keysItr.next();
						// A ValueMap _attributes is passed through ValueMap.of. In a HashMap,
						// String values become STRING values and nested HashMaps become inner maps
						// keeping only their String entries; entries of other types are dropped.
						// Any other _attributes type is logged, not thrown.
						if (key.equals("_attributes")) {
							if (fdmAdditionalData.get("_attributes") instanceof ValueMap) {
								IValueMap attributeMap = ValueMap
										.of((ValueMap) fdmAdditionalData.get("_attributes"));
								additionalData.put(key, attributeMap);
							} else if (fdmAdditionalData.get("_attributes") instanceof HashMap) {
								IValueMap attributeData = ValueMap.of(null);
								Map<String, Object> attributeMap = (HashMap<String, Object>) fdmAdditionalData
										.get("_attributes");
								for (Map.Entry<String, Object> attribute : attributeMap.entrySet()) {
									if (attribute.getValue() instanceof String) {
										attributeData.put(attribute.getKey(),
												TypeValue.of(PropertyType.STRING, null, attribute.getValue()));
									} else if (attribute.getValue() instanceof HashMap) {
										IValueMap innerAttributeMap = ValueMap.of(null);
										Map<String, String> innerAttributeData = (HashMap<String, String>) ((HashMap<String, HashMap>) fdmAdditionalData
												.get("_attributes")).get(attribute.getKey());
										for (Map.Entry<String, String> innerAttribute : innerAttributeData
												.entrySet()) {
											if (innerAttribute.getValue() instanceof String) {
												innerAttributeMap.put(innerAttribute.getKey(),
														TypeValue.of(PropertyType.STRING, null,
																innerAttribute.getValue()));
											}
										}
										attributeData.put(attribute.getKey(), innerAttributeMap);
									}
									// The same attributeData object is stored again on each pass,
									// so the key ends up holding the complete map.
									additionalData.put(key, attributeData);
								}
							} else {
								DermisLogger.logErrorAndDebug(ValueUtil.class, "Attribute instance not defined",
										fdmAdditionalData.get("_attributes").getClass().toString());
							}
						} else {
							// Every other metadata entry becomes a string-typed value, generated
							// without the data model list.
							property = new Property(key, null, PropertyType.STRING);
							childValue = generateValue(property, fdmAdditionalData.get(property.getName()),
									autoCoerce);
							additionalData.put(key, childValue);
						}
					}
					value.put("_fdm_additionalData", additionalData);
				}
			}

			List<IProperty> properties = (List<IProperty>) dataModel.getProperties();
			for (IProperty property : properties) {
				if (property != null) {
					// A free-form property may replace the map built so far, including the
					// _fdm_additionalData entry; properties later in the list are then added to
					// the replacement.
					if (property.isFreeForm() != null && property.isFreeForm()) {
						value = handleFreeFormObject(property, data, value);
					} else if (!(property.isComputed() && removeComputedAttributes)
							&& (data.containsKey(property.getName()) || generateNullForPropsNotInData)) {
						// Computed properties are skipped only when removeComputedAttributes is
						// set. An absent property is still added when
						// generateNullForPropsNotInData is set, and null data yields null, so
						// model {name, age} with data {name:"x"} maps age to null.
						childValue = generateValue(property, data.get(property.getName()), datamodels, autoCoerce,
								generateNullForPropsNotInData, removeComputedAttributes);
						value.put(property.getName(), childValue);
					}
				}
			}
		} else if (data != null & dataModel != null && data.containsKey("_fdm_additionalData")) {
			try {
				if (((Map<String, Object>) data.get("_fdm_additionalData")).containsKey("_attributes")) {
					IValueMap additionalData = ValueMap.of(null);
					Map<String, Object> fdmAdditionalData = (Map<String, Object>) data.get("_fdm_additionalData");
					if (fdmAdditionalData != null && fdmAdditionalData.size() > 0) {
						if (fdmAdditionalData.get("_attributes") instanceof ValueMap) {
							IValueMap attributeMap = ValueMap.of((ValueMap) fdmAdditionalData.get("_attributes"));
							additionalData.put("_attributes", attributeMap);
						} else if (fdmAdditionalData.get("_attributes") instanceof HashMap) {
							IValueMap attributeData = ValueMap.of(null);
							Map<String, Object> attributeMap = (HashMap<String, Object>) fdmAdditionalData
									.get("_attributes");
							for (Map.Entry<String, Object> attribute : attributeMap.entrySet()) {
								if (attribute.getValue() instanceof String) {
									attributeData.put(attribute.getKey(),
											TypeValue.of(PropertyType.STRING, null, attribute.getValue()));
								}
							}
							additionalData.put("_attributes", attributeData);
						} else {
							DermisLogger.logErrorAndDebug(ValueUtil.class,
									"Attribute instance not defined for empty elements",
									fdmAdditionalData.get("_attributes").getClass().toString());
						}
						value.put("_fdm_additionalData", additionalData);
					}
				}
			} catch (Exception e) {
				logger.error("error occurred while adding attributes for elements which does not have values : ", e);
			}
		}
		return value;
	}

	/**
	 * Generate value from json string and IProperty
	 * 
	 * @param jsonString
	 *            the string
	 * @param property
	 *            the IProperty
	 * @return IValue the return IValue
	 * @throws DermisException
	 * @throws JSONException
	 */
	public static IValue jsonToValue(String jsonString, IProperty property) throws DermisException, JSONException {
		IValue value = null;

		// A null or empty string gives null. Only the first JSON value in the string is read.
		// Arrays and objects are converted by their structure alone, other values are wrapped with
		// the property's type and format when it is primitive, and anything else is logged and
		// gives null.
		if (StringUtils.isNotEmpty(jsonString)) {
			Object json = new JSONTokener(jsonString).nextValue();
			if (json instanceof JSONArray) {
				value = jsonListToValue((JSONArray) json);
			} else if (json instanceof JSONObject) {
				value = jsonObjectToValue((JSONObject) json);
			} else if (property.isPrimitiveType()) {
				value = TypeValue.of(property.getType(), property.getFormatType(), json);
			} else {
				DermisLogger.logErrorAndDebug(ValueUtil.class,
						"Unexpected value found for property " + property.getName(),
						"Unexpected value " + json + " found for property " + property.getName());
			}
		}

		return value;
	}

	/**
	 * Generate value from json object
	 * 
	 * @param data
	 *            the Object
	 * @return IValue the return IValue
	 * @throws DermisException
	 * @throws JSONException
	 */
	public static IValue jsonToValue(Object data) throws DermisException, JSONException {
		IValue value = null;

		// Both Java null and JSONObject.NULL give null.
		if (data != null && data != JSONObject.NULL) {
			if (data instanceof JSONArray) {
				value = jsonListToValue((JSONArray) data);
			} else if (data instanceof JSONObject) {
				value = jsonObjectToValue((JSONObject) data);
			} else {
				// Scalars take their type and format from their Java class. A BigDecimal that maps
				// to the DECIMAL format but to no property type becomes a NUMBER with DOUBLE
				// format, e.g. 1.50 becomes the double 1.5.
				PropertyType propertyType = PropertyType.getPropertyType(data.getClass());
				PropertyFormatType formatType = PropertyFormatType.getFormatType(data.getClass());

				if ((propertyType == null) && (formatType == PropertyFormatType.DECIMAL)
						&& (data instanceof BigDecimal)) {
					propertyType = PropertyType.NUMBER;
					formatType = PropertyFormatType.DOUBLE;
					data = ((BigDecimal) data).doubleValue();
				}
				value = TypeValue.of(propertyType, formatType, data);
			}
		}

		return value;
	}

	/**
	 * Generate value from json data
	 * 
	 * @param data
	 *            the JSONObject
	 * @return IValueMap
	 * @throws DermisException
	 * @throws JSONException
	 */
	public static IValueMap jsonObjectToValue(JSONObject data) throws DermisException, JSONException {
		IValueMap valueMap = ValueMap.of(null);

		if (data != null && data != JSONObject.NULL) {
			Iterator<String> keysItr = data.keys();
			IValue childValue = null;

			while (keysItr.hasNext()) {
				String key = keysItr.next();
				// getValue turns JSONObject.NULL into null, so a null member is put under its key
				// with a null value instead of being left out.
				Object childData = getValue(data, key);
				childValue = jsonToValue(childData);
				valueMap.put(key, childValue);
			}
		}

		return valueMap;
	}

	/**
	 * Generate value from json list
	 * 
	 * @param array
	 *            the Array
	 * @return IValueList
	 * @throws DermisException
	 * @throws JSONException
	 */
	public static IValueList jsonListToValue(JSONArray array) throws DermisException, JSONException {
		IValueList valueList = ValueList.of(null);

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Elements keep their index order; a JSONObject.NULL element makes jsonToValue
				// return null, which is added as is.
				Object data = array.get(i);
				IValue childValue = jsonToValue(data);
				valueList.add(childValue);
			}
		}

		return valueList;
	}

	/**
	 * Get formatted value
	 * 
	 * @param value
	 *            the Object
	 * @return Object
	 */
	public static Object getFormattedValue(Object value) {
		Object result = value;

		if (value != null) {
			Object actualValue = value;

			// An ITypeValue is unwrapped, and its content is the result unless a case below
			// converts it.
			if (value instanceof ITypeValue) {
				result = actualValue = ((ITypeValue) value).get();
			}

			// The date, byte array and Binary checks use the unwrapped content, while the JSON and
			// IValue checks use the argument itself.
			if (actualValue instanceof CustomDate) {
				result = actualValue.toString();
			} else if (actualValue instanceof Date) {
				// Dates are written as ISO 8601 text in UTC, including milliseconds.
				result = ISO8601Utils.format((Date) actualValue, true);
			} else if (actualValue instanceof byte[]) {
				result = Base64.encodeBase64String((byte[]) actualValue);
			} else if (actualValue instanceof Binary) {
				result = ((Binary) actualValue).toJson();
			} else if (value instanceof JSONObject) {
				result = renderer.toString((JSONObject) value);
			} else if (value instanceof JSONArray) {
				result = renderer.toString((JSONArray) value);
			} else if (value instanceof IValueMap || value instanceof IValueList) {
				// Maps and lists are written to JSON text, parsed back into a JSONObject or
				// JSONArray and formatted again, so the result is the renderer's string; on
				// failure the error is logged and the value itself is returned.
				try {
					Object json = getJSON((IValue) value);

					result = getFormattedValue(json);
				} catch (DermisException e) {
					DermisLogger.logErrorAndDebug(ValueUtil.class,
							"Unexpected exception occurred while converting IValue to JSON", e);
				}
			}
		}

		return result;
	}

	public static IValue getValue(IValueMap valueMap, String name) {
		IValue result = null;

		// Null for a null map or a missing key.
		if (valueMap != null && valueMap.containsKey(name)) {
			result = valueMap.get(name);
		}

		return result;
	}

	/**
	 * An IValue is stored as is, a map is converted through JSON, and a missing value makes the
	 * whole data map the result, replacing everything collected so far. On any failure the map
	 * is returned as it was.
	 */
	private static IValueMap handleFreeFormObject(IProperty property, Map<String, Object> data, IValueMap value) {
		try {
			Object propertyValue = data.get(property.getName());

			if (propertyValue != null && propertyValue instanceof IValue) {
				value.put(property.getName(), (IValue) propertyValue);
			} else if (propertyValue != null && propertyValue instanceof Map) {
				Map propertyValueMap = (Map) propertyValue;

				// A plain map is wrapped in a JSONObject and converted like parsed JSON, so its
				// values take their types from their Java classes.
				value.put(property.getName(), ValueUtil.jsonToValue(new JSONObject(propertyValueMap)));
			} else if (propertyValue == null && data instanceof Map) {
				value = (IValueMap) ValueUtil.jsonToValue(new JSONObject(data));
			}

			return value;
		} catch (Exception e) {
			logger.error("exception while transforming free form object : ", e);

			return value;
		}
	}

	private static Object getValue(JSONObject jsonInput, String name) {
		Object result = null;

		// JSONObject.NULL is turned into null, so callers cannot tell an explicit null from a
		// missing member.
		if (jsonInput != null && jsonInput.has(name)) {
			result = jsonInput.opt(name);
			if (result != null && result.equals(JSONObject.NULL)) {
				result = null;
			}
		}

		return result;
	}

	private static Object getJSON(IValue value) throws DermisException {
		Object json = null;

		try {
			StringWriter stringWriter = new StringWriter();
			SlingJSONWriter writer = new SlingJSONWriter(stringWriter);
			writer.write(value);

			// The writer's text is parsed back into the JSON type that matches the value; an
			// IValue that is neither a map nor a list gives null.
			if (value instanceof IValueMap) {
				json = new JSONObject(stringWriter.toString());
			} else if (value instanceof IValueList) {
				json = new JSONArray(stringWriter.toString());
			}

			return json;
		} catch (JSONException e) {
			// A parse failure increments the shared operation-failure counter before it is
			// rethrown as a DermisException.
			DropwizardUtil.incrementCounter(DropwizardUtil.executeOperationFailureCounter);
			throw new DermisException(e);
		}
	}

}
