package com.adobe.fd.docassurance.client.api;

public class DocAssuranceException extends Exception {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when one of the three constructors without an httpCode argument is used, so
	 * getHttpCode then returns 0.
	 */
	private int httpCode;

	public DocAssuranceException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public DocAssuranceException(String arg0) {
		super(arg0);
	}

	public DocAssuranceException(Throwable cause) {
		super(cause);
	}

	public DocAssuranceException(int httpCode, String arg0, Throwable arg1) {
		super(arg0, arg1);
		this.httpCode = httpCode;
	}

	public DocAssuranceException(int httpCode, String arg0) {
		super(arg0);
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
