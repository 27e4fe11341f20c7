/*
 * Connects attachment rows to the download queue. User commands arrive as public calls and are
 * served at once when the attachment is committed, or else handed to the queue. Queue
 * notifications arrive through subscriptions made in the constructor; most handlers find the
 * matching row and post the work to the UI thread. There, row state is replaced and per-item
 * updates go out through the event bus. Rows are built from message attachments and from unpacked
 * winmail contents, and each row's attachment gets a fresh cookie that is used for matching.
 */
package com.elmelia.view.attachments;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.Ids;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.attachments.AttachmentState;
import com.elmelia.attachments.AttachmentsDownloaderQueue;
import com.elmelia.attachments.TaskResult;
import com.elmelia.attachments.TaskResultListener;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;
import tnef.AttachmentsListener;
import app.attachments.TnefExtractor;
import app.events.IntPairEvent;

import java.util.List;

public class AttachmentsController {

	private AttachmentList items;
	private EventBus eventManager;
	private AttachmentsDownloaderQueue store;
	private AttachmentCallback listener;
	private ActivityHost activity;
	private AttachmentResultCallback saveListener;
	/**
	 * Event source on which every queue notification is subscribed; it is looked up from the
	 * dependency locator rather than passed in.
	 */
	private IntPairEvent service;

	public AttachmentsController(ActivityHost activity, EventBus eventManager, AttachmentList items, AttachmentsDownloaderQueue store,
			AttachmentCallback listener, AttachmentResultCallback saveListener) {
		this.activity = activity;
		this.eventManager = eventManager;
		this.items = items;
		this.store = store;
		this.listener = listener;
		this.saveListener = saveListener;

		service = DependencyLocator.getInstance3(IntPairEvent.class);

		// Runs last because the handlers use items, store and both callbacks. The listeners field
		// is already non-null here, since its initializer runs before this constructor body.
		subscribe();
	}

	private void postToUi(Runnable runnable) {
		activity.post(runnable);
	}

	private void setOpenState(Attachment2 a, OpenPosition state) {
		AttachmentItem aw = findItem(a);
		if (aw == null) {
			return;
		}

		aw.openState = state;
		fireChanged(a);
	}

	private void setSaveState(Attachment2 a, OpenPosition state) {
		AttachmentItem aw = findItem(a);
		if (aw == null) {
			return;
		}

		aw.saveState = state;
		fireChanged(a);
	}

	/**
	 * Only the exact instance held in a row passes this identity check, so an equal-cookie copy
	 * matched by findItem sends no update. For this reason the result and progress handlers pass
	 * item.attachment instead of the event's own object.
	 */
	private void fireChanged(Attachment2 a) {
		if (indexOf(a) == -1) {
			return;
		}
		eventManager.get(AttachmentsChangeListener.class).onAttachmentUpdated(a);
	}

	/**
	 * Groups every subscription made in subscribe; it is handed to each service.subscribe call.
	 */
	private EventBus2 listeners = new EventBus2();

