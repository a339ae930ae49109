/* Stand-in for the form-data-model runtime's base class of error-code constants. */
package com.adobe.aemfd.dermis.authentication.exception;

public class ExceptionCodes {
}
