/*
 * Declares only a serialVersionUID of 1, which fixes the version of its serialized form.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Revocation state of a certificate and whether it was checked online.
 */
public class RevocationInformation implements Serializable
{
  private static final long serialVersionUID = 1L;
}
