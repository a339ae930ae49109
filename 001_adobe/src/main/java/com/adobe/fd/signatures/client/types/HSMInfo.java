/*
 * Plain holder of an alias, a library path, a slot id, a slot PIN and a certificate SHA-1 string,
 * each set and read independently. Unlike its neighbours, it does not implement Serializable.
 */
package com.adobe.fd.signatures.client.types;

public class HSMInfo
{
  private String alias;
  
  public String getAlias()
  {
    return this.alias;
  }
  
  public void setAlias(String alias)
  {
    this.alias = alias;
  }
  
  public String getDllPath()
  {
    return this.dllPath;
  }
  
  public void setDllPath(String dllPath)
  {
    this.dllPath = dllPath;
  }
  
  public char[] getSlotPin()
  {
    return this.slotPin;
  }
  
  public void setSlotPin(char[] slotPin)
  {
    // Keeps the caller's array itself, so clearing that array afterwards also clears the PIN held
    // here.
    this.slotPin = slotPin;
  }
  
  public String getCertSHA1()
  {
    return this.certSHA1;
  }
  
  public void setCertSHA1(String certSHA1)
  {
    this.certSHA1 = certSHA1;
  }
  
  public String getSlotId()
  {
    return this.slotId;
  }
  
  public void setSlotId(String slotId)
  {
    this.slotId = slotId;
  }
  
  private String dllPath;
  private char[] slotPin;
  private String certSHA1;
  private String slotId;
  
  /**
   * Leaves the slot PIN out of the text. The other four fields are printed, and any unset one
   * prints as null.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("");
    
    sb.append("alias :").append(this.alias).append(" dll : ").append(this.dllPath);
    sb.append(" slotId :").append(this.slotId);
    sb.append(" SHA1 :").append(this.certSHA1);
    
    return sb.toString();
  }
}
