package com.elmelia.activity.bulk.actions;

import android.view.MenuItem;

import com.elmelia.DeleteOptions;

/**
 * Actions of the messages list's menus on its checked messages and its folder.
 */
public interface ActionListener {
	void onSetSeen(String[] uids, boolean isSeen);

	void onRefresh();

	void onCopyToAccount(String email, String[] uids, Runnable onDone, boolean betweenAccounts, boolean isCopyOnly);

	void onMenuItem(int id, String email, String[] uids, MenuItem item);

	void onMove(String email, String[] uids);

	void onMoveToSpecialFolder(String[] uids);

	void onDelete(String[] uids, DeleteOptions deleteOptions);

	void onSendAsAttachments(String[] uids);

	void onExport(String[] uids);

	void onMoveWithMover(String[] uids);

	void onInvalidate();

	void onSendOutbox();

	void onEmptyFolder(String email, String path);

	void onOpenSettings();

	void onManageAccounts();

	void onFilter();

	void onSetFlagged(String[] uids, boolean isSet);

	void onRestart();

	void onToggleExtras();

	void onSort();

	void onCopy(String[] uids);

	void onCopyTo(String[] uids);

	void onHelp();

	void onReserved();

	void onArchive(String email, String[] uids);

	void onDiagnostics();

	void onCategorize(String[] uids);
}
