/*
 * Builds MailMessage tasks for the mail engine. Each factory creates a MailMessage for one
 * MailAction, sets the fields that action needs and returns it without running it. Several methods
 * forward to a fuller variant with defaults: moveMessages, updateFlags, uploadMail, the saveAsEml
 * entries, createConnectTask and the short-named aliases. Shared fields such as force, refresh,
 * index and name carry different parameters in different factories. reportTaskError reads an
 * existing task's exception and passes it to Track unless it is a gone, cancelled or paused error.
 */
package com.jalnetor.commons.utils;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.IndexState;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;
import com.elmelia.ThreadKind;
import com.elmelia.content.attachments.PreloadTask;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.mail.MessageParams;
import com.elmelia.models.Attachment2;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

public class TaskFactory2 {

	public static MailMessage moveMessages(String[] uids, String sourceFolder, String targetFolder) {
		return moveMessagesWithOptions(uids, sourceFolder, null, targetFolder, false, false, false);
	}

	public static MailMessage moveMessagesWithOptions(String[] uids, String sourceFolder, String targetLabel, String targetFolder, boolean ignoreFilters, boolean keepSourceMessages, boolean copyMode) {
		// Each factory starts from a new MailMessage, so any field not set here keeps its default.
		MailMessage task = new MailMessage(MailAction.Move);
		task.folder = sourceFolder;
		// The label parameter is stored in targetFolder and the folder parameter in destFolder.
		task.targetFolder = targetLabel;
		task.destFolder = targetFolder;
		task.uids = uids;
		// ignoreFilters is carried in the shared force field.
		task.force = ignoreFilters;
		task.keepSource = keepSourceMessages;
		task.copyMode = copyMode;
		return task;
	}

	public static MailMessage moveMessagesInBackground(String[] uids, String sourceFolder, String targetFolder, boolean keepSourceMessages) {
		MailMessage task = new MailMessage(MailAction.MoveInBackground);
		task.folder = sourceFolder;
		task.destFolder = targetFolder;
		task.uids = uids;
		task.keepSource = keepSourceMessages;
		// isSpamMove mirrors keepSourceMessages, so a background move that keeps its sources is
		// also marked as a spam move.
		task.isSpamMove = keepSourceMessages;
		return task;
	}

	public static MailMessage createNoop() {
		return new MailMessage(MailAction.Noop);
	}

	public static MailMessage openFolder(String folder, boolean force, int uidsLimit) {
		MailMessage task = new MailMessage(MailAction.OpenFolder);
		// force is stored in refresh and uidsLimit in limit, the same fields getUids fills from
		// download and limit.
		task.refresh = force;
		task.folder = folder;
		task.limit = uidsLimit;
		return task;
	}

	/**
	 * Asks for the full content, in includeBody, the field loadContentFull sets from fullContent.
	 */
	public static MailMessage loadContent(String folder, String uid) {
		MailMessage task = new MailMessage(MailAction.Content);
		task.folder = folder;
		task.identifier = Identifier.of(uid);
		task.includeBody = true;
		return task;
	}

	public static MailMessage createPlayCommands() {
		return new MailMessage(MailAction.PlayCommands);
	}

	public static MailMessage preloadAttachments(PreloadTask preloadTask) {
		MailMessage task = new MailMessage(MailAction.PreloadAttachments);
		task.preloadTask = preloadTask;
		return task;
	}

	public static MailMessage recoverMessages(String[] uids) {
		MailMessage task = new MailMessage(MailAction.Recover);
		task.uids = uids;
		return task;
	}

	public static MailMessage createRefresh() {
		return new MailMessage(MailAction.Refresh);
	}

	public static MailMessage refreshFolder(String folder) {
		MailMessage task = new MailMessage(MailAction.Refresh);
		task.folder = folder;
		return task;
	}

	public static MailMessage refreshFolders(String label) {
		MailMessage task = new MailMessage(MailAction.RefreshFolders);
		task.folder = label;
		return task;
	}

	public static MailMessage renameFolder(String folder, String oldFullPath, String newName) {
		MailMessage task = new MailMessage(MailAction.RenameFolder);
		task.folder = folder;
		// name holds the old full path and newName the new name, while folder is set separately.
		task.name = oldFullPath;
		task.newName = newName;
		return task;
	}

