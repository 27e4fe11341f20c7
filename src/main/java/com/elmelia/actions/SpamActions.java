package com.elmelia.actions;

import android.content.Intent;

import com.jalnetor.activity.ActivityBus;
import com.elmelia.MdFragment;
import com.elmelia.activity.messageslist.SpamActionHelper;
import com.elmelia.models.MessageActions;
import com.elmelia.models.RemoteFolder;
import com.elmelia.move.SpamMoveAction;

/**
 * Spam moves the shown messages to the account's spam folder as the list does (asking for the
 * folder the first time), and the move trains the filter; not spam marks them through the account's
 * message actions, and the filter is trained with the verdict once the action completes.
 */
public class SpamActions {
	private final SpamActionHelper helper;
	private final SpamMoveAction mover;

	public SpamActions(MdFragment fragment, String accountEmail, RemoteFolder folder, ActivityBus bus) {
		MessageActions actions = new MessageActions(accountEmail, folder.getPath(), null, false, false);
		helper = new SpamActionHelper(fragment.getMyActivity(), actions, fragment.getAppBus());
		mover = new SpamMoveAction(fragment.getMyActivity(), accountEmail, actions, MoveActions.movedBus(bus));
	}

	public void markAsSpam(String[] uids) {
		mover.move(uids);
	}

	public void markAsHam(String[] uids) {
		helper.markAsHam(uids);
	}

	/**
	 * The spam folder, when picked, comes back to the mover through the host.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
