package com.adobe.fd.signatures.pdf.inputs;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import org.apache.sling.api.resource.ResourceResolver;

/**
 * Defines the context in which the private key is retrieved from the Repository 
 * at the time of signing a document.
 */
public class CredentialContext
{
    private String alias;
    /**
     * Lets JSON input use "hsmCredential" as well as the "isHsmCredential" name bound by the
     * accessors below.
     */
    @JsonAlias("hsmCredential")
    private boolean isHsmCredential = false;
    /**
     * Marked transient so Java serialization skips it; a deserialized context always has a null
     * resolver until setResourceResolver is called.
     */
    private transient ResourceResolver resourceResolver;    
 
    public CredentialContext()
    {
    }
    /**
     * @param credentialAlias
     * @param resourceResolver
     * @param isHsmCredential
     */
    public CredentialContext(String credentialAlias, ResourceResolver resourceResolver,
            boolean isHsmCredential)
    {
        alias = credentialAlias;       
        this.resourceResolver = resourceResolver;
        this.isHsmCredential  = isHsmCredential;
    }
    
    /**
     * @param credentialAlias
     * @param resourceResolver
     */
    public CredentialContext(String credentialAlias, ResourceResolver resourceResolver)
    {
        alias = credentialAlias;       
        this.resourceResolver = resourceResolver;
        this.isHsmCredential  = false;
    }    
    
    /**
     * @return the resourceResolver
     */
    public ResourceResolver getResourceResolver()
    {
        return resourceResolver;
    }

    /**
     * @param resourceResolver the resourceResolver to set
     */
    public void setResourceResolver(ResourceResolver resourceResolver)
    {
        this.resourceResolver = resourceResolver;
    }

    /**
     * @return the credentialAlias 
     */
    public String getAlias()
    {
        return alias;
    }

    /**
     * @param credentialAlias the credentialAlias to set
     */
    public void setAlias(String credentialAlias)
    {
        this.alias = credentialAlias;
    }

    /**
     * Exposed under "isHsmCredential" so the JSON name matches the setter; the return value is
     * never null.
     */
    @JsonGetter("isHsmCredential")
    public Boolean isHSMCredential()
    {
        return isHsmCredential;
    }

    /**
     * Takes a boxed Boolean but stores into a primitive field, so a null value (for example JSON
     * null) throws NullPointerException on unboxing.
     */
    @JsonSetter("isHsmCredential")
    public void setHSMCredential(Boolean isHsmCredential)
    {
        this.isHsmCredential = isHsmCredential;
    }
}