	private static MailMessage saveAsEmlInternal(String folder, String uid, int index, Uri path, String fileName) {
		MailMessage task = new MailMessage(MailAction.SaveAsEml);
		task.folder = folder;
		task.identifier = Identifier.of(uid);
		// The destination is given as a directory Uri plus a file name; index is passed straight
		// through.
		task.uri = path;
		task.fileName = fileName;
		task.index = index;
		return task;
	}

	public static MailMessage saveAsEml(String folder, String uid, int index, File destinationFile) {
		// The file is split into its parent directory, turned into a Uri by AppUtils, and its own
		// name.
		return saveAsEmlInternal(folder, uid, index, AppUtils.getFileUri(destinationFile.getParentFile()), destinationFile.getName());
	}

	public static MailMessage saveAsEmlToUri(String folder, String uid, Uri path, String fileName) {
		// With no index given, the default from MailMessage.DEFAULT_OPTIONS is used, as in
		// saveAsEmlToFile.
		return saveAsEmlInternal(folder, uid, MailMessage.DEFAULT_OPTIONS.index, path, fileName);
	}

	public static MailMessage saveAsEmlToFile(String folder, String uid, File destinationFile) {
		return saveAsEml(folder, uid, MailMessage.DEFAULT_OPTIONS.index, destinationFile);
	}

	private static MailMessage createSaveAttachmentTask(Attachment2 x, File file) {
		MailMessage task = new MailMessage(MailAction.SaveAttachment);
		task.folder = x.folder;
		// The message identifier comes from the attachment's subject field, and matchExact comes
		// from local.
		task.identifier = Identifier.of(x.subject);
		task.file = file;
		task.mimeType = x.mimeType;
		task.size = x.size;
		task.flags = x.flags;
		task.databaseId = x.databaseId;
		task.cacheKey = x.cacheKey;
		task.cachedPath = x.cachedPath;
		task.attachmentName = x.name;
		task.matchExact = x.local;
		// holder is copied only when set, so a null holder leaves the task's default in place.
		if (x.holder != null) {
			task.holder = x.holder;
		}
		return task;
	}

	public static MailMessage saveAttachment(Attachment2 x, File file, BreakFlag breakFlag) {
		MailMessage task = createSaveAttachmentTask(x, file);
		// breakFlag is the one field set beyond createSaveAttachmentTask.
		task.breakFlag = breakFlag;
		return task;
	}

	public static MailMessage sendOutgoing(MessageParams params) {
		MailMessage task = new MailMessage(MailAction.Send);
		// Send tasks carry either params or a ready MimeMessage, and the other field keeps its
		// default.
		task.params = params;
		return task;
	}

	public static MailMessage sendMime(MimeMessage m) {
		MailMessage task = new MailMessage(MailAction.Send);
		task.mime = m;
		return task;
	}

	public static MailMessage snoozeMessages(String folder, String[] uids, Date time) {
		MailMessage task = new MailMessage(MailAction.Snooze);
		task.folder = folder;
		task.uids = uids;
		// The same time is written to both date and snoozeDate.
		task.date = time;
		task.snoozeDate = time;
		return task;
	}

	public static void reportTaskError(MailMessage task) {
		Exception error = task.exception;
		// A null exception matches none of these three checks, so it also reaches Track.it.
		if (error instanceof ObjectIsGoneException) {
			return;
		}

		if (error instanceof TaskCancelledException) {
			return;
		}

		if (error instanceof PausedException) {
			return;
		}

		Track.it(error);
	}

	public static MailMessage updateDisplay(String folderName) {
		MailMessage task = new MailMessage(MailAction.UpdateDisplay);
		task.folder = folderName;
		return task;
	}

	public static MailMessage updateFlags(String folderName, String[] uids, Flags.Flag flag, boolean value) {
		return updateFlagsWithOptions(folderName, uids, flag, value, false);
	}

	public static MailMessage updateFlagsWithOptions(String folderName, String[] uids, Flags.Flag flag, boolean value, boolean updateImmediately) {
		MailMessage task = new MailMessage(MailAction.UpdateFlag);
		task.folder = folderName;
		task.uids = uids;
		task.flag = flag;
		task.value = value;
		// updateImmediately is carried in force, like ignoreFilters in moveMessagesWithOptions.
		task.force = updateImmediately;
		return task;
	}

	public static MailMessage closeConnection(Exception error) {
		MailMessage task = new MailMessage(MailAction.CloseConnection);
		// The error rides in the exception field, the same field that createErrorTask and
		// copyTaskWithException set.
		task.exception = error;
		return task;
	}

