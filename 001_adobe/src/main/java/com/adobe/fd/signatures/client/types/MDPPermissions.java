/*
 * Ties each certifying permission to an integer from 1 to 3 that the constructor fixes and
 * getPValue returns, so FormFieldSigning gives 2. Every enum is already serializable, so the
 * interface adds no extra behaviour.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Changes a certifying signature allows afterwards; getPValue is the DocMDP P entry (1 to 3).
 */
public enum MDPPermissions implements Serializable {
	/** No changes allowed */
	NoChanges(1),
	/** Form fill-in and signing allowed */
	FormFieldSigning(2),
	/** Annotations, form fill-in and signing allowed */
	AnnotationFormFieldSigning(3);

	private final int pValue;

	private MDPPermissions(int pValue) {
		this.pValue = pValue;
	}

	public int getPValue() {
		return pValue;
	}
}
