package com.adobe.fd.encryption.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Properties;

import org.slf4j.Logger;

/**
 * Base for exceptions whose message is looked up by id in a subclass's properties; every
 * constructor logs the exception once it is built.
 */
public abstract class CommonBaseException extends Exception {

	private static final long serialVersionUID = -963229471334033806L;
	/**
	 * Never assigned here, so a subclass must set it before any constructor or initProps runs, or
	 * logging throws NullPointerException.
	 */
	protected static Logger logger;
	protected String errMsg = "";
	/**
	 * Text printed by printStackTrace in place of the JVM's own trace; filled during construction.
	 */
	protected StringBuffer stackTrace = new StringBuffer("");
	
	protected abstract Properties getProps();
	protected abstract String getDefaultErrMsg();
	
	/**
	 * The default constructor
	 */
	public CommonBaseException() {
		super("");
		setErrMsg("", null);
		// The message is set before this trace is filled, unlike the other constructors; the order
		// changes nothing, since neither step reads the other's result.
		fillStackTrace(this);
		logException();
	}

	/**
	 * Parameterized constructor
	 * 
	 * @param errorMsg
	 *            unique id to get error message string from properties
	 */
	public CommonBaseException(String errorMsg) {
		super("");
		fillStackTrace(this);
		setErrMsg(errorMsg, null);
		logException();
	}

	/**
	 * Parameterized constructor
	 * 
	 * @param chainedException
	 *            Chained Throwable
	 */
	public CommonBaseException(Throwable chainedException) {
		// The cause is not passed to the superclass, so getCause() returns null; the cause
		// survives only in the message and stackTrace text.
		super("", null);
		fillStackTrace(this);
		// Runs after this exception's own trace is stored, so the buffer is no longer empty and
		// the cause is added under a "Caused By:" header.
		fillStackTrace(chainedException);
		setErrMsg("", null);
		appendErrMsg(chainedException);
		logException();
	}

	/**
	 * Parameterized constructor
	 * 
	 * @param errorMsg
	 *            error description
	 * @param chainedException
	 *            Chained Throwable
	 */
	public CommonBaseException(String errorMsg, Throwable chainedException) {
		super("", null);
		setErrMsg(errorMsg, null);
		fillStackTrace(this);
		fillStackTrace(chainedException);
		appendErrMsg(chainedException);
		logException();
	}

	/**
	 * Parameterized constructor
	 * 
	 * @param errorMsg
	 *            error description
	 * @param params
	 *            array of parameters for the error message
	 */
	public CommonBaseException(String errorMsg, final Object[] params) {
		super("");
		fillStackTrace(this);
		setErrMsg(errorMsg, params);
		logException();
	}

	/**
	 * Parameterized constructor
	 * 
	 * @param errorMsg
	 *            error description
	 * @param params
	 *            array of parameters for the error message
	 * @param chainedException
	 *            Chained Throwable
	 */
	public CommonBaseException(String errorMsg, final Object[] params,
			Throwable chainedException) {
		super("", null);
		setErrMsg(errorMsg, params);
		fillStackTrace(this);
		fillStackTrace(chainedException);
		appendErrMsg(chainedException);
		logException();
	}

	/**
	 * gets the message for the exception
	 * 
	 * @return message for the exception
	 */
	public String getMessage() {
		return errMsg;
	}

	/**
	 * prints the stack trace
	 */
	public void printStackTrace() {
		System.err.print(getMessage() + "\n");
		System.err.print(stackTrace);
	}

	/**
	 * prints the stack trace
	 * 
	 * @param s
	 *            Output PrintStream to print message to
	 */
	public void printStackTrace(PrintStream s) {
		s.print(getMessage() + "\n");
		s.print(stackTrace);
	}

	/**
	 * prints the stack trace
	 * 
	 * @param w
	 *             Output PrintWriter to print message to
	 */
	public void printStackTrace(PrintWriter w) {
		w.print(getMessage() + "\n");
		w.print(stackTrace);
	}

