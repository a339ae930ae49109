package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Who a signer is: common name, distinguished name and the signer's certificate (DER).
 */
public class IdentityDetails implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String name;
  private String distinguishedName;
  private byte[] certificate;

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDistinguishedName()
  {
    return this.distinguishedName;
  }

  public void setDistinguishedName(String distinguishedName)
  {
    this.distinguishedName = distinguishedName;
  }

  public byte[] getCertificate()
  {
    return this.certificate;
  }

  public void setCertificate(byte[] certificate)
  {
    this.certificate = certificate;
  }

  public String toString()
  {
    return "Name:" + this.name + ",DN:" + this.distinguishedName;
  }
}
