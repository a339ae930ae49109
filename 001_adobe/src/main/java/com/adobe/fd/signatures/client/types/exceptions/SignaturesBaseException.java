/*
 * Binds the shared CommonBaseException machinery to the signature message catalogue. The static
 * block runs once, when the class is loaded: it sets the inherited logger and loads the message
 * properties. The two overrides then let the base class reach those properties and a generic
 * fallback text, and the five constructors only forward to the matching base constructors.
 */
package com.adobe.fd.signatures.client.types.exceptions;

import com.adobe.fd.encryption.client.CommonBaseException;
import com.adobe.fd.util.ResourceBundleUtil;

import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * The general checked exception of the Signatures client libs, and the base of the checked
 * signature exceptions. errorMsg is an id from ExceptionMsgIds, resolved against the DSS message
 * properties; params fill its placeholders.
 */
public class SignaturesBaseException extends CommonBaseException implements ExceptionMsgIds
{
    private static final long serialVersionUID = 1L;

    /**
     * Fallback text returned by getDefaultErrMsg; it is protected and static, so subclasses can
     * read it without an instance.
     */
    protected static final String defaultErrMsg = "AEM-DSS-300-000 Generic SignaturesBaseException";

    /**
     * Shared by this class and all of its subclasses, and loaded only once, in the static block.
     */
    private static Properties props;

    static
    {
        // The logger field is inherited and static, so this assignment replaces its value for
        // every class that shares the field, not just for this class.
        logger = LoggerFactory.getLogger(SignaturesBaseException.class.getName());
        props = ResourceBundleUtil.getDSSExceptionProperties();
    }

    public SignaturesBaseException(String errorMsg)
    {
        super(errorMsg);
    }

    public SignaturesBaseException(Throwable chainedException)
    {
        super(chainedException);
    }

    public SignaturesBaseException(String errorMsg, Throwable chainedException)
    {
        super(errorMsg, chainedException);
    }

    public SignaturesBaseException(String errorMsg, Object[] params)
    {
        super(errorMsg, params);
    }

    public SignaturesBaseException(String errorMsg, Object[] params, Throwable chainedException)
    {
        super(errorMsg, params, chainedException);
    }

    @Override
    protected String getDefaultErrMsg()
    {
        return defaultErrMsg;
    }

    /**
     * Hands the base class the properties loaded in the static block; every subclass that does not
     * override this uses the same catalogue.
     */
    @Override
    protected Properties getProps()
    {
        return props;
    }
}
