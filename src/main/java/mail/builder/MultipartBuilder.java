/*
 * Builds a ParameterMultipart step by step. The setters choose the MIME subtype and add
 * content-type parameters, and the add methods each append a new body part in call order.
 * Attachments and inline parts load their data from a URL string. Text parts go through
 * AppUtils.setBase64Text with utf-8 as the default charset. addNested wraps another builder's
 * multipart as a single part, which allows trees such as a related part holding an alternative
 * part. getMultipart hands the result to MailPartBuilder.setMultipart.
 */
package mail.builder;

import com.elmelia.StringPair;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import my.javax.activation.DataHandler;

public class MultipartBuilder {
	private static final String ATTACHMENT_DISPOSITION = "attachment";
	/**
	 * Created once in the constructor and shared by every call on this builder.
	 */
	private ParameterMultipart multipart;

	public MultipartBuilder() {
		multipart = new ParameterMultipart();
	}

	/**
	 * Each subtype setter calls setSubType on the same multipart, so the last one called wins.
	 */
	public MultipartBuilder setAlternative() throws MessagingException {
		multipart.setSubType("alternative");
		return this;
	}

	/**
	 * The path must be a full URL string, otherwise the URL constructor throws
	 * MalformedURLException. The file name comes from the last path segment, for example
	 * "file:/tmp/a.pdf" gives "a.pdf".
	 */
	public MultipartBuilder addAttachment(String path) throws MalformedURLException, MessagingException {
		DataHandler handler = new DataHandler(new URL(path));
		MimeBodyPart bodyPart = new MimeBodyPart();
		bodyPart.setDataHandler(handler);
		bodyPart.setDisposition(ATTACHMENT_DISPOSITION);
		bodyPart.setFileName(new File(path).getName());
		multipart.addBodyPart(bodyPart);
		return this;
	}

	/**
	 * Unlike addAttachment, this sets no file name, only the given disposition.
	 */
	public MultipartBuilder addAttachmentWithDisposition(String path, String contentDisposition) throws MalformedURLException, MessagingException {
		DataHandler handler = new DataHandler(new URL(path));
		MimeBodyPart bodyPart = new MimeBodyPart();
		bodyPart.setDataHandler(handler);
		bodyPart.setDisposition(contentDisposition);
		multipart.addBodyPart(bodyPart);
		return this;
	}

	/**
	 * The Content-ID lets an HTML part in a related multipart refer to this part. No disposition
	 * is set.
	 */
	public MultipartBuilder addInlinePart(String path, String contentId) throws MalformedURLException, MessagingException {
		DataHandler handler = new DataHandler(new URL(path));
		MimeBodyPart bodyPart = new MimeBodyPart();
		bodyPart.setDataHandler(handler);
		bodyPart.setContentID(contentId);
		multipart.addBodyPart(bodyPart);
		return this;
	}

	/**
	 * Passes the URL together with the given content type to the DataHandler. No disposition or
	 * file name is set.
	 */
	public MultipartBuilder addAttachmentWithType(String path, String contentType) throws MalformedURLException, MessagingException {
		DataHandler handler = new DataHandler(new URL(path), contentType);
		MimeBodyPart bodyPart = new MimeBodyPart();
		bodyPart.setDataHandler(handler);
		multipart.addBodyPart(bodyPart);
		return this;
	}

	/**
	 * Adds the protocol parameter as well as the subtype, so the part declares itself as
	 * PGP-encrypted content.
	 */
	public MultipartBuilder setEncrypted() throws MessagingException {
		multipart.setSubType("encrypted");
		multipart.setContentTypeParameter("protocol", "application/pgp-encrypted");
		return this;
	}

	public MimeMultipart getMultipart() {
		return multipart;
	}

	public MultipartBuilder addHtmlFromResource(StringPair htmlKey) throws MessagingException {
		return addHtmlWithCharset(htmlKey.first, htmlKey.second);
	}

	public MultipartBuilder addHtml(String html) throws MessagingException {
		return addHtmlWithCharset(html, "utf-8");
	}

	public MultipartBuilder addHtmlWithCharset(String html, String charset) throws MessagingException {
		MimeBodyPart bodyPart = new MimeBodyPart();
		AppUtils.setBase64Text(bodyPart, html, charset, "html");
		multipart.addBodyPart(bodyPart);
		return this;
	}

	/**
	 * Changes nothing. It only returns the builder, as MultipartFactory.empty uses it.
	 */
	public MultipartBuilder done() {
		return this;
	}

	/**
	 * The nested builder's multipart is set as the content of one new body part, appended after
	 * any parts already added.
	 */
	public MultipartBuilder addNested(MultipartBuilder nested) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setContent(nested.multipart);
		multipart.addBodyPart(part);
		return this;
	}

	public MultipartBuilder addBodyPart(BodyPart bodyPart) throws MessagingException {
		multipart.addBodyPart(bodyPart);
		return this;
	}

	public MultipartBuilder addTextFromResource(StringPair textKey) throws MessagingException {
		return addTextWithCharset(textKey.first, textKey.second);
	}

	public MultipartBuilder addText(String text) throws MessagingException {
		return addTextWithCharset(text, "utf-8");
	}

	public MultipartBuilder addTextWithCharset(String text, String charset) throws MessagingException {
		MimeBodyPart bodyPart = new MimeBodyPart();
		AppUtils.setBase64Text(bodyPart, text, charset, "plain");
		multipart.addBodyPart(bodyPart);
		return this;
	}

	public MultipartBuilder setRelated() throws MessagingException {
		multipart.setSubType("related");
		return this;
	}

	/**
	 * The report-type parameter is set alongside the "report" subtype.
	 */
	public MultipartBuilder setReport(String reportType) throws MessagingException {
		multipart.setSubType("report");
		multipart.setContentTypeParameter("report-type", reportType);
		return this;
	}

	/**
	 * Returns void, so it cannot be used in the middle of a chain.
	 */
	public void setContentParameter(String key, String value) throws MessagingException {
		multipart.setContentTypeParameter(key, value);
	}

	public MultipartBuilder setSigned() throws MessagingException {
		multipart.setSubType("signed");
		return this;
	}
}
