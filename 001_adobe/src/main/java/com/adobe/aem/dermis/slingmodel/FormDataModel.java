/*
 * Holds a model's path, entities and operations. It finds an entity or an operation by id with a
 * linear scan that returns the first match.
 */
package com.adobe.aem.dermis.slingmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A form data model as stored in the repository: its path, entities and operations.
 */
public class FormDataModel {
    private final String path;
    private final List<Entity> entities;
    private final List<EntityOperation> operations;

    public FormDataModel(String path, List<Entity> entities, List<EntityOperation> operations) {
        this.path = path;
        // Null lists become empty ArrayLists so the lookups can always iterate; non-null lists are
        // kept by reference, not copied.
        this.entities = entities == null ? new ArrayList<Entity>() : entities;
        this.operations = operations == null ? new ArrayList<EntityOperation>() : operations;
    }

    public String getPath() {
        return path;
    }

    public List<EntityOperation> getOperations() {
        return operations;
    }

    /**
     * The operation with the given id, or null.
     */
    public EntityOperation getOperationById(String id) {
        for (EntityOperation operation : operations) {
            // Duplicate ids resolve to the first in list order; a null id argument matches nothing
            // when every stored id is set.
            if (operation.getId().equals(id)) {
                return operation;
            }
        }
        return null;
    }

    /**
     * The entity with the given id, or null.
     */
    public Entity getEntityById(String id) {
        for (Entity entity : entities) {
            if (entity.getId().equals(id)) {
                return entity;
            }
        }
        return null;
    }
}
