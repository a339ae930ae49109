/*
 * Declares only a serialVersionUID of 1, which fixes the version of its serialized form across
 * recompiles.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * The result of verifying every signature of a document: one entry per signature and the
 * document's overall status.
 */
public class PDFDocumentVerificationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
