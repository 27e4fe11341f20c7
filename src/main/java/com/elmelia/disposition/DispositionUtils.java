/*
 * Records message dispositions: a placeholder row when a message is sent over SMTP, and rows
 * parsed from incoming report messages, either delivery status notifications or read receipts.
 * Rows are saved through the disposition manager, and each saved row triggers a
 * DispositionListener call with its sent message id. The draft model is updated with sent or
 * delivered state. Also sets the SMTP delivery-notification options and decides from the protocol
 * name whether an account supports reports.
 */
package com.elmelia.disposition;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.content.attachments.AttachmentDownloadUtils;
import com.elmelia.mail.MailTypes;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.MessageDraft;
import com.elmelia.ProtocolNames;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.ContentTypes;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

public class DispositionUtils {
	/**
	 * Delivery reports are an SMTP extension (DSN), so only accounts that send through SMTP have
	 * them.
	 */
	public static boolean supportsDeliveryReport(String protocol) {
		return !ProtocolNames.isWebDavLike(protocol);
	}

	/**
	 * Read receipts are asked for in the headers that MessageBuilder writes for SMTP sending.
	 */
	public static boolean supportsReadReceipt(String protocol) {
		return !ProtocolNames.isWebDavLike(protocol);
	}

	public static boolean isSkippedAddress(String address) {
		return ProtocolNames.isImap(address) || ProtocolNames.isPop3(address);
	}

	public static boolean isSkippedRecipient(String recipient) {
		return ProtocolNames.isImap(recipient) || ProtocolNames.isPop3(recipient);
	}

	public static void markSent(SMTPMessage smtpMesage) throws MessagingException {
		String sentMessageId = smtpMesage.getMessageID();
		Date now = DateUtils.now();

		// A single row with status NotSupported and no address records the send under its
		// Message-ID; saving it also notifies the listener.
		Disposition disposition = new Disposition();
		disposition.disposition = DispositionStatus.NotSupported;
		disposition.date = now;
		disposition.sentMessageId = sentMessageId;
		saveDisposition(disposition);

		DraftMessageRepository model = AppUtils.getModel();
		MessageDraft draft = model.getDraftByMessageId(sentMessageId);
		if (draft != null) {
			// Keeps the later of any existing sent date and now.
			draft.sentDate = DateUtils.max(draft.sentDate, now);
			draft.pending = false;
			model.markAttachmentsDeleted(draft);
		}
	}

	private static String cleanAddress(String address) {
		// Drops the address-type prefix and surrounding spaces, so 'rfc822; x' becomes 'x'; other
		// prefixes are left in place.
		return StringUtils.trim(StringUtils.replace(address, "rfc822;", ""));
	}

	private static DispositionStatus parseDisposition(String action) {
		// Matches the report's Action value regardless of case; NotSupported is never returned
		// from here.
		if (action == null)
			return null;

		if (StringUtils.equalsIgnoreCase(action, "failed")) {
			return DispositionStatus.Failed;
		}

		if (StringUtils.equalsIgnoreCase(action, "delayed")) {
			return DispositionStatus.Delayed;
		}

		if (StringUtils.equalsIgnoreCase(action, "delivered")) {
			return DispositionStatus.Delivered;
		}

		if (StringUtils.equalsIgnoreCase(action, "relayed")) {
			return DispositionStatus.Relayed;
		}

		if (StringUtils.equalsIgnoreCase(action, "expanded")) {
			return DispositionStatus.Expanded;
		}

		// An unknown action is logged and gives null, which makes the caller drop that recipient's
		// row.
		Track.me("Warning", "Unknown disposition: " + action);
		return null;
	}

