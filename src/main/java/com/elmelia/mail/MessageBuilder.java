/*
 * Turns a MessageParams into an SMTPMessage. For PGP inline mode, build first replaces the text
 * with its encrypted form and swaps each attachment for an encrypted ".pgp" copy. It then sorts
 * attachments into inline ones (those with a content id) and plain ones, and nests the bodies into
 * a related, mixed, report or single-part structure. That part is then wrapped by the PGP/MIME or
 * S/MIME sign and encrypt helpers, each of which writes the current part to a temp file and
 * returns a new wrapper. Last, the part's headers and data handler are copied onto a session-less
 * SMTPMessage, and the address, subject and threading headers are set from the params.
 */
package com.elmelia.mail;

import android.net.Uri;

import mime.MimePartFactory;
import app.mail.priority.MessagePriority;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.UriParser;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.svc.messages.MSG_PgpSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeSignOutput;
import com.elmelia.MessageHeaders;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.pgp.PgpCrypto;
import com.elmelia.utils.AppUtils;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;

import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeParts;
import javax.mail.util.ByteArrayDataSource;

import mail.builder.MailPartBuilder;
import mail.builder.MultipartBuilder;
import mail.builder.MultipartFactory;

import my.javax.activation.DataHandler;
import my.javax.activation.FileDataSource;

/**
 * Responsible for taking a 'MessageParams' and turning it into the most horrible object in the java mail api:
 * MimeMessage
 */
public class MessageBuilder {
	private static void setRecipients(MimeMessage message, RecipientType type, String[] addresses) throws AddressException,
			UnsupportedEncodingException, MessagingException {
		MessageAddressUtils.addRecipients(message, type, addresses);
	}

	/**
	 * Picks the body when there are no attachments. With both text and HTML it sets a multipart
	 * alternative, text first and HTML second; otherwise it uses whichever one is present. With
	 * neither, it sets an empty plain-text body, so the message still has content.
	 */
	private static void addBodyPart(MailPartBuilder mp, MessageParams params) throws MessagingException {
		if (params.textPart.first != null && params.htmlPart.first != null) {
			mp.setMultipart(MultipartFactory.alternative().addTextFromResource(params.textPart).addHtmlFromResource(params.htmlPart));
		} else if (params.textPart.first != null) {
			mp.setPlainTextFromResource(params.textPart);
		} else if (params.htmlPart.first != null) {
			mp.setHtmlFromResource(params.htmlPart);
		} else {
			String emptyBody = "";
			mp.setPlainText(emptyBody);
		}
	}

	/**
	 * Makes the same choice as addBodyPart, but adds into an existing multipart. When neither text
	 * nor HTML is present nothing is added, so the multipart holds only the attachments.
	 */
	private static void addTextParts(MultipartBuilder multipart, MessageParams params) throws MessagingException {
		if (params.textPart.first != null && params.htmlPart.first != null) {
			multipart.addNested(MultipartFactory.alternative().addTextFromResource(params.textPart).addHtmlFromResource(params.htmlPart));
		} else if (params.textPart.first != null) {
			multipart.addTextFromResource(params.textPart);
		} else if (params.htmlPart.first != null) {
			multipart.addHtmlFromResource(params.htmlPart);
		}
	}

	public static MessageParams createParams(MessageDraft message) {
		return new MessageParamsFactory().createParams(message);
	}

	public static SMTPMessage createMessage(MessageParams params) throws AddressException, MessagingException, IOException {
		return build(params);
	}

	/**
	 * Asks the recipient for a read receipt sent back to the first From address.
	 */
	public static void addReadReceipt(MessageDraft message, MimeMessage mimeMessage) throws MessagingException {
		// getFrom reads the From header, so this must run after build has set it; on a message
		// without From no receipt header is added.
		Address[] from = mimeMessage.getFrom();
		if (from == null || from.length == 0) {
			return;
		}
		mimeMessage.setHeader("Disposition-Notification-To", from[0].toString());
	}

	/**
	 * Asks the SMTP server for delivery status notifications (DSN).
	 */
	public static void addDeliveryNotification(MessageDraft message, MimeMessage mimeMessage) {
		// The cast requires a message made by build (an SMTPMessage); any other MimeMessage throws
		// ClassCastException.
		DispositionUtils.requestDsn((SMTPMessage) mimeMessage);
	}

