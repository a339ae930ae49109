/*
 * An asset carrying a type and sub-type, a format type, references for both types, and a media
 * type with its binary encoding.
 */
package com.adobe.aem.dermis.model;

public interface ITypeAsset extends IAsset {
    PropertyType getSubType();

    void setSubType(PropertyType subType);

    PropertyType getType();

    void setType(PropertyType type);

    PropertyFormatType getFormatType();

    void setFormatType(PropertyFormatType formatType);

    String getTypeRef();

    String getSubTypeRef();

    String getMediaBinaryEncoding();

    String getMediaType();
}