	private void subscribe() {
		service.subscribe(listeners, new AttachmentsListener() {
			@Override
			public void onAttachments(final List<Attachment2> attachments) {
				postToUi(new Runnable() {
					@Override
					public void run() {
						onWinmailUnpacked(attachments);
					}
				});
			}
		});

		service.subscribe(listeners, new AttachmentEventListener() {
			@Override
			public void onAttachmentEvent(Attachment2 a) {
				// Unlike the other handlers, this one runs markLoaded on the calling thread
				// without posting to the UI.
				markLoaded(a);
			}
		});

		service.subscribe(listeners, new TaskResultListener() {
			@Override
			public void onResult(final TaskResult result) {
				final AttachmentItem item = findItem(result.attachment);
				if (item == null) {
					return;
				}
				// onOperationBegin runs on the calling thread before the posted onOperationDone.
				// The row's own attachment is used so that fireChanged's identity match succeeds
				// even when the result carries another instance with the same cookie.
				onOperationBegin(item.attachment, result);
				postToUi(new Runnable() {
					@Override
					public void run() {
						onOperationDone(item.attachment, result);
					}
				});
			}
		});

		service.subscribe(listeners, new AttachmentProgressListener() {
			@Override
			public void onOpenPosition(Attachment2 a, final long position, final long length) {
				final AttachmentItem item = findItem(a);
				if (item == null) {
					return;
				}
				postToUi(new Runnable() {
					@Override
					public void run() {
						applyOpenPosition(item.attachment, position, length);
					}
				});
			}
		});

		service.subscribe(listeners, new CloudProgressListener() {
			@Override
			public void onSavePosition(Attachment2 a, final long position, final long length) {
				final AttachmentItem item = findItem(a);
				if (item == null) {
					return;
				}
				postToUi(new Runnable() {
					@Override
					public void run() {
						applySavePosition(item.attachment, position, length);
					}
				});
			}
		});

		service.subscribe(listeners, new TaskResultListener() {
			@Override
			public void onResult(final TaskResult result) {
				// Second result handler: after a successful result for a listed attachment, a
				// committed attachment gets an open state with selected set to true. This replaces
				// any byte-position progress.
				if (!isAttached(result.attachment)) {
					return;
				}
				if (result.error != null) {
					return;
				}
				postToUi(new Runnable() {
					@Override
					public void run() {
						if (result.attachment.isCommitted()) {
							setOpenState(result.attachment, new OpenPosition(true));
						}
					}
				});
			}
		});
	}

	private AttachmentItem createItem(Attachment2 a) {
		AttachmentItem item = new AttachmentItem();
		item.attachment = a;
		// Overwrites any cookie the attachment already had, so each row built here carries its own
		// id for findItem's cookie matching.
		a.cookie = Ids.newId();
		item.parentType = a.parentType;

		trace("AttachmentsController.create() / { a.id = %s, a.fileName = %s, a.contentType = %s, a.parentType = %s, a.cookie = %s }",
				a.databaseId, a.fileName, a.contentType, a.parentType, a.cookie);
		return item;
	}

	private void startDownload(Attachment2 a) {
		// Already unpacked attachments are not queued again, and no change is sent for them.
		if (a.unpacked) {
			return;
		}

		store.onUnpackageWinmailDat(a);
		fireChanged(a);
	}

