/*
 * Holds one certificate from a validated chain: its encoded bytes, a trust flag and attached
 * revocation details. Each is set through its own setter, in any order, and all three are part of
 * the serializable state.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.Arrays;

public class CertificateInformation implements Serializable
{
  private byte[] certificate;
  private boolean isTrusted;
  private RevocationInformation revocationInformation;
  
  private static final long serialVersionUID = 212110180365812051L;
  
  public void setCertificate(byte[] certificate)
  {
    // A null argument leaves any earlier certificate in place. Otherwise a copy is kept, so later
    // changes to the caller's array don't reach this object.
    if (certificate != null) {
      this.certificate = Arrays.copyOf(certificate, certificate.length);
    }
  }
  
  public byte[] getCertificate()
  {
    return this.certificate;
  }
  
  public RevocationInformation getRevocationInformation()
  {
    return this.revocationInformation;
  }
  
  public void setRevocationInformation(RevocationInformation revocationInformation)
  {
    this.revocationInformation = revocationInformation;
  }
  
  public boolean isTrusted()
  {
    return this.isTrusted;
  }
  
  public void setTrusted(boolean isTrusted)
  {
    this.isTrusted = isTrusted;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // Arrays.toString prints the bytes as signed decimals, such as [48, -1], or prints null when
    // no certificate was set.
    sb.append("CertificateDER:").append(Arrays.toString(this.certificate)).append(",");
    sb.append("Trusted:").append(this.isTrusted).append(",");
    sb.append("RevocationInfo:").append(this.revocationInformation);
    
    return sb.toString();
  }
}
