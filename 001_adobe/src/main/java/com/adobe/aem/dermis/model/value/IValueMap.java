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
	IValue get(String key);
    
    @Override
    IValue put(String key, IValue value);

}
