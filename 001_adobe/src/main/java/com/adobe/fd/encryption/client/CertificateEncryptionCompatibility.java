/*
 * Names the reader versions that certificate encryption can target; the constants have no fields,
 * so a constant carries only its name and ordinal.
 */
package com.adobe.fd.encryption.client;

/**
 * Target reader versions for certificate encryption.
 */
public enum CertificateEncryptionCompatibility {
		ACRO_6,//for reader version 6
		ACRO_7,//for reader version 7
		ACRO_9//for reader version 9
}
