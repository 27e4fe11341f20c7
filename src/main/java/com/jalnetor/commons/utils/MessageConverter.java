/*
 * Builds ComposeMessageData from several message sources: EWS items, virtual local records, WebDAV
 * and placeholder messages, other JavaMail messages and stored drafts. load picks the source by
 * which field of the MailMessage is set, then layers the per-message flags on top. fromMessage
 * fills bodies and attachments per message class, then fills headers, addresses and default
 * charsets for every class. On the EWS path and most JavaMail paths, attachments whose content ID
 * the HTML body never references lose that ID. The substituteInline methods then rewrite only the
 * references that remain and keep the first untouched body in originalHtml.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.MailMessage;
import com.elmelia.StringPair;
import com.elmelia.attachments.AttachmentNameResolver;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.ews.EwsHelper;
import com.elmelia.exchange.webdav.WebDavMessage;
import com.elmelia.mail.FolderSummary;
import com.elmelia.mail.MailUtils;
import com.elmelia.mail.MessageParams;
import com.elmelia.mail.MessagePartParser;
import com.elmelia.models.Attachment2;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.SignatureText;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.PlaceholderMessage;
import com.elmelia.second.LocalFolderSession.VirtualMessage;
import com.elmelia.spam.SpamMessageInfo;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.utils.AppUtils;
import app.dav.MessageProperties;
import app.dav.Response;
import app.mail.priority.MessagePriority;

import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IMessageBody;
import microsoft.exchange.webservices.data.IServiceObjectPropertyException;
import microsoft.exchange.webservices.data.ServiceVersionException;
import microsoft.exchange.webservices.data.attachments.IAttachment;

public class MessageConverter {
	private static final String UNKNOWN_VALUE_MARKER = "UNKNOWN_PARAMETER_VALUE";

	private boolean isServerVersionAtLeast(IExchangeService service, ExchangeVersion version) {
		// Compares enum positions, so any ExchangeVersion constant declared at or after the given
		// one counts as supported.
		return service.getRequestedServerVersion().ordinal() >= version.ordinal();
	}

	private Attachment2 attachmentToModel(String messageKey, IItem item, IAttachment att) throws ServiceVersionException {
		Attachment2 x = new Attachment2();

		x.messageKey = messageKey;
		x.remoteId = att.getId();
		x.contentType = att.getContentType();
		x.fileName = att.getName();
		x.contentId = att.getContentId();

		// Size is read only when the requested server version is at least Exchange2010; for older
		// versions x.size keeps the default of a new Attachment2.
		if (isServerVersionAtLeast(item.getService(), ExchangeVersion.Exchange2010)) {
			x.size = att.getSize();
		}

		return x;
	}

	private Attachment2 exchangePartToModel(String messageKey, Response response) {
		Attachment2 x = new Attachment2();

		MessageProperties props = response.propStat.properties;

		x.messageKey = messageKey;
		x.contentType = props.getAttachMimeTag();
		x.fileName = props.getAttachmentName();
		x.size = props.getAttachSize();
		x.href = response.href;
		x.contentId = props.getContentId();

		// Reads the property named x3713001f; when it is non-empty, its slash path is converted to
		// the dotted form kept in dotPath, otherwise dotPath keeps its default.
		String dotPath = props.getValue("x3713001f");
		if (AndroidUtils.isNotEmptyString(dotPath)) {
			dotPath = convertSlashPathToDots(dotPath);
			x.dotPath = dotPath;
		}

		return x;
	}

	private String[] normalizeArray(String[] values) {
		return MessageAddressUtils.toUnicodeAddresses(values);
	}

	private boolean hasValue(String value) {
		// Delegates to AppUtils.fileExists; fromStoredMessage uses it to decide whether a draft
		// has a saved MIME file to parse.
		return AppUtils.fileExists(value);
	}

	private static IFactory getFactory() {
		return EwsPlugin.factory();
	}

	private void removeUnmatchedContentIds(ComposeMessageData data) {
		// Clears the content ID of each attachment whose ID AppUtils.hasCidReference does not find
		// in htmlBody. It must run after both the body and the attachment list are filled, or
		// referenced images would lose their IDs.
		for (Attachment2 a : data.attachments) {
			if (!containsContentId(a.contentId, data.htmlBody)) {
				a.contentId = null;
			}
		}
	}

	private String orDefaultCharset(String charset) {
		// Null and the UNKNOWN_PARAMETER_VALUE marker both fall back to utf-8; any other value is
		// kept as given.
		boolean invalid = charset == null || charset.equals(UNKNOWN_VALUE_MARKER);
		if (invalid) {
			charset = "utf-8";
		}

		return charset;
	}

	// Cuts each "/"-separated part at its first "_" and joins the parts with "."
	private String convertSlashPathToDots(String path) {
		String[] parts = StringUtils.split(path, "/");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			// With path "a_1/b_2" the parts become "a" and "b", and the join gives "a.b".
			int x = part.indexOf("_");
			part = part.substring(0, x);
			parts[i] = part;
		}
		return StringUtils.join(parts, ".");
	}

	private boolean containsContentId(String contentId, String html) {
		return AppUtils.hasCidReference(html, contentId);
	}

	private ComposeMessageData fromMessageRecord(String messageKey, VirtualMessage model) throws Exception {
		ComposeMessageData data = new ComposeMessageData();

		data.from = model.toAddresses;
		data.to = model.ccAddresses;
		data.cc = model.bccAddresses;
		data.subject = model.subject;
		data.size = model.size;
		data.sentDate = model.date;

		// Only one body is set: a non-null sender value becomes the HTML body, otherwise the
		// recipient value becomes the plain text, with utf-8 either way. The attachments list is
		// the model's own list object, assigned by reference.
		String html = model.sender;
		if (html != null) {
			data.htmlBody = html;
			data.htmlCharset = "utf-8";
		} else {
			data.text = model.recipient;
			data.textCharset = "utf-8";
		}

		data.attachments = model.attachments;

		return data;
	}

	private ComposeMessageData fromEwsItem(String messageKey, IItem item) throws Exception {
		ComposeMessageData data = new ComposeMessageData();

		if (item instanceof IEmailMessage) {
			IEmailMessage x = (IEmailMessage) item;
			data.from = EwsHelper.getFromAddresses(x);
			data.to = EwsHelper.getToAddresses(x);
			data.cc = EwsHelper.getCcAddresses(x);
		}

		data.itemClass = item.getItemClass();
		data.subject = item.getSubject();
		data.size = item.getSize();
		data.sentDate = EwsHelper.toLocal(item.getDateTimeCreated());

		// A body type other than HTML or Text throws. An IServiceObjectPropertyException is
		// swallowed, leaving both bodies unset; every other exception is rethrown.
		try {
			IMessageBody x = item.getBody();
			if (x.getBodyType() == BodyType.HTML) {
				String html = getFactory().MessageBody_getStringFromMessageBody(x);
				data.htmlBody = html;
				data.htmlCharset = "utf-8";
			} else if (x.getBodyType() == BodyType.Text) {
				String html = getFactory().MessageBody_getStringFromMessageBody(x);
				data.text = html;
				data.textCharset = "utf-8";
			} else {
				throw new RuntimeException("Unexpected type: " + x.getBodyType());
			}
		} catch (Exception e) {
			if (!(e instanceof IServiceObjectPropertyException)) {
				throw e;
			}
		}

		// Each EWS attachment becomes a model keyed by messageKey; the content ID check that
		// follows runs against the HTML body set above.
		for (IAttachment att : Ews.iterate(item.getAttachments())) {
			Attachment2 a = attachmentToModel(messageKey, item, att);
			data.attachments.add(a);
		}

		removeUnmatchedContentIds(data);

		return data;
	}

	public ComposeMessageData load(MailMessage x) throws Exception {
		ComposeMessageData data;
		IItem item = x.item;
		// The source is chosen in a fixed order: the EWS item, then the virtual record, then the
		// JavaMail message. After that, each optional field on the MailMessage replaces the
		// converted value only when it is non-null, while flagged, replied and threadInfo are
		// always copied.
		if (item != null) {
			data = fromEwsItem(x.messageKey, item);
		} else {
			VirtualMessage m = x.virtualMessage;
			if (m != null) {
				data = fromMessageRecord(x.messageKey, m);
			} else {
				data = fromMessage(x.message);
			}
		}

		Boolean readReceipt = x.readReceipt;
		if (readReceipt != null) {
			data.readReceiptRequested = readReceipt;
		}

		Boolean deliveryReceipt = x.deliveryReceipt;
		if (deliveryReceipt != null) {
			data.deliveryReceiptRequested = deliveryReceipt;
		}

		Integer priority = x.priority;
		if (priority != null) {
			data.priority = priority;
		}

		// The header's flag and replied marks.
		data.flagged = x.flagged;
		data.replied = x.answered;

		SpamMessageInfo spamInfo = x.spamInfo;
		if (spamInfo != null) {
			data.spamInfo = spamInfo;
		}

		data.threadInfo = x.threadInfo;

		DispositionHolder dispositionHolder = x.disposition;
		if (dispositionHolder != null) {
			data.disposition = dispositionHolder;
		}

		String cryptoMode = x.cryptoMode;
		if (cryptoMode != null) {
			data.cryptoMode = cryptoMode;
		}

		String v = x.listUnsubscribe;
		if (v != null) {
			data.listUnsubscribe = v;
		}

		return data;
	}

	public ComposeMessageData fromStoredMessage(MessageDraft draft, String sourceId) throws MessagingException,
			IOException {
		ComposeMessageData data;
		// A draft with a saved MIME file goes through fromMessage; otherwise fields come from the
		// draft itself. Only drafts whose sourceId equals the local Sent folder id take both
		// bodies with charsets from MessageParams, and others get HTML generated from draft.text
		// with no charsets set. Receipts, priority and a fresh ThreadInfo are applied in both
		// cases, replacing whatever fromMessage produced.
		if (hasValue(draft.mimePath)) {
			MimeMessage mm = AppUtils.readMimeMessageFromPath(draft.mimePath);
			data = fromMessage(mm);
		} else {
			data = new ComposeMessageData();
			data.from = draft.from;
			data.to = draft.to;
			data.cc = draft.cc;
			data.subject = draft.subject;
			data.size = draft.size;
			data.sentDate = draft.sentDate;

			if (LocalFolders.getSentFolderId().equals(sourceId)) {
				MessageParams p = new MessageParams();
				p.readFrom(draft);

				StringPair html = p.htmlPart;
				data.htmlBody = html.first;
				data.htmlCharset = html.second;

				StringPair text = p.textPart;
				data.text = text.first;
				data.textCharset = text.second;
			} else {
				data.htmlBody = BodyUtils.textToHtml(draft.text);
				data.text = draft.text;
			}

			final MessageDraft d = draft;
			// The resolver's base name is the draft subject. Each attachment is copied into a new
			// model that carries only the URI, the content type and the decoded file name.
			AttachmentNameResolver nameResolver = new AttachmentNameResolver() {
				@Override
				public String getBaseName() {
					return d.subject;
				}
			};

			for (Attachment2 x : draft.attachments) {
				Attachment2 a = new Attachment2();
				a.contentUri = x.contentUri;
				a.contentType = x.contentType;
				a.fileName = nameResolver.decodeFileName(x.fileName, null, x.contentType);
				data.attachments.add(a);
			}
		}

		data.readReceiptRequested = draft.readReceiptRequested;
		data.deliveryReceiptRequested = draft.deliveryReceiptRequested;
		data.priority = draft.priority;

		ThreadInfo t = new ThreadInfo();
		// threadId comes from the draft's sort order; the other thread fields are set on the same
		// object after it is attached to data.
		t.threadId = draft.getSortOrder();
		data.threadInfo = t;

		t.messageId = draft.messageId;
		t.inReplyTo = draft.inReplyTo;
		t.references = draft.references;

		return data;
	}

	public ComposeMessageData fromMessage(Message msg) throws MessagingException, IOException {
		ComposeMessageData data = new ComposeMessageData();

		String href;
		// Bodies and attachments depend on the message class. The block after the branches then
		// overwrites subject, list-unsubscribe, recipients, reply-to, date, size and sender from
		// the message itself for every class, and passes all five address arrays through
		// toUnicodeAddresses.
		if (msg instanceof WebDavMessage) {
			String[] text = msg.getHeader("textdescription");
			if (text != null) {
				data.text = text[0];
				data.textCharset = "utf-8";
			}

			String[] html = msg.getHeader("htmldescription");
			if (html != null) {
				data.htmlBody = html[0];
				data.htmlCharset = "utf-8";
			}

			WebDavMessage m = (WebDavMessage) msg;
			href = m.href;

			// Attachment models from WebDAV responses are keyed by the message href.
			for (Response response : m.responses) {
				Attachment2 a = exchangePartToModel(href, response);
				data.attachments.add(a);
			}

			removeUnmatchedContentIds(data);
		} else if (msg instanceof PlaceholderMessage) {
			PlaceholderMessage m = (PlaceholderMessage) msg;
			PartialMessage partial = m.partial;
			List<SignatureText> signatures = m.attachments;
			data.itemClass = m.body;

			// With no partial content, a placeholder message gets only its item class here and no
			// body, attachments or signatures.
			if (partial != null) {
				data.isPreview = partial.isSigned;

				data.htmlBody = partial.getPlainText();
				data.htmlCharset = partial.plainBody.charset;
				data.text = partial.getHtmlText();
				data.textCharset = partial.htmlBody.charset;
				data.attachments = partial.attachments;
				data.signatures = signatures;
				removeUnmatchedContentIds(data);
			}
		} else {
			FolderSummary fs = new FolderSummary();
			MessagePartParser y = new MessagePartParser(fs);
			// MessagePartParser walks the message once and fills the FolderSummary read below;
			// priority is read from headers only on this branch.
			y.parse(msg);

			data.htmlBody = fs.getCurrentText();
			data.htmlCharset = fs.getCurrentName();
			data.text = fs.getPreviousText();
			data.textCharset = fs.getPreviousName();
			data.attachments = fs.getModels();
			data.primaryValue = fs.getPrimaryValue();
			data.secondaryValue = fs.getSecondaryValue();

			int priority = MessagePriority.getPriority(msg);
			data.priority = priority;

			removeUnmatchedContentIds(data);
		}

		// Runs after every branch, so a branch that never set a charset still ends with utf-8.
		data.htmlCharset = orDefaultCharset(data.htmlCharset);
		data.textCharset = orDefaultCharset(data.textCharset);
		data.subject = msg.getSubject();

		data.listUnsubscribe = AppUtils.getListUnsubscribe(msg);

		data.to = MessageAddressUtils.getRecipientHeader(msg, Message.RecipientType.TO);
		data.cc = MessageAddressUtils.getRecipientHeader(msg, Message.RecipientType.CC);
		data.bcc = MessageAddressUtils.getRecipientHeader(msg, Message.RecipientType.BCC);
		data.replyTo = MessageAddressUtils.getReplyTo(msg);
		data.sentDate = MailUtils.getMessageDate(msg);
		data.size = msg.getSize();

		data.from = MessageAddressUtils.getFromHeaders(msg);

		data.to = normalizeArray(data.to);
		data.cc = normalizeArray(data.cc);
		data.bcc = normalizeArray(data.bcc);
		data.from = normalizeArray(data.from);
		data.replyTo = normalizeArray(data.replyTo);

		data.sourceMessage = msg;

		// Only MIME messages supply a Message-ID; for others threadInfo.messageId stays as it was.
		if (msg instanceof MimeMessage) {
			MimeMessage m = (MimeMessage) msg;
			data.threadInfo.messageId = m.getMessageID();
		}

		return data;
	}

	public ComposeMessageData loadAttachments(Message msg) throws MessagingException, IOException {
		ComposeMessageData data = new ComposeMessageData();

		// WebDAV and placeholder messages are rejected with a RuntimeException; any other message
		// is parsed and only the attachment models are kept, with every other field left at its
		// default.
		if (msg instanceof WebDavMessage) {
			throw new RuntimeException("Unexpected " + msg.getClass());
		} else if (msg instanceof PlaceholderMessage) {
			throw new RuntimeException("Unexpected " + msg.getClass());
		} else {
			FolderSummary fs = new FolderSummary();
			MessagePartParser y = new MessagePartParser(fs);
			y.parse(msg);

			data.attachments = fs.getModels();
		}

		return data;
	}

	public FolderSummary readContent(Message msg) throws MessagingException, IOException {
		FolderSummary fs = new FolderSummary();
		MessagePartParser y = new MessagePartParser(fs);
		y.parse(msg);
		return fs;
	}

	public void substituteInlineText(ComposeMessageData data) throws IOException, MessagingException {
		// Rewrites each inline attachment's content ID reference in htmlBody to its getUri2 value
		// and skips attachments without one. originalHtml is saved only when still null, so
		// repeated calls keep the first untouched body. With no HTML body or no inline attachment,
		// nothing changes, including htmlInlined.
		if (data.htmlBody == null) {
			return;
		}

		List<Attachment2> inlineAttachments = data.getInlineAttachments();
		if (inlineAttachments.size() == 0) {
			return;
		}

		if (data.originalHtml == null) {
			data.originalHtml = data.htmlBody;
		}
		for (Attachment2 att : inlineAttachments) {
			String uri = att.getUri2();
			if (uri == null) {
				continue;
			}
			data.htmlBody = AppUtils.replaceUriPackage(data.htmlBody, att.contentId, uri);
		}

		data.htmlInlined = true;
	}

	public void substituteInlineHtml(ComposeMessageData data) throws IOException, MessagingException {
		// Same flow as substituteInlineText but uses getEmbeddedUri2; the two share originalHtml,
		// so whichever runs first records it.
		if (data.htmlBody == null) {
			return;
		}

		List<Attachment2> inlineAttachments = data.getInlineAttachments();
		if (inlineAttachments.size() == 0) {
			return;
		}

		if (data.originalHtml == null) {
			data.originalHtml = data.htmlBody;
		}
		for (Attachment2 att : inlineAttachments) {
			String uri = att.getEmbeddedUri2();
			if (uri == null) {
				continue;
			}
			data.htmlBody = AppUtils.replaceUriPackage(data.htmlBody, att.contentId, uri);
		}

		data.htmlInlined = true;
	}

	/**
	 * Prepares a loaded message for the compose editor: inline images point at their attachments.
	 */
	public void convert(ComposeMessageData data) throws IOException, MessagingException {
		// Only the getUri2 substitution is applied here; substituteInlineHtml is not called.
		substituteInlineText(data);
	}

	public ComposeMessageData toComposeData(Message msg) throws MessagingException, IOException {
		// Same result as fromMessage.
		return fromMessage(msg);
	}

	public ComposeMessageData parseParts(Message msg) throws MessagingException, IOException {
		// Same result as loadAttachments, including its rejection of WebDAV and placeholder
		// messages.
		return loadAttachments(msg);
	}
}
