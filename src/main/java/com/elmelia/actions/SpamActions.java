package com.elmelia.actions;

import android.content.Intent;

import com.jalnetor.activity.FragmentBus;
import com.elmelia.MdFragment;
import com.elmelia.activity.messageslist.SpamActionHelper;
import com.elmelia.models.MessageActions;
import com.elmelia.models.RemoteFolder;

/**
 * Marks the shown messages as spam through the account's message actions; the spam filter is
 * trained with the verdict once the action completes.
 */
public class SpamActions {
	private final SpamActionHelper helper;

	public SpamActions(MdFragment fragment, String accountEmail, RemoteFolder folder, FragmentBus bus) {
		MessageActions actions = new MessageActions(accountEmail, folder.getPath(), null, false, false);
		helper = new SpamActionHelper(fragment.getMyActivity(), actions, fragment.getAppBus());
	}

	public void markAsSpam(String[] uids) {
		helper.markAsSpam(uids);
	}

	/**
	 * Marking needs no other screen, so no result is awaited.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
