package com.adobe.fd.workflow.email;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.email.internal.util.BuildAndSendMailUtil;
import com.adobe.fd.workflow.internal.common.AEMFDWorkflowProcess;
import com.adobe.fd.workflow.utils.CoercionUtils;
import com.adobe.fd.workflow.utils.CommonUtils;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.day.cq.commons.Externalizer;
import com.day.cq.mailer.MessageGateway;
import com.day.cq.mailer.MessageGatewayService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.apache.sling.api.resource.LoginException;
import org.apache.sling.api.resource.ResourceResolver;
import org.mozilla.javascript.NativeArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
@Properties({ @Property(name = "service.description", value = "Send Email Process"),
		@Property(name = "process.label", value = "Send Email Process") })
public class SendEmailStep extends AEMFDWorkflowProcess {

	/**
	 * Logger for class.
	 */
	public static final Logger logger = LoggerFactory.getLogger(SendEmailStep.class);

	/**
	 * Messages gateway service
	 */
	@Reference
	private MessageGatewayService messageGatewayService;

	@Reference
	private BuildAndSendMailUtil buildAndSendMailUtil;

	@Override
	public void internal_execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap metaDataMap)
			throws WorkflowException {

		logger.debug("Executing Send Email step.");

		String[] toEmailAddress = getToEmailAddress(workItem);

		String[] toEmailAddressTypes = getToEmailAddressTypes(workItem);

		String[] ccEmailAddress = getCCEmailAddress(workItem);

		String[] ccEmailAddressTypes = getCCEmailAddressTypes(workItem);

		String[] bccEmailAddress = getBCCEmailAddress(workItem);

		String[] bccEmailAddressTypes = getBCCEmailAddressTypes(workItem);

		String fromEmailAddressType = getFromEmailAddressType(workItem);

		String fromEmailAddress = getFromEmailAddress(workItem);

		String emailTemplate = getEmailTemplate(workItem);

		String emailSubjectType = getEmailSubjectType(workItem);

		String emailSubject = getEmailSubject(workItem);

		String[] attachmentTypes = getAttachmentTypes(workItem);

		String[] attachmentFileNameType = getAttachmentFileNameType(workItem);

		String[] attachmentFileName = getAttachmentFileName(workItem);

		String[] metadataKeys = getMetadataKeys(workItem);

		String[] metadataValues = getMetadataValues(workItem);

		String[] metadataUrlPaths = getMetadataUrlPaths(workItem);

		String[] metadataTypes = getMetadataTypes(workItem);

		String[] externalizerSettings = getExternalizerSettings(workItem);

		CommonUtils.getPayloadPath(workItem);

		String[] isFormAssets = getIsFormsAssets(workItem);

		ArrayList<String> toEmailAddressList = new ArrayList<String>();

		ArrayList<String> ccEmailAddressList = new ArrayList<String>();

		ArrayList<String> bccEmailAddressList = new ArrayList<String>();

		if (fromEmailAddress != null && !fromEmailAddress.isEmpty()) {
			if (fromEmailAddressType.equals("Metadata") || fromEmailAddressType.equals("Variable")) {
				fromEmailAddress = getValue(workItem, fromEmailAddress);
			}
		}

		if (emailSubject != null && !emailSubject.isEmpty()) {
			if (emailSubjectType.equals("Metadata") || emailSubjectType.equals("Variable")) {
				emailSubject = getValue(workItem, emailSubject);
			}
		}
		java.util.Properties properties = new java.util.Properties();
		if (metadataTypes != null) {
			for (int i = 0; i < metadataTypes.length; i++) {
				if (metadataTypes[i].equals("AssetURL") && metadataUrlPaths != null) {
					// The externalizer, form-asset, key and URL path arrays are indexed by the
					// same i as metadataTypes. Each must be at least as long as metadataTypes, or
					// this loop throws.
					if (externalizerSettings[i].equals("true")) {

						metadataUrlPaths[i] = getInstanceURL("publish") + metadataUrlPaths[i];
					} else {
						metadataUrlPaths[i] = getInstanceURL("author") + metadataUrlPaths[i];
					}
					// Forms assets get a suffix so the link opens the rendered web channel with
					// WCM mode off. This is only added after the host prefix, so the query string
					// always ends the URL.
					if (isFormAssets != null && isFormAssets[i].equals("true")) {
						metadataUrlPaths[i] = metadataUrlPaths[i] + "/jcr:content?channel=web&wcmmode=disabled";
					}
					properties.setProperty(metadataKeys[i], metadataUrlPaths[i]);
				} else if (metadataTypes[i].equals("Asset") && metadataUrlPaths != null) {
					// An "Asset" entry keeps its path as stored but wrapped in double quotes, with
					// no host prefix.
					properties.setProperty(metadataKeys[i], "\"" + metadataUrlPaths[i] + "\"");

				} else if (metadataTypes[i].equals("Metadata") || metadataTypes[i].equals("Variable")) {
					// "Metadata" and "Variable" entries are looked up by name in the workflow
					// data. If there is no match, getValue returns the name itself, so the key is
					// never left unset.
					if (metadataValues != null)
						properties.setProperty(metadataKeys[i], getValue(workItem, metadataValues[i]));
				} else if (metadataTypes[i].equals("Literal")) {
					if (metadataValues != null)
						properties.setProperty(metadataKeys[i], metadataValues[i]);
				}
			}
		}

		/*
		 * Collects the to, CC and BCC addresses; metadata and variable entries
		 * are resolved from the workflow data.
		 */

		if (toEmailAddressTypes != null) {
			// Types drive the loop, so each address array must be at least as long as its type
			// array. Null or empty address entries are skipped rather than sent as blank
			// recipients.
			for (int i = 0; i < toEmailAddressTypes.length; i++) {
				if (toEmailAddress != null && toEmailAddress[i] != null && !toEmailAddress[i].isEmpty()) {
					if (toEmailAddressTypes[i].equals("Metadata") || toEmailAddressTypes[i].equals("Variable")) {
						// A single metadata or variable name can expand to several recipients, for
						// example a stored array of addresses.
						String[] toEmailAddressArray = getArrayValue(workItem, toEmailAddress[i]);
						if (toEmailAddressArray != null) {
							Collections.addAll(toEmailAddressList, toEmailAddressArray);
						}
					} else {
						toEmailAddressList.add(toEmailAddress[i]);
					}
				}
			}
		}

		if (ccEmailAddressTypes != null) {
			for (int i = 0; i < ccEmailAddressTypes.length; i++) {
				if (ccEmailAddress != null && ccEmailAddress[i] != null && !ccEmailAddress[i].isEmpty()) {
					if (ccEmailAddressTypes[i].equals("Metadata") || ccEmailAddressTypes[i].equals("Variable")) {
						String[] ccEmailAddressArray = getArrayValue(workItem, ccEmailAddress[i]);
						if (ccEmailAddressArray != null) {
							Collections.addAll(ccEmailAddressList, ccEmailAddressArray);
						}
					} else {
						ccEmailAddressList.add(ccEmailAddress[i]);
					}
				}
			}
		}

		if (bccEmailAddressTypes != null) {
			for (int i = 0; i < bccEmailAddressTypes.length; i++) {
				if (bccEmailAddress != null && bccEmailAddress[i] != null && !bccEmailAddress[i].isEmpty()) {
					if (bccEmailAddressTypes[i].equals("Metadata") || bccEmailAddressTypes[i].equals("Variable")) {
						String[] bccEmailAddressArray = getArrayValue(workItem, bccEmailAddress[i]);
						if (bccEmailAddressArray != null) {
							Collections.addAll(bccEmailAddressList, bccEmailAddressArray);
						}
					} else {
						bccEmailAddressList.add(bccEmailAddress[i]);
					}
				}
			}
		}

		ArrayList<InputStream> attachmentInputStream = new ArrayList<InputStream>();

		// This list stays parallel to attachmentInputStream, one flag per stream, so the cleanup
		// in the finally block can decide which streams to close.
		ArrayList<Boolean> closeStream = new ArrayList<Boolean>();// flag for closing stream

		try {

			ArrayList<String> attachmentFileNameList = new ArrayList<String>();
			if (attachmentTypes != null && attachmentTypes.length > 0) {
				for (int i = 0; i < attachmentTypes.length; i++) {

					// Each attachment entry has the form "TYPE:reference". It is resolved against
					// the work item, and a missing value fails the whole step before any mail is
					// sent.
					Object value = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem,
							attachmentTypes[i], Object.class);
					if (null == value) {
						throw new WorkflowException("Attachment: " + attachmentTypes[i] + " is NULL in send email");
					}
					// A Document array yields one stream per element. Null elements still add a
					// null stream, so the stream and flag lists stay aligned.
					if (value.getClass().isAssignableFrom(Document[].class)) {

						for (Document document : (Document[]) value) {
							InputStream inputStream = document != null ? document.getInputStream() : null;
							attachmentInputStream.add(inputStream);
							// Streams of Document arrays are never closed here, because this step
							// does not own those documents.
							closeStream.add(false);
						}
						String[] fileNames = getAttachmentFileNames(workItem, attachmentFileNameType[i],
								attachmentFileName[i]);
						// Document Array
						fileNames = CommonUtils.autoGenAttachmentNamesIfReq(fileNames, (Document[]) value, i);
						attachmentFileNameList.addAll(Arrays.asList(fileNames));

					} else {

						// set false if value is of SDK Document Type, don't
						// close it.

						closeStream.add(!(value instanceof Document));
						Document document = CoercionUtils.convertToObject(value, Document.class, true);
						InputStream inputStream = document != null ? document.getInputStream() : null;
						attachmentInputStream.add(inputStream);
						// The resolved name is written back into attachmentFileName[i] before
						// being added. A blank configured name is derived from the attachment
						// reference instead.
						attachmentFileName[i] = getAttachmentFileName(workItem, attachmentFileName[i],
								attachmentFileNameType[i], attachmentTypes[i]);
						attachmentFileNameList.add(attachmentFileName[i]);
					}
				}
			}

			EmailStepProperties emailStepProperties = new EmailStepProperties();
			emailStepProperties.setToEmailAddresses(toEmailAddressList.toArray(new String[toEmailAddressList.size()]));
			emailStepProperties.setFromEmailAddress(fromEmailAddress);
			emailStepProperties.setCcEmailAddresses(ccEmailAddressList.toArray(new String[ccEmailAddressList.size()]));
			emailStepProperties
					.setBccEmailAddresses(bccEmailAddressList.toArray(new String[bccEmailAddressList.size()]));
			emailStepProperties.setAttachmentInputStream(attachmentInputStream);
			emailStepProperties.setAttachmentFileNames(attachmentFileNameList);
			emailStepProperties.setProperties(properties);
			emailStepProperties.setEmailSubject(emailSubject);
			emailStepProperties.setEmailTemplate(emailTemplate);

			// The gateway may be null if no mail service is configured for MultiPartEmail. Sending
			// is left to the utility.
			MessageGateway<MultiPartEmail> messageGateway = messageGatewayService.getGateway(MultiPartEmail.class);

			logger.debug("Sending email using message gateway service with below details.");
			logger.debug("To: {}", emailStepProperties.getToEmailAddresses());
			logger.debug("From: {}", emailStepProperties.getFromEmailAddress());
			logger.debug("CC: {}", emailStepProperties.getCcEmailAddresses());
			logger.debug("BCC: {}", emailStepProperties.getBccEmailAddresses());
			logger.debug("Subject: {}", emailStepProperties.getEmailSubject());

			buildAndSendMailUtil.sendMail(workflowSession, messageGateway, emailStepProperties);

			logger.debug("Email sent successfully to user for email template " + emailTemplate);

		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
			logger.error(e.getMessage());
			throw new WorkflowException(e.getMessage(), e);
		} finally {
			// This runs even when sending fails or a WorkflowException is thrown, so any streams
			// opened so far are released.
			buildAndSendMailUtil.closeMailAttachmentDocuments(closeStream, attachmentInputStream);
		}

		logger.debug("Successfully finished Send Email step.");

	}

	private String[] getAttachmentFileNames(WorkItem workItem, String attachmentFileNameType, String attachmentName) {
		String[] fileNames = null;
		switch (attachmentFileNameType) {
		case "Literal":

			break;

		case "Metadata":
		case "Variable":
			fileNames = getArrayValue(workItem, attachmentName);
			break;

		default:
			break;
		}
		return fileNames != null ? fileNames : new String[0];
	}

	private String getAttachmentFileName(WorkItem workItem, String attachmentFileName, String attachmentFileNameType,
			String attachmentType) {
		String fileName = attachmentFileName;
		if (StringUtils.isNotEmpty(attachmentFileName)) {
			switch (attachmentFileNameType) {
			case "Metadata":
			case "Variable":
				fileName = getValue(workItem, attachmentFileName);
				break;
			case "Literal":
				fileName = attachmentFileName;
				break;

			default:
				break;
			}
		} else {
			// Reached only when no name is configured. The reference must contain a colon,
			// otherwise substring throws on index -1.
			int indexOfColon = attachmentType.indexOf(":");
			String attachType = attachmentType.substring(0, indexOfColon);

			switch (attachType) {
			case "FOLDER_PAYLOAD":
			case "ABSOLUTE_PATH":
				// For payload-folder and absolute paths, the last path segment becomes the name.
				// For example, "ABSOLUTE_PATH:/content/dam/a.pdf" gives "a.pdf".
				fileName = attachmentType.substring(attachmentType.indexOf(":") + 1);
				int lastIndexOfSlash = fileName.lastIndexOf('/');
				if (lastIndexOfSlash != -1) {
					fileName = fileName.substring(lastIndexOfSlash + 1);
				}
				break;
			case "VARIABLE":
				// For variables, the trimmed variable name becomes the file name. This falls
				// through to default, which has no effect.
				fileName = attachmentType.substring(indexOfColon + 1).trim();
			default:
				break;
			}
		}
		return fileName;
	}

	private String[] getIsFormsAssets(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("hiddenIsFormsAsset", String[].class);
	}

	/**
	 * Returns the to email addresses stored in the meta data of the work item.
	 * 
	 * @return to email addresses stored in the meta data of the work
	 *         item
	 */
	private String[] getToEmailAddress(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("toAddressValue", String[].class);

	}

	/**
	 * Returns types of the to email addresses stored in the meta data of the
	 * work item.
	 * 
	 * @return to email address types stored in the meta data of the work
	 *         item
	 */
	private String[] getToEmailAddressTypes(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("toAddressType", String[].class);
	}

	/**
	 * Returns CC email addresses stored in the meta data of the work item.
	 * 
	 * @return CC email addresses stored in the meta data of the work item
	 */
	private String[] getCCEmailAddress(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("ccAddressValue", String[].class);

	}

	/**
	 * Returns types of the CC email addresses stored in the meta data of the
	 * work item.
	 * 
	 * @return CC email address types stored in the meta data of the work
	 *         item
	 */
	private String[] getCCEmailAddressTypes(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("ccAddressType", String[].class);
	}

	/**
	 * Returns BCC email addresses stored in the meta data of the work item.
	 * 
	 * @return BCC email addresses stored in the meta data of the work item
	 */
	private String[] getBCCEmailAddress(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("bccAddressValue", String[].class);
	}

	/**
	 * Returns types of the BCC email addresses stored in the meta data of the
	 * work item.
	 * 
	 * @return BCC email address types stored in the meta data of the work
	 *         item
	 */
	private String[] getBCCEmailAddressTypes(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("bccAddressType", String[].class);
	}

	private String getFromEmailAddressType(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("fromAddressType", String.class);
	}

	/**
	 * Returns the from email address stored in the meta data of the work item.
	 * 
	 * @return from email address stored in the meta data of the work item
	 */
	private String getFromEmailAddress(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("fromAddressValue", String.class);
	}

	/**
	 * Returns the template path for mail stored in the meta data of the work
	 * item.
	 * 
	 * @return template path stored in the meta data of the work item
	 */
	private String getEmailTemplate(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("templatePath", String.class);

	}

	/**
	 * Returns type of the mail subject for mail stored in the meta data of the
	 * work item.
	 * 
	 * @return type of the mail subject stored in the meta data of the work item
	 */
	private String getEmailSubjectType(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("subjectType", String.class);
	}

	/**
	 * Returns the mail subject stored in the meta data of the work item.
	 * 
	 * @return mail subject stored in the meta data of the work item
	 */
	private String getEmailSubject(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("emailSubject", String.class);
	}

	/**
	 * Returns the attachment paths stored in the meta data of the work item.
	 * 
	 * @return attachment paths stored in the meta data of the work item
	 */
	private String[] getAttachmentTypes(WorkItem workItem) {

		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("attachmentPathHiddenField", String[].class);

	}

	/**
	 * Returns the attachment file name type stored in the meta data of the work
	 * item.
	 * 
	 * @return attachmentFileNameType stored in the meta data of the work
	 *         item
	 */
	private String[] getAttachmentFileNameType(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("attachmentFileNameType", String[].class);
	}

	/**
	 * Returns the attachment file name stored in the meta data of the work
	 * item.
	 * 
	 * @return attachmentName stored in the meta data of the work item
	 */
	private String[] getAttachmentFileName(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("attachmentName", String[].class);
	}

	/**
	 * Returns metadata keys in an array.
	 * 
	 * @return metadata keys.
	 */
	private String[] getMetadataKeys(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("Key", String[].class);
	}

	/**
	 * Returns metadata values in an array.
	 * 
	 * @return metadata values.
	 */
	private String[] getMetadataValues(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("Value", String[].class);

	}

	/**
	 * Returns metadata URl paths in an array.
	 * 
	 * @return URl paths metadata.
	 */
	private String[] getMetadataUrlPaths(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("urlPath", String[].class);

	}

	/**
	 * Returns externalizer settings in an array.
	 * 
	 * @return externalizerSettings.
	 */
	private String[] getExternalizerSettings(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("hiddenCheckbox", String[].class);
	}

	/**
	 * Returns metadata types in an array.
	 * 
	 * @return metadata types.
	 */
	private String[] getMetadataTypes(WorkItem workItem) {
		MetaDataMap args = workItem.getNode().getMetaDataMap();
		return args.get("templatemetadatatype", String[].class);

	}

	// This returns the workflow-data string stored under the given name. If nothing is stored
	// there, or the name is null or empty, it returns the input unchanged.
	private String getValue(WorkItem workItem, String stringValue) {
		if (stringValue != null && !stringValue.isEmpty()) {
			String metadataStringValue = workItem.getWorkflowData().getMetaDataMap().get(stringValue,
					String.class);

			if (metadataStringValue != null) {
				stringValue = metadataStringValue;
			}
		}
		return stringValue;
	}

	// Resolution order is: a plain string becomes a one-element array; a script NativeArray is
	// copied as strings; a String[] is used as is; any other object is converted with toString. If
	// nothing is stored under the name, the name itself is used as a literal address. Null or
	// empty input returns null.
	private String[] getArrayValue(WorkItem workItem, String stringValue) {

		String[] metadataArrayValues = null;
		NativeArray nativeArray = null;
		if (stringValue != null && !stringValue.isEmpty()) {
			String metadataStringValue = workItem.getWorkflowData().getMetaDataMap().get(stringValue,
					String.class);
			// If its String
			if (metadataStringValue != null) {
				metadataArrayValues = new String[1];
				metadataArrayValues[0] = metadataStringValue;
			} else {
				// If its Array
				Object metadataObject = workItem.getWorkflowData().getMetaDataMap().get(stringValue);
				if (metadataObject != null) {
					if (metadataObject instanceof NativeArray) {
						nativeArray = (NativeArray) metadataObject;
						Object[] arrayObject = nativeArray.toArray();
						// Copying into String[] throws ArrayStoreException if any element is not a
						// String.
						metadataArrayValues = Arrays.copyOf(arrayObject, arrayObject.length, String[].class);
					} else if (metadataObject instanceof String[]) {
						metadataArrayValues = workItem.getWorkflowData().getMetaDataMap().get(stringValue,
								String[].class);
					} else {
						metadataArrayValues = new String[1];
						metadataArrayValues[0] = metadataObject.toString();
					}
				} else {
					metadataArrayValues = new String[1];
					metadataArrayValues[0] = stringValue;
				}
			}
		}
		return metadataArrayValues;

	}

	// A service resolver is opened to read the Externalizer configuration for "author" or
	// "publish". The resolver is closed before returning so that it does not leak.
	private String getInstanceURL(String instance) throws WorkflowException {
		ResourceResolver resourceResolver = null;
		try {
			resourceResolver = resourceResolverFactory.getServiceResourceResolver(null);
		} catch (LoginException e) {

			logger.debug("Unable to get resourceResolver using service user", e);

			logger.error("Unable to get resourceResolver using service user");
			throw new WorkflowException("Unable to get resourceResolver using service user", e);
		}
		Externalizer externalizer = resourceResolver.adaptTo(Externalizer.class);

		String instanceURL = externalizer.externalLink(resourceResolver, instance, "");
		// The trailing slash is removed so that appended paths, which start with "/", do not
		// produce a double slash.
		if (instanceURL.endsWith("/")) {
			instanceURL = instanceURL.substring(0, instanceURL.length() - 1);
		}

		logger.debug("Instance URL in Day CQ Link Externalizer configuration is " + instanceURL);
		if (resourceResolver.isLive()) {
			resourceResolver.close();
		}

		return instanceURL;

	}

	protected void bindMessageGatewayService(MessageGatewayService messageGatewayService) {
		this.messageGatewayService = messageGatewayService;
	}

	protected void unbindMessageGatewayService(MessageGatewayService messageGatewayService) {
		// The reference is cleared only if it is the same instance being unbound, so a newer
		// binding is not lost.
		if (this.messageGatewayService == messageGatewayService) {
			this.messageGatewayService = null;
		}
	}

	protected void bindBuildAndSendMailUtil(BuildAndSendMailUtil buildAndSendMailUtil) {
		this.buildAndSendMailUtil = buildAndSendMailUtil;
	}

	protected void unbindBuildAndSendMailUtil(BuildAndSendMailUtil buildAndSendMailUtil) {
		// The reference is cleared only if it is the same instance being unbound, so a newer
		// binding is not lost.
		if (this.buildAndSendMailUtil == buildAndSendMailUtil) {
			this.buildAndSendMailUtil = null;
		}
	}

}
