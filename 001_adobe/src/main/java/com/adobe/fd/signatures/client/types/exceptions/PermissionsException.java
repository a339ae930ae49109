package com.adobe.fd.signatures.client.types.exceptions;

/**
 * Signals that an operation failed because the (certifying/user) permissions are not present.
 * 
 */
public class PermissionsException extends SignaturesBaseException
{

    /**
     * Changing this value makes earlier serialized instances of the class unreadable.
     */
    private static final long serialVersionUID = -3920827908241085518L;

    /**
     * No-argument form passes an empty message, so no message id is attached.
     */
    public PermissionsException()
    {
        super("");
    }

    /**
     * @param errorMsg
     */
    public PermissionsException(String errorMsg)
    {
        super(errorMsg);
    }

    /**
     * @param chainedException
     */
    public PermissionsException(Throwable chainedException)
    {
        super(chainedException);
    }

    /**
     * @param errorMsg
     * @param chainedException
     */
    public PermissionsException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    /**
     * @param errorMsg
     * @param params
     */
    public PermissionsException(String errorMsg, Object[] params)
    {
        // errorMsg is treated as an id from ExceptionMsgIds and params fill its placeholders, for
        // example sigfield id, operation and required permission for PDF_PERMISSIONS_EXN.
        super(errorMsg, params);
    }

    /**
     * @param errorMsg
     * @param params
     * @param chainedException
     */
    public PermissionsException(String errorMsg, Object[] params, Throwable chainedException)
    {
        // Keeps the cause chained beneath the formatted message.
        super(errorMsg, params, chainedException);
    }
}
