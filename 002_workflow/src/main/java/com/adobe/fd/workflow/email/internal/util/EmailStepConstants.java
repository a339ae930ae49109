/*
 * Collects string constants for the email workflow step, most of them keys for its configured
 * properties, so that the code writing and reading those properties spells them the same way.
 * BuildAndSendMailUtil uses DAM_ASSET_RENDITION_FILE_SUFFIX to find an image's original rendition
 * when the path in an img tag is not itself an nt:file node.
 */
package com.adobe.fd.workflow.email.internal.util;

public class EmailStepConstants {

	public static final String TO_ADDRESS_VALUE = "toAddressValue";
	public static final String TO_ADDRESS_TYPE = "toAddressType";
	public static final String CC_ADDRESS_VALUE = "ccAddressValue";
	public static final String CC_ADDRESS_TYPE = "ccAddressType";
	public static final String BCC_ADDRESS_VALUE = "bccAddressValue";
	public static final String BCC_ADDRESS_TYPE = "bccAddressType";
	public static final String FROM_ADDRESS_VALUE = "fromAddressValue";
	public static final String FROM_ADDRESS_TYPE = "fromAddressType";

	//Template Path
	public static final String TEMPLATE_PATH = "templatePath";

	//Subject
	public static final String SUBJECT_TYPE="subjectType";
	public static final String EMAIL_SUBJECT="emailSubject";

	//Attachment
	public static final String ATTACHMENT_TYPE_WITH_PATH = "attachmentPathHiddenField";
	public static final String ATTACHMENT_FILENAME_TYPE = "attachmentFileNameType";
	public static final String ATTACHMENT_NAME = "attachmentName";

	//Metadata
	public static final String METADATA_KEY = "Key";
	public static final String METADATA_VALUE = "Value";
	public static final String METATDATA_URL_PATH = "urlPath";
	public static final String METADATA_EXTERNALIZER_SETTING = "hiddenCheckbox";
	public static final String METADATA_TYPE = "templatemetadatatype";
	public static final String LITERAL_CONSTANT = "Literal";
	public static final String METADATA_CONSTANT = "Metadata";
	public static final String VARIABLE_CONSTANT = "Variable";
	public static final String ASSET_CONSTANT = "Asset";
	public static final String ASSET_URL_CONSTANT = "AssetURL";


	//Asset Constants
	public static final String IS_FORMS_ASSET_CONSTANT = "hiddenIsFormsAsset";

	//Constants
	public static final String PREVIEW_SUFFIX = "/jcr:content?channel=web&wcmmode=disabled";
	/**
	 * This is appended after jcr:content to an image path, so /content/dam/logo.png becomes
	 * /content/dam/logo.png/jcr:content/renditions/original/, which is read only if that node
	 * exists and is an nt:file.
	 */
	public static final String DAM_ASSET_RENDITION_FILE_SUFFIX="/renditions/original/";
}
