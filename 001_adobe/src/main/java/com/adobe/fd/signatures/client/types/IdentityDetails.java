/*
 * Declares only a fixed serialVersionUID of 1, which keeps its serialized form compatible when the
 * class is recompiled.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Who a signer is: common name, distinguished name and the signer's certificate (DER).
 */
public class IdentityDetails implements Serializable
{
  private static final long serialVersionUID = 1L;
}
