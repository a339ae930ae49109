/*
 * Scope choices for password encryption: everything, everything but metadata, or attachments only.
 */
package com.adobe.fd.encryption.client;

public enum PasswordEncryptionOption {
	
    ALL,
    ALL_EXCEPT_METADATA,
    ATTACHMENTS_ONLY

}
