/*
 * Three constants with no fields; SIGNATURE has ordinal 0 and DOCUMENT_TIMESTAMP has ordinal 2.
 */
package com.adobe.fd.signatures.client.types;

/**
 * How a signature was made: by a signature, a certification or a document time stamp.
 */
public enum PDFSigningType {
	SIGNATURE,
	CERTIFICATION,
	DOCUMENT_TIMESTAMP
}
