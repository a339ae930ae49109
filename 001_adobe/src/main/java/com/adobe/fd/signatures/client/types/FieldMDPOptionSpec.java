/*
 * Pairs one action with an optional array of field names, with value equality. Two specs are equal
 * when they have the same action and the same names in the same order.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.Arrays;

public class FieldMDPOptionSpec
  implements Serializable
{
  private static final long serialVersionUID = -3920827908241085518L;
  private FieldMDPAction action = null;
  private String[] fields = null;
  
  public FieldMDPOptionSpec()
  {
    this(null, null);
  }
  
  public FieldMDPOptionSpec(FieldMDPAction action, String[] fields)
  {
    this.action = action;
    // Null leaves fields null; otherwise the array is copied. setFields copies the same way, but
    // setFields with null keeps the earlier array.
    if (fields != null) {
      this.fields = Arrays.copyOf(fields, fields.length);
    }
  }
  
  public FieldMDPAction getAction()
  {
    return this.action;
  }
  
  public String[] getFields()
  {
    return this.fields;
  }
  
  public String toString()
  {
    // Prints, for example, [INCLUDE, [a, b]], or [null, null] when nothing is set.
    return "[" + (this.action == null ? "null" : this.action.toString()) + ", " + (this.fields == null ? "null" : Arrays.asList(this.fields).toString()) + "]";
  }
  
  public boolean equals(Object obj)
  {
    if ((obj != null) && ((obj instanceof FieldMDPOptionSpec)))
    {
      FieldMDPOptionSpec objC = (FieldMDPOptionSpec)obj;
      // Actions are compared by identity, which is correct for enum constants. Arrays.equals
      // treats two null arrays as equal.
      return (this.action == objC.action) && (Arrays.equals(this.fields, objC.fields));
    }
    return false;
  }
  
  public int hashCode()
  {
    // Agrees with equals: a null action counts as 0 and Arrays.hashCode gives 0 for null fields,
    // so an empty spec hashes to 0.
    return 31 * (this.action == null ? 0 : this.action.hashCode()) + Arrays.hashCode(this.fields);
  }
  
  public void setAction(FieldMDPAction action)
  {
    this.action = action;
  }
  
  public void setFields(String[] fields)
  {
    if (fields != null) {
      this.fields = Arrays.copyOf(fields, fields.length);
    }
  }
}
