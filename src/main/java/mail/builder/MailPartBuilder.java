/*
 * Wraps one MimePart, either a standalone MimeBodyPart or an SMTPMessage, and fills its content
 * through chained setters that return the same builder. The plain-text and HTML setters pass
 * through to AppUtils.setBase64Text with the subtype "plain" or "html", and the charset defaults
 * to utf-8. setMultipart instead sets a MultipartBuilder's finished multipart as the content.
 * getPart exposes the wrapped part so a caller can use it after building.
 */
package mail.builder;

import com.elmelia.StringPair;
import com.elmelia.utils.AppUtils;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePart;

public class MailPartBuilder {
	private static final String DEFAULT_CHARSET = "utf-8";
	private MimePart part;

	public static MailPartBuilder createBodyPart() {
		return new MailPartBuilder(false);
	}

	public static MailPartBuilder createSmtpMessage() {
		return new MailPartBuilder(true);
	}

	/**
	 * Produces exactly the same empty MimeBodyPart as createBodyPart.
	 */
	public static MailPartBuilder createBodyPartEmpty() {
		return new MailPartBuilder(false);
	}

	/**
	 * The SMTPMessage is created with a null Session, so no session properties apply to it here.
	 */
	private MailPartBuilder(boolean smtpMessage) {
		if (smtpMessage)
			part = new SMTPMessage((Session) null);
		else
			part = new MimeBodyPart();
	}

	private MailPartBuilder(MimeBodyPart bodyPart) {
		part = bodyPart;
	}

	public static MailPartBuilder of(MimeBodyPart bodyPart) {
		return new MailPartBuilder(bodyPart);
	}

	public MimePart getPart() {
		return part;
	}

	/**
	 * Throws ClassCastException when the builder wraps a MimeBodyPart instead of an SMTPMessage.
	 */
	public SMTPMessage getSmtpMessage() {
		return (SMTPMessage) part;
	}

	/**
	 * The StringPair carries the HTML text in first and its charset in second.
	 */
	public MailPartBuilder setHtmlFromResource(StringPair htmlKey) throws MessagingException {
		return setHtmlWithCharset(htmlKey.first, htmlKey.second);
	}

	public MailPartBuilder setHtml(String html) throws MessagingException {
		return setHtmlWithCharset(html, DEFAULT_CHARSET);
	}

	public MailPartBuilder setHtmlWithCharset(String html, String charset) throws MessagingException {
		AppUtils.setBase64Text(part, html, charset, "html");
		return this;
	}

	public MailPartBuilder setMultipart(MultipartBuilder multipartBuilder) throws MessagingException {
		part.setContent(multipartBuilder.getMultipart());
		return this;
	}

	public MailPartBuilder setPlainTextFromResource(StringPair textKey) throws MessagingException {
		return setPlainTextWithCharset(textKey.first, textKey.second);
	}

	public MailPartBuilder setPlainText(String text) throws MessagingException {
		return setPlainTextWithCharset(text, DEFAULT_CHARSET);
	}

	public MailPartBuilder setPlainTextWithCharset(String text, String charset) throws MessagingException {
		AppUtils.setBase64Text(part, text, charset, "plain");
		return this;
	}

	/**
	 * Always writes to the same fixed path. A body part is saved through saveAttachment, and any
	 * other part is cast to Message and saved as a whole message.
	 */
	public void writeEml() throws Exception {
		File file = new File("c:/root/com.elmelia/out.eml");
		if (part instanceof MimeBodyPart) {
			AppUtils.saveAttachment((MimeBodyPart) part, file);
		} else {
			AppUtils.saveMessageToFile((Message) part, file);
		}
	}
}
