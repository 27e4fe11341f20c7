/*
 * Builds the MailMessage requests and results exchanged with the mail layer, each a new object
 * tagged with a MailAction plus the fields that action reads. Several builders store one value
 * under two field names so that separate readers find it, and the result builders below return
 * exactly what the matching task builder makes.
 */
package com.jalnetor.commons.utils;

import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.RecipientInfo;
import com.elmelia.Identifier;
import com.elmelia.sync.MessageFlags;

import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;

public class TaskFactory {
	public static MailMessage closeConnectionTask() {
		return new MailMessage(MailAction.CloseConnection);
	}

	public static MailMessage createFolderTask(String folder) {
		MailMessage task = new MailMessage(MailAction.CreateFolder);
		task.folderName = folder;
		return task;
	}

	/**
	 * noTrash is not set here; deleteTaskWithFlag sets it.
	 */
	public static MailMessage deleteTask(String[] uids) {
		MailMessage task = new MailMessage(MailAction.Delete);
		task.uids = uids;
		return task;
	}

	public static MailMessage deleteTaskWithFlag(String[] uids, boolean noTrash) {
		MailMessage task = new MailMessage(MailAction.Delete);
		task.uids = uids;
		task.noTrash = noTrash;
		return task;
	}

	public static MailMessage deleteFolderTask() {
		return new MailMessage(MailAction.DeleteFolder);
	}

	public static MailMessage ensureConnectionTask() {
		return new MailMessage(MailAction.EnsureConnection);
	}

	public static MailMessage openFolderTask(Identifier folderId, Message message) {
		MailMessage task = new MailMessage(MailAction.OpenFolder);
		task.identifier = folderId;
		task.message = message;
		return task;
	}

	/**
	 * The same accounts array is stored in recipients and folders, not copied, so a change through
	 * either field shows in both.
	 */
	public static MailMessage getFoldersTask(String referenceName, RecipientInfo[] accounts) {
		MailMessage task = new MailMessage(MailAction.GetFolders);
		task.folderName = referenceName;
		task.recipients = accounts;
		// The folders list reads the result under these names.
		task.path = referenceName;
		task.folders = accounts;
		return task;
	}

	/**
	 * recipients and items hold the same array.
	 */
	public static MailMessage getFoldersHierarchyTask(RecipientInfo[] accounts) {
		MailMessage task = new MailMessage(MailAction.GetFoldersHierarchy);
		task.recipients = accounts;
		// The drawer's folder cache reads the result under this name.
		task.items = accounts;
		return task;
	}

	/**
	 * The list is stored as given, not copied.
	 */
	public static MailMessage getUidsTask(List<String> uids) {
		MailMessage task = new MailMessage(MailAction.GetUids);
		task.uidList = uids;
		return task;
	}

	public static MailMessage loadMoreTask() {
		return new MailMessage(MailAction.LoadMore);
	}

	public static MailMessage moveTask() {
		return new MailMessage(MailAction.Move);
	}

	public static MailMessage noopTask() {
		return new MailMessage(MailAction.Noop);
	}

	/**
	 * Carries over only the action; uids, names and every other field of task are not taken.
	 */
	public static MailMessage copyTask(MailMessage task) {
		return new MailMessage(task.action);
	}

	/**
	 * The int fills messagesCount and messageCount, not identifier; e.g. openFolderByIdTask(7)
	 * sets both to 7.
	 */
	public static MailMessage openFolderByIdTask(int id) {
		MailMessage task = new MailMessage(MailAction.OpenFolder);
		task.messagesCount = id;
		// MessageIndexer reads the count under this name.
		task.messageCount = id;
		return task;
	}

	public static MailMessage recoverTask(String[] uids) {
		MailMessage task = new MailMessage(MailAction.Recover);
		task.uids = uids;
		return task;
	}

	public static MailMessage refreshTask() {
		return new MailMessage(MailAction.Refresh);
	}

	/**
	 * Builds the same message as createFolderTask.
	 */
	public static MailMessage newFolderTask(String folder) {
		MailMessage task = new MailMessage(MailAction.CreateFolder);
		task.folderName = folder;
		return task;
	}

	public static MailMessage saveAttachmentTask() {
		return new MailMessage(MailAction.SaveAttachment);
	}

	/**
	 * The exception travels in the message through its two-argument constructor.
	 */
	public static MailMessage saveAttachmentFailedTask(Exception e) {
		return new MailMessage(MailAction.SaveAttachment, e);
	}

	/**
	 * action and uids are set before MessageFlags.setMailFlag receives the task along with the
	 * flag and value.
	 */
	public static MailMessage updateFlagTask(String[] uids, Flags.Flag flag, boolean value) {
		MailMessage task = new MailMessage();
		task.action = MailAction.UpdateFlag;
		task.uids = uids;
		MessageFlags.setMailFlag(task, flag, value);

		return task;
	}

	/**
	 * identifier and uid receive the same folderId.
	 */
	public static MailMessage mailUploadTask(Identifier folderId) {
		MailMessage task = new MailMessage(MailAction.MailUpload);
		task.identifier = folderId;
		// The drafts uploader reads the uploaded copy's uid under uid.
		task.uid = folderId;
		return task;
	}

	// The results the local, WebDAV and EWS stores hand back are these same tasks, under the
	// names the stores use.

	public static MailMessage createFolderResult(String folder) {
		return createFolderTask(folder);
	}

	public static MailMessage deleteFolderResult() {
		return deleteFolderTask();
	}

	/**
	 * Same as deleteTaskWithFlag, so noTrash is set.
	 */
	public static MailMessage deleteResult(String[] uids, boolean noTrash) {
		return deleteTaskWithFlag(uids, noTrash);
	}

	public static MailMessage flagsResult(String[] uids, Flags.Flag flag, boolean value) {
		return updateFlagTask(uids, flag, value);
	}

	/**
	 * As in getFoldersTask, referenceName lands in folderName and path, and folders in both
	 * recipients and folders.
	 */
	public static MailMessage foldersResult(String referenceName, RecipientInfo[] folders) {
		return getFoldersTask(referenceName, folders);
	}

	public static MailMessage hierarchyResult(RecipientInfo[] folders) {
		return getFoldersHierarchyTask(folders);
	}

	public static MailMessage moveResult() {
		return moveTask();
	}

	/**
	 * The id becomes both message counts, as in openFolderByIdTask.
	 */
	public static MailMessage openFolderResult(int id) {
		return openFolderByIdTask(id);
	}

	/**
	 * folder is the folder's new path.
	 */
	public static MailMessage renameFolderResult(String folder) {
		// Unlike the other results here, this builds its message directly, because this class has
		// no RenameFolder task builder.
		MailMessage task = new MailMessage(MailAction.RenameFolder);
		task.folderName = folder;
		return task;
	}

	public static MailMessage saveAttachmentResult() {
		return saveAttachmentTask();
	}
}
