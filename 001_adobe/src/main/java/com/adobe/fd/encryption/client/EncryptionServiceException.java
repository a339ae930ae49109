package com.adobe.fd.encryption.client;

import com.adobe.fd.util.ResourceBundleUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception used in Encryption Services.
 *
 */
public class EncryptionServiceException extends Exception
{
	/**
	 * Encryption service exception whose text comes from a properties lookup by message id; it
	 * also carries an error code and an HTTP code and logs itself when built.
	 */
	private static final long serialVersionUID = 4030787128846949310L;
	
	/**
	 * HTTP Code specified for the exception. Default value is 0.
	 */
	private int httpCode;
	
	/**
	 * Encryption Service specific error code. Default value is 0.
	 */
	private int errorCode = 0;
	
	// *****************************************************
	// * Errors
	// *****************************************************
	public static final int E_ERR = 1;
	/**
	 * Codes are E_ERR plus 0x100 times a group plus an index; for example 1 + 0x100*0x03 + 0x02
	 * gives 0x303, that is 771.
	 */
	public static final int E_OPERATION_FAILED	= (E_ERR + 0x100*0x01 + 0x02);

	// *****************************************************
	// * Generic errors and errors for multiple operations
	// *****************************************************
	public static final int E_TODO	= (E_ERR + 0x100*0x02);

	// *****************************************************
	// * Errors for Encrypt/Decrypt operations
	// *****************************************************
	public static final int E_COMPAT = (E_ERR + 0x100*0x03);
	public static final int E_ENC_OPT = (E_ERR + 0x100*0x03 + 0x01);
	public static final int E_ENCRYPTED = (E_ERR + 0x100*0x03 + 0x02);
	/**
	 * E_NOT_ENCRYPTED and E_WRONG_PERMISSIONS share the value 0x304, so the code alone cannot tell
	 * them apart.
	 */
	public static final int E_NOT_ENCRYPTED	= (E_ERR + 0x100*0x03 + 0x03);
	public static final int E_WRONG_PERMISSIONS	= (E_ERR + 0x100*0x03 + 0x03); //same as above
	public static final int E_BAD_PDF_ENCRYPTION = (E_ERR + 0x100*0x03 + 0x04);
	public static final int E_ENCRYPTION_FAILED	= (E_ERR + 0x100*0x03 + 0x05);
	public static final int E_BAD_PERMNISSION = (E_ERR + 0x100*0x03 + 0x06);
	public static final int E_SIGNATURE = (E_ERR + 0x100*0x03 + 0x07);
	// *****************************************************
	// * Errors for Certificate operations
	// *****************************************************
	public static final int E_CERTIFICATE_NOT_PRESENT = (E_ERR + 0x100*0x03 + 0x08);
	public static final int E_NOT_FIPS_COMPLIANT = (E_ERR + 0x100*0x03 + 0x09);
	public static final int E_INCORRECT_CERTIFICATE = (E_ERR + 0x100*0x03 + 0x0A); 
	public static final int E_INCORRECT_CREDENTIAL = (E_ERR + 0x100*0x03 + 0x0B); 
	public static final int E_RE = (E_ERR + 0x100*0x03 + 0x0C); 	
	public static final int E_INSUFF_PRIV = (E_ERR + 0x100*0x03 + 0x0D); 
	public static final int E_INVALID_ARG= (E_ERR + 0x100*0x03 + 0x0E); 	
	
	/**
	 * Cause of exception for debugging
	 */
	private String initCauseStackTrace = null;
	
	/** 
	 * logger object for this package
	 */
	protected static Logger logger = LoggerFactory.getLogger("com.adobe.fd.encryption.client.EncryptionServiceException");
	
	
	/**
	 * string to hold the error message
	 */
	protected String errMsg = "";
	
	/**
	 * used to store the stack trace
	 */
	protected StringBuffer stackTrace = new StringBuffer("");

	/**
	 * properties loaded with messages
	 */
	private static Properties props = null;

	/**
	 * Properties loaded with HEX error codes
	 */
	private static Properties hexCodesMappings = null;

	/**
	 * Static block
	 */
	static 
	{
		// Both tables are loaded once, when the class is initialised; if the message table is
		// null, messages fall back to the bare id.
		hexCodesMappings = ResourceBundleUtil.getENCHexProperties();
		props = ResourceBundleUtil.getENCExceptionProperties();
	}
		
    /**
     * Constructor builds an exception with only errorCode specified.
     * @param errorCode error code for the exception.
     */
    public EncryptionServiceException(final int errorCode) {
    	//An empty message falls back to INTERNAL_ERROR.
    	this("", errorCode);
    }
    
    /**
     * Constructor builds an exception with specified message and errorCode.
     * @param message message text
     * @param errorCode error code.
     */
    public EncryptionServiceException(final String message, final int errorCode) 
    {
    	this(message, errorCode, null);
    }
    

    /**
     * Constructor builds an exception with specified message and errorCode.
     * @param message message text
     * @param errorCode error code.
     */
    public EncryptionServiceException(final String message, final int errorCode, final Throwable cause) 
    {
    	this(message, null, errorCode, cause);
    }
    
