/*
 * Serializable bean carrying the compatibility level and the encryption option for certificate
 * encryption; both start null and are read and written only through plain getters and setters.
 */
package com.adobe.fd.encryption.client;

import java.io.Serializable;

public class CertificateEncryptionOptionSpec implements Serializable{

	private static final long serialVersionUID = -4423385816773892549L;
	private CertificateEncryptionCompatibility compat;
	private CertificateEncryptionOption option;

	public CertificateEncryptionCompatibility getCompat() {
		return compat;
	}
	public void setCompat(CertificateEncryptionCompatibility compat) {
		this.compat = compat;
	}
	public CertificateEncryptionOption getOption() {
		return option;
	}
	public void setOption(CertificateEncryptionOption option) {
		this.option = option;
	}
}
