package com.elmelia.poc;

/**
 * Columns of the offline mailbox message table, in the order readRow reads them.
 */
public class MessageSchema {
	public interface Columns {
		String[] ALL_COLUMNS = { "id", "email", "hidden", "deletedOnPhone", "deletePending", "rawUid", "imapUid", "subject",
				"[from]", "[to]", "[cc]", "[bcc]", "replyTo", "[sentDate]", "receivedDate", "receivedHeaderDate", "orderDate",
				"seen", "flagged", "answered", "hasAttachment", "size", "searchableFrom", "searchableTo", "searchableCc",
				"searchableBcc", "replUid", "messageId", "inReplyTo", "[references]", "threadId", "threadHeadersWereRead",
				"headers", "importance", "itemClass", "senderIP", "spamClassIP", "spamClassContent", "spamClassSender",
				"spamClassActual", "spamClassAggregate", "trainingSpamClass", "moved", "pendingSpamTraining",
				"isDispositionReport", "sentMessageId", "fid", "encrypted", "signed", "newMail", "categoryId",
				"senderAddressPart", "snoozedUntil", "dispositionNotificationTo", "saneBoxDigestUrl", "hasBoundSentMail",
				"listUnsubscribe", "snippet" };
	}
}
