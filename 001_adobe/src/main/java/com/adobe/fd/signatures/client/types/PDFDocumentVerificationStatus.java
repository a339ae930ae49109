/*
 * Nine verification outcomes, five for signed and four for certified documents; only the signed
 * group has ValidAndModified.
 */
package com.adobe.fd.signatures.client.types;

public enum PDFDocumentVerificationStatus
{
  SignedDocUnknown,  SignedDocInvalid,  SignedDocIdentityUnverifiable,  SignedDocValidAndModified,  SignedDocValid,  CertifiedDocUnknown,  CertifiedDocInvalid,  CertifiedDocIdentityUnverifiable,  CertifiedDocValid;
  
  private PDFDocumentVerificationStatus() {}
}
