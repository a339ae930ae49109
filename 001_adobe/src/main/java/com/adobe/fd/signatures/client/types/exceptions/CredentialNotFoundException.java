/*
 * Adds no behaviour of its own: each constructor passes its arguments unchanged to the matching
 * SignaturesBaseException constructor. Message lookup, defaults and logging therefore all come
 * from the base class.
 */
package com.adobe.fd.signatures.client.types.exceptions;

/**
 * Signals that no credential was found for the given alias.
 */
public class CredentialNotFoundException extends SignaturesBaseException
{
    private static final long serialVersionUID = 1L;

    public CredentialNotFoundException(String errorMsg)
    {
        super(errorMsg);
    }

    public CredentialNotFoundException(Throwable chainedException)
    {
        super(chainedException);
    }

    public CredentialNotFoundException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    /**
     * The overloads mirror the base constructors one to one, so any new base form needs a matching
     * constructor here before callers can use it.
     */
    public CredentialNotFoundException(String errorMsg, Object[] params)
    {
        super(errorMsg, params);
    }

    public CredentialNotFoundException(String errorMsg, Object[] params, Throwable chainedException)
    {
        super(errorMsg, params, chainedException);
    }
}
