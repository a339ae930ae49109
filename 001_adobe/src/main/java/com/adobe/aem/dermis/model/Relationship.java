/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.adobe.aem.dermis.model;

import java.io.Serializable;

/**
 * A relationship between two data models.
 */
public class Relationship implements Serializable {
    private static final long serialVersionUID = 1L;
}
