package com.adobe.aem.dermis.model;

/**
 * Stores additional property types that are not part of JSON's built-in property types.
 */
enum ExtraPropertyType {
    /**
     * Lower-case names are used as lookup keys in PropertyFormatType.
     */
    file, collection, ref
}
