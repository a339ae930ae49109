/*
 * Holds a set of certificate-related options: issuer and subject byte arrays, OID, key-usage and
 * subject DN lists, a URL with its type, and an int of flags. Array setters copy their input and
 * ignore null, so a null call keeps the earlier value.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class CertificateSeedValueOptionSpec
  implements Serializable
{
  private static final long serialVersionUID = -3920827908241085518L;
  /**
   * Defaults to 0 and is stored as given, with no check on which bits are set.
   */
  private int flags = 0;
  private byte[][] issuers;
  private String[] oids;
  private byte[][] subjects;
  private String url;
  private HashMap[] subjectDN;
  private String[] keyUsage;
  private String urlType;
  
  public int getFlags()
  {
    return this.flags;
  }
  
  public void setFlags(int flags)
  {
    this.flags = flags;
  }
  
  public byte[][] getIssuers()
  {
    return this.issuers;
  }
  
  public void setIssuers(byte[][] issuers)
  {
    if (issuers != null) {
      this.issuers = copy2DByteArray(issuers);
    }
  }
  
  public String[] getOids()
  {
    return this.oids;
  }
  
  public void setOids(String[] oids)
  {
    if (oids != null) {
      this.oids = Arrays.copyOf(oids, oids.length);
    }
  }
  
  public byte[][] getSubjects()
  {
    return this.subjects;
  }
  
  public void setSubjects(byte[][] subjects)
  {
    if (subjects != null) {
      this.subjects = copy2DByteArray(subjects);
    }
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
  
  public String[] getKeyUsage()
  {
    return this.keyUsage;
  }
  
  public void setKeyUsage(String[] keyUsage)
  {
    if (keyUsage != null) {
      this.keyUsage = Arrays.copyOf(keyUsage, keyUsage.length);
    }
  }
  
  public HashMap[] getSubjectDN()
  {
    return this.subjectDN;
  }
  
  public void setSubjectDN(HashMap[] subjectDN)
  {
    if (subjectDN != null) {
      // Copies only the array, so the HashMap objects inside stay shared with the caller.
      this.subjectDN = Arrays.copyOf(subjectDN, subjectDN.length);
    }
  }
  
  public String getUrlType()
  {
    return this.urlType;
  }
  
  public void setUrlType(String urlType)
  {
    this.urlType = urlType;
  }
  
  /**
   * An empty input is returned as the same instance. Otherwise a new outer array is built and each
   * non-null row is copied, while null rows stay null. For example, {{1,2}, null} gives a new
   * outer array holding a copy of {1,2} followed by null.
   */
  private byte[][] copy2DByteArray(byte[][] input)
  {
    if (input.length < 1) {
      return input;
    }
    byte[][] copy = new byte[input.length][];
    for (int i = 0; i < input.length; i++) {
      if (input[i] != null) {
        copy[i] = Arrays.copyOf(input[i], input[i].length);
      }
    }
    return copy;
  }
}
