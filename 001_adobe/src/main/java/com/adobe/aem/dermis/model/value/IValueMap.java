package com.adobe.aem.dermis.model.value;

import java.util.Map;

/**
 * <p>
 * The interface JSON map value describes a simple container implementing map
 * behaviour backed by a Java Map.
 * </p>
 */
public interface IValueMap extends IValue, Map<String, IValue>{
	
	/**
	 * String-keyed lookup returning IValue, alongside the inherited get(Object).
	 */
	com.adobe.aem.dermis.model.value.IValue get(String key);
    
    @Override
    com.adobe.aem.dermis.model.value.IValue put(String key, IValue value);

}
