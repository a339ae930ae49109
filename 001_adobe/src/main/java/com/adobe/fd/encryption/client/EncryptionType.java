package com.adobe.fd.encryption.client;

/**
 * Kinds of protection that can be reported for a document.
 */
public enum EncryptionType {
 /** Password type of encryption. */
PASSWORD, 
 /** Policy Server type of encryption. */
POLICY_SERVER,
 /** Certificate type of encryption. */
CERTIFICATE,
 /** Any other type of encryption. */
OTHER,
 /** No encryption found or encryption type cannot be determined. */
NONE
}
