/*
 * Three actions whose string form equals the constant's own name.
 */
package com.adobe.fd.signatures.client.types;

public enum FieldMDPAction
{
  ALL("ALL"),  INCLUDE("INCLUDE"),  EXCLUDE("EXCLUDE");
  
  private String desc;
  
  private FieldMDPAction(String anID)
  {
    this.desc = anID;
  }
  
  public String toString()
  {
    return this.desc;
  }
  
  /**
   * Matches ignoring case after trimming, so " include " gives INCLUDE. Unknown text gives null,
   * and a null id throws.
   */
  public static FieldMDPAction getValueFromString(String id)
  {
    for (FieldMDPAction action : values()) {
      if (action.toString().equalsIgnoreCase(id.trim())) {
        return action;
      }
    }
    return null;
  }
}
