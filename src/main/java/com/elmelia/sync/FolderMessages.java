/*
 * Reads messages from one end of a JavaMail folder and turns each into a MessageRecord holding its
 * uid string and which of SEEN, FLAGGED and ANSWERED are set. A shared range step picks up to
 * count message numbers under the folder's lock. A batch fetch then loads uids, and in the
 * expunging path fresh flags too. buildItems skips messages without a usable uid and orders the
 * result by direction. fetchAndExpunge and fetch also expunge and retry while the list is empty
 * but expunging shrinks the folder.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.elmelia.IntRange;
import com.elmelia.RangeUtils;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.second.ImapUid;
import com.sun.mail.imap.ImapFolders;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class FolderMessages {
	private static void fetchFlags(Folder folder, Message[] messages) throws MessagingException {
		FetchProfile profile = new FetchProfile();
		profile.add(FetchProfile.Item.FLAGS);
		profile.add(UIDFolder.FetchProfileItem.UID);

		folder.fetch(messages, profile);
	}

	/**
	 * The range from RangeUtils.mirrorRange goes straight to Folder.getMessages, whose numbers are
	 * 1-based and inclusive. Count is first capped at total, so asking for 50 from a 20-message
	 * folder yields 20, and an empty folder returns an empty array without calling getMessages.
	 */
	private static Message[] getMessageRange(Folder folder, int total, int count, int direction) throws MessagingException {
		synchronized (folder) {
			// getMessageCount gives -1 when the count can't be read, so that case is reported as a
			// closed folder.
			if (total == -1)
				throw new FolderClosedException(folder);

			count = Math.min(count, total);
			if (count == 0)
				return new Message[0];
			IntRange range = RangeUtils.mirrorRange(new IntRange(0, count - 1), total, direction);
			return folder.getMessages(range.start, range.end);
		}
	}

	public static List<MessageRecord> fetchAndExpunge(Folder folder, int count, UidResolver uidResolver, int direction) throws MessagingException {
		if (folder == null) {
			throw new InvalidArgumentException("folder", folder);
		}
		if (count < 0) {
			throw new InvalidArgumentException("count", count);
		}
		
		// Loops while the list is empty and expunge changed the count. With total 5, count 3 and
		// no record built, an expunge that drops the count to 2 forces another pass over the new
		// range. An empty result is returned only once expunge leaves the count as it was.
		while (true) {
			synchronized (folder) {
				int total = folder.getMessageCount();
				List<MessageRecord> c = fetchMessagesWithFlags(folder, total, count, uidResolver, direction);
				if (AndroidUtils.isEmptyList(c)) {
					folder.expunge();
					int total2 = folder.getMessageCount();
					if (total2 == total)
						return c;
				} else {
					return c;
				}
			}
		}
	}

	public static List<MessageRecord> fetchMessages(Folder folder, int count, UidResolver uidResolver, int direction) throws MessagingException {
		if (folder == null) {
			throw new InvalidArgumentException("folder", folder);
		}
		if (count < 0) {
			throw new InvalidArgumentException("count", count);
		}

		int total = folder.getMessageCount();
		Message[] messages = ArrayUtils2.toArray(Message.class, getMessageRange(folder, total, count, direction));
		if (folder instanceof IMAPFolder) {
			FetchProfile profile = new FetchProfile();
			profile.add(UIDFolder.FetchProfileItem.UID);
			folder.fetch(messages, profile);
		}
		return buildItems(folder, uidResolver, direction, messages);
	}

	private static HashSet<Flags.Flag> getSetFlags(Message m, Flags.Flag[] availableFlags) throws MessagingException {
		HashSet<Flags.Flag> set = new HashSet<Flags.Flag>();
		for (Flags.Flag f : availableFlags) {
			if (m.isSet(f)) {
				set.add(f);
			}
		}
		return set;
	}

	private static List<MessageRecord> fetchMessagesWithFlags(Folder folder, int total, int count, UidResolver uidResolver, int direction) throws MessagingException {
		Message[] messages = ArrayUtils2.toArray(Message.class, getMessageRange(folder, total, count, direction));

        // Each message's held flags are invalidated before the fetch, so getSetFlags reads the
        // values the FLAGS fetch brings back.
        for (Message m : messages) {
		    IMAPMessage imapMessage = ((IMAPMessage) m);
            ImapFolders.invalidateFlags(imapMessage);
        }
		fetchFlags(folder, messages);

		return buildItems(folder, uidResolver, direction, messages);
	}

	private static boolean isEmpty(final Object[] t) {
		return t.length == 0;
	}

	private static List<MessageRecord> buildItems(Folder folder, UidResolver uidResolver, int direction, Message[] messages) throws MessagingException {
		List<MessageRecord> c = AndroidUtils.newArrayList();
		Flags.Flag[] availableFlags = new Flags.Flag[]{ Flags.Flag.SEEN, Flags.Flag.FLAGGED, Flags.Flag.ANSWERED };
		for (Message m : messages) {
			// A message removed in the meantime throws MessageRemovedException and is left out
			// silently.
			try {
				String uid = null;
				if (folder instanceof POP3Folder) {
					POP3Folder pop3Folder = (POP3Folder) folder;
					uid = pop3Folder.getUID(m);
					if (uid == null)
						continue;
				} else if (folder instanceof IMAPFolder) {
					IMAPFolder imapFolder = (IMAPFolder) folder;
					if (ImapFolders.getLocalUID(m) == -1)
						continue;
					uid = ImapUid.formatMessageUid((IMAPFolder) folder, m);
				} else {
					// Only POP3 and IMAP folders are handled; any other folder type aborts the
					// whole batch with a RuntimeException.
					throw new RuntimeException("Unexpected");
				}

				MessageRecord i = new MessageRecord();
				i.uid = uid;
				i.flags = getSetFlags(m, availableFlags);
				c.add(i);
			} catch (MessageRemovedException e) {
			}
		}

		// Direction 2 reverses the built list, so records come out in the reverse of folder order.
		if (direction == 2) {
			Collections.reverse(c);
		}
		return c;
	}

	public static List<MessageRecord> fetch(Folder folder, int count, UidResolver uidResolver, int direction) throws MessagingException {
		// Fetches FLAGS and UID first, like the folder sync; without the UIDs every IMAP message is left out.
		return fetchAndExpunge(folder, count, uidResolver, direction);
	}
}
