/*
 * Keeps an account's folder tree in a local FolderDatabase and answers folder tasks from it:
 * creating, deleting, renaming and listing folders, plus moving messages through
 * OfflineMailboxMessageRepository. Records are addressed by a path string, while parent links use
 * numeric ids. listFolders maps those ids back to paths so each entry knows its own path and its
 * parent's path. resolvePaths then joins names with "/" along those links to build each entry's
 * key.
 */
package com.elmelia.second;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.MailMessage;
import com.elmelia.RecipientConverter;
import com.elmelia.RecipientInfo;
import com.elmelia.Strings;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.FolderDatabase;
import com.elmelia.poc.FolderRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class LocalFoldersProvider {
	private String accountName;
	private FolderDatabase folderStore;
	private OfflineMailboxMessageRepository syncStore;

	/**
	 * Both stores come from DependencyLocator here, and every store call below is scoped by
	 * accountName.
	 */
	public LocalFoldersProvider(String accountName) {
		this.accountName = accountName;
		folderStore = DependencyLocator.getInstance3(FolderDatabase.class);
		syncStore = DependencyLocator
				.getInstance3(OfflineMailboxMessageRepository.class);
	}

	// Top-level folders take their own name as full path; their children are resolved recursively.
	private void resolvePaths(List<RecipientInfo> entries) {
		for (RecipientInfo e : entries) {
			// An entry counts as top-level when its parent's stored path is the string "/". An
			// entry that no chain of parent links ties to such an entry never gets a key.
			if (AndroidUtils.isEqual(e.description, "/")) {
				e.key = e.displayName;
				resolveChildPaths(entries, e);
			}
		}
	}

	private void resolveChildPaths(List<RecipientInfo> entries,
			RecipientInfo parent) {
		for (RecipientInfo e : entries) {
			// A child is found by matching its parent path (description) against this entry's own
			// path (accountId). Example: parent key "Work" and child name "Q1" give "Work/Q1"; an
			// empty parent key gives just "Q1".
			if (AndroidUtils.isEqual(e.description, parent.accountId)) {
				String prefix = AndroidUtils.isNotEmpty(parent.key) ? parent.key + "/"
						: "";
				e.key = prefix + e.displayName;
				resolveChildPaths(entries, e);
			}
		}
	}

	/**
	 * Depth first: every child subtree is deleted before the folder itself. Children are looked up
	 * by the folder's path, and each child's path becomes the id of its own subtree.
	 */
	private void deleteFolderTree(String id) {
		List<FolderRecord> list = folderStore.getChildFolders(accountName, id);
		for (FolderRecord e : list) {
			deleteFolderTree(e.path);
		}
		folderStore.deleteByPath(accountName, id);
	}

	/**
	 * m.folder names the parent. The new folder starts without subfolders but can hold both folders
	 * and messages. The result carries the generated id, not a name.
	 */
	public MailMessage createFolder(MailMessage m) {
		// The same GUID is stored as the record's path, so the returned id is what deleteFolder
		// and listChildren later take as a folder path.
		String id = AppUtils.newGuid();
		FolderRecord f = new FolderRecord();
		f.email = accountName;
		f.path = id;
		f.name = m.name;
		f.canHoldFolders = true;
		f.canHoldMessages = true;
		f.hasFolders = false;
		folderStore.saveFolder(m.folder, f);
		return TaskFactory.createFolderResult(id);
	}

	public MailMessage deleteFolder(MailMessage task) {
		deleteFolderTree(task.folder);
		return TaskFactory.deleteFolderResult();
	}

	public MailMessage listChildren(String id) {
		List<FolderRecord> folders = folderStore.getChildFolders(accountName, id);
		return TaskFactory.foldersResult(id, RecipientConverter.convertAll(folders));
	}

	public MailMessage listFolders() {
		List<FolderRecord> folders = folderStore.getFolders(accountName);

		// Maps each record's numeric id to its path, so a record's parentId can be turned into the
		// parent's path below.
		Map<Integer, String> paths = AndroidUtils.newHashMap();
		for (FolderRecord f : folders) {
			paths.put(f.id, f.path);
		}

		List<RecipientInfo> entries = AndroidUtils.newArrayList();
		for (FolderRecord f : folders) {
			RecipientInfo e = new RecipientInfo();
			// Records with a root path are left out of the result.
			if (FolderUtils.isRootPath(f.path)) {
				continue;
			}
			// The inbox is stored under the token ROOT_ID, as ServiceFacade.isInbox tells it.
			if (FolderUtils.isRootFolder(f.path)) {
				e.displayName = Strings.inbox();
			} else if (FolderUtils.isRootPath(f.path)) {
				e.displayName = "/";
			} else if (FolderUtils.isDraftsFolder(f.path)) {
				e.displayName = Strings.drafts();
			} else {
				e.displayName = f.name;
			}
			// accountId holds the entry's own path and description holds its parent's path;
			// resolvePaths links entries through these two fields.
			e.accountId = paths.get(f.id);
			e.description = paths.get(f.parentId);
			e.name = "/";
			entries.add(e);
		}
		resolvePaths(entries);
		return TaskFactory.hierarchyResult(RecipientInfo.toArray(entries));
	}

	public void moveMessages(String fromPath, String toPath, String[] uids) {
		syncStore.moveMessages(accountName, fromPath, toPath, uids);
	}

	public MailMessage renameFolder(MailMessage task) {
		FolderRecord f = folderStore.getFolderByName(accountName, task.folder, task.name);
		f.name = task.newName;
		folderStore.updateFolder(f);
		// Only the name changes, so the returned path is the folder's existing path.
		return TaskFactory.renameFolderResult(f.path);
	}
}
