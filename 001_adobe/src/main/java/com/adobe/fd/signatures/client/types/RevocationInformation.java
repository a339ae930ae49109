package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Revocation state of a certificate and whether it was checked online.
 */
public class RevocationInformation implements Serializable
{
  private static final long serialVersionUID = 1L;
  private boolean revoked;
  private boolean checkedOnline;

  public boolean isRevoked()
  {
    return this.revoked;
  }

  public void setRevoked(boolean revoked)
  {
    this.revoked = revoked;
  }

  public boolean isCheckedOnline()
  {
    return this.checkedOnline;
  }

  public void setCheckedOnline(boolean checkedOnline)
  {
    this.checkedOnline = checkedOnline;
  }

  public String toString()
  {
    return "Revoked:" + this.revoked + ",CheckedOnline:" + this.checkedOnline;
  }
}
