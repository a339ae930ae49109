/*
 * Records the result of validating one certificate chain: an identity status, a failure reason,
 * and information for each certificate in the chain. The setters are independent of each other,
 * and toString joins all three into one line.
 */
package com.adobe.fd.signatures.client.types;

import com.adobe.fd.signatures.pki.client.types.common.PathValidationFailureReason;

import java.io.Serializable;
import java.util.Arrays;

public class CertificatePath implements Serializable
{
  private static final long serialVersionUID = -2451089165492616994L;
  private IdentityStatus status;
  private PathValidationFailureReason failureReason;
  private CertificateInformation[] certificateInformation;
  
  public IdentityStatus getStatus()
  {
    return this.status;
  }
  
  public void setStatus(IdentityStatus status)
  {
    this.status = status;
  }
  
  public PathValidationFailureReason getFailureReason()
  {
    return this.failureReason;
  }
  
  public void setFailureReason(PathValidationFailureReason failureReason)
  {
    this.failureReason = failureReason;
  }
  
  public CertificateInformation[] getCertificateInformation()
  {
    return this.certificateInformation;
  }
  
  public void setCertificateInformation(CertificateInformation[] certificateInformation)
  {
    // Null is ignored and the earlier array is kept. Otherwise only the outer array is copied, so
    // the CertificateInformation objects stay shared with the caller.
    if (certificateInformation != null) {
      this.certificateInformation = Arrays.copyOf(certificateInformation, certificateInformation.length);
    }
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("IdentityStatus:").append(this.status).append(",");
    sb.append("PathValidationFailureReason").append(this.failureReason).append(",");
    // With no array set, the output ends after the failure reason. Each entry is labelled with its
    // index, so two certificates give CertInfo0:... CertInfo1:... with a trailing space.
    if (this.certificateInformation != null) {
      for (int i = 0; i < this.certificateInformation.length; i++) {
        sb.append("CertInfo").append(i).append(":").append(this.certificateInformation[i]).append(" ");
      }
    }
    return sb.toString();
  }
}
