/*
 * Bundles three settings used together: a usage-rights option spec, a credential alias and a Sling
 * resource resolver. Instances come from getInstance and are then filled through plain setters.
 * Nothing checks or defaults the fields, so anything a caller does not set stays null.
 */
package com.adobe.fd.docassurance.client.api;

import com.adobe.fd.readerextensions.client.ReaderExtensionsOptionSpec;

import org.apache.sling.api.resource.ResourceResolver;

public class ReaderExtensionOptions {

	private ReaderExtensionsOptionSpec reOptions;
	private String credentialAlias;
	private ResourceResolver resourceResolver;

	/**
	 * Private, so instances come only from getInstance, which returns a fresh object with every
	 * field null.
	 */
	private ReaderExtensionOptions(){

	}

	/**
	 * Every call builds a new, unshared object, so settings made on one instance never show up in
	 * another.
	 */
	public static ReaderExtensionOptions getInstance(){
		return new ReaderExtensionOptions();
	}

	public ReaderExtensionsOptionSpec getReOptions() {
		return reOptions;
	}

	public void setReOptions(ReaderExtensionsOptionSpec reOptions) {
		this.reOptions = reOptions;
	}

	public String getCredentialAlias() {
		return credentialAlias;
	}

	public void setCredentialAlias(String credentialAlias) {
		this.credentialAlias = credentialAlias;
	}

	public ResourceResolver getResourceResolver() {
		return resourceResolver;
	}

	/**
	 * Only the reference is kept; this class neither copies nor closes the resolver, so the caller
	 * keeps ownership of it.
	 */
	public void setResourceResolver(ResourceResolver resourceResolver) {
		this.resourceResolver = resourceResolver;
	}
}
