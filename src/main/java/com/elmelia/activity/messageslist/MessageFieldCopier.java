/*
 * Merges the fields of a MailMessage packet into a MessageState row model. Most fields are copied
 * only when present (non-null, or non-zero for lineCount), so a partial packet keeps the earlier
 * values. A few fields are always overwritten, and several flags are OR-ed in, so this method can
 * turn them on but never off. Any exception is stored in msgState.error instead of being thrown.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.Identifier;
import com.elmelia.MailMessage;
import com.elmelia.index.SearchResult;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageState;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.threading.ThreadInfo;

import java.util.Date;

public class MessageFieldCopier {
	/**
	 * Adds one; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public static int increment(int value) {
		return value+1;
	}

	public static int decrement(int value) {
		return value-1;
	}

	public static void copyFromPacket(MessageState msgState, MailMessage packet) {
		try {
			MessageDraft draft = packet.draft;
			if (draft != null) {
				msgState.rowId = draft.id;
				msgState.messageNumber = draft.messageNumber;
				msgState.sentDate = draft.sentDate;
				// The row's delay mark reads the send-later time under receivedDate.
				msgState.receivedDate = draft.sendLaterDate;
			}

			String subject = packet.subject;
			if (subject != null) {
				msgState.subject = subject;
			}

			String snippet = packet.snippet;
			if (snippet != null) {
				msgState.snippet = snippet;
				Track.me("Snippet", "updateMsgFromPacket() / snippet = '%s'", snippet);
			}

			// Always overwritten, including with null.
			msgState.itemClass = packet.itemClass;

			String[] from = packet.from;
			if (from != null) {
				msgState.from = from;
			}

			String[] to = packet.to;
			if (to != null) {
				msgState.to = to;
			}

			String[] cc = packet.cc;
			if (cc != null) {
				msgState.cc = cc;
			}

			Date date = packet.date;
			if (date != null) {
				msgState.date = date;
			}

			// Zero counts as absent, so a real zero never replaces an earlier count.
			int lineCount = packet.lineCount;
			if (lineCount != 0) {
				msgState.lineCount = lineCount;
			}

			Boolean deleted = packet.deleted;
			if (deleted != null) {
				msgState.deleted = deleted;
			}

			Boolean forwarded = packet.forwarded;
			if (forwarded != null) {
				msgState.forwarded = forwarded;
			}

			Boolean spam = packet.spam;
			if (spam != null) {
				msgState.spam = spam;
			}

			// Both read and unread OR into marked; once marked is true, no packet clears it here.
			Boolean read = packet.read;
			if (read != null) {
				msgState.marked = msgState.marked | read;
			}

			Boolean unread = packet.unread;
			if (unread != null) {
				msgState.marked = msgState.marked | unread;
			}

			// seen, encrypted and flagged are taken from every packet, whatever their earlier
			// values.
			msgState.seen = packet.seen;
			// A read row is styled from deleted on its first render, from encrypted later.
			msgState.deleted = msgState.deleted | packet.seen;
			msgState.encrypted = packet.seen;
			msgState.flagged = packet.flagged;
			// A row's first render shows the flag from marked, later ones from flagged.
			msgState.marked = msgState.marked | packet.flagged;

			Boolean answered = packet.answered;
			if (answered != null) {
				msgState.answered = answered;
			}

			Boolean checked = packet.checked;
			if (checked != null) {
				msgState.checked = checked;
			}
			// The row's paperclip shows checked; the sessions give the attachment mark as hasAttachments.
			msgState.checked = msgState.checked | packet.hasAttachments;

			Identifier uid = packet.uid;
			if (uid != null) {
				// The row binder checks the selection against it under sender.
				msgState.uid = msgState.sender = Identifier.getValue(uid);
			}

			// Always overwritten, so a packet without an error clears an earlier one; a non-null
			// error is reported.
			msgState.error = packet.error;

			if (msgState.error != null) {
				TaskFactory2.reportTaskError(packet);
			}

			// The row's swipe actions take its account under folder; the sessions give it as account.
			if (packet.account != null) {
				msgState.folder = packet.account;
			}

			String folderName = packet.folderName;
			if (folderName != null) {
				msgState.folderName = folderName;
			}

			// The thread's message count goes into priority, which the renderer copies into the
			// row's size.
			ThreadInfo threadInfo = packet.threadInfo;
			if (threadInfo != null) {
				msgState.threadId = threadInfo.threadId;
				msgState.priority = threadInfo.threadCount;
			}

			SearchResult searchResult = packet.searchResult;
			if (searchResult != null) {
				msgState.searchResult = searchResult;
			}

			Integer threadCount = packet.threadCount;
			if (threadCount != null) {
				msgState.threadCount = threadCount;
			}

			SpamVerdict spamVerdict = packet.spamVerdict;
			if (spamVerdict != null) {
				msgState.spamVerdict = spamVerdict;
			}

			// Runs after the draft block, so a packet's receivedDate replaces the send-later date
			// set there.
			Date receivedDate = packet.receivedDate;
			if (receivedDate != null) {
				msgState.receivedDate = receivedDate;
			}

		} catch (Exception e) {
			// Fields copied before the failure stay in msgState.
			msgState.error = e;
		}
	}
}
