/*
 * Moves a set of messages to a folder that a subclass supplies, and asks the user to pick a folder
 * when none is configured. move stores the ids; startMove then either moves at once or opens the
 * folder picker. The picker's result returns through onActivityResult, which saves the folder
 * through the subclass and then moves. The move itself is delegated to a MoveMessagesAction.
 * isFolderRequired is forwarded as its isRemotePath flag and also chooses the toast text.
 */
package com.elmelia.move;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageActions;

public abstract class FolderMoveAction implements ActivityResultListener {
	protected String accountEmail;
	private ActivityHost host;
	private int requestCode;
	private MoveMessagesAction mover;
	/**
	 * Set by move and read again when the picker result arrives. A second move before that result
	 * replaces the ids the first pick will move.
	 */
	private String[] messageIds;

	public FolderMoveAction(ActivityHost host, String accountEmail, MessageActions actions, EventBus eventBus) {
		this.host = host;
		this.accountEmail = accountEmail;
		this.mover = new MoveMessagesAction(host, accountEmail, actions, eventBus);
		// Called from the base constructor, before the subclass's own fields are initialized, so
		// overrides must not depend on those fields; the ones shown return literals.
		this.requestCode = getRequestCode();
	}

	private void startMove() {
		String configFolder = getConfiguredFolder();
		if (StringUtils.isNullOrEmpty(configFolder)) {
			// The picker opens at "/" and is given the message ids.
			Intent intent = FoldersScreenActivity.createPickIntent(requestCode, accountEmail, "/", messageIds);
			host.startActivityForResult(intent, requestCode, this);
		} else {
			moveTo(configFolder);
		}
	}

	private void moveTo(String folder) {
		mover.setMessageIds(messageIds);
		mover.moveToFolder(folder, isFolderRequired());
	}

	@Override
	public void onActivityResult(int requestId, int resultCode, Intent result) {
		// A cancelled result is dropped before the request code check, and no toast is shown.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		if (requestId != requestCode) {
			return;
		}

		// A result with no intent shows a toast, and isFolderRequired chooses its text.
		if (result == null) {
			if (isFolderRequired()) {
				ToastUtils.showShort(Strings.noSpamFolderSelected());
			} else {
				ToastUtils.showShort(Strings.noFolderSelected());
			}
			return;
		}

		String folder = result.getStringExtra("Path");
		String name = result.getStringExtra("Name");
		// Only a missing path stops the move; a null name is saved as it is.
		if (folder == null) {
			return;
		}

		// Saving before the move configures the picked folder, so the next move skips the picker.
		saveFolderSettings(folder, name);
		moveTo(folder);
	}

	protected Context context() {
		return host.getContext();
	}

	public void move(String[] messageIds) {
		this.messageIds = messageIds;
		startMove();
	}

	protected abstract int getRequestCode();

	protected abstract String getConfiguredFolder();

	protected abstract boolean isFolderRequired();

	protected abstract void saveFolderSettings(String folder, String name);
}