	public static MailMessage updateSpamClassification(String folderName, String[] uids, SpamVerdict spamVerdict) {
		MailMessage task = new MailMessage(MailAction.UpdateSpamClassification);
		task.folder = folderName;
		task.uids = uids;
		task.spamVerdict = spamVerdict;
		return task;
	}

	public static MailMessage runTask(ThreadKind threadKind, Runnable runnable) {
		MailMessage task = new MailMessage(MailAction.Runnable);
		task.threadKind = threadKind;
		task.runnable = runnable;
		return task;
	}

	public static MailMessage createListTask(List<String> messageIds) {
		// The XXX action with the message-id list in messageIds, the field deleteMessagesFromList
		// also uses.
		MailMessage task = new MailMessage(MailAction.XXX);
		task.messageIds = messageIds;
		return task;
	}

	public static MailMessage createFolder(String rootPath, String partialPath) {
		MailMessage task = new MailMessage(MailAction.CreateFolder);
		task.folder = rootPath;
		// rootPath goes to folder and partialPath to name, the same pair of fields renameFolder
		// uses for the folder and old path.
		task.name = partialPath;
		return task;
	}

	public static MailMessage deleteFolder(String folderName) {
		MailMessage task = new MailMessage(MailAction.DeleteFolder);
		task.folder = folderName;
		return task;
	}

	public static MailMessage deleteMessages(String folder, String[] uids) {
		MailMessage task = new MailMessage(MailAction.Delete);
		task.folder = folder;
		task.uids = uids;
		// The default is BasedOnPreferences here, while deleteMessagesWithLabel leaves syncTarget
		// unset.
		task.syncTarget = SyncTarget.BasedOnPreferences;
		return task;
	}

	public static MailMessage deleteMessagesWithMode(String folder, String[] uids, SyncTarget syncTarget, boolean force) {
		MailMessage task = new MailMessage(MailAction.Delete);
		task.folder = folder;
		task.uids = uids;
		task.syncTarget = syncTarget;
		task.force = force;
		return task;
	}

	public static MailMessage deleteMessagesWithLabel(String folder, String[] uids, String targetLabel, boolean deleteImmediately) {
		MailMessage task = new MailMessage(MailAction.Delete);
		task.folder = folder;
		task.uids = uids;
		// Sets label and force but no syncTarget.
		task.label = targetLabel;
		task.force = deleteImmediately;
		return task;
	}

	public static MailMessage deleteMessagesPermanently(String folder, String[] uids) {
		// A Delete2 task with folder and uids only, separate from the Delete tasks around it.
		MailMessage task = new MailMessage(MailAction.Delete2);
		task.folder = folder;
		task.uids = uids;
		return task;
	}

	public static MailMessage deleteMessagesFromList(String folder, List<String> messageIds, SyncTarget syncTarget, boolean force) {
		MailMessage task = new MailMessage(MailAction.Delete);
		task.folder = folder;
		// Picks messages by messageIds instead of uids.
		task.messageIds = messageIds;
		task.syncTarget = syncTarget;
		task.force = force;
		return task;
	}

	public static MailMessage emptyFolder(String folder) {
		MailMessage task = new MailMessage(MailAction.Empty);
		task.folder = folder;
		return task;
	}

	public static MailMessage ensureConnection() {
		return new MailMessage(MailAction.EnsureConnection);
	}

	/**
	 * Builds a new task, not a copy. Only action, tag, index, identifier and account carry over, and every
	 * other field keeps its default.
	 */
	public static MailMessage copyTaskWithException(MailMessage task, Exception error) {
		MailMessage result = new MailMessage(task.action);
		result.tag = task.tag;
		result.index = task.index;
		result.identifier = task.identifier;
		result.accountName = task.accountName;
		// The original task is not modified; only the new task carries the error.
		result.exception = error;

		return result;
	}

	public static MailMessage createErrorTask(MailAction action, Exception error) {
		MailMessage task = new MailMessage(action);
		task.exception = error;
		return task;
	}

	public static MailMessage getUids(String folder, IndexState state, boolean download, int limit) {
		MailMessage task = new MailMessage(MailAction.GetUids);
		task.folder = folder;
		// download is stored in refresh, as in loadContentFull and getHeadersFull.
		task.indexState = state;
		task.refresh = download;
		task.limit = limit;
		return task;
	}

