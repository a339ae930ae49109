/*
 * Adds no behaviour of its own: every constructor forwards its arguments unchanged to the matching
 * SignaturesBaseException constructor. Message resolution and the generic fallback text are
 * therefore the base class's.
 */
package com.adobe.fd.signatures.client.types.exceptions;

/**
 * Signals that an argument given to a signature operation is not valid.
 */
public class InvalidArgumentException extends SignaturesBaseException
{
    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(String errorMsg)
    {
        super(errorMsg);
    }

    public InvalidArgumentException(Throwable chainedException)
    {
        super(chainedException);
    }

    public InvalidArgumentException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    /**
     * The set of overloads mirrors the base class, so a new base constructor must be repeated here
     * to be reachable through this type.
     */
    public InvalidArgumentException(String errorMsg, Object[] params)
    {
        super(errorMsg, params);
    }

    public InvalidArgumentException(String errorMsg, Object[] params, Throwable chainedException)
    {
        super(errorMsg, params, chainedException);
    }
}