    /**
     * Constructor builds an exception with specified message and errorCode.
     * @param message message text
     * @param params   params to format message with
     * @param errorCode error code.
     */
    public EncryptionServiceException(final String message, final Object[] params, final int errorCode) 
    {
    	this(message, params, errorCode, null);
    }
    
    /**
     * Constructor builds an exception.
     * @param httpCode   HTTP Code (value of HTTP StatusLine)
     * @param message message text
     * @param errorCode error code.
     */
    public EncryptionServiceException(final int httpCode, final String message, 
    		final int errorCode) 
    {
    	// httpCode is set after the delegated constructor has logged, so the log line never
    	// reflects it.
    	this(message, errorCode, null);
    	this.httpCode = httpCode;
    }
    
    /**
     * Constructor builds an exception.
     * @param httpCode   HTTP Code (value of HTTP StatusLine)
     * @param message message text
     * @param params   params to format message with
     * @param errorCode error code.
     */
    public EncryptionServiceException(final int httpCode, final String message, final Object[] params, final int errorCode) 
    {
    	this(message, params, errorCode, null);
    	this.httpCode = httpCode;
    }
    
    /**
     * Constructor builds an exception.
     * @param httpCode   HTTP Code (value of HTTP StatusLine)
     * @param message message text
     * @param errorCode error code.
     */
    public EncryptionServiceException(final int httpCode, final String message, 
    		final int errorCode, final Throwable cause) 
    {
    	this(message, null, errorCode, cause);
    	this.httpCode = httpCode;
    }
    
    /**
     * Constructor builds an exception with specified message and errorCode.
     * @param message message text
     * @param params   params to format message with
     * @param errorCode error code.
     * @param cause an exception that caused this exception
     */
    public EncryptionServiceException(final String message, final Object[] params, final int errorCode, Throwable cause)
    {	
		// Pass on the formatted message i.e. without adding errorhex value to super class
		super(getErrMessage(message, params, cause));
		
    	this.errorCode = errorCode;
		errMsg = super.getMessage();
		// Add the stackTrace of this exception
		stackTrace.append(getStackTraceAsString(this));
		
		// Chain all the causes
		StringBuffer innerReason = new StringBuffer();
		// Appends the trace text of every cause in turn; stopping when a cause is its own cause
		// avoids looping forever on that one case, but longer cycles are not detected.
		while (cause != null) {
			innerReason.append(getStackTraceAsString(cause));
			if( cause == cause.getCause()) {
				// prevent loops of arbitrary size
				break;
			}
			cause = cause.getCause();
		}
		stackTrace.append(innerReason);
		// Put the causes stack trace to the field meant for that
		this.setInitCauseStackTrace(innerReason.toString());
		// Log this exception
		logException();
    }
	
	/**
	 * Error code 0 marks an exception with no service-specific code.
	 */
	public EncryptionServiceException(final String message) {
        this(message, 0);
    }
	
	/**
     * Constructor builds an exception with specified message and cause.
     * @param message message text
     * @param cause an exception that caused this exception
     */
    public EncryptionServiceException(final String message, final Throwable cause) 
    {
    	this(message, 0, cause);
    }
    
    /**
     * Constructor builds an exception with specified message and params.
     * @param message message text
     * @param params   params to format message with
     */
    public EncryptionServiceException(final String message, final Object[] params) 
    {
    	this(message, params, 0, null);
    }
    
    
    
    /**
     * Constructor builds an exception with specified message, params and cause.
     * @param message message text
     * @param params   params to format message with
     * @param cause an exception that caused this exception
     */
    public EncryptionServiceException(final String message, final Object[] params, final Throwable cause)
    {	
    	this(message, params, 0, cause);
    }
    
    
    /**
     * Constructor builds an exception.
     * @param httpCode   HTTP Code (value of HTTP StatusLine)
     * @param message message text
     * @param cause an exception that caused this exception
     */
    public EncryptionServiceException(final int httpCode, final String message, 
    		final Throwable cause) 
    {
    	this(message, 0, cause);
    	this.httpCode = httpCode;
    }
    
	/**
     * <p>Return the formated error message that includes the messages of the cause exceptions, if any.</p>
     * <p>Note that this is the thrown exceptions message, not the stack trace.</p>
	 * @param errorMsgId message id
	 * @param params parameters for message if specified
	 * @param cause An Exception that caused this exception to be raised
	 * @return the formated message
     */
    private static String getErrMessage(final String errorMsgId, final Object[] params, final Throwable cause) {

        // Get the error message text for the error message code
		Properties currentProps = props;
		String errorMsgCode = errorMsgId;
		String message = "";
		if (errorMsgCode == null || errorMsgCode.trim().length() == 0)
		{
			errorMsgCode = EncryptionConstants.INTERNAL_ERROR;
		}

		if (currentProps == null) {
			message = errorMsgCode;
		} else {
			String rawMsg = currentProps.getProperty(errorMsgCode);
			String formattedMsg = "";
			if (rawMsg != null) {
				formattedMsg = MessageFormat.format(rawMsg, params);
				message = errorMsgCode + " " + formattedMsg;
			} else {
				message = errorMsgCode;
			}
		}

		StringBuilder messageBuilder = new StringBuilder(message);
		Throwable currentCause = cause;
		String currentMessage;
		while(currentCause != null) {
			currentMessage = currentCause.getMessage();			
			messageBuilder.append("\n Caused By: " + currentMessage);
			if(currentCause == currentCause.getCause()) {
				// prevent loops of arbitrary size
				break;
			}
			currentCause = currentCause.getCause();
		}
		return messageBuilder.toString();
    }
	
