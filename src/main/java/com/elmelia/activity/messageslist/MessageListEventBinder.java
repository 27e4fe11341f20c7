/*
 * Relays sync, content-preload and attachment-preload events from the shared IntPairEvent hub to
 * one message list's MessageListStatus. The constructor fetches the hub and registers three
 * listeners at once. All three are added through one EventBus2, so removeAll detaches them
 * together. Each handler filters by account name, ignoring case, and sync events are also filtered
 * by exact folder name. The matching status call is then posted through the activity's postToUi
 * rather than made directly.
 */
package com.elmelia.activity.messageslist;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.MdActivity;
import com.elmelia.content.ContentEventListener;
import com.elmelia.content.attachments.PreloadListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.second.ErrorListener;

public class MessageListEventBinder {
	/**
	 * Holds every listener registered on the hub, so removeAll can drop them in one call.
	 */
	private EventBus2 eventRegistry = new EventBus2();

	private String accountName;
	private String folderName;
	private MdActivity activity;
	private IntPairEvent eventHub;
	private MessageListStatus callbacks;

	public MessageListEventBinder(String accountName, String folderName, MdActivity activity, MessageListStatus callbacks) {
		this.accountName = accountName;
		this.folderName = folderName;
		this.activity = activity;
		// subscribe reads eventHub, so the hub must be assigned before the call below.
		this.eventHub = DependencyLocator.getInstance3(IntPairEvent.class);
		this.callbacks = callbacks;
		subscribe();
	}

	private void subscribe() {
		// Sync outcomes: success carries a progress message and failure an exception, and both go
		// through the folder-aware checks in onSyncProgress and onSyncError.
		eventHub.register(eventRegistry, new ErrorListener() {
			@Override
			public void onSuccess(String account, String folder, String message) {
				MessageListEventBinder.this.onSyncProgress(account, folder, message);
			}

			@Override
			public void onFailure(final String account, String folder, final Exception e) {
				MessageListEventBinder.this.onSyncError(account, folder, e);
			}
		});
		// Content preload events carry only an account, so they are filtered by account alone;
		// start, stop and progress map to beginPreload, clearPreload and updatePreloadProgress.
		eventHub.register(eventRegistry, new ContentEventListener() {

			@Override
			public void onStart(String account) {
				if (!matchesAccount(MessageListEventBinder.this, account)) {
					return;
				}

				runOnUi(new Runnable() {
					@Override
					public void run() {
						getCallbacks(MessageListEventBinder.this).beginPreload();
					}
				});
			}

			@Override
			public void onStop(String account) {
				if (!matchesAccount(MessageListEventBinder.this, account)) {
					return;
				}

				runOnUi(new Runnable() {
					@Override
					public void run() {
						getCallbacks(MessageListEventBinder.this).clearPreload();
					}
				});
			}

			@Override
			public void onProgress(String account, final int cur, final int total) {
				if (!matchesAccount(MessageListEventBinder.this, account)) {
					return;
				}

				runOnUi(new Runnable() {
					@Override
					public void run() {
						getCallbacks(MessageListEventBinder.this).updatePreloadProgress(cur, total);
					}
				});
			}
		});
		// Mirrors the content listener above, with the same account filter, but drives the
		// attachment-specific status methods.
		eventHub.register(eventRegistry, new PreloadListener() {
			@Override
			public void onEmailStart(String account) {
				if (!matchesAccount(MessageListEventBinder.this, account)) {
					return;
				}

				runOnUi(new Runnable() {
					@Override
					public void run() {
						getCallbacks(MessageListEventBinder.this).beginAttachmentsPreload();
					}
				});
			}

			@Override
			public void onEmailDone(String account) {
				if (!matchesAccount(MessageListEventBinder.this, account)) {
					return;
				}

				runOnUi(new Runnable() {
					@Override
					public void run() {
						getCallbacks(MessageListEventBinder.this).clearAttachmentsPreload();
					}
				});
			}

			@Override
			public void onEmailProgress(String account, final int cur, final int total) {
				if (!matchesAccount(MessageListEventBinder.this, account)) {
					return;
				}

				runOnUi(new Runnable() {
					@Override
					public void run() {
						getCallbacks(MessageListEventBinder.this).updateAttachmentsProgress(cur, total);
					}
				});
			}

		});
	}

	/**
	 * For a list that is closed: its status no longer follows the hub's events.
	 */
	public void removeAll() {
		eventRegistry.removeAll();
	}

	/**
	 * Compares ignoring case, so an event for 'Work' matches an accountName of 'work'.
	 */
	private boolean isSameAccount(String account) {
		if (StringUtils.equalsIgnoreCase(account, accountName)) {
			return true;
		}
		return false;
	}

	/**
	 * The folder must match exactly, case included, before the account is compared ignoring case;
	 * folder 'Inbox' does not match 'INBOX' even for the right account.
	 */
	private boolean matchesFolder(String account, String folder) {
		if (!StringUtils.equals(folderName, folder)) {
			return false;
		}
		if (StringUtils.equalsIgnoreCase(account, accountName)) {
			return true;
		}
		return false;
	}

	/**
	 * Reached from the sync listener's onFailure; the exception is final so the posted Runnable
	 * can hand it to reportSyncError.
	 */
	protected void onSyncError(String account, String folder, final Exception e) {
		if (!matchesFolder(account, folder)) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				getCallbacks(MessageListEventBinder.this).reportSyncError(e);
			}
		});
	}

	protected void onSyncProgress(String account, String folder, final String message) {
		if (!matchesFolder(account, folder)) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				getCallbacks(MessageListEventBinder.this).reportSync(message);
			}
		});
	}

	/**
	 * Every status callback goes through here, so MessageListStatus is only called from Runnables
	 * handed to the activity's postToUi; subclasses may override the posting.
	 */
	protected void runOnUi(Runnable runnable) {
		activity.postToUi(runnable);
	}

	/**
	 * Static accessors let the anonymous listener classes reach the private callbacks field and
	 * account check through an explicit instance.
	 */
	static MessageListStatus getCallbacks(MessageListEventBinder instance) {
		return instance.callbacks;
	}

	static boolean matchesAccount(MessageListEventBinder instance, String account) {
		return instance.isSameAccount(account);
	}

}
