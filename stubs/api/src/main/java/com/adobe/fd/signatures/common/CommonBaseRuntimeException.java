/*
 * Stand-in for the outside signature library's unchecked base exception: the message is looked
 * up by id in the subclass's properties and formatted with the params, and causes are appended.
 */
package com.adobe.fd.signatures.common;

import java.text.MessageFormat;
import java.util.Properties;

import org.slf4j.Logger;

public abstract class CommonBaseRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** Set by the subclass's static initialiser. */
    protected static Logger logger;

    private final String errMsg;

    protected abstract Properties getProps();

    protected abstract String getDefaultErrMsg();

    public CommonBaseRuntimeException(String errorMsg) {
        this(errorMsg, null, null);
    }

    public CommonBaseRuntimeException(Throwable chainedException) {
        this("", null, chainedException);
    }

    public CommonBaseRuntimeException(String errorMsg, Throwable chainedException) {
        this(errorMsg, null, chainedException);
    }

    public CommonBaseRuntimeException(String errorMsg, Object[] params) {
        this(errorMsg, params, null);
    }

    public CommonBaseRuntimeException(String errorMsg, Object[] params, Throwable chainedException) {
        super("", chainedException);
        StringBuilder sb = new StringBuilder(format(errorMsg, params));
        for (Throwable c = chainedException; c != null; c = c.getCause() == c ? null : c.getCause()) {
            sb.append("\n Caused By: ").append(c.getMessage());
        }
        errMsg = sb.toString();
        if (logger != null) {
            logger.warn(errMsg);
        }
    }

    /** "id text" when the id has an entry, else the subclass default followed by the id. */
    private String format(String id, Object[] params) {
        Properties props = getProps();
        String raw = props == null || id == null ? null : props.getProperty(id);
        if (raw == null) {
            return getDefaultErrMsg() + " " + id;
        }
        return id + " " + MessageFormat.format(raw, params);
    }

    @Override
    public String getMessage() {
        return errMsg;
    }
}
