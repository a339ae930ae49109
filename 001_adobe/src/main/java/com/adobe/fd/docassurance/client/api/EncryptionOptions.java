/*
 * Bundles the inputs for one encryption request: an operation type, a password spec, and a
 * certificate group made of identities, a certificate spec, a credential alias and a resource
 * resolver. Callers obtain an instance from getInstance, fill it through setters and read it back
 * through getters; each setter stores the reference as given, so a list passed to setPkiIdentities
 * is shared, not copied.
 */
package com.adobe.fd.docassurance.client.api;

import com.adobe.fd.encryption.client.CertificateEncryptionIdentity;
import com.adobe.fd.encryption.client.CertificateEncryptionOptionSpec;
import com.adobe.fd.encryption.client.PasswordEncryptionOptionSpec;

import java.util.List;

import org.apache.sling.api.resource.ResourceResolver;

public class EncryptionOptions {
	
	/**
	 * Null until set; any DocAssuranceServiceOperationTypes constant is accepted.
	 */
	private DocAssuranceServiceOperationTypes encryptionType;
	private PasswordEncryptionOptionSpec passwordEncryptionOptionSpec;

	// certificate encryption options
	private List<CertificateEncryptionIdentity> pkiIdentities;
	private CertificateEncryptionOptionSpec certOptionSpec;
	private String credentialAlias;
	/**
	 * Kept by reference alongside the certificate settings; this class never calls it.
	 */
	private ResourceResolver resourceResolver;
	/**
	 * Private, so getInstance is the only way to construct one outside the class.
	 */
	private EncryptionOptions(){

	}


	/**
	 * Each call returns a new instance with every field null.
	 */
	public static EncryptionOptions getInstance(){
		return new EncryptionOptions();
	}

	public DocAssuranceServiceOperationTypes getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(
			DocAssuranceServiceOperationTypes encryptionType) {
		this.encryptionType = encryptionType;
	}

	public PasswordEncryptionOptionSpec getPasswordEncryptionOptionSpec() {
		return passwordEncryptionOptionSpec;
	}

	public void setPasswordEncryptionOptionSpec(
			PasswordEncryptionOptionSpec passwordEncryptionOptionSpec) {
		this.passwordEncryptionOptionSpec = passwordEncryptionOptionSpec;
	}

	public List<CertificateEncryptionIdentity> getPkiIdentities() {
		return pkiIdentities;
	}

	public void setPkiIdentities(
			List<CertificateEncryptionIdentity> pkiIdentities) {
		this.pkiIdentities = pkiIdentities;
	}

	public CertificateEncryptionOptionSpec getCertOptionSpec() {
		return certOptionSpec;
	}

	public void setCertOptionSpec(CertificateEncryptionOptionSpec certOptionSpec) {
		this.certOptionSpec = certOptionSpec;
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


	public void setResourceResolver(ResourceResolver resourceResolver) {
		this.resourceResolver = resourceResolver;
	}
	
}
