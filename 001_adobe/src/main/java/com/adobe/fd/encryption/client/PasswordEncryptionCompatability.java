package com.adobe.fd.encryption.client;

/**
 * Target reader versions for password encryption.
 */
public enum PasswordEncryptionCompatability {
		ACRO_3,     //for Acrobat 3
		ACRO_5,//for Acrobat 5
		ACRO_6,//for Acrobat 6
		ACRO_7,//for Acrobat 7
		ACRO_X//for Acrobat X
}
