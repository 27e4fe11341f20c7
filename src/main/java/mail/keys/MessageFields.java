/*
 * Key names for a message record: addressing, subject and text, send attempts and scheduling,
 * fields of an original message, draft state, crypto, receipts, upload state and searchable
 * address copies. ALL_KEYS_ARRAY builds the full key list once, and ALL_KEYS reuses it.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface MessageFields {

	String	ID							= "id";
	String	EMAIL						= "email";
	String	COMPOSE_MODE				= "composeMode";

	String	TOTAL_SEND_ATTEMPTS_COUNT	= "totalSendAttemptsCount";
	String	CAN_UNDO_SENT				= "canUndoSent";
	String	WHEN_TO_SEND_VALUE			= "whenToSendValue";
	String	WHEN_TO_SEND_EXPR			= "whenToSendExpr";
	String	AUTO_SUBMITTED				= "autoSubmitted";
	String	SEND_ATTEMPTS_COUNT			= "sendAttemptsCount";
	String	SEND_ERROR					= "sendError";

	String	PREAMBLE					= "preamble";
	String	CONTENT_URI					= "contentUri";

	/**
	 * TO, CC and BCC, like TEXT, TEXT_HTML, REFERENCES, FROM and DATE, have values written in
	 * square brackets, which are part of the key. FROM, TO, CC, BCC and REFERENCES carry the same
	 * values as their namesakes in MessageMetaFields.
	 */
	String	TO							= "[to]";
	String	CC							= "[cc]";
	String	BCC							= "[bcc]";

	String	TEXT						= "[text]";
	String	TEXT_HTML					= "[textHtml]";

	String	ORIGINAL_PATH				= "originalPath";
	String	ORIGINAL_UID				= "originalUid";

	String	ORIGINAL_PLAIN_TEXT			= "originalPlainText";
	String	ORIGINAL_PLAIN_CHARSET		= "originalPlainCharset";

	String	ORIGINAL_HTML_TEXT			= "originalHtmlText";
	String	ORIGINAL_HTML_CHARSET		= "originalHtmlCharset";

	String	ORIGINAL_MESSAGE_ID			= "originalMessageId";
	String	ORIGINAL_IN_REPLY_TO		= "originalInReplyTo";
	String	ORIGINAL_REFERENCES			= "originalReferences";

	String	CONTENT_BYTES_PATH			= "contentBytesPath";

	String	FORWARD_PATH				= "forwardPath";

	String	APPEND_ORIGINAL				= "appendOriginal";
	String	RESPOND_INLINE				= "respondInline";
	String	TEXT_MODE					= "textMode";

	String	MESSAGE_ID					= "messageId";
	String	IN_REPLY_TO					= "inReplyTo";
	String	REFERENCES					= "[references]";
	String	SIGNATURE					= "signature";

	String	CRYPTO_MODE					= "cryptoMode";
	String	CONTENT_ENC_ALG				= "contentEncAlg";

	String	LOCAL_DRAFT_VERSION			= "localDraftVersion";
	String	DRAFT_BELONGS_TO_ACCOUNT	= "draftBelongsToAccount";
	String	DRAFT_IN_REPLY_TO			= "draftInReplyTo";

	String	SIGNATURE_IS_RAW_TEXT_MODE	= "signatureIsRawTextMode";

	String	IMPORTANCE					= "importance";
	String	THREAD_ID					= "threadId";

	String	SEEN						= "seen";
	String	FLAGGED						= "flagged";

	String	DISPOSITION_DATE			= "dispositionDate";

	String	REQUEST_DELIVERY_REPORT		= "requestDeliveryReport";
	String	REQUEST_READ_RECEIPT		= "requestReadReceipt";
	String	HAS_DELIVERY_REPORTS		= "hasDeliveryReports";

	String	SIGNERS						= "signers";
	String	RECEIVERS					= "receivers";

	String	SUBJECT						= "subject";
	String	FROM						= "[from]";
	String	REPLY_TO					= "replyTo";
	String	DATE						= "[date]";
	/**
	 * "Snippet" here, while MessageMetaFields.SNIPPET is "snippet", so the two keys differ by
	 * case.
	 */
	String	SNIPPET						= "Snippet";

	String	UPLOAD_STATE				= "uploadState";
	String	UPLOAD_ATTEMPTS_COUNT		= "uploadAttemptsCount";

	String	SEARCHABLE_FROM				= "searchableFrom";
	String	SEARCHABLE_TO				= "searchableTo";
	String	SEARCHABLE_CC				= "searchableCc";
	String	SEARCHABLE_BCC				= "searchableBcc";

	String	REPORT_TYPE					= "reportType";
	String	IS_SHARE_MAIL				= "isShareMail";

	String	ORIGINAL_EMAIL				= "originalEmail";

	/**
	 * Passes each of the 65 keys declared above exactly once, but in its own order rather than
	 * declaration order. ID comes first, followed by subject and addresses.
	 */
	String[ ]	ALL_KEYS_ARRAY = AndroidUtils.arrayOf( ID, SUBJECT, TO, CC, BCC, REPLY_TO, FROM, TEXT, TEXT_HTML, DATE,
			SEND_ATTEMPTS_COUNT, CONTENT_BYTES_PATH, FORWARD_PATH, ORIGINAL_HTML_TEXT, ORIGINAL_HTML_CHARSET,
			ORIGINAL_PLAIN_TEXT, ORIGINAL_PLAIN_CHARSET, PREAMBLE, CONTENT_URI, UPLOAD_ATTEMPTS_COUNT, SEARCHABLE_FROM,
			SEARCHABLE_TO, SEARCHABLE_CC, SEARCHABLE_BCC, SEND_ERROR, ORIGINAL_EMAIL, ORIGINAL_PATH, ORIGINAL_UID,
			COMPOSE_MODE, APPEND_ORIGINAL, RESPOND_INLINE, TEXT_MODE, MESSAGE_ID, IN_REPLY_TO, REFERENCES,
			ORIGINAL_MESSAGE_ID, ORIGINAL_IN_REPLY_TO, ORIGINAL_REFERENCES, SIGNATURE, SIGNATURE_IS_RAW_TEXT_MODE,
			LOCAL_DRAFT_VERSION, DRAFT_BELONGS_TO_ACCOUNT, DRAFT_IN_REPLY_TO, IMPORTANCE, THREAD_ID, SEEN, FLAGGED,
			DISPOSITION_DATE, REQUEST_DELIVERY_REPORT, REQUEST_READ_RECEIPT, HAS_DELIVERY_REPORTS, EMAIL, SIGNERS,
			RECEIVERS, CRYPTO_MODE, WHEN_TO_SEND_VALUE, WHEN_TO_SEND_EXPR, CONTENT_ENC_ALG, UPLOAD_STATE,
			AUTO_SUBMITTED, REPORT_TYPE, IS_SHARE_MAIL, TOTAL_SEND_ATTEMPTS_COUNT, CAN_UNDO_SENT, SNIPPET );
	/**
	 * Same array object as ALL_KEYS_ARRAY, not a copy, so a change to an element shows through
	 * both names.
	 */
	String[ ]	ALL_KEYS = ALL_KEYS_ARRAY;
}
