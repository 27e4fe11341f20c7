/*
 * Key names for a message's metadata record: ids and uids, addresses, dates, flags, threading
 * headers, spam classes, move and disposition state, snooze fields and a snippet.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface MessageMetaFields {
	String	ID								= "id";
	String	EMAIL							= "email";
	String	HIDDEN							= "hidden";
	String	DELETED_ON_PHONE				= "deletedOnPhone";
	String	DELETE_PENDING					= "deletePending";
	String	RAW_UID							= "rawUid";
	String	IMAP_UID						= "imapUid";
	String	SUBJECT							= "subject";
	/**
	 * FROM, TO, CC, BCC, SENT_DATE and REFERENCES have square brackets in their values. All but
	 * SENT_DATE equal the keys of the same name in MessageFields.
	 */
	String	FROM							= "[from]";
	String	TO								= "[to]";
	String	CC								= "[cc]";
	String	BCC								= "[bcc]";
	String	REPLY_TO						= "replyTo";
	String	SENT_DATE						= "[sentDate]";
	String	RECEIVED_DATE					= "receivedDate";
	String	RECEIVED_HEADER_DATE			= "receivedHeaderDate";
	String	ORDER_DATE						= "orderDate";
	String	SEEN							= "seen";
	String	FLAGGED							= "flagged";
	String	ANSWERED						= "answered";
	String	SIZE							= "size";
	String	SEARCHABLE_FROM					= "searchableFrom";
	String	SEARCHABLE_TO					= "searchableTo";
	String	SEARCHABLE_CC					= "searchableCc";
	String	SEARCHABLE_BCC					= "searchableBcc";

	String	REPL_UID						= "replUid";
	String	MESSAGE_ID						= "messageId";

	String	IN_REPLY_TO						= "inReplyTo";
	String	REFERENCES						= "[references]";
	String	THREAD_ID						= "threadId";
	String	THREAD_HEADERS_WERE_READ		= "threadHeadersWereRead";
	String	HEADERS							= "headers";

	String	IMPORTANCE						= "importance";
	String	ITEM_CLASS						= "itemClass";
	String	SENDER_IP						= "senderIP";
	String	SPAM_CLASS_IP					= "spamClassIP";
	String	SPAM_CLASS_CONTENT				= "spamClassContent";
	String	SPAM_CLASS_SENDER				= "spamClassSender";
	String	SPAM_CLASS_ACTUAL				= "spamClassActual";
	String	SPAM_CLASS_AGGREGATE			= "spamClassAggregate";
	String	TRAINING_SPAM_CLASS				= "trainingSpamClass";
	String	MOVED							= "moved";

	String	PENDING_SPAM_TRAINING			= "pendingSpamTraining";

	String	HAS_ATTACHMENT					= "hasAttachment";

	String	FID								= "fid";
	String	MOVE_PENDING					= "movePending";
	String	IS_DISPOSITION_REPORT			= "isDispositionReport";
	String	SENT_MESSAGE_ID					= "sentMessageId";

	String	ENCRYPTED						= "encrypted";
	String	SIGNED							= "signed";

	String	NEW_MAIL						= "newMail";

	String	CATEGORY_ID						= "categoryId";
	String	SENDER_ADDRESS_PART				= "senderAddressPart";
	String	SNOOZED							= "snoozed";
	String	SNOOZED_WHEN					= "snoozedWhen";
	String	SNOOZED_UNTIL					= "snoozedUntil";
	String	SNOOZED_ORDER_DATE				= "snoozedOrderDate";
	String	DISPOSITION_NOTIFICATION_TO		= "dispositionNotificationTo";
	String	SANE_BOX_DIGEST_URL				= "saneBoxDigestUrl";
	String	HAS_BOUND_SENT_MAIL				= "hasBoundSentMail";
	String	LIST_UNSUBSCRIBE				= "listUnsubscribe";
	/**
	 * Lower-case "snippet", unlike MessageFields.SNIPPET.
	 */
	String	SNIPPET							= "snippet";

	/**
	 * Passes 58 of the 62 keys declared above; MOVE_PENDING, SNOOZED, SNOOZED_UNTIL and
	 * SNOOZED_ORDER_DATE are not among them. The order also departs from declaration in places:
	 * HAS_ATTACHMENT comes before SIZE, and SENT_MESSAGE_ID before FID.
	 */
	String[ ]	ALL_KEYS	= AndroidUtils.arrayOf( ID, EMAIL, HIDDEN, DELETED_ON_PHONE, DELETE_PENDING, RAW_UID, IMAP_UID,
			SUBJECT, FROM, TO, CC, BCC, REPLY_TO, SENT_DATE, RECEIVED_DATE, RECEIVED_HEADER_DATE, ORDER_DATE, SEEN,
			FLAGGED, ANSWERED, HAS_ATTACHMENT, SIZE, SEARCHABLE_FROM, SEARCHABLE_TO, SEARCHABLE_CC, SEARCHABLE_BCC,
			REPL_UID, MESSAGE_ID, IN_REPLY_TO, REFERENCES, THREAD_ID, THREAD_HEADERS_WERE_READ, HEADERS, IMPORTANCE,
			ITEM_CLASS, SENDER_IP, SPAM_CLASS_IP, SPAM_CLASS_CONTENT, SPAM_CLASS_SENDER, SPAM_CLASS_ACTUAL,
			SPAM_CLASS_AGGREGATE, TRAINING_SPAM_CLASS, MOVED, PENDING_SPAM_TRAINING, IS_DISPOSITION_REPORT,
			SENT_MESSAGE_ID, FID, ENCRYPTED, SIGNED, NEW_MAIL, CATEGORY_ID, SENDER_ADDRESS_PART, SNOOZED_WHEN,
			DISPOSITION_NOTIFICATION_TO, SANE_BOX_DIGEST_URL, HAS_BOUND_SENT_MAIL, LIST_UNSUBSCRIBE, SNIPPET );


}
