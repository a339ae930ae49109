/*
 * Describes an entity within a named schema: its properties, its relationships to another model,
 * flags marking it as a root, binary or default binary entity, and whether generic operations are
 * allowed.
 */
package com.adobe.aem.dermis.model;

import java.util.List;

public interface IDataModel extends IAsset {
    String getSchemaName();

    List<? extends IProperty> getProperties();

    void setProperties(List<? extends IProperty> properties);

    List<Relationship> getRelationships(IDataModel otherDataModel);

    boolean isRootEntity();

    void setRootEntity(boolean value);

    boolean isBinaryEntity();

    void setBinaryEntity(boolean binaryEntity);

    boolean isDefaultBinaryEntity();

    void setDefaultBinaryEntity(boolean defaultBinaryEntity);

    boolean isGenericOperationAllowed();
}
