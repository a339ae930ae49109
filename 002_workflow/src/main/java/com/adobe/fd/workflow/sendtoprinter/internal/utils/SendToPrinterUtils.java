/*
 * Builds the inputs of the send-to-printer step from a work item and its step arguments: the
 * document to print and a PrinterSpec saying where and how to print it. Protocol, username,
 * password and domain are read straight from the step arguments. Print server, printer name and
 * the input document are looked up through PropertyResolver with the work item.
 */
package com.adobe.fd.workflow.sendtoprinter.internal.utils;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.stp.api.PrinterProtocol;
import com.adobe.fd.stp.api.PrinterSpec;
import com.adobe.fd.workflow.sendtoprinter.SendToPrinter;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendToPrinterUtils {

	private static final Logger log = LoggerFactory
			.getLogger(SendToPrinter.class);
	
	private static final String INPUTPATH = "inputpath";
	private static final String PRINTERPROTOCOL = "printerProtocol";
	private static final String PRINTSERVER = "printServer";
	private static final String PRINTERNAME = "printerName";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String DOMAIN = "domain";

	public static PrinterSpec getPrinterSpec(WorkItem workItem, MetaDataMap args) throws WorkflowException {
		// valueOf needs the exact name of an enum constant, and a missing argument or an unknown
		// name makes it throw. The calling step reports that as a WorkflowException.
		PrinterProtocol printerProtocol = PrinterProtocol.valueOf(args.get(PRINTERPROTOCOL, String.class));
		String printServer = PropertyResolver.getInstance().getPropertyValue(workItem, PRINTSERVER, String.class);
		String printerName = PropertyResolver.getInstance().getPropertyValue(workItem, PRINTERNAME, String.class);
		String username = args.get(USERNAME, String.class);
		String password = args.get(PASSWORD, String.class);
		String domain = args.get(DOMAIN, String.class);

		PrinterSpec printerSpec = new PrinterSpec();
		printerSpec.setPrinterProtocol(printerProtocol);
		printerSpec.setPrintServer(printServer);
		printerSpec.setPrinterName(printerName);
		printerSpec.setUsername(username);
		printerSpec.setPassword(password);
		printerSpec.setDomain(domain);
		
		return printerSpec;
	}
	
	public static Document getInputDoc(WorkItem workItem, MetaDataMap args) throws WorkflowException  {
		// The calling step treats a null result as an error and stops before printing.
		return PropertyResolver.getInstance().getPropertyValue(workItem, INPUTPATH, Document.class);
	}
}
