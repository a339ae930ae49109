/*
 * Carries the settings of one email step: recipients, sender, subject, template, attachment
 * streams with a separate list of their file names, and a set of extra Properties. Every setter
 * and getter stores or returns the given reference as it is, with no copy, check or default. A
 * caller that later changes a passed array, list or Properties object therefore changes what the
 * getters return.
 */
package com.adobe.fd.workflow.email;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class EmailStepProperties {
	private String[] toEmailAddresses;

	private String fromEmailAddress;

	private String[] ccEmailAddresses;

	private String[] bccEmailAddresses;

	private String emailSubject;

	private String emailTemplate;

	/**
	 * Streams and file names are set through separate calls, and nothing here checks that the two
	 * lists have the same size.
	 */
	private ArrayList<InputStream> attachmentInputStream;

	private ArrayList<String> attachmentFileNameList;

	private Properties properties;

	public void setToEmailAddresses(String[] toEmailAddresses) {
		this.toEmailAddresses = toEmailAddresses;
	}

	public void setFromEmailAddress(String fromEmailAddress) {
		this.fromEmailAddress = fromEmailAddress;
	}

	public void setCcEmailAddresses(String[] ccEmailAddresses) {
		this.ccEmailAddresses = ccEmailAddresses;
	}

	public void setBccEmailAddresses(String[] bccEmailAddresses) {
		this.bccEmailAddresses = bccEmailAddresses;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public void setEmailTemplate(String emailTemplate) {
		this.emailTemplate = emailTemplate;
	}

	public void setAttachmentInputStream(ArrayList<InputStream> attachmentInputStream) {
		this.attachmentInputStream = attachmentInputStream;
	}

	/**
	 * The setter and its getter say FileNames while the field says FileNameList.
	 */
	public void setAttachmentFileNames(ArrayList<String> attachmentFileNameList) {
		this.attachmentFileNameList = attachmentFileNameList;
	}
	
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public String[] getToEmailAddresses() {
		return toEmailAddresses;
	}

	public String getFromEmailAddress() {
		return fromEmailAddress;
	}

	public String[] getCcEmailAddresses() {
		return ccEmailAddresses;
	}

	public String[] getBccEmailAddresses() {
		return bccEmailAddresses;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public String getEmailTemplate() {
		return emailTemplate;
	}

	/**
	 * Returns the stored list itself; this class never opens, reads or closes the streams.
	 */
	public ArrayList<InputStream> getAttachmentInputStream() {
		return attachmentInputStream;
	}

	public ArrayList<String> getAttachmentFileNames() {
		return attachmentFileNameList;
	}
	
	public Properties getProperties() {
		return properties;
	}

}