	public static SMTPMessage build(MessageParams params) throws AddressException, MessagingException, IOException {
		MailPartBuilder mp;

		// A null or empty signer list means unsigned, and the same holds for recipients and
		// encryption; the crypto steps below run only for non-empty lists.
		boolean isSigned = AndroidUtils.isNotEmptyList(params.signers);
		boolean isEncrypted = AndroidUtils.isNotEmptyList(params.encryptRecipients);

		// PGP inline work must happen before the layout code below, because it rewrites the text
		// and the attachment list that the layout reads.
		if (!isEncrypted && !isSigned) {
		} else if (params.cryptoMode == EncryptionMode.PGP_INLINE) {
			// Inline mode drops the HTML, so only the armored text goes out. Clearing each
			// contentId sends every attachment to the plain list below rather than the related
			// one.
			params.htmlPart.first = null;
			params.textPart.first = encryptToString(isEncrypted, params.encryptRecipients, isSigned, params.signers, params.textPart.first);
			for (Attachment2 attachment : params.attachments) {
				attachment.contentId = null;
				// The source file is copied to a temp file first, and the encryption reads from
				// that copy.
				File temp = AppUtils.getTempFile();
				String oldPath = attachment.contentUri.replace("file:///", "");
				File input = new File(oldPath);
				FileStreamUtils.copyFile(input, temp);
				// The attachment now points at its encrypted temp file, with shouldSign and isRS
				// false, unlike the text, which passes true for both. These objects are the clones
				// made in MessageParamsFactory.createParams, so the draft's own attachments are
				// untouched.
				attachment.contentUri = AppUtils.getFileKey(encryptToTempFile(isEncrypted, params.encryptRecipients, isSigned, params.signers, temp, false, false));
				attachment.fileName += ".pgp";
				attachment.contentType = "application/octet-stream";
			}
		}

		List<Attachment2> almostPlainAttachments = AndroidUtils.newArrayList();
		List<Attachment2> inlineAttachments = AndroidUtils.newArrayList();

		if (params.hasAttachments()) {
			for (Attachment2 attachment : params.attachments) {
				// A content id marks an attachment referenced from the HTML body ("cid:" link);
				// those go into the related part next to the text.
				if (attachment.contentId != null) {
					inlineAttachments.add(attachment);
				} else {
					almostPlainAttachments.add(attachment);
				}
			}
		}

		// Example: one inline image plus one PDF yields mixed[related[text, image], pdf]; an
		// inline image alone yields related[text, image].
		boolean hasRelated = inlineAttachments.size() != 0;
		if (hasRelated) {
			MultipartBuilder relatedParts = MultipartFactory.related();
			addTextParts(relatedParts, params);

			for (Attachment2 attachment : inlineAttachments) {
				relatedParts.addBodyPart(toMimeBodyPart(attachment));
			}

			if (almostPlainAttachments.size() != 0) {
				MultipartBuilder mixedParts = MultipartFactory.empty();
				mixedParts.addNested(relatedParts);
				for (Attachment2 attachment : almostPlainAttachments) {
					mixedParts.addBodyPart(toMimeBodyPart(attachment));
				}

				mp = toMultipart(mixedParts);
			} else {
				mp = toMultipart(relatedParts);
			}
		} else {
			// no inline images

			boolean hasAttachments = almostPlainAttachments.size() != 0;
			if (hasAttachments) {
				String signatureAlgorithm = params.signatureAlgorithm;
				MultipartBuilder mixedParts;
				// A set signatureAlgorithm (copied from the draft's reportType) selects a report
				// multipart instead of a plain mixed one; this choice exists only when there are
				// no inline attachments.
				if (signatureAlgorithm != null) {
					mixedParts = MultipartFactory.report(signatureAlgorithm);
				} else {
					mixedParts = MultipartFactory.empty();
				}

				addTextParts(mixedParts, params);

				for (Attachment2 attachment : almostPlainAttachments) {
					mixedParts.addBodyPart(toMimeBodyPart(attachment));
				}

				mp = toMultipart(mixedParts);
			} else {
				// no attachments

				mp = MailPartBuilder.createBodyPartEmpty();
				addBodyPart(mp, params);
			}
		}

		// Both the encrypted-only and the signed-and-encrypted cases go through encryptPgpMime,
		// which hands the signers to encryptFile; signPgpMime is used only when there is nothing
		// to encrypt.
		if (params.cryptoMode == EncryptionMode.PGP_MIME) {
			if (isEncrypted && isSigned) {
				mp = encryptPgpMime(mp, params);
			} else if (isSigned) {
				mp = signPgpMime(mp, params);
			} else if (isEncrypted) {
				mp = encryptPgpMime(mp, params);
			}
		} else if (params.cryptoMode == EncryptionMode.SMIME) {
			if (isSigned) {
				mp = signSmime(mp, params);
			}

			if (isEncrypted) {
				mp = encryptSmime(mp, params);
			}
		}

		// Copying the part's headers (such as Content-Type with its boundary) and its data handler
		// makes the message body the structure built above.
		SMTPMessage message = new SMTPMessage((Session) null);

		Part part = mp.getPart();
		Enumeration<?> headers = part.getAllHeaders();
		while (headers.hasMoreElements()) {
			Header header = (Header) headers.nextElement();
			message.setHeader(header.getName(), header.getValue());
		}
		message.setDataHandler(part.getDataHandler());

		// Address and threading headers are set last and only on the outer message, so they are
		// not inside the bytes that were signed or encrypted.
		setMessageHeaders(params, message, params.ignoreInvalidAddresses);

		return message;
	}

