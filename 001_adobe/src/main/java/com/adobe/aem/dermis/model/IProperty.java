/*
 * Contract for one property of the model. It adds object structure, key and requirement flags to
 * the typed-asset contract it extends.
 */
package com.adobe.aem.dermis.model;

import java.util.List;

/**
 * A property of a data model, or an argument or result of an operation. OBJECT properties carry
 * their inline properties or a child data model; ARRAY properties name the type of their items in
 * the subtype.
 */
public interface IProperty extends ITypeAsset {

    /**
     * The inline properties of an OBJECT property, typed as the caller expects (for example the
     * runtime's Attribute).
     */
    <T extends IProperty> List<T> getProperties();

    IDataModel getChildDataModel();

    /**
     * Name of the data model an OBJECT or ARRAY property refers to.
     */
    String getReferenceName();

    boolean isPrimaryKey();

    boolean isComputed();

    /**
     * True when the property holds free-form data with no declared properties.
     */
    Boolean isFreeForm();

    /**
     * True for every type but OBJECT and ARRAY.
     */
    boolean isPrimitiveType();

    String getParameterType();

    /**
     * Boxed like isFreeForm, so an implementation can return null for unstated; Property returns
     * null until setRequired is called.
     */
    Boolean getRequired();
}
