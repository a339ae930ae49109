package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * A signature field of a document: its name, whether it is visible, and its signature if signed.
 */
public class PDFSignatureField implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private boolean visible;
	private PDFSignature signature;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public PDFSignature getSignature() {
		return signature;
	}

	public void setSignature(PDFSignature signature) {
		this.signature = signature;
	}
}
