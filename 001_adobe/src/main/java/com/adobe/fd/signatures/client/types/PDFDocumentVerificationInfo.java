package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of verifying every signature of a document: one entry per signature and the
 * document's overall status.
 */
public class PDFDocumentVerificationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<PDFSignatureVerificationInfo> verificationInfos = new ArrayList<PDFSignatureVerificationInfo>();
	private PDFDocumentVerificationStatus status;

	public List<PDFSignatureVerificationInfo> getVerificationInfos() {
		return verificationInfos;
	}

	public void setVerificationInfos(List<PDFSignatureVerificationInfo> verificationInfos) {
		this.verificationInfos = verificationInfos;
	}

	public PDFDocumentVerificationStatus getStatus() {
		return status;
	}

	public void setStatus(PDFDocumentVerificationStatus status) {
		this.status = status;
	}
}
