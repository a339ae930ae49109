/*
 * Finds data models in a list by name and optional schema, and maps property types to Java
 * classes. resolveType reads a type name and schema from the metadata map that a data map holds
 * under its additional-data key, then looks the model up. getRefDatamodel does the same lookup
 * from a property's reference name. Every lookup returns a serialized deep copy of the match.
 */
package com.adobe.aem.dermis.util;

import com.adobe.aem.dermis.model.IDataModel;
import com.adobe.aem.dermis.model.IProperty;
import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.PropertyType;
import com.adobe.aem.dermis.model.value.TypeValue;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

/*
 * Utility methods for resolving data models and the java classes of
 * property types
 */
public class DataModelUtils {

	/**
	 * Key of the nested metadata map inside a data map; ValueUtil spells the same literal, so both
	 * must change together.
	 */
	private static final String FDM_ADDITIONAL_DATA_KEY = "_fdm_additionalData";

	private static final String TYPE = "_type";

	private static final String SCHEMA = "_schema";

	/*
	 * Get Java class for typeName provided. If format type provided, it will be
	 * of precedence and corresponding java class will be returned. In case
	 * format type is null, simple data type will be referred and corresponding
	 * class will be returned
	 * 
	 * @param propertyType
	 * 
	 * @param formatType
	 * 
	 * @return Class
	 */
	public static Class getJavaClassForTypeAndFormat(PropertyType propertyType, PropertyFormatType formatType) {

		Class type = null;

		if (formatType != null) {
			type = formatType.getClassType();
		} else if (propertyType != null) {
			type = propertyType.getClassType();
		}

		return type;
	}

	public static IDataModel resolveType(List<? extends IDataModel> dataModels, Map data) {
		if (data instanceof Map && hasTypeInfoInAdditionalData(data)) {
			Map fdmAdditionalData = (Map) data.get(FDM_ADDITIONAL_DATA_KEY);
			Object typeObject = fdmAdditionalData.get(TYPE);
			Object schemaObject = fdmAdditionalData.get(SCHEMA);
			String type = null;
			String schema = null;

			// Type and schema may be plain strings or TypeValue wrappers holding a String. Any
			// other kind leaves the value null: a null type makes the lookup return null, and a
			// null schema matches any schema.
			if (typeObject instanceof String) {
				type = (String) typeObject;
			} else if (typeObject instanceof TypeValue) {
				type = (String) ((TypeValue) typeObject).get();
			}

			if (schemaObject instanceof String) {
				schema = (String) schemaObject;
			} else if (schemaObject instanceof TypeValue) {
				schema = (String) ((TypeValue) schemaObject).get();
			}
			
			return getDatamodelByNameAndSchema(dataModels, type, schema);
		}

		return null;
	}
	
	public static IDataModel getDatamodelByNameAndSchema(List<? extends IDataModel> dataModels, String entityName, String schema) {
		IDataModel result = null;
		
		// A null or empty name, or a null list, gives null. Otherwise the first model with that
		// exact name wins, and a null or empty schema matches any schema; e.g. with models A/s1
		// and A/s2, name A and schema s2, the second model is returned.
		if ((entityName != null && entityName.length() != 0) && dataModels != null) {
			for (IDataModel dataModel : dataModels) {
				if (dataModel.getName().equals(entityName)) {
					if (schema == null || schema.isEmpty() || dataModel.getSchemaName().equals(schema)) {
						result = dataModel;
						break;
					}
				}
			}
		}

		// SerializationUtils.clone copies through Java serialization, so callers can change the
		// result without touching the list; null input gives null.
		return SerializationUtils.clone(result);
	}

	public static IDataModel getRefDatamodel(List<? extends IDataModel> dataModels, IProperty property) {
		IDataModel refDataModel = null;
		
		if (property != null) {
			PropertyType type = property.getType();
			
			// Only array and object properties carry a reference, and no schema is passed, so the
			// first model with that name is used.
			if (PropertyType.ARRAY == type || PropertyType.OBJECT == type) {
				String dataModelNameRef = property.getReferenceName();
				
				if (dataModels != null && dataModelNameRef != null && !dataModelNameRef.trim().isEmpty()) {
					refDataModel = getDatamodelByNameAndSchema(dataModels, dataModelNameRef, null);
				}
			}
		}

		return refDataModel;
	}

	private static boolean hasTypeInfoInAdditionalData(Object data) {
		if (hasFDMAdditionalDataInfoInData(data)) {
			Map fdmAdditionalData = (Map) ((Map) data).get(FDM_ADDITIONAL_DATA_KEY);

			if (fdmAdditionalData.containsKey(TYPE)) {
				return true;
			}
		}

		return false;
	}

	private static boolean hasFDMAdditionalDataInfoInData(Object data) {
		if (data instanceof Map && ((Map) data).containsKey(FDM_ADDITIONAL_DATA_KEY)) {
			return true;
		}

		return false;
	}

}
