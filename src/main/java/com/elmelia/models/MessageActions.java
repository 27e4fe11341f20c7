package com.elmelia.models;

import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.spam.SpamVerdict;

import javax.mail.Flags;

/**
 * Runs message commands (move, delete, flags, spam) on messages of one folder of one account.
 * Each command is sent to the account's channel; the callback gets the finished task, whose error
 * is set when the command failed.
 */
public class MessageActions {
	private final String account;
	private final String folder;
	private final String label;
	private final boolean useSubfolders;
	private final boolean showHidden;

	public MessageActions(String account, String folder, String label, boolean useSubfolders, boolean showHidden) {
		this.account = account;
		this.folder = folder;
		this.label = label;
		this.useSubfolders = useSubfolders;
		this.showHidden = showHidden;
	}

	/**
	 * The folder the messages are in.
	 */
	public String getName() {
		return folder;
	}

	private void run(MailMessage task, TaskCallback callback) {
		new ServiceFacade(account, folder).executeWithCallback(task, callback);
	}

	/**
	 * Moves, or with copy copies, the messages to targetFolder of targetAccount. isRemotePath is
	 * set by the spam move only, which trains the filter.
	 */
	public void moveMessages(String[] uids, String targetAccount, String targetFolder, boolean isRemotePath, boolean copy, TaskCallback callback) {
		MailMessage task = TaskFactory2.moveMessagesWithOptions(uids, folder, targetFolder, targetFolder, false, copy, copy);
		task.targetEmail = targetAccount;
		task.isSpamMove = isRemotePath;
		task.isCopyOnly = copy;
		run(task, callback);
	}

	public void move(String[] uids, String targetAccount, String targetFolder, boolean isRemotePath, boolean copy, TaskCallback callback) {
		moveMessages(uids, targetAccount, targetFolder, isRemotePath, copy, callback);
	}

	/**
	 * Deletes the messages; syncTarget says whether the server copy goes too.
	 */
	public void run4(String[] uids, SyncTarget syncTarget, TaskCallback callback) {
		run(TaskFactory2.deleteMessagesWithMode(folder, uids, syncTarget, false), callback);
	}

	public void setFlagged(String[] uids, boolean value, TaskCallback callback) {
		run(TaskFactory2.updateFlags(folder, uids, Flags.Flag.FLAGGED, value), callback);
	}

	public void setSeen(String[] uids, boolean value, TaskCallback callback) {
		run(TaskFactory2.updateFlags(folder, uids, Flags.Flag.SEEN, value), callback);
	}

	public void markSpam(String[] uids, SpamVerdict verdict, TaskCallback callback) {
		run(TaskFactory2.updateSpamClassification(folder, uids, verdict), callback);
	}
}
