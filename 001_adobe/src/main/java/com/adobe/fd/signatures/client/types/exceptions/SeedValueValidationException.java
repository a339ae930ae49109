/*
 * Signals seed values that failed validation; each constructor passes its arguments unchanged to
 * SignaturesBaseException.
 */
package com.adobe.fd.signatures.client.types.exceptions;

import java.io.Serializable;

/**
 * Exception indicating that the seed values could not be validated.
 * 
 */
public final class SeedValueValidationException extends SignaturesBaseException implements Serializable {

  private static final long serialVersionUID = -3920827908241085518L;

  /**
   * Passes an empty string, not null, as the message.
   */
  public SeedValueValidationException(){
    super("");
  }

  public SeedValueValidationException(final String errorMsg) {

    super(errorMsg);
  }

  public SeedValueValidationException(final Throwable chainedException) {

    super(chainedException);
  }

  public SeedValueValidationException(final String errorMsg, final Throwable chainedException) {

    super(errorMsg, chainedException);
  }

  /**
   * errorMsg may be an ExceptionMsgIds code such as SEED_VALUE_FAILURE_REASON, whose comment lists
   * index 0 as the field id that params supplies.
   */
  public SeedValueValidationException(final String errorMsg, final Object[] params) {

    super(errorMsg, params);
  }

  public SeedValueValidationException(final String errorMsg, final Object[] params, final Throwable chainedException) {

    super(errorMsg, params, chainedException);
  }
}
