/*
 * Declares only a serialVersionUID of 1, which fixes the version of its serialized form.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * A signature field of a document: its name, whether it is visible, and its signature if signed.
 */
public class PDFSignatureField implements Serializable {

	private static final long serialVersionUID = 1L;
}
