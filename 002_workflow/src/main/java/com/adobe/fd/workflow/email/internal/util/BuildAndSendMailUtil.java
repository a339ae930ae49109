package com.adobe.fd.workflow.email.internal.util;

import com.adobe.fd.workflow.email.EmailStepProperties;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.day.cq.mailer.MessageGateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.ValueFormatException;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.sling.api.resource.ResourceResolverFactory;
import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(service = BuildAndSendMailUtil.class, immediate = true)

/**
 * This class sends an email to given receipient. Before sending email - to and
 * from address, subject, email template and mail content is set. Email content
 * is changed according to the template and also external resources are embedded
 * into html email optionally. Static method can be used to embed external
 * resources into html email.
 */
public class BuildAndSendMailUtil {
	@Reference
	private ResourceResolverFactory resolverFactory;
	private BundleContext bundleContext;
	/**
	 * Shared by all instances and never closed.
	 */
	private static HttpClient httpClient = HttpClientBuilder.create().build();

	public static final Logger log = LoggerFactory
			.getLogger(BuildAndSendMailUtil.class);

	protected void activate(ComponentContext ctx) {
		bundleContext = ctx.getBundleContext();
	}

	protected void deactivate(ComponentContext ctx) {
		bundleContext = null;
	}

	/**
	 * Builds the email from the step properties and sends it through the gateway
	 */
	public void sendMail(WorkflowSession session,
			MessageGateway<MultiPartEmail> messageGateway,
			EmailStepProperties emailStepProperties)
			throws WorkflowException {
		HtmlEmail email;
		try {

			log.info("Execution of send email step");
			if (messageGateway == null) {
				log.error("Email service undefined");
				throw new WorkflowException("Email service is not defined");
			}
			email = buildMail(session, emailStepProperties);
			// A null email means no recipient was configured, and nothing is sent.
			if (email != null) {
				messageGateway.send(email);
			}
		} catch (Exception exception) {
			log.debug(exception.getMessage(), exception);
			log.error(exception.getMessage());
			throw new WorkflowException(exception.getMessage());
		}
	}

	/**
	 * Add To, CC, Bcc, Attachments and FromEmail address to email
	 * 
	 * @param wfSession
	 * @param emailStepProperties
	 * @return the built email, or null if no recipient is configured
	 * @throws EmailException
	 * @throws IOException
	 */
	private HtmlEmail buildMail(WorkflowSession wfSession,
			EmailStepProperties emailStepProperties) throws IOException,
			EmailException {

		//Get all properties
		String[] recipient = emailStepProperties.getToEmailAddresses();
		String fromEmailAddress = emailStepProperties.getFromEmailAddress();
		String[] ccEmailAddress = emailStepProperties.getCcEmailAddresses();
		String[] bccEmailAddress = emailStepProperties.getBccEmailAddresses();
		ArrayList<InputStream> attachmentInputStream = emailStepProperties.getAttachmentInputStream();
		ArrayList<String> attachmentFileName = emailStepProperties.getAttachmentFileNames();
		Map propertiesMap = emailStepProperties.getProperties();
		String emailSubject = emailStepProperties.getEmailSubject();
		String htmlTemplate = emailStepProperties.getEmailTemplate();

		HtmlEmail email = new HtmlEmail();

		if (recipient != null && recipient.length > 0) {

			if (emailSubject != null) {
				email.setSubject(emailSubject);
			}

			if (fromEmailAddress != null) {
				email.setFrom(fromEmailAddress);
			}

			// The array holds at least one To address here; without one no email is built.
			for (String aRecipient : recipient) {
				email.addTo(aRecipient);
			}

			if(ccEmailAddress!=null) {
				for (String ccAddress : ccEmailAddress) {
					email.addCc(ccAddress);
				}
			}

			if(bccEmailAddress!=null) {
				for (String bccAddress : bccEmailAddress) {
					email.addBcc(bccAddress);
				}
			}

			// Update Content Type for ISO-8859-1 character encoding
			email.updateContentType("text/html; charset=ISO-8859-1");

			// check whether mail attachments are set or not
			if (attachmentFileName != null && attachmentFileName.size() > 0 && attachmentInputStream != null
					&& attachmentInputStream.size() > 0) {
				// Add Attachment file with Email
				for (int i = 0; i < attachmentFileName.size() && i < attachmentInputStream.size(); i++) {
					MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap();
					String contentType = mimetypesFileTypeMap.getContentType(attachmentFileName.get(i));
					// An entry with a null stream, a null name or an unknown extension is skipped
					// without any log entry.
					if (attachmentInputStream.get(i) != null && attachmentFileName.get(i) != null
							&& contentType != null) {
						// Reads the whole stream into memory here; closing it is left to
						// closeMailAttachmentDocuments.
						DataSource source = new ByteArrayDataSource(attachmentInputStream.get(i),
								contentType);
						email.attach(source, attachmentFileName.get(i), "");
					}
				}
			}

			Session userSession = wfSession.adaptTo(Session.class);
			// Set Html Message with embedded external resources images optionally
			setHtmlMessage(email, userSession, propertiesMap, htmlTemplate);
		} else {
			log.error("Recipient's Email is not configured");
			email = null;
		}
		return email;
	}

