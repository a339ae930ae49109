package com.adobe.fd.signatures.client.types.exceptions;

/**
 * Signals that a signature field by the same name already exists.
 * 
 */
public class DuplicateSignatureFieldException extends SignaturesBaseException
{

    private static final long serialVersionUID = -3920827908241085518L;

    /**
     * @param errorMsg
     */
    public DuplicateSignatureFieldException(String errorMsg)
    {
        super(errorMsg);
    }

    /**
     * @param chainedException
     */
    public DuplicateSignatureFieldException(Throwable chainedException)
    {
        super(chainedException);
    }

    /**
     * @param errorMsg
     * @param chainedException
     */
    public DuplicateSignatureFieldException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    /**
     * @param errorMsg
     * @param params
     */
    public DuplicateSignatureFieldException(String errorMsg, Object[] params)
    {
        // The message doubles as a key: the params fill placeholders when the text is resolved by
        // the base class, so pass an id from ExceptionMsgIds rather than finished text.
        super(errorMsg, params);
    }

    /**
     * @param errorMsg
     * @param params
     * @param chainedException
     */
    public DuplicateSignatureFieldException(String errorMsg, Object[] params, Throwable chainedException)
    {
        // Use this form to keep the underlying failure as the cause while still reporting a
        // formatted id-based message.
        super(errorMsg, params, chainedException);
    }
}
