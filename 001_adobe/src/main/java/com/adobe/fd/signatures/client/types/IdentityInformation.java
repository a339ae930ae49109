/*
 * Gathers the outcome of checking a signer's identity: signer details, the certificate paths
 * examined, an overall status and a raw list of policy qualifiers. toString reports only the
 * signer details and the status.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class IdentityInformation implements Serializable
{
  private static final long serialVersionUID = 7265847692391817671L;
  private IdentityDetails signerDetails;
  private CertificatePath[] paths;
  /**
   * Starts as UNKNOWN rather than null, and getStatus/setStatus read and write it under a
   * different name.
   */
  private IdentityStatus identityStatus = IdentityStatus.UNKNOWN;
  private List policyQualifierList;
  
  public IdentityDetails getSignerDetails()
  {
    return this.signerDetails;
  }
  
  public void setSignerDetails(IdentityDetails signerDetails)
  {
    this.signerDetails = signerDetails;
  }
  
  public CertificatePath[] getPaths()
  {
    return this.paths;
  }
  
  public void setPaths(CertificatePath[] paths)
  {
    // Null keeps the earlier array. Otherwise only the outer array is copied, so the
    // CertificatePath objects stay shared with the caller.
    if (paths != null) {
      this.paths = Arrays.copyOf(paths, paths.length);
    }
  }
  
  public IdentityStatus getStatus()
  {
    return this.identityStatus;
  }
  
  public void setStatus(IdentityStatus identityStatus)
  {
    this.identityStatus = identityStatus;
  }
  
  public List getPolicyQualifierList()
  {
    return this.policyQualifierList;
  }
  
  public void setPolicyQualifierList(List policyQualifierList)
  {
    // Stored as the caller's list, not copied, so later changes to that list show here.
    this.policyQualifierList = policyQualifierList;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Identity:").append(this.signerDetails).append(",");
    sb.append("Status:").append(this.identityStatus);
    
    return sb.toString();
  }
}