	/** 
	 * Builds an error string holding the message and the error code in decimal and hex.
	 * @param message human readable form of the error
	 * @param errorCode error code
	 * @return the error string
	 */
	public static String makeErrorMessage(String message, int errorCode) {
		String hexCode = Integer.toHexString(errorCode);
		String errHex = "(error code bin: " + errorCode + ", hex: 0x" + hexCode + ")";
		return (message != null && !message.equals("") && !message.equals("null")
				? message + " -- " + errHex
						: errHex);
	}
	
	/**
	 * @return Which returns the Encryption-Service specific error code. Note that it is not the same as the http code.
	 */
	public int getErrorCode(){
		return this.errorCode;
	}

	/**
	 * return the String of stackTrace of the previous exception.
	 * 
     * @return String of stackTrace of the previous exception.
	 */
	public String getInitCauseStackTrace(){
		return this.initCauseStackTrace;
	}
	/**
	 * setter for String of stackTrace of the previous exception.
	 * @param initCauseStackTrace String of stackTrace of the previous exception.
	 */
	public void setInitCauseStackTrace(final String initCauseStackTrace){
		this.initCauseStackTrace = initCauseStackTrace;
	}
	
    /**
     * logging the exception to the logger
     */
    public void printStackTrace() 
    {
		logger.warn(this.getMessage(), this);
    }
    
    /**
     * logging the exception to the PrintStream s
     * @param s output PrintStream to write the stack trace to
     * @exception NullPointerException if s is null
     */
    public void printStackTrace(PrintStream s) 
    {
		s.print(this.getMessage()+"\n");
		s.print(this.stackTrace);	
	}
    
    /**
     * logging the exception to the PrintWriter w
     * @param w output PrintWriter to write the stack trace to
     * @exception NullPointerException if w is null
     */
	public void printStackTrace(PrintWriter w) 
	{
		w.print(this.getMessage()+"\n");
		w.print(stackTrace);
	}
	
	/**
	 * method to initialise properties
	 * @param fileName name of the properties file.
	 * @param properties the properties object to be initialised.
	 */
	protected static void initProps(final String fileName, final Properties properties, final Class currentClass) {
		InputStream is = currentClass.getResourceAsStream(fileName);
		try {
			if (is != null) {
				properties.load(is);
			} else {
				logger
						.warn("File containing Message Strings not initialised.");
			}

		} catch (IOException e) {
			logger.warn("File containing Message Strings not initialised.", e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				logger
						.warn("File containing Message Strings not initialised.", e);
			}
		}
	}
	
	/**
	 * Constructs the Stack Trace as a String. If the input Exception is the same
	 * as this Exception, then only its current stack trace is returned. Else if the
	 * input exception is a subclass of EncryptionServiceException, then its StackTrace
	 * (not InitCauseStackTrace) is returned. For any other type of Exception, only
	 * its stackTrace is returned.
	 * @param e the exception to describe
	 * @return the stack trace text
	 */
    private String getStackTraceAsString(final Throwable e){
    	StringBuffer trace = new StringBuffer();
    	if (e != null) {
    		if (e == this) {
    			StackTraceElement[] st = e.getStackTrace();
    			if (st != null) {
    				for (int i = 0; i < st.length; i++) {
    					trace.append(" " + st[i].toString() + "\n");
    				}
    			}
    		} else if (e instanceof EncryptionServiceException) {
    			String msg = ((EncryptionServiceException) e).stackTrace.toString();
    			msg = msg.replaceAll("\\n", "\\\n ");
    			if (!"".equals(msg)) {
    				trace.append(" Caused By: " + e.getClass().getName() + " \n");
    				trace.append(msg);
    			}
    		} else {
    			StackTraceElement[] st = e.getStackTrace();
    			if (st != null) {
    				trace.append(" Caused By: " + e.getClass().getName() + " \n");
    				for (int i = 0; i < st.length; i++) {
    					trace.append(" " + st[i].toString() + "\n");
    				}
    			}
    		}
		}
    	return trace.toString();
    }
	
	/**
	 * This method issues the log statements.
	 */
	private void logException() {
		if (logger.isWarnEnabled()) {
			logger.warn(this.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("\n" + this.getInitCauseStackTrace());
		}
	}
	
	

	/**
	 * returns the HTTP Code.
	 *
	 * @return HTTP Code (value of HTTP StatusLine) specified in the exception.
	 */
	public int getHttpCode() {
		return this.httpCode;
	}


}