	// Parses a delivery status or read receipt report, stores its dispositions
	// and returns the id of the message the report refers to.
	public static String findOriginalMessageId(String sentMessageId, Message message) throws MessagingException, IOException {
		// The cast requires a MimeMessage; any other Message type throws ClassCastException.
		MimeMessage mime = (MimeMessage) message;
		String contentTypeValue = MailUtils.getHeader(mime, "Content-Type");
		ContentType contentType = ContentTypes.parseContentType(contentTypeValue);

		// When no content type comes back, or it isn't a multipart report, null is returned before
		// anything is read or stored.
		if (contentType == null) {
			return null;
		}

		if (!MailTypes.isMultipartReport(contentType.getBaseType())) {
			return null;
		}

		String reportType = contentType.getParameter("report-type");
		boolean isDeliveryStatusNotification = StringUtils.equalsIgnoreCase(reportType, "delivery-status");
		boolean isDispositionNotification = StringUtils.equalsIgnoreCase(reportType, "disposition-notification");

		// Only the delivery-status and disposition-notification report types are handled.
		if (!isDeliveryStatusNotification && !isDispositionNotification) {
			return null;
		}

		// Peek mode lets the content be fetched without setting the Seen flag on the IMAP server.
		if (message instanceof IMAPMessage) {
			((IMAPMessage) message).setPeek(true);
		}

		// Stays null unless a read receipt, original message or original headers part supplies an
		// id.
		String originalMessageId = null;

		File file = AttachmentUtils.getTempFile();
		try {
			AndroidUtils.mkdirsParent(file);

			// The message is written to a temp file and read back, so the parsing below works on
			// that local copy; the outer finally deletes the file even on failure.
			AppUtils.saveMessageToFile(mime, file);
			message = AppUtils.readMimeMessage(file);

			mime = (MimeMessage) message;

			String messageId = mime.getMessageID();

			// When no message date is found, the current time is used for every row.
			Date date = MailUtils.getMessageDate(mime);
			if (date == null)
				date = DateUtils.now();

			List<Disposition> dispositions = AndroidUtils.newArrayList();

			for (Attachment2 attachment : AppUtils.getAttachments(mime)) {
				// Each part is decoded by its transfer encoding, and the finally closes it even
				// when parsing throws.
				InputStream stream = AttachmentDownloadUtils.decodeStream(attachment.stream, attachment.encoding);
				try {
					if (MailTypes.isDeliveryStatus(attachment.contentType)) {
						DeliveryStatusReport dsn = new DeliveryStatusReport(stream);
						// A delivery status part yields one row per recipient block whose Action
						// is recognised.
						for (int i = 0; i < dsn.getRecipientCount(); i++) {
							InternetHeaders headers = dsn.getRecipientHeaders(i);
							String action = AppUtils.getHeaderValue(headers, "Action");
							String originalRecipient = AppUtils.getHeaderValue(headers, "Original-Recipient");
							String finalRecipient = AppUtils.getHeaderValue(headers, "Final-Recipient");

							String address = null;
							if (!AndroidUtils.isEmptyString(originalRecipient))
								address = cleanAddress(originalRecipient);

							// Final-Recipient overrides Original-Recipient: with both present only
							// the final one is kept, and with neither the address stays null.
							if (!AndroidUtils.isEmptyString(finalRecipient))
								address = cleanAddress(finalRecipient);

							DispositionStatus disposition = parseDisposition(action);
							if (disposition != null) {
								Disposition row = new Disposition();
								row.messageId = messageId;
								// This is the id found so far, which is null when the original
								// message part comes later; the loop after all parts fills it in.
								row.sentMessageId = originalMessageId;
								row.address = address;
								row.disposition = disposition;
								row.date = date;
								row.recipientDSN = AppUtils.headersToString(headers);

								dispositions.add(row);
							}
						}
					} else if (MailTypes.isDispositionNotification(attachment.contentType)) {
						// A read receipt part is one header block and always gives exactly one
						// row; its raw Disposition text goes to muaDisposition and the status
						// stays null.
						InternetHeaders headers = new InternetHeaders(stream);

						String disposition = AppUtils.getHeaderValue(headers, "Disposition");
						String originalRecipient = AppUtils.getHeaderValue(headers, "Original-Recipient");
						String finalRecipient = AppUtils.getHeaderValue(headers, "Final-Recipient");
						String originalMessageIdValue = AppUtils.getHeaderValue(headers, "Original-Message-ID");

						String address = null;
						if (!AndroidUtils.isEmptyString(originalRecipient))
							address = cleanAddress(originalRecipient);

						if (!AndroidUtils.isEmptyString(finalRecipient))
							address = cleanAddress(finalRecipient);

						Disposition row = new Disposition();
						row.messageId = messageId;
						row.sentMessageId = originalMessageIdValue;
						row.address = address;
						row.muaDisposition = disposition;
						row.date = date;
						row.recipientDSN = AppUtils.headersToString(headers);
						// A non-empty Original-Message-ID becomes the return value, though a later
						// original message or headers part replaces it.
						if (AndroidUtils.isNotEmptyString(originalMessageIdValue))
							originalMessageId = originalMessageIdValue;

						dispositions.add(row);
					} else if (MailTypes.isOriginalMessage(attachment.contentType)) {
						// Parsed without a session only to read its Message-ID; messageId was
						// taken from the report earlier, so reassigning mime doesn't change the
						// rows.
						mime = new MimeMessage((Session) null, stream);
						originalMessageId = mime.getMessageID();
					} else if (MailTypes.isOriginalHeaders(attachment.contentType)) {
						mime = new MimeMessage((Session) null, stream);
						originalMessageId = mime.getMessageID();
					}
				} finally {
					stream.close();
				}
			}

			// Back-fills rows that got no sent message id, such as delivery rows parsed before the
			// original message part.
			for (Disposition disposition : dispositions) {
				if (AndroidUtils.isEmptyString(disposition.sentMessageId))
					disposition.sentMessageId = originalMessageId;
			}

			saveDispositions(dispositions);
			// The caller's sentMessageId is used only here, next to the id found in the report and
			// the report date.
			AppUtils.getModel().markDelivered(originalMessageId, sentMessageId, date, false);
		} finally {
			AndroidUtils.deleteFile(file);
		}

		return originalMessageId;
	}

