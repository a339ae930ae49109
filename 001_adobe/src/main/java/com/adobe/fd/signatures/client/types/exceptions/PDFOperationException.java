package com.adobe.fd.signatures.client.types.exceptions;

import java.io.Serializable;

/**
 * Signals that an xfa related operation like dynamic signature field creation/signing has failed.
 * 
 */
public class PDFOperationException extends SignaturesBaseException implements Serializable
{

    /**
     * This serial id is the same value several classes in this package use; it only has to stay
     * fixed per class for serialized forms to stay readable.
     */
    private static final long serialVersionUID = -3920827908241085518L;

    public PDFOperationException(String errorMsg)
    {
        super(errorMsg);
    }

    /**
     * @param chainedException
     */
    public PDFOperationException(Throwable chainedException)
    {
        super(chainedException);
    }

    /**
     * @param errorMsg
     * @param chainedException
     */
    public PDFOperationException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    /**
     * @param errorMsg
     * @param params
     */
    public PDFOperationException(String errorMsg, Object[] params)
    {
        // Pass an id from ExceptionMsgIds as errorMsg; params fill its placeholders in order.
        super(errorMsg, params);
    }

    /**
     * @param errorMsg
     * @param params
     * @param chainedException
     */
    public PDFOperationException(String errorMsg, Object[] params, Throwable chainedException)
    {
        // Combines a formatted id-based message with the underlying cause.
        super(errorMsg, params, chainedException);
    }
}