	private static MailPartBuilder toMultipart(MultipartBuilder m) throws MessagingException {
		MailPartBuilder mp = MailPartBuilder.createBodyPartEmpty();
		mp.setMultipart(m);
		return mp;
	}

	private static File encryptToTempFile(boolean isEncrypted,
			List<CryptoIdentity> encryptRecipients,
			boolean isSigned,
			List<CryptoIdentity> signers,
			File input,
			boolean shouldSign,
			boolean isRS) throws IOException, MessagingException {
		// Each call writes to a fresh temp file, which becomes the caller's result; shouldSign and
		// isRS are passed through to PgpCrypto.
		File resultFile = AppUtils.getTempFile();
		PgpCrypto.pgpEncodeSigned(input,
				resultFile,
				encryptRecipients,
				signers,
				shouldSign,
				isRS);
		return resultFile;
	}

	private static String encryptToString(boolean isEncrypted,
			List<CryptoIdentity> encryptRecipients,
			boolean isSigned,
			List<CryptoIdentity> signers,
			String textPart) throws IOException, MessagingException {
		/**
		 * Encrypts signed text part
		 */
		File file = AppUtils.getTempFile();
		// PgpCrypto works on files, so the text goes through a temp file and the armored result is
		// read back as a string.
		FileStreamUtils.writeTextToFile(textPart, file);

		File encrypted = encryptToTempFile(isEncrypted, encryptRecipients, isSigned, signers, file, true, true);
		return FileStreamUtils.readFileText(encrypted);
	}

	/**
	 * Each address is parsed and validated. An invalid one either aborts with its AddressException
	 * or, when ingoreInvalid is set, is logged and dropped. For example, with ingoreInvalid set,
	 * two addresses of which the second fails validate give a one-element array.
	 */
	private static String[] parseAddresses(String[] a, boolean ingoreInvalid) throws AddressException, UnsupportedEncodingException {
		List<String> r = AndroidUtils.newArrayList();
		for (InternetAddress address : MessageAddressUtils.parseAddressList(a)) {
			try {
				address.validate();
			} catch (AddressException e) {
				if (!ingoreInvalid) {
					throw e;
				} else {
					Track.me("Warning", "%s", e.toString());
					continue;
				}
			}
			r.add(MessageAddressUtils.formatAddress(address));
		}
		return AndroidUtils.toTypedArray(r, String.class);
	}

	private static void encryptFile(File input, File output, List<CryptoIdentity> recipients, List<CryptoIdentity> signers, boolean isSigned) throws IOException,
			MessagingException {
		PgpCrypto.pgpEncode(input, output, recipients, signers, isSigned);
	}

	/**
	 * Builds a multipart encrypted with two parts in this order: a control part whose body is
	 * "Version: 1" and whose type is application/pgp-encrypted, then the ciphertext as
	 * application/octet-stream.
	 */
	private static MailPartBuilder encryptPgpMime(MailPartBuilder mp, MessageParams params) throws MessagingException, IOException {
		MultipartBuilder mpEncrypted = MultipartFactory.encrypted();

		{
			MimeBodyPart messageVersion = new MimeBodyPart();
			String text = "Version: 1";
			messageVersion.setDataHandler(new DataHandler(new ByteArrayDataSource(text, "application/pgp-encrypted")));
			mpEncrypted.addBodyPart(messageVersion);
		}

		File encryptedFile = AppUtils.getTempFile();

		MimeBodyPart body = (MimeBodyPart) mp.getPart();
		File tempFile = AppUtils.getTempFile();
		// Headers are updated before the part is written out, so the bytes that get encrypted
		// carry the part's current headers.
		MimeParts.updateHeaders(body);
		AppUtils.saveAttachment(body, tempFile);
		boolean isSigned = true;
		encryptFile(tempFile, encryptedFile, params.encryptRecipients, params.signers, isSigned);

		{
			MimeBodyPart messageBody = new MimeBodyPart();
			messageBody.setDataHandler(new DataHandler(new FileDataSource(encryptedFile, "application/octet-stream", null)));
			mpEncrypted.addBodyPart(messageBody);
		}

		return toMultipart(mpEncrypted);
	}

