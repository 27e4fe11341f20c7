/*
 * Spam variant of FolderMoveAction. The folder comes from spamFolder, and a picked folder is saved
 * into spamFolder and spamName. isFolderRequired is true, which is forwarded to the mover and
 * selects the spam-folder toast. Until the spam plugin prompt has been confirmed, a move first
 * shows that prompt; confirming records it and continues the move.
 */
package com.elmelia.move;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.Strings;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageActions;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class SpamMoveAction extends FolderMoveAction {
	public SpamMoveAction(ActivityHost host, String accountEmail, MessageActions actions, EventBus eventBus) {
		super(host, accountEmail, actions, eventBus);
	}

	/**
	 * Calls the base move directly, because move is overridden here and calling it would run the
	 * prompt check again.
	 */
	private void moveMessages(final String[] messageIds) {
		super.move(messageIds);
	}

	@Override
	protected int getRequestCode() {
		// Request code for this action's picker; it must differ from 35 and 19.
		return 8;
	}

	@Override
	protected String getConfiguredFolder() {
		AccountPreferences preferences = AccountPreferences.forEmail(accountEmail);
		return preferences.spamFolder;
	}

	@Override
	protected boolean isFolderRequired() {
		return true;
	}

	@Override
	public void move(final String[] messageIds) {
		// The flag is changed on the object returned by getCopy and persisted with save.
		final Preferences prefs = Preferences.getCopy();
		if (prefs.isSpamPluginAdvertised) {
			moveMessages(messageIds);
		} else {
			// Only the confirm runnable sets the flag and moves, so until it runs the prompt
			// appears on every move.
			DialogUtils.confirm(context(), Strings.spamPluginPrompt(), new Runnable() {
				@Override
				public void run() {
					prefs.isSpamPluginAdvertised = true;
					prefs.save();
					moveMessages(messageIds);
				}
			});
		}
	}

	public void moveWithCallback(String[] messageIds, Runnable callback) {

	}

	@Override
	protected void saveFolderSettings(String folder, String name) {
		AccountPreferences preferences = AccountPreferences.forEmail(accountEmail);
		preferences.spamFolder = folder;
		preferences.spamName = name;
		preferences.saveAndNotify();
	}
}
