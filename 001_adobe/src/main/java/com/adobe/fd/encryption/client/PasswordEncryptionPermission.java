/*
 * Permissions for password-encrypted documents, matching the certificate set plus one extra value,
 * PASSWORD_PRINT_NONE, that has no certificate counterpart.
 */
package com.adobe.fd.encryption.client;

public enum PasswordEncryptionPermission {
    
    PASSWORD_ALL_PERM,
    PASSWORD_EDIT_ADD,
    PASSWORD_EDIT_COPY,
    PASSWORD_EDIT_ASSEMBLE,
    PASSWORD_EDIT_EXTRACT,
    PASSWORD_EDIT_FORM_FILL,
    PASSWORD_EDIT_MODIFY,
    PASSWORD_PRINT_HIGH,
    PASSWORD_PRINT_LOW,
    PASSWORD_PRINT_NONE
}