	/**
	 * method to initialise properties
	 * 
	 * @param fileName
	 *            name of the properties file.
	 * @param properties
	 *            the properties object to be initialised.
	 */
	protected static void initProps(String fileName, Properties properties,  Class currentClass) {
		InputStream is = currentClass.getResourceAsStream(fileName);
		try {
			if (is != null) {
				properties.load(is);
			} else {
				logger
						.warn("File containing Message Strings not initialised.");
			}

		} catch (IOException e) {
			logger.warn("File containing Message Strings not initialised.",e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				logger
						.warn("File containing Message Strings not initialised.",e);
			}
		}
	}

	/**
	 * With an empty buffer the frames are written with no header; otherwise a header naming the
	 * class is added first, and a CommonBaseException cause contributes its stored trace text
	 * instead of its frames.
	 */
	private void fillStackTrace(Throwable e) {
		if (!"".equals(stackTrace.toString())) {
			if (e instanceof CommonBaseException) {
				String msg = ((CommonBaseException) e).getStringStackTrace();
				// Indents each line of the nested trace by one space so it reads as part of the
				// outer trace.
				msg = msg.replaceAll("\\n", "\\\n ");
				if (msg != null && !"".equals(msg)) {
					stackTrace.append(" Caused By: " + e.getClass().getName()
							+ " \n");
					stackTrace.append(msg);
				}
			} else if (e != null) {
				StackTraceElement[] st = e.getStackTrace();
				if (st != null) {
					stackTrace.append(" Caused By: " + e.getClass().getName()
							+ " \n");
					for (int i = 0; i < st.length; i++)
						stackTrace.append(" " + st[i].toString() + "\n");
				}
			}
		} else {
			if (e != null) {
				StackTraceElement[] st = e.getStackTrace();
				if (st != null) {
					for (int i = 0; i < st.length; i++)
						stackTrace.append(" " + st[i].toString() + "\n");
				}
			}
		}
	}

	/**
	 * Without properties, or without an entry for the id, the message becomes the subclass default
	 * followed by the id; with an entry it is the id followed by the formatted text.
	 */
	private void setErrMsg(String errorMsgId, final Object[] params) {
		Properties currentProps = getProps();
		if (currentProps == null) {
			errMsg = (getDefaultErrMsg() + " ");
			errMsg = errMsg + errorMsgId;
		} else {
			String rawMsg = currentProps.getProperty(errorMsgId);
			String formattedMsg = "";
			if (rawMsg != null) {
				// Placeholders such as {0} are filled from params; with null params they are left
				// as written.
				formattedMsg = MessageFormat.format(rawMsg, params);
				errMsg = errorMsgId + " " + formattedMsg;
			} else {
				errMsg = (getDefaultErrMsg() + " ");
				errMsg = errMsg + errorMsgId;
			}
		}

	}

	/**
	 * A CommonBaseException cause adds only its own message, which already includes its causes;
	 * any other cause chain is walked and every message is added, null included.
	 */
	private void appendErrMsg(Throwable e) {
		if (e != null) {
			if (e instanceof CommonBaseException) {
				String em = e.getMessage();
				if (em != null && !"".equals(em)) {
					em = em.replaceAll("\\n", "\\\n ");
					errMsg = errMsg + "\n Caused By: " + em;
				}

			} else {
				Throwable c = e;
				do {

					String em = c.getMessage();
					if (em != null && !"".equals(em)) {
						em = em.replaceAll("\\n", "\\\n ");
					}
					errMsg = errMsg + "\n Caused By: " + em;
					if (c.getStackTrace().length == 0 || null != c.getStackTrace()[0]) 
					{
						c = c.getCause();
					}
					
				} while (c != null);

			}
		}
		
	}

	private String getCallerInformation() {
		StringBuffer buffer = new StringBuffer("");
		StackTraceElement[] stack = getStackTrace();
		if (stack.length > 0) {
			buffer.append(" (in the operation : ").append(stack[0]
					.getMethodName()).append(")");
		}

		return buffer.toString();
	}

	private String getStringStackTrace() {
		return stackTrace.toString();
	}

	/**
	 * The warn line carries only the message; the full trace text is logged only at debug level.
	 */
	private void logException() {
		if (logger.isWarnEnabled()) {
			logger.warn(getMessage());
		}

		if (logger.isDebugEnabled()) {
			logger.debug("\n" + getStringStackTrace());
		}
	}

}
