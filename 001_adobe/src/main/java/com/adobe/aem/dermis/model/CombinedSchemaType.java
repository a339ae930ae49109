package com.adobe.aem.dermis.model;

/**
 * Enumeration which defines types for aggregating schemas.
 * These make most sense in the context of swagger-like type definitions,
 * where schemas can be defined for certain types of objects to then have a sort of virtual table inheritance
 * by utilising combined schemas.
 *
 */
public enum CombinedSchemaType {

    /**
     * The combined schema is valid if data can be validated against exactly one schema from the list.
     */
    OneOf,

    /**
     * The combined schema is valid if data can be validated against at least one schema from the list.
     */
    AnyOf,

    /**
     * The combined schema is valid if data can be validated against all schemas from the list.
     */
    AllOf
}
