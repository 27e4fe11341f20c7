/*
 * Per-account gate in front of the shared sent-upload queue folder. Messages are added or moved
 * into the queue only while the gate is enabled, which starts from whether the account has a sent
 * folder configured; turning it off also deletes the account's queued messages. All public methods
 * synchronize on the instance, so a turnOff cannot interleave with an add.
 */
package com.elmelia.mail;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.QueryBuilder;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SentMailQueue {
	private MessageFolder queue;
	private boolean enabled;
	private String account;

	public SentMailQueue(String account) {
		this.account = account;
		queue = LocalFolders.getSentUploadQueueFolder();

		AccountPreferences preferences = AccountPreferences.forEmail(account);
		enabled = preferences.hasSentFolder();
	}

	/**
	 * Deletes this account's messages from the queue folder, which all accounts share; a queued
	 * message's sender is its account.
	 */
	private void saveQueue() {
		QueryBuilder b = new QueryBuilder();
		b.addFilter("m.[from]", DbUtils.encodeBase64Array(AndroidUtils.arrayOf(new String[]{account})));
		List<Integer> uids = queue.findUids(b);
		String[] labels = new String[uids.size()];
		for (int i = 0; i < uids.size(); ++i) {
			// deleteByIds takes string ids, so uid 42 becomes "42"; when nothing matches, an empty
			// array is passed.
			labels[i] = "" + uids.get(i);
		}
		queue.deleteByIds(labels);
	}

	public synchronized void add(MessageDraft message) {
		if (!enabled)
			return;

		Track.it("[SentMailQueue] copy", "SentMail");

		queue.addMessage(message);
	}

	public synchronized void moveTo(MessageDraft message, MessageFolder folder) {
		if (!enabled)
			return;

		Track.it("[SentMailQueue] move", "SentMail");

		folder.moveMessage(message, queue);
	}

	public synchronized void turnOff() {
		if (!enabled)
			return;

		Track.it("[SentMailQueue] turnOff", "SentMail");

		// Disabling drops this account's queued uploads; turnOn does not bring them back.
		enabled = false;
		saveQueue();
	}

	public synchronized void turnOn() {
		Track.it("[SentMailQueue] turnOn", "SentMail");

		// Only the flag changes; the account's sent-folder preference is not re-read.
		enabled = true;
	}
}
