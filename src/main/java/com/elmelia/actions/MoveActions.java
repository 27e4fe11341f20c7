package com.elmelia.actions;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalnetor.activity.ActivityBus;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.Listeners;
import com.elmelia.MovedListener;
import com.elmelia.OnUidsRemoved;
import com.elmelia.Packet;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageActions;
import com.elmelia.models.RemoteFolder;
import com.elmelia.move.MoveMessagesAction;
import com.jalnetor.commons.diagnostic.Track;

/**
 * Moves the shown messages to a folder: one given, or one the user picks in the folders list.
 */
public class MoveActions {
	private final Fragment fragment;
	private final String accountEmail;
	private final RemoteFolder folder;
	private final ActivityBus bus;

	public MoveActions(Fragment fragment, String accountEmail, RemoteFolder folder, ActivityBus bus) {
		this.fragment = fragment;
		this.accountEmail = accountEmail;
		this.folder = folder;
		this.bus = bus;
	}

	/**
	 * Opens the folders screen as a picker through MoveMessagesAction, which records the picked
	 * folder as a recent target. Between accounts (promptForNumberOfCopies) the account is chosen
	 * first, and isAttachment copies rather than moves, as from the list.
	 */
	public void move(String[] uids, boolean promptForNumberOfCopies, boolean isAttachment) {
		MessageActions actions = new MessageActions(accountEmail, folder.getPath(), null, false, false);
		new MoveMessagesAction((ActivityHost) fragment.getActivity(), accountEmail, actions, movedBus(bus))
				.startMove(uids, Listeners.EMPTY_RUNNABLE, promptForNumberOfCopies, isAttachment);
	}

	/**
	 * The bus a mover reports to: a move the server accepted reaches the screen as MovedListener (it
	 * closes), the list as OnUidsRemoved.
	 */
	static EventBus movedBus(final ActivityBus bus) {
		EventBus moved = new EventBus();
		moved.add(new OnUidsRemoved() {
			@Override
			public void onRemoved(String[] ids) {
				bus.fire(OnUidsRemoved.class).onRemoved(ids);
				bus.fire(MovedListener.class).onMoved(ids);
			}
		});
		return moved;
	}

	/**
	 * Listeners hear of the move only when the server accepted it.
	 */
	public void moveTo(final String[] uids, String targetPath) {
		folder.move(uids, targetPath, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet res) {
				if (res.hasError()) {
					Track.it(res.exception);
					return;
				}
				bus.fire(MovedListener.class).onMoved(uids);
			}
		});
	}

	/**
	 * The picker's result goes to MoveMessagesAction through its host; nothing is left for this view.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
