/*
 * Plain constants with no fields, so name() and ordinal carry all their meaning; ALL is declared
 * first and has ordinal 0.
 */
package com.adobe.fd.encryption.client;

/**
 * Which parts of the document certificate encryption covers; the names match
 * PasswordEncryptionOption, since one step argument feeds both.
 */
public enum CertificateEncryptionOption {

    ALL,
    ALL_EXCEPT_METADATA,
    ATTACHMENTS_ONLY

}
