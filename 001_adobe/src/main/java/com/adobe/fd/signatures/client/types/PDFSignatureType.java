/*
 * Three constants with no fields; AUTHORSIG has ordinal 0 and DOCTIMESTAMPSIG has ordinal 2.
 */
package com.adobe.fd.signatures.client.types;

/**
 * Kind of a PDF signature: approval (recipient), certifying (author) or document time stamp.
 */
public enum PDFSignatureType {
	AUTHORSIG,
	RECIPIENTSIG,
	DOCTIMESTAMPSIG
}
