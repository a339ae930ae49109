/*
 * Operation kinds for document assurance: two signing kinds and two encryption kinds.
 */
package com.adobe.fd.docassurance.client.api;

public enum DocAssuranceServiceOperationTypes {
	SIGN, CERTIFY, ENCRYPT_WITH_PASSWORD, ENCRYPT_WITH_CERTIFCATE
}
