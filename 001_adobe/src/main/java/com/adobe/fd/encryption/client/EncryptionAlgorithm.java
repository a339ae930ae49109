/*
 * Symmetric cipher choices; each trailing comment gives that constant's ordinal.
 */
package com.adobe.fd.encryption.client;

public enum EncryptionAlgorithm { 

	AES128, // 0
	AES192, // 1
	AES256, // 2
	TRIPLEDES   // 3
	
}
