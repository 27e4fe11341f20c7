/*
 * Moves or copies messages to a folder the user picks, optionally in another account, and reports
 * the outcome. startMove may first show an account chooser. pickFolder then stores the ids, the
 * copy flag and the finish callback, and opens the picker with request code 19. handleResult
 * receives the pick, records the folder as recent and calls doMove, which starts
 * MessageActions.moveMessages. The completion callback posts to the host: it shows errors, passes
 * result ids to the StringArrayCallback and, after a successful move, fires OnUidsRemoved. moveTo
 * and moveToFolder skip the picker and always move within the current account.
 */
package com.elmelia.move;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.FolderChooser;
import com.elmelia.FolderPickListener;
import com.elmelia.MailMessage;
import com.elmelia.OnUidsRemoved;
import com.elmelia.StringArrayCallback;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.channels.TaskCallback;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageActions;
import com.elmelia.recent.RecentFoldersManager;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class MoveMessagesAction implements ActivityResultListener {
	private ActivityHost host;
	private MessageActions actions;
	private EventBus eventBus;
	private String accountEmail;
	/**
	 * State saved by pickFolder for the pending picker result; a new pick overwrites it.
	 */
	private Runnable onFinished;
	private boolean copy;
	private String[] messageIds;

	public MoveMessagesAction(ActivityHost host, String accountEmail, MessageActions actions, EventBus eventBus) {
		this.host = host;
		this.accountEmail = accountEmail;
		this.actions = actions;
		this.eventBus = eventBus;
	}

	/**
	 * The two checks are independent, so a result that has both an error and result ids shows the
	 * alert and still passes the ids on.
	 */
	private void onMoveComplete(final MailMessage message) {
		runInHost(new Runnable() {
			@Override
			public void run() {
				if (message.hasError()) {
					Track.it(message.exception);
					AlertHelper.show(context(), ThrowableUtils.getSummary(message.exception));
				}
				if (message.hasResults()) {
					// The callback is fetched from the event bus on each completion rather than
					// held in a field.
					StringArrayCallback callback = eventBus.getCallback(StringArrayCallback.class);
					callback.onResult(message.resultIds);
				}
			}
		});
	}

	private Context context() {
		return host.getContext();
	}

	private void pickFolder(String accountEmail, String[] messageIds, boolean copy, Runnable onFinished) {
		this.messageIds = messageIds;
		this.copy = copy;
		// 19 must match the case in handleResult; changing one means changing the other.
		Intent intent = FoldersScreenActivity.createPickIntent(19, accountEmail, "/", messageIds);
		host.startActivityForResult(intent, 19, this);
		this.onFinished = onFinished;
	}

	private void doMove(final String currentEmail, final String destinationEmail, String destinationFolder, boolean isRemotePath, String[] messageIds, final boolean copy) {
		// With no ids there is no toast and no move.
		if (AndroidUtils.isEmptyArray(messageIds)) {
			return;
		}
		try {
			if (copy) {
				ToastUtils.showShort(Strings.keepString("Copying"));
			} else {
				ToastUtils.showShort(Strings.movingMessages());
			}
			actions.moveMessages(messageIds, destinationEmail, destinationFolder, isRemotePath, copy, new TaskCallback() {
				@Override
				public void onComplete(MailMessage result) {
					onMoveComplete(result);
					// Only a successful move fires OnUidsRemoved; a copy leaves the messages in
					// place.
					if (!copy && !result.hasError()) {
						// The lambda captures the doMove parameter, not the field, so a later pick
						// cannot change which ids are reported.
						runInHost(() -> eventBus.fire(OnUidsRemoved.class).onRemoved(messageIds));
					}
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while starting the move open the error screen; failures
			// reported through the callback go through onMoveComplete instead.
			ErrorActivity.launchWithDetails(context(), e, "Move messages.");
		}
	}

	private void runInHost(Runnable action) {
		host.post(action);
	}

	@Override
	public void onActivityResult(int requestId, int resultCode, Intent result) {
		handleResult(requestId, resultCode, result);
	}

	public void startMove(String[] messageIds, Runnable onFinished, boolean canChangeAccount, boolean copy) {
		if (canChangeAccount) {
			final boolean finalCopy = copy;
			final String[] finalMessageIds = messageIds;
			final Runnable finalOnFinished = onFinished;
			// Copying offers the accounts from getReceivableAccounts and moving offers those from
			// getFilteredAccounts, both based on the current account.
			List<String> accounts = copy ? AppUtils.getReceivableAccounts(accountEmail) : AppUtils.getFilteredAccounts(accountEmail);
			FolderChooser.choose(context(), accounts, null, new FolderPickListener() {
				@Override
				public void onPicked(String accountId) {
					// The folder picker then opens for the chosen account rather than the current
					// one.
					pickFolder(accountId, finalMessageIds, finalCopy, finalOnFinished);
				}
			});
		} else {
			pickFolder(accountEmail, messageIds, copy, onFinished);
		}
	}

	public void moveTo(String[] messageIds, String folder) {
		this.messageIds = messageIds;
		// The field is set first because moveToFolder reads the ids from it.
		moveToFolder(folder, false);
	}

	public void move(String[] messageIds, boolean canChangeAccount, boolean copy) {
		startMove(messageIds, Listeners.EMPTY_RUNNABLE, canChangeAccount, copy);
	}

	public void moveToFolder(String path, boolean isRemotePath) {
		// Same account as source and destination, and never a copy; isRemotePath is forwarded
		// unchanged.
		doMove(accountEmail, accountEmail, path, isRemotePath, messageIds, false);
	}

	public void setMessageIds(String[] messageIds) {
		this.messageIds = messageIds;
	}

	public void handleResult(int requestId, int resultCode, Intent result) {
		// A cancelled pick returns before the switch, so onFinished does not run.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestId) {
			// Only request code 19 is handled; any other code matches no case and does nothing.
			case 19:
				if (result == null) {
					ToastUtils.showShort(Strings.noFolderSelected());
					return;
				}
				String accountId = result.getStringExtra("Email");
				String path = result.getStringExtra("Path");
				// The Name extra is read as flags and handed to RecentFoldersManager.touch.
				String flags = result.getStringExtra("Name");
				if (path == null)
					return;
				// Picking the folder named by actions.getName() in the current account only shows
				// a toast and does not move.
				if (AndroidUtils.equal(path, actions.getName()) && AndroidUtils.equal(accountId, accountEmail))
					ToastUtils.showShort(Strings.sameFolderSelected());
				else {
					DependencyLocator.get(RecentFoldersManager.class).touch(accountId, path, flags);

					doMove(accountEmail, accountId, path, false, messageIds, copy);
				}
				// Runs after both the same-folder toast and a started move, but not when the
				// result or the path was null, since those return earlier.
				if (onFinished != null) {
					onFinished.run();
					return;
				}
		}
	}
}
