/*
 * Stores an asset's name and id. The two are independent, and both stay null after the no-argument
 * constructor until a setter runs.
 */
package com.adobe.aem.dermis.model;

/**
 * Base of the model's assets: holds the name and the id.
 */
public abstract class AbstractAsset implements IAsset {
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;

    public AbstractAsset() {
    }

    public AbstractAsset(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
