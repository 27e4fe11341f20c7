/*
 * Pulls messages from a folder, starting at a given index and moving up, into the sync source.
 * Messages the source already knows by uid are skipped; each new one becomes a MessageRecord, is
 * marked as a disposition report if it refers to an original message, is given a thread and is
 * handed to source.sync. Records that are not disposition reports are also collected for
 * getResults. Per-message failures are reported and skipped, so one bad message does not stop the
 * run.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Set;

import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class MessageSynchronizer {

	private com.elmelia.poc.SyncSource source;
	private com.elmelia.poc.MessageIndexer folder;
	private String account;

	public MessageSynchronizer(com.elmelia.poc.SyncSource source, com.elmelia.poc.MessageIndexer folder) throws MessagingException {
		this.source = source;
		this.folder = folder;
		account = source.getAccount();
	}

	public void reportError(Exception e) {
		com.elmelia.sync.ErrorLog.report(e);
	}

	public List<com.elmelia.poc.MessageRecord> getResults() {
		return results;
	}

	private List<com.elmelia.poc.MessageRecord> results = AndroidUtils.newArrayList();

	public void syncBottom(int startAtIndex, int maxCountRead) throws MessagingException, ObjectIsGoneException {
		Track.it("[mail syncrhonizer] bottom: startAtIndex = " + startAtIndex + ", maxCount = " + maxCountRead, "Sync");

		// Only a negative start is rejected; a start past the end makes size negative and the loop
		// does nothing.
		if (startAtIndex < 0) {
			throw new InvalidArgumentException("startAtIndex", startAtIndex);
		}

		int totalMessages = folder.getCount();
		// A count of -1 is taken as a closed folder and stops the sync with FolderClosedException.
		boolean messagesToSync = totalMessages != -1;
		if (!messagesToSync) {
			FolderClosedException e = new FolderClosedException(null);
			throw e;
		}

		int size = totalMessages - startAtIndex;
		int count = 0;
		for (int i = 0; i < size; i++) {

			// Caps how many indexes are examined, skipped ones included: at most maxCountRead +
			// 26, e.g. maxCountRead 10 looks at indexes startAtIndex to startAtIndex + 35.
			if (i > maxCountRead + 25) {
				break;
			}

			int index = i + startAtIndex;
			String uid;
			Message message;

			try {
				try {
					uid = folder.getUid(index);
					AppUtils.isFlagOff();
				} catch (MessageRemovedException e) {
					continue;
				}

				// Messages the source already has are skipped before their body is fetched and do
				// not count toward maxCountRead.
				if (source.contains(uid)) {
					continue;
				}

				try {
					message = folder.getMessage(index);
				} catch (MessageRemovedException e) {
					continue;
				}
			} catch (MessagingException | RuntimeException e) {
				reportError(e);
				continue;
			}

			String dispositionReportDestination = null;
			try {
				// A failed lookup is reported but leaves the destination null, so the message is
				// still synced as an ordinary one.
				dispositionReportDestination = DispositionUtils.findOriginalMessageId(account, message);
			} catch (Exception e) {
				reportError(e);
			}

			try {
				Set<String> representations = AppUtils.lookupAddresses(dispositionReportDestination);

				com.elmelia.poc.MessageRecord messageRecord = com.elmelia.poc.MessageRecord.fromMessage(account, message, uid, -1);
				if (!AndroidUtils.isEmptyString(dispositionReportDestination)) {
					// For a disposition report the sender is replaced by the original destination,
					// and isForwarded records whether that address is among the account's
					// looked-up addresses.
					messageRecord.sender = dispositionReportDestination;
					messageRecord.dispositionReport = true;
					messageRecord.isForwarded = representations.contains(dispositionReportDestination);
				}

				ThreadingHelper.assignThread(account, messageRecord);

				source.sync(messageRecord);

				// Disposition reports are synced but left out of the results, though they still
				// count toward maxCountRead.
				if (!messageRecord.dispositionReport) {
					results.add(messageRecord);
				}

				++count;
				// Exact equality means maxCountRead 0 never stops here, leaving only the index cap
				// above.
				if (count == maxCountRead) {
					break;
				}
			} catch (MessageRemovedException e) {
				continue;
			} catch (MessagingException | RuntimeException e) {
				reportError(e);
			}
		}
	}
}
