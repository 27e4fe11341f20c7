package com.elmelia.activity.menu.actions;

import android.view.MenuItem;

import com.elmelia.DeleteOptions;

/**
 * Actions of the host's menus and toolbars on the given messages.
 */
public interface MessageActionsListener {
	void onSetSeen(String[] uids, boolean value);

	void onShowFlagOptions(String destinationFolder, String[] uids);

	void onMoveToSpecialFolder(String[] uids);

	void onSetFlag(String[] uids, boolean value);

	void onMove(String templateParentGuid, String[] uids, Runnable onDone, boolean promptForNumberOfCopies,
			boolean isAttachment);

	void onRefresh();

	void onDelete(String[] uids, DeleteOptions options);

	void onFolderChanged(String currentFolder, String newFolder);

	void onSelectAll();

	void onDeselectAll();

	void onCopy(String[] uids);

	void onSearch();

	void onSettings();

	void onCompose();

	void onSync();

	void onEmptyFolder();

	void onMarkAllSeen();

	void onArchive(String[] uids);

	void onCreateRule(String[] uids);

	void onMark(String[] uids);

	void onUnmark(String[] uids);

	void onExpand();

	void onCollapse();

	void onSpam(String targetFolder, String[] uids);

	void onSort();

	void onPluginAction(int id, String folder, String[] uids, MenuItem item);

	void onCustomAction(String[] uids);
}