	public static Map<String, String> findOriginalMessageIds(String sentMessageId, List<Message> messages) throws MessagingException {
		// Maps each report's own Message-ID to the original message id it refers to.
		Map<String, String> map = AndroidUtils.newHashMap();

		for (Message message : messages) {
			String originalMessageId;
			// A failure on one message is logged and that message skipped, so the rest are still
			// processed.
			try {
				originalMessageId = findOriginalMessageId(sentMessageId, message);
			} catch (Exception e) {
				Track.it(e);
				continue;
			}

			// Messages that aren't reports, or that lack either id, are left out; a repeated
			// report id keeps the last value.
			if (AndroidUtils.isEmptyString(originalMessageId))
				continue;

			String messageId = ((MimeMessage) message).getMessageID();
			if (AndroidUtils.isEmptyString(messageId))
				continue;

			map.put(messageId, originalMessageId);
		}

		return map;
	}

	public static void requestDsn(SMTPMessage message) {
		int failure = SMTPMessage.NOTIFY_FAILURE;
		int dalay = SMTPMessage.NOTIFY_DELAY;
		int success = SMTPMessage.NOTIFY_SUCCESS;
		// Asks for notifications on failure, delay and success together by OR-ing the three flags.
		message.setNotifyOptions(failure | dalay | success);

		int headersOnly = SMTPMessage.RETURN_HDRS;
		// Asks for returned reports to carry only the original's headers, not its full body.
		message.setReturnOption(headersOnly);
	}

	public static void saveDisposition(Disposition item) {
		List<Disposition> items = AndroidUtils.listOfArray(new Disposition[]{item});
		saveDispositions(items);
	}

	public static void saveDispositions(List<Disposition> items) {
		// All rows are saved first, then the listener is called once per row, so two rows for one
		// sent message notify it twice.
		AppUtils.getDispositionManager().saveAll(items);

		for (Disposition item : items) {
			Track.me("Disposition", "save(%s, %s, %s, %s, %s)", item.messageId, item.sentMessageId, item.address, item.disposition, item.muaDisposition, item.date);
			AppUtils.getInstance(DispositionListener.class).onMessageChanged(item.sentMessageId);
		}
	}

	public static String nameOf(DispositionStatus status) {
		// Returns the constant's name, such as 'Delivered'; a null status throws
		// NullPointerException.
		return status.toString();
	}
}
