/*
 * Declares only a serialVersionUID of 1, which fixes the version of its serialized form across
 * recompiles.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Time stamp seed value of a signature field: the time-stamping server's URL and whether a time
 * stamp is required.
 */
public class PDFTimeStampSeed implements Serializable {

	private static final long serialVersionUID = 1L;
}
