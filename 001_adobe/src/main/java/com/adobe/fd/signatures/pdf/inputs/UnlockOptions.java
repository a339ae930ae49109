/*
 * A bean that a caller fills with an open password or a credential alias, together with a Sling
 * resolver. The resolver is kept out of JSON by @JsonIgnore on both of its accessors and is marked
 * transient, so only the password and the alias take part in serialization.
 */
package com.adobe.fd.signatures.pdf.inputs;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.sling.api.resource.ResourceResolver;

/**
 * How to open a protected document before working on it: its open password, or the alias of the
 * credential whose certificate it is encrypted for.
 */
public class UnlockOptions
{
    /**
     * Held as a plain String, and Jackson writes it out like any other bean property.
     */
    private String password;
    private String alias;
    /**
     * Transient and kept out of JSON, like CredentialContext's resolver.
     */
    private transient ResourceResolver resourceResolver;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    @JsonIgnore
    public ResourceResolver getResourceResolver()
    {
        return resourceResolver;
    }

    @JsonIgnore
    public void setResourceResolver(ResourceResolver resourceResolver)
    {
        this.resourceResolver = resourceResolver;
    }
}