	private int indexOf(Attachment2 a) {
		for (int i = 0; i < items.size(); i++) {
			AttachmentItem item = items.getItem(i);
			if (item.attachment == a) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tells, if 'attachment' is fully downloaded, ready to open / save.
	 */
	private boolean isReady(Attachment2 a) {
		return a.isCommitted();
	}

	private void applyOpenPosition(Attachment2 a, long position, long length) {
		// length is ignored. The new state carries only the byte position, with selected left
		// false, and replaces the previous object instead of editing it.
		setOpenState(a, new OpenPosition(position));
	}

	private void applySavePosition(Attachment2 a, long position, long length) {
		setSaveState(a, new OpenPosition(position));
	}

	private void notifyOpen(Attachment2 a) {
		listener.onAttachment(a);
	}

	private void saveAttachment(Attachment2 a, AttachmentLocation dst) {
		// Cloud destinations go back to the queue as an upload; any other destination, such as a
		// file or content uri, is handed to saveListener.
		if (UriUtils.isCloud(dst.uri)) {
			store.onUserAskToUpload(a, dst.uri);
		} else {
			saveListener.onAttachmentResult(a, dst);
		}
	}

	private static void trace(String message, Object... values) {
		if (Track.isDisabled("Attachments")) {
			return;
		}
		Track.me("Attachments", "[AttachmentsController] " + message, values);
	}

	protected AttachmentItem findItem(Attachment2 a) {
		// Matches by identity first, then by cookie, so a recreated attachment object still finds
		// its row if it carries the cookie from createItem. Returns null when no row matches.
		for (AttachmentItem item : items) {
			Attachment2 a2 = item.attachment;
			if (a2 == a) {
				return item;
			}
			if (a2.cookie == a.cookie) {
				return item;
			}
		}
		return null;
	}

	protected AttachmentItem getItem(int position) {
		return items.getItem(position);
	}

	protected void markLoaded(Attachment2 a) {
		AttachmentItem item = findItem(a);
		if (item == null) {
			return;
		}

		item.loaded = true;
		fireChanged(a);
	}

	// #region loading notifications

	public void onOperationDone(Attachment2 a, TaskResult taskResult) {
		// Errors are only logged. Otherwise the task's state picks the follow-up: Opening opens
		// the attachment, Saving passes it to saveAttachment with saveOptions, and Cancelling does
		// nothing. fireChanged runs in every case.
		Exception error = taskResult.error;
		if (error != null) {
			Track.it(error);
		} else {
			AttachmentState state = taskResult.state;
			if (state == AttachmentState.Opening) {
				notifyOpen(a);
			} else if (state == AttachmentState.Saving) {
				saveAttachment(a, taskResult.saveOptions);
			} else if (state == AttachmentState.Cancelling) {

			}
		}
		fireChanged(a);
	}

	public void onOperationBegin(Attachment2 a, TaskResult taskResult) {
	}

	// #endregion

	public void onMessageLoaded(List<Attachment2> attachments) {
		trace("AttachmentsController.onMessageLoaded()");

		List<AttachmentItem> list = AndroidUtils.newArrayList();
		for (Attachment2 a : attachments) {
			AttachmentItem item = createItem(a);
			list.add(item);
		}
		// Replaces all rows before unpacking starts, so the fireChanged in startDownload can find
		// the selected winmail attachment in the list.
		items.setItems(list);

		Attachment2 winmailDat = TnefExtractor.findSelected(attachments);
		if (winmailDat != null) {
			startDownload(winmailDat);
		}
	}

	// #region user commands

	public void onOpenRequested(Attachment2 a) {
		// A committed attachment opens at once; otherwise only a preview request goes to the
		// queue. onOperationDone opens an attachment when a result with state Opening arrives.
		boolean isReady = isReady(a);
		if (isReady) {
			notifyOpen(a);
			fireChanged(a);
		} else {
			store.onPreviewAttachment(a);
		}
	}

	public void onSaveRequested(Attachment2 a) {
		boolean isReady = isReady(a);

		// The queue is asked to open the attachment whether or not it is committed; a committed
		// one is also opened right away.
		store.onUserAskToOpen(a);

		if (isReady) {
			notifyOpen(a);
		}
		fireChanged(a);
	}

	public void onSaveDone(Attachment2 a, AttachmentLocation dst) {
		boolean isReady = isReady(a);

		// The queue hears about the save first. If the attachment is already committed,
		// saveAttachment also runs at once, which sends cloud targets back to the queue as
		// uploads.
		store.onUserAskToSave(a, dst);

		if (isReady) {
			saveAttachment(a, dst);
		}

		fireChanged(a);
	}

	public void onCancelAttachment(Attachment2 a) {
		trace("onUserCancelAttachment() / { id = %s }", a.databaseId);
		store.onUserCancel(a);
		fireChanged(a);
	}

	// #endregion

	protected void onWinmailUnpacked(List<Attachment2> attachments) {
		trace("AttachmentsController.onWinmailDatUnpackaged()");

		List<AttachmentItem> list = AndroidUtils.newArrayList();
		for (Attachment2 a : attachments) {
			AttachmentItem item = createItem(a);
			list.add(item);
		}

		// Unpacked contents are appended after the existing rows instead of replacing them, and
		// addItems fires the list change.
		items.addItems(list);
	}

	protected boolean isAttached(Attachment2 attachment) {
		// Uses findItem, so an instance that only shares a row's cookie also counts as attached.
		return findItem(attachment) != null;
	}
}
