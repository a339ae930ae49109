package com.adobe.fd.encryption.client;

import java.io.Serializable;

/**
 * Anything that can name a recipient for encryption.
 */
public interface EncryptionIdentity extends Serializable{

	/**
	 * Returns the recipient of this identity.
	 * @return Recipient
	 */
	public Recipient getRecipient(); 
}
