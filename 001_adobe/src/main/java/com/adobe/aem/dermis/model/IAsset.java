/*
 * Named, identified model element; its id can be set after construction, its name only read.
 */
package com.adobe.aem.dermis.model;

import java.io.Serializable;

/**
 * A named element of a form data model (entity, property, operation); serializable so that models
 * can be deep-copied.
 */
public interface IAsset extends Serializable {

    String getName();

    String getId();

    void setId(String id);
}
