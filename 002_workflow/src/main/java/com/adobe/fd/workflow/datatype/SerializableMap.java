package com.adobe.fd.workflow.datatype;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable holder for a map. Instantiate the object with the java map
 * to be kept; getAttributes returns that map.
 */

class SerializableMap implements Serializable {
	
	/**
	 * The map is kept by reference, not copied, so later changes to the caller's map show through
	 * getAttributes.
	 */
	private Map attributes;
	
	SerializableMap(Map map){
		this.attributes = map;
	}
	
	public Map getAttributes() {
		return this.attributes;
	}

}