	/**
	 * The enveloped data becomes a single application/pkcs7-mime part named smime.p7m. It is built
	 * through toMimeBodyPart from a synthetic attachment pointing at the encrypted file, and
	 * contentEncryptionAlgorithm is the OID chosen in MessageParamsFactory.
	 */
	private static MailPartBuilder encryptSmime(MailPartBuilder mp, MessageParams params) throws MessagingException, IOException {
		File encryptedFile = AppUtils.getTempFile();

		MimeBodyPart body = (MimeBodyPart) mp.getPart();
		File tempFile = AppUtils.getTempFile();

		MimeParts.updateHeaders(body);
		AppUtils.saveAttachment(body, tempFile);

		PgpCrypto.smimeEncode(tempFile, encryptedFile, params.encryptRecipients, params.contentEncryptionAlgorithm);

		ContentType b = new ContentType("application/pkcs7-mime");
		b.setParameter(MimeParams.SMIME_TYPE, "enveloped-data");
		b.setParameter(MimeParams.NAME, "smime.p7m");

		Attachment2 attachment = new Attachment2();
		attachment.contentType = b.toString();
		attachment.fileName = "smime.p7m";
		attachment.encoding = AppUtils.transferEncoding;
		attachment.contentUri = AppUtils.getFileKey(encryptedFile);

		MimeBodyPart mimeBodyPart = toMimeBodyPart(attachment);
		return MailPartBuilder.of(mimeBodyPart);
	}

	private static MimeBodyPart toMimeBodyPart(Attachment2 attachment) throws IOException, MessagingException {
		MimePartFactory mimePartFactory = DependencyLocator.getInstance(MimePartFactory.class);
		MimeBodyPart part = null;
		// An attachment flagged missed with no URI becomes an empty part marked with the missed
		// header instead of being read from a URI.
		if (attachment.missed && AndroidUtils.isEmptyString(attachment.contentUri)) {
			part = mimePartFactory.fromBytes(Listeners.EMPTY_BYTES, attachment.contentType);
			part.setHeader(MessageHeaders.HEADER_MISSED, "missed");
		}

		if (part == null) {
			part = mimePartFactory.fromUri(attachment.contentUri, attachment.contentType);
		}

		{
			// The file name is set only when one can be found; see getAttachmentFileName.
			String fileName = getAttachmentFileName(attachment);
			if (fileName != null) {
				part.setFileName(fileName);
			}
		}

		// Plain attachments pass a null content id here; only inline ones carry one.
		part.setContentID(attachment.contentId);

		// With no encoding on the attachment, base64 is used.
		if (AndroidUtils.isNotEmptyString(attachment.encoding)) {
			part.setHeader("Content-Transfer-Encoding", attachment.encoding);
		} else {
			part.setHeader("Content-Transfer-Encoding", "base64");
		}

		return part;
	}

	/**
	 * An explicit fileName wins. Otherwise the name is resolved from the content URI; an empty URI
	 * gives null. A RuntimeException for which isStubException is true also gives null, and any
	 * other is rethrown.
	 */
	private static String getAttachmentFileName(Attachment2 attachment) {
		String r = attachment.fileName;
		if (r != null) {
			return r;
		}

		try {
			if (AndroidUtils.isEmptyString(attachment.contentUri)) {
				return null;
			}

			Uri uri = Uri.parse(attachment.contentUri);
			return UriParser.parse(uri).name;
		} catch (RuntimeException e) {
			if (!ThrowableUtils.isStubException(e)) {
				throw e;
			}
		}

		return null;
	}

	private static void setHeader(Message message, String key, String value) throws MessagingException {
		// Every optional header below (In-Reply-To, References, Auto-Submitted and the user agent)
		// goes through this call.
		MailUtils.setHeaderOrRemove(message, key, value);
	}

