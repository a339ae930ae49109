package com.adobe.fd.signatures.client.types.exceptions;

import com.adobe.fd.signatures.common.CommonBaseRuntimeException;
import com.adobe.fd.util.ResourceBundleUtil;

import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * 
 * This is a general and generic unchecked exception thrown by the Signatures Client libs.
 * 
 * This is the base exception for the SigSubmodule
 */
public class SignaturesBaseRuntimeException extends CommonBaseRuntimeException implements ExceptionMsgIds
{

    /**
     * Returned by getDefaultErrMsg as the base-class fallback text; code 300-000 is outside the
     * ids defined in ExceptionMsgIds.
     */
    protected static final String defaultErrMsg = "AEM-DSS-300-000 Generic SignaturesBaseException"; // this should
                                                                                                     // never be thrown.
    private static Properties props;
    /**
     * Runs once at class load, before any instance, so the logger and message properties are ready
     * for the first constructor; a failure here prevents the class from loading.
     */
    static
    {
        // Assigns the logger field declared in the base class, so messages are logged under this
        // class's name.
        logger = LoggerFactory.getLogger(SignaturesBaseRuntimeException.class.getName());
        // Shared by every instance; ids passed as errorMsg are resolved against this set.
        props = ResourceBundleUtil.getDSSExceptionProperties();
    }

    private static final long serialVersionUID = -3920827908241085518L;

    public SignaturesBaseRuntimeException(String errorMsg)
    {
        super(errorMsg);
    }

    public SignaturesBaseRuntimeException(Throwable chainedException)
    {
        super(chainedException);
    }

    /**
     * @param errorMsg
     * @param chainedException
     */
    public SignaturesBaseRuntimeException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    /**
     * @param errorMsg
     * @param params
     */
    public SignaturesBaseRuntimeException(String errorMsg, Object[] params)
    {
        // Unchecked counterpart of the checked forms: errorMsg is an id and params fill its
        // placeholders in order.
        super(errorMsg, params);
    }

    /**
     * @param errorMsg
     * @param params
     * @param chainedException
     */
    public SignaturesBaseRuntimeException(String errorMsg, Object[] params, Throwable chainedException)
    {
        super(errorMsg, params, chainedException);
    }

    /**
     * @return the defaultErrMsg
     */
    @Override
    protected String getDefaultErrMsg()
    {
        // Base-class hook supplying the fallback text used when no message resolves.
        return defaultErrMsg;
    }

    /**
     * @return the props
     */
    @Override
    protected Properties getProps()
    {
        // Base-class hook giving the properties that map message ids to text.
        return props;
    }

}
