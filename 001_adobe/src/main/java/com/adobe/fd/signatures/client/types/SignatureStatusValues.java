package com.adobe.fd.signatures.client.types;

/**
 * This class corresponds to the SignatureStatus of an Adobe PDF 
 * document signature.
 *
 */

public final class SignatureStatusValues
{
	/**
	 * These bits are combined by SignatureStatus. The document and form bits sit in 0xF000, the
	 * signed and certified bits in 0x0F00, validity in 0x00F0, and error detail in 0x000F. New
	 * bits must not overlap.
	 */
	public static final int bDocument = 0x1000;

	public static final int bFormTemplate = 0x2000;

	public static final int bCertified = 0x100;

	public static final int bSigned = 0x200;

	public static final int bValidUnModified = 0x10;

	public static final int bValidModified = 0x20;

	public static final int bInValid = 0x40; /* Signature Invalid but not tampered */

	public static final int bUnknown = 0x80; /* Signature state unknown */

	public static final int bSigTamper = 0x1; /* Signature has been tampered */

	public static final int bSigFormatError = 0x2;
}