	/**
	 * Sets the HTML message of an email.
	 * 
	 * @param email
	 * @param session
	 * @param propertiesMap
	 * @param htmlTemplate
	 */
	private void setHtmlMessage(HtmlEmail email, Session session, Map propertiesMap, String htmlTemplate)
			throws IOException, EmailException {
		StringBuilder msg = new StringBuilder();
		try {
			// If the template path does not exist, the email is sent with no HTML body; a failure to
			// read the template or embed its images fails the mail.
			if (session.nodeExists(htmlTemplate)) {
				Node mailTemplateNode = session.getNode(htmlTemplate);
				if (mailTemplateNode.isNodeType("nt:file")) {
					InputStream is = null;

					if (mailTemplateNode.hasProperty("jcr:content/jcr:data")) {
						is = mailTemplateNode.getProperty("jcr:content/jcr:data").getBinary()
								.getStream();
						// The template binary is decoded as UTF-8, even though the content type
						// declared above names ISO-8859-1.
						String result;
						try (InputStream templateStream = is) {
							result = IOUtils.toString(templateStream, "UTF-8");
						}
						// Fill the properties in HTML posted
						StrSubstitutor sub = new StrSubstitutor(propertiesMap);
						msg.append(sub.replace(result));

						String modifiedHtml = msg.toString();
						String htmlMsgWithEmbeddedImages = embedAllImagestoEmail(email, modifiedHtml, session)
								.toString();
						// set the html message
						email.setHtmlMsg(htmlMsgWithEmbeddedImages);
					}
				} else {
					log.error("Email template is not a file");
				}
			}
		} catch (UnsupportedEncodingException ioException) {
			log.debug(ioException.getMessage(), ioException);
			log.error(ioException.getMessage());
			throw ioException;
		} catch (IOException ioException) {
			log.debug(ioException.getMessage(), ioException);
			log.error(ioException.getMessage());
			throw ioException;
		} catch (PathNotFoundException repoException) {
			log.debug(repoException.getMessage(), repoException);
			log.error(repoException.getMessage());
			throw new IOException(repoException.getMessage(), repoException);
		} catch (ValueFormatException repoException) {
			log.debug(repoException.getMessage(), repoException);
			log.error(repoException.getMessage());
			throw new IOException(repoException.getMessage(), repoException);
		} catch (RepositoryException repoException) {
			log.debug(repoException.getMessage(), repoException);
			log.error(repoException.getMessage());
			throw new IOException(repoException.getMessage(), repoException);
		} catch (EmailException ex) {
			log.debug(ex.getMessage(), ex);
			log.error(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Embeds images in html content to email.
	 * 
	 * @param email
	 * @param htmlContent
	 * @param session
	 * @return the html content with image sources replaced by content ids
	 * @throws MalformedURLException
	 * @throws EmailException
	 */
	public static StringBuffer embedAllImagestoEmail(HtmlEmail email, String htmlContent, Session session)
			throws MalformedURLException, EmailException {
		StringBuffer sb = new StringBuffer();
		// Captures the img tag up to the src value's opening quote, then the src value, quoted
		// with either quote kind, up to the next quote, backslash or caret; the character class
		// leaves the attribute's closing quote outside the match.
		Matcher m = Pattern.compile("(<img[^>]*src=[\\\\\\\"'])([^\\\\\\\"^']*)").matcher(htmlContent);
		int i = 0;
		while (m.find()) {
			String imageURL = m.group(2);
			String cid = null;
			if (imageURL != null) {
				if (imageURL.startsWith("/")) {
					// For "/content/dam/logo.png" this gives "logo.png", which is used both as the
					// MIME lookup key and as the embedded name.
					String imageName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
					if (imageName != null) {
						MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap();
						// The MIME type comes from the file name's extension, not from the stored
						// binary; a null type skips embedding.
						String contentType = mimetypesFileTypeMap.getContentType(imageName);
						try {
							if (session.nodeExists(imageURL)) {
								Node imageNode = session.getNode(imageURL);
								boolean isFileType = imageNode.isNodeType("nt:file");
								if (!isFileType) {
									// A non-file node is assumed to be an asset; for
									// "/content/dam/a.png" this yields
									// "/content/dam/a.png/jcr:content/renditions/original/".
									String imageDamNodePath = imageURL + "/" + "jcr:content" + EmailStepConstants.DAM_ASSET_RENDITION_FILE_SUFFIX;
									if (session.nodeExists(imageDamNodePath)) {
										imageNode = session.getNode(imageDamNodePath);
										isFileType = imageNode.isNodeType("nt:file");
									}
								}
								if (isFileType) {
									try (InputStream imageInputStream = imageNode.getNode("jcr:content")
											.getProperty("jcr:data").getBinary().getStream()) {
										if (imageInputStream != null && contentType != null) {
											DataSource source = new ByteArrayDataSource(imageInputStream, contentType);
											cid = email.embed(source, imageName);
										}
									}
								}
							}
						} catch (RepositoryException e) {
							log.debug(e.getMessage(), e);
							log.error(e.getMessage());
						} catch (IOException e) {
							log.debug(e.getMessage(), e);
							log.error(e.getMessage());
						}
					}
				} else {
					// Any src not starting with "/" is treated as an absolute URL; a relative path
					// such as "img/a.png" throws MalformedURLException, which aborts the whole
					// message.
					URL url = new URL(imageURL);
					// The name uses the match counter, so the second img tag gets "image1" even
					// when the first one was a repository image.
					cid = email.embed(url, "image" + i);
				}
			}
			// Images that could not be embedded keep their original src, since no replacement is
			// appended and appendTail copies the untouched text.
			if (cid != null) {
				// Replaces the src value, keeping the img tag and attributes placed before src.
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + "cid:" + cid));
			}
			i++;
		}
		m.appendTail(sb);
		return sb;
	}

	/**
	 * Parse array of input streams and close them if needed
	 * 
	 * @param closeStream
	 * @param attachmentInputStream
	 */
	public void closeMailAttachmentDocuments(ArrayList<Boolean> closeStream, ArrayList<InputStream> attachmentInputStream) {
		Iterator<Boolean> closeIterator = closeStream.iterator();
		Iterator<InputStream> isIterator = attachmentInputStream.iterator();
		while (closeIterator.hasNext()) {
			if (closeIterator.next()) {
				try {
					if (isIterator.hasNext()) {
						isIterator.next().close();
					} else {
						// Only closing markers beyond the length of the stream list reach this
						// point; extra streams are never examined.
						log.debug("Length of array of input streams and array of closing markers is different");
					}
				} catch (IOException e) {
					log.debug("Error while closing input stream", e);
				}
			} else if (isIterator.hasNext()) {
				isIterator.next();
			}
		}
	}

}
