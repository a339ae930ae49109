/*
 * Extends Property with a static name and hidden and indexed flags. The flags are Boolean
 * wrappers, and all three fields start as null, so a value that was never set reads back as null
 * rather than false.
 */
package com.adobe.aem.dermis.model;

public class SharePointProperty extends Property {
	private String staticName = null;
	private Boolean isHidden = null;
	private Boolean isIndexed = null;

	public SharePointProperty(){}

	public SharePointProperty(String name, String description, PropertyType type){
		super(name, description, type);
	}

	public Boolean getHidden() {
		return isHidden;
	}

	public void setHidden(Boolean hidden) {
		this.isHidden = hidden;
	}

	public Boolean getIndexed() {
		return isIndexed;
	}

	public void setIndexed(Boolean indexed) {
		this.isIndexed = indexed;
	}

	public String getStaticName() {
		return staticName;
	}
	
	public void setStaticName(String staticName) {
		this.staticName = staticName;
	}
}
