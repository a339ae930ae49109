/*
 * One constant, whose string form is Adobe.PPKLite.
 */
package com.adobe.fd.signatures.client.types;

public enum PDFFilterType
{
  Adobe_PPKLite("Adobe.PPKLite");
  
  private String desc;
  
  private PDFFilterType(String anID)
  {
    this.desc = anID;
  }
  
  public String toString()
  {
    return this.desc;
  }
  
  /**
   * Case-insensitive match after trimming, so "Adobe_PPKLite" returns null. A null id throws.
   */
  public static PDFFilterType getValueFromString(String id)
  {
    for (PDFFilterType type : values()) {
      if (type.toString().equalsIgnoreCase(id.trim())) {
        return type;
      }
    }
    return null;
  }
}
