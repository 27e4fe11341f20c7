/*
 * Archive variant of FolderMoveAction. The target comes from the account's archiveFolder
 * preference, and a picked folder is saved back into archiveFolder and archiveName.
 * isFolderRequired is false, so the path is passed to the mover with that flag false.
 */
package com.elmelia.move;

import com.jalnetor.activity.ActivityHost;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageActions;
import com.elmelia.preferences.AccountPreferences;

public class ArchiveMoveAction extends FolderMoveAction {

	public ArchiveMoveAction(ActivityHost host, String accountEmail, MessageActions actions, EventBus eventBus) {
		super(host, accountEmail, actions, eventBus);
	}

	@Override
	protected int getRequestCode() {
		// Tags this action's picker result. It must differ from the other codes used on the same
		// host; SpamMoveAction uses 8 and MoveMessagesAction uses 19.
		return 35;
	}

	@Override
	protected String getConfiguredFolder() {
		AccountPreferences preferences = AccountPreferences.forEmail(accountEmail);
		return preferences.archiveFolder;
	}

	@Override
	protected boolean isFolderRequired() {
		return false;
	}

	@Override
	protected void saveFolderSettings(String folder, String name) {
		AccountPreferences preferences = AccountPreferences.forEmail(accountEmail);
		preferences.archiveFolder = folder;
		preferences.archiveName = name;
		preferences.saveAndNotify();
	}
}
