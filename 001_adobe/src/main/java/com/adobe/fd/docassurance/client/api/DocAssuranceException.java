/*
 * Checked exception for document assurance failures that can carry an HTTP status code besides the
 * usual message and cause. The three constructors without an httpCode argument leave the field at
 * its int default, so getHttpCode returns 0 when no code was given.
 */
package com.adobe.fd.docassurance.client.api;

public class DocAssuranceException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private int httpCode;

	public DocAssuranceException(String message, Throwable cause) {
		super(message, cause);
	}

	public DocAssuranceException(String message) {
		super(message);
	}

	public DocAssuranceException(Throwable cause) {
		super(cause);
	}

	public DocAssuranceException(int httpCode, String message, Throwable cause) {
		super(message, cause);
		this.httpCode = httpCode;
	}

	public DocAssuranceException(int httpCode, String message) {
		super(message);
		this.httpCode = httpCode;
	}

	public DocAssuranceException(int httpCode, Throwable cause) {
		super(cause);
		this.httpCode = httpCode;
	}

	public int getHttpCode() {
		return this.httpCode;
	}
}
