/*
 * Signals a failed signing operation; each constructor forwards its arguments unchanged to
 * SignaturesBaseException.
 */
package com.adobe.fd.signatures.client.types.exceptions;

import java.io.Serializable;

/**
* Signals that an operation related to signing has failed.
* 
*/
public class SigningException extends SignaturesBaseException implements
       Serializable {

   private static final long serialVersionUID = -3920827908241085518L;

   /**
    * Uses an empty string as the message, so no null is passed upward.
    */
   public SigningException()
   {
       super("");
   }

   public SigningException(final String errorMsg) {

       super(errorMsg);
   }

   public SigningException(final Throwable chainedException) {

       super(chainedException);
   }

   public SigningException(final String errorMsg, final Throwable chainedException) {

       super(errorMsg, chainedException);
   }

   /**
    * Pair with codes such as SIGN_SIG_FIELD_EXN, whose params are field id, document and extra
    * info.
    */
   public SigningException(final String errorMsg, final Object[] params) {

       super(errorMsg, params);
   }

   public SigningException(final String errorMsg, final Object[] params, final Throwable chainedException) {

       super(errorMsg, params, chainedException);
   }
}
