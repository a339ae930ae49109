/*
 * Constants spelled like those of MDPPermissions, but without a field and so without a P value.
 */
package com.adobe.fd.signatures.client.types;

/**
 * Permissions a certifying signature records for later changes to the document.
 */
public enum PDFSignaturePermissions {
	NoChanges,
	FormFieldSigning,
	AnnotationFormFieldSigning
}
