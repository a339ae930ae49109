package com.adobe.aem.dermis.model.value;

import java.util.List;

/**
 * <p>
 * The interface JSON list value describes a simple container implementing list
 * behaviour backed by a Java List.
 * </p>
 */
public interface IValueList extends List<IValue>, IValue{
	
    /**
     * Returns the local backing list implementation
     * 
     * @return The local backing list implementation
     */
    public List<IValue> getValues();

}
