package com.adobe.fd.signatures.client.types.exceptions;

/**
 * Signals that a passed in key or key length does not comply with FIPS requirements.
 * 
 */
public class FIPSComplianceException extends SignaturesBaseException
{

    /**
     * Subclass of the checked base; callers must catch or declare it, unlike the runtime base in
     * this package.
     */
    private static final long serialVersionUID = -8881981118681745572L;

    /**
     * @param errorMsg
     */
    public FIPSComplianceException(String errorMsg)
    {
        super(errorMsg);
    }

    /**
     * @param chainedException
     */
    public FIPSComplianceException(Throwable chainedException)
    {
        super(chainedException);
    }

    /**
     * @param errorMsg
     * @param chainedException
     */
    public FIPSComplianceException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    /**
     * @param errorMsg
     * @param params
     */
    public FIPSComplianceException(String errorMsg, Object[] params)
    {
        // errorMsg is normally an id from ExceptionMsgIds, with params filling that message's
        // placeholders in the listed order.
        super(errorMsg, params);
    }

    /**
     * @param errorMsg
     * @param params
     * @param chainedException
     */
    public FIPSComplianceException(String errorMsg, Object[] params, Throwable chainedException)
    {
        // Keeps the cause for stack traces while reporting the id-based formatted message.
        super(errorMsg, params, chainedException);
    }
}
