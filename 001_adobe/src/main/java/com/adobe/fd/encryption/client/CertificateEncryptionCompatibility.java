package com.adobe.fd.encryption.client;

/**
 * Target reader versions for certificate encryption.
 */
public enum CertificateEncryptionCompatibility {
		ACRO_6,//for Acrobat 6
		ACRO_7,//for Acrobat 7
		ACRO_9//for Acrobat 9
}
