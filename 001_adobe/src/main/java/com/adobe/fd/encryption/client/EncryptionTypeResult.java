package com.adobe.fd.encryption.client;

import java.io.Serializable;

/**
 * The field is public, so it can also be changed without the setter; it is null until set.
 */
public class EncryptionTypeResult implements Serializable{

	public EncryptionType encryptionType; 

	/**
	 * @return the encryptionType
	 */
	public EncryptionType getEncryptionType() {
		return encryptionType;
	}

	/**
	 * @param encryptionType the encryptionType to set
	 */
	public void setEncryptionType(EncryptionType encryptionType) {
		this.encryptionType = encryptionType;
	}
}