	public static MailMessage loadContentWithSize(String folder, int i) {
		MailMessage task = new MailMessage(MailAction.Content);
		task.folder = folder;
		// Selects the message by index i, with no identifier set.
		task.index = i;
		return task;
	}

	public static MailMessage loadContentWithCharset(String folder, String uid) {
		MailMessage task = new MailMessage(MailAction.Content);
		task.folder = folder;
		// Like loadContent, but includeBody keeps its default.
		task.identifier = Identifier.of(uid);
		return task;
	}

	public static MailMessage loadContentFull(String folder, boolean download, int limit, String uid, int i, boolean fullContent, boolean force, IndexState state) {
		MailMessage task = new MailMessage(MailAction.Content);
		task.folder = folder;
		task.identifier = Identifier.of(uid);
		task.index = i;
		task.refresh = download;
		task.limit = limit;
		// fullContent goes to includeBody, the field loadContent sets to true.
		task.includeBody = fullContent;
		task.force = force;
		task.indexState = state;
		return task;
	}

	public static MailMessage getFolders(String path) {
		MailMessage task = new MailMessage(MailAction.GetFolders);
		task.folder = path;
		return task;
	}

	public static MailMessage getFoldersHierarchy() {
		return new MailMessage(MailAction.GetFoldersHierarchy);
	}

	@Deprecated
	public static MailMessage getHeaders(String folder, int count) {
		MailMessage task = new MailMessage(MailAction.Headers);
		task.folder = folder;
		// count is stored in index here, while getHeadersFull keeps index for the offset and count
		// for the count.
		task.index = count;
		return task;
	}

	public static MailMessage getHeadersFull(String folder, boolean download, int limit, int offset, int count) {
		MailMessage task = new MailMessage(MailAction.Headers);
		task.folder = folder;
		task.refresh = download;
		task.limit = limit;
		// offset goes to index and count goes to count; the lines below store both again under
		// second names.
		task.index = offset;
		task.count = count;
		// The list's loader reads the offset back as the message number.
		task.msgNo = offset;
		task.requestIndex = count;
		return task;
	}

	public static MailMessage getIndexByUid(String account, int accountId, String uid, IndexState state, boolean download, int limit) {
		MailMessage task = new MailMessage(MailAction.GetIndexByUid);
		task.account = account;
		// accountId, not uid, becomes the task's uid identifier as a decimal string (42 gives
		// "42"), and the uid parameter is stored as folder.
		task.uid = Identifier.of("" + accountId);
		task.folder = uid;
		task.indexState = state;
		task.refresh = download;
		task.limit = limit;

		return task;
	}

	public static MailMessage invalidatePath(String folder) {
		MailMessage task = new MailMessage(MailAction.InvalidatePath);
		task.folder = folder;
		return task;
	}

	public static MailMessage loadMore(String folderName, int currentMinimum, Object value) {
		MailMessage task = new MailMessage(MailAction.LoadMore);
		task.folder = folderName;
		// currentMinimum goes to position and value to extra; the lines below store the same two
		// again.
		task.position = currentMinimum;
		task.extra = value;
		// The synchronizer reads the count and the request's id under these names.
		task.count = currentMinimum;
		task.requestId = value;
		return task;
	}

	public static MailMessage uploadMail(Message message, String folder) {
		return uploadMailFull(message, folder, null);
	}

	public static MailMessage uploadMailFull(Message message, String folder, String uploadName) {
		MailMessage task = new MailMessage(MailAction.MailUpload);
		task.message = message;
		task.folder = folder;
		// uploadMail passes null here, so that path leaves uploadName unset.
		task.uploadName = uploadName;
		return task;
	}

	/**
	 * The connect-now task: ensureConnection.
	 */
	public static MailMessage createConnectTask() {
		return ensureConnection();
	}

	/**
	 * deleteMessagesWithMode under the short name the offline session helpers use.
	 */
	public static MailMessage f(String folder, String[] uids, SyncTarget syncTarget, boolean force) {
		return deleteMessagesWithMode(folder, uids, syncTarget, force);
	}

	/**
	 * updateFlags under the short name the offline session helpers use.
	 */
	public static MailMessage Y(String folderName, String[] uids, Flags.Flag flag, boolean value) {
		return updateFlags(folderName, uids, flag, value);
	}

	/**
	 * uploadMail under the short name the session helpers use.
	 */
	public static MailMessage y(Message message, String folder) {
		return uploadMail(message, folder);
	}
}