	private static void setMessageHeaders(MessageParams params, MimeMessage message, boolean ignoreInvalid) throws MessagingException, AddressException,
			UnsupportedEncodingException {
		// The single From is wrapped in an array so that it passes the same validation as the
		// recipient lists.
		String[] from = parseAddresses(AndroidUtils.arrayOf(params.from), ignoreInvalid);
		String[] to = parseAddresses(params.to, ignoreInvalid);
		String[] cc = parseAddresses(params.cc, ignoreInvalid);
		String[] bcc = parseAddresses(params.bcc, ignoreInvalid);
		String[] replyTo = parseAddresses(params.replyTo, ignoreInvalid);

		MessageAddressUtils.setFrom(message, AndroidUtils.firstElement(from));

		setRecipients(message, RecipientType.TO, to);
		setRecipients(message, RecipientType.CC, cc);
		setRecipients(message, RecipientType.BCC, bcc);
		MessageAddressUtils.setReplyTo(message, replyTo);

		message.setSubject(params.subject);
		message.setSentDate(params.sentDate);

		setHeader(message, "In-Reply-To", params.inReplyTo);
		setHeader(message, "References", params.references);

		MessagePriority.writePriority(message, params);

		// The same user-agent string is written to both X-Mailer and User-Agent.
		String userAgent = AppUtils.getUserAgent();
		setHeader(message, "X-Mailer", userAgent);
		setHeader(message, "User-Agent", userAgent);
		setHeader(message, "Auto-Submitted", params.autoSubmitted);
	}

	private static MSG_PgpSignOutput signPgp(File input, File output, List<CryptoIdentity> signers) throws IOException,
			MessagingException {
		return PgpCrypto.pgpSign(input, output, signers);
	}

	/**
	 * Makes a detached signature. The body is written to a temp file and signed, then the same
	 * body object becomes the first part of a multipart signed, with the signature as the second
	 * part. micalg comes from the signer's result.
	 */
	private static MailPartBuilder signPgpMime(MailPartBuilder mp, MessageParams params) throws MessagingException, IOException {
		MimeBodyPart body = (MimeBodyPart) mp.getPart();

		File signatureFile = AppUtils.getTempFile();

		File tempFile = AppUtils.getTempFile();

		MimeParts.updateHeaders(body);
		AppUtils.saveAttachment(body, tempFile);

		MSG_PgpSignOutput result = signPgp(tempFile, signatureFile, params.signers);

		Attachment2 attachment = new Attachment2();
		attachment.contentType = "application/pgp-signature";
		attachment.fileName = "signature.asc";
		// The signature is marked 7bit, so it is sent without base64.
		attachment.encoding = "7bit";

		attachment.contentUri = AppUtils.getFileKey(signatureFile);

		MultipartBuilder mpSigned = MultipartFactory.signed();

		mpSigned.setContentParameter(MimeParams.PROTOCOL, "application/pgp-signature");
		mpSigned.setContentParameter(MimeParams.MICALG, result.signedText);
		mpSigned.addBodyPart(body);
		mpSigned.addBodyPart(toMimeBodyPart(attachment));

		return toMultipart(mpSigned);
	}

	/**
	 * Works like signPgpMime for S/MIME. The signature goes into smime.p7s as
	 * application/pkcs7-signature, using the app's transfer encoding; false is passed to
	 * smimeSign.
	 */
	private static MailPartBuilder signSmime(MailPartBuilder mp, MessageParams params) throws MessagingException, IOException {
		MimeBodyPart body = (MimeBodyPart) mp.getPart();

		File tempFile = AppUtils.getTempFile();

		MimeParts.updateHeaders(body);
		AppUtils.saveAttachment(body, tempFile);

		File signatureFile = AppUtils.getTempFile();
		MSG_SmimeSignOutput result = PgpCrypto.smimeSign(tempFile, signatureFile, params.signers, false);

		MultipartBuilder mpSigned = MultipartFactory.signed();

		mpSigned.setContentParameter(MimeParams.PROTOCOL, "application/pkcs7-signature");
		mpSigned.setContentParameter(MimeParams.MICALG, result.signedText);
		mpSigned.addBodyPart((MimeBodyPart) mp.getPart());

		Attachment2 attachment = new Attachment2();
		attachment.contentType = "application/pkcs7-signature";
		attachment.fileName = "smime.p7s";
		attachment.encoding = AppUtils.transferEncoding;
		attachment.contentUri = AppUtils.getFileKey(signatureFile);

		mpSigned.addBodyPart(toMimeBodyPart(attachment));

		return toMultipart(mpSigned);
	}
}
