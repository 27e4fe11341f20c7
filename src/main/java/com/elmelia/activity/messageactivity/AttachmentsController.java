/*
 * Connects a MessageFragment to the attachment view layer. attachTo must run first: it builds a
 * private EventBus, an AttachmentList binder and an inner
 * com.elmelia.view.attachments.AttachmentsController, giving the inner controller two callbacks
 * that post open and save work through the fragment. registerListeners then subscribes five
 * listeners on that bus and forwards each event to the inner controller, to attachSelected or to
 * the folder picker. setMessages marks the controller ready and hands the filtered attachment list
 * to both the inner controller and the panel data. A contextual action mode, whose title follows
 * the selection count, reports menu clicks back on the same bus.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.Ids;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.PendingResults;
import com.elmelia.attachmentcomponent.AttachmentOpener;
import com.elmelia.attachmentcomponent.AttachmentSaver;
import com.elmelia.attachments.AttachmentsDownloaderQueue;
import com.elmelia.attachments.AttachmentSaveUtils;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;
import com.elmelia.preferences.StorageLocation;
import com.elmelia.utils.AppUtils;
import com.elmelia.view.attachments.AttachmentItem;
import com.elmelia.view.attachments.AttachmentList;
import com.elmelia.view.attachments.AttachmentCallback;
import com.elmelia.view.attachments.AttachmentResultCallback;
import com.elmelia.view.attachments.AttachmentsDialog;
import com.elmelia.view.attachments.CancelEvent;
import com.elmelia.view.attachments.SelectedItems;

import java.util.List;

import com.elmelia.attachments.panel.AttachmentsModel;

import app.mail.listeners.AttachmentChooseListener;
import app.mail.listeners.AttachmentSelectListener;
import app.mail.listeners.AttachmentsListener;
import listeners.PickLocationListener;
import app.tasks.ActivityResultRequest;

public class AttachmentsController {
	private MessageFragment fragment;
	/**
	 * Starts empty, so showAttachmentsDialog returns early and detachAttachments cancels nothing
	 * until setMessages replaces the list.
	 */
	private List<Attachment2> models = AndroidUtils.newArrayList();

	/**
	 * Created in attachTo and null before it, so registerListeners and createAttachmentsArgs both
	 * need attachTo to have run first.
	 */
	private EventBus eventBus;
	private AttachmentList attachmentBinder;
	private AttachmentCallback attachmentListener;
	private AttachmentResultCallback attachmentActions;
	/**
	 * Receives the open, save, cancel and save-done requests routed from this class; attachTo
	 * builds it with the two callbacks defined there.
	 */
	private com.elmelia.view.attachments.AttachmentsController attachmentList;
	private AttachmentsDownloaderQueue attachmentService;

	/**
	 * The same instance goes to the dialog as args.set, so selectedCount reads whatever the dialog
	 * holds in it.
	 */
	private SelectedItems selectedAttachments = new SelectedItems();
	private final AttachmentsModel.Data panelData = new AttachmentsModel.Data();

	/**
	 * Passed as the first argument with every registration in registerListeners.
	 */
	private EventBus2 eventRegistry = new EventBus2();
	/**
	 * Stays false until setMessages runs; while false, attachSelected shows a retry message and
	 * does nothing else.
	 */
	private boolean ready;
	/**
	 * Non-null only while a mode is shown; finishActionMode nulls it so the next updateActionMode
	 * with a nonzero count starts a new one.
	 */
	private ActionMode actionMode;

	private int selectedCount() {
		return selectedAttachments.size();
	}

	/**
	 * Each listener only forwards to a method of this class; eventBus must already exist, so
	 * attachTo has to be called before this.
	 */
	public void registerListeners() {
		eventBus.register(eventRegistry, new AttachmentChooseListener() {
			@Override
			public void onAttachmentChosen(final AttachmentItem item) {
				downloadAttachment(item.attachment);
			}
		});

		eventBus.register(eventRegistry, new AttachmentSelectListener() {
			@Override
			public void onAttachmentSelected(final AttachmentItem item) {
				saveAttachment(item);
			}
		});

		eventBus.register(eventRegistry, new CancelEvent() {
			@Override
			public void onItem(final AttachmentItem item) {
				onUserCancelAttachment(item);
			}
		});

		eventBus.register(eventRegistry, new AttachmentsListener() {
			@Override
			public void onAttachmentsSelected(List<AttachmentItem> attachments,
					AttachmentLocation location) {
				attachSelected(attachments, location);
			}
		});

		eventBus.register(eventRegistry, new PickLocationListener() {
			@Override
			public void onPickLocation() {
				// The result of request 14 comes back through handleActivityResult, which routes
				// it to handlePickedUri.
				startRequest(14);
			}
		});
	}

	public void onRestore(Bundle savedIntanceState) {
	}

	private ActionMode createActionMode() {
		ActionMode mode = getMdActivity().startSupportActionMode(
				new ActionMode.Callback() {

					@Override
					public boolean onPrepareActionMode(ActionMode mode,
							Menu menu) {
						// Returning false tells the framework the menu was not changed on this
						// pass.
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
						// Closing the mode, whether by the user or by finish(), fires IntCallback
						// with android.R.id.home, the same id a Home click fires below.
						eventBus.fire(IntCallback.class).onIntResult(
								android.R.id.home);
					}

					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						// The count is read when the menu is built; with zero selected the save
						// item is added disabled.
						int count = selectedCount();

						MenuItem view = MenuItemUtils.addMenuItem(menu,
								84, Strings.detach());
						view.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

						MenuItem item = MenuItemUtils.addMenuItem(menu,
								9, Strings.saveToDevice());
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						item.setEnabled(count != 0);

						return true;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode,
							MenuItem item) {
						int id = item.getItemId();

						// A Home click closes the mode first; every clicked id, Home included, is
						// then fired as IntCallback on the bus.
						if (id == android.R.id.home) {
							finishActionMode();
						}

						eventBus.fire(IntCallback.class).onIntResult(id);
						return true;

					}
				});
		return mode;
	}

	private void showMessage(String text) {
		fragment.showText(new SpannableString(text));
	}

	private MdActivity getMdActivity() {
		return fragment.getMyActivity();
	}

	/**
	 * Throws a RuntimeException when the fragment has no activity; otherwise the result arrives in
	 * handleActivityResult with the same request code.
	 */
	private void startRequest(int requestCode) {
		if (AndroidUtils.getActivityOfFragment(fragment) == null) {
			throw new RuntimeException("Fragment's activity is null.");
		}

		AppUtils.newDialogBuilderForFragment(fragment).startForResult(requestCode);
	}

	private void handlePickedUri(Uri uri) {
		// A null URI means no folder was picked: a message is shown and the stored save location
		// is left unchanged.
		if (uri == null) {
			Context context = getContext();
			Dialogs.showMessage(context, Strings.noFolderSelected());
			return;
		}

		// A picked folder becomes the save target for StorageLocation.OTHER.
		AttachmentSaveUtils.setSaveUri(StorageLocation.OTHER, uri);
	}

	/**
	 * Before setMessages it only shows a message; after it, each item's attachment is reported as
	 * saved to the given location, and an empty list does nothing.
	 */
	private void attachSelected(List<AttachmentItem> attachments,
			AttachmentLocation location) {
		if (!ready) {
			String msg = Strings
					.keepText("Please, try again. Message is not ready.");
			showMessage(msg);
			return;
		}

		for (AttachmentItem item : attachments) {
			Attachment2 attachment = item.attachment;
			attachmentList.onSaveDone(attachment, location);
		}
	}

	/**
	 * Each call makes a new bus, binder and inner controller, so listeners registered on an
	 * earlier bus no longer receive events fired on the new one.
	 */
	public void attachTo(MessageFragment fragment) {
		this.fragment = fragment;

		attachmentService = DependencyLocator
				.getInstance3(AttachmentsDownloaderQueue.class);

		eventBus = new EventBus();
		attachmentBinder = new AttachmentList(eventBus);

		attachmentListener = new AttachmentCallback() {
			@Override
			public void onAttachment(final Attachment2 attachment) {
				// Both callbacks hand their work to fragment.ui through postOnFragment instead of
				// running it on the calling thread.
				postOnFragment(new Runnable() {
					@Override
					public void run() {
						openAttachment(attachment);
					}
				});
			}
		};

		attachmentActions = new AttachmentResultCallback() {
			@Override
			public void onAttachmentResult(final Attachment2 attachment,
					final AttachmentLocation location) {
				postOnFragment(new Runnable() {
					@Override
					public void run() {
						viewAttachment(attachment, location);
					}
				});
			}
		};

		attachmentList = new com.elmelia.view.attachments.AttachmentsController(getFragmentActivity(),
				eventBus, attachmentBinder, attachmentService,
				attachmentListener, attachmentActions);
	}

	protected void postOnFragment(Runnable runnable) {
		fragment.ui(runnable);
	}

	private ActivityHost getFragmentActivity() {
		ActivityHost activity = fragment.getMyActivity();
		return activity;
	}

	public void showAttachmentsDialog() {
		// A null or empty list returns without showing anything.
		if (models == null || models.size() == 0) {
			return;
		}

		AttachmentsDialog.DialogArgs args = createAttachmentsArgs();

		Bundle bundle = new Bundle();
		{
			// The args are stored in PendingResults under a fresh id from Ids.newId, and that id
			// is written into the bundle as ActivityArgsId.
			int id = Ids.newId();
			PendingResults.put(id, args);
			bundle.putInt("ActivityArgsId", id);
		}

		Context context = getContext();
		// applyStyle with force true changes the theme of the fragment's context itself before the
		// dialog is built from it.
		context.getTheme().applyStyle(R.style.HasActionBar, true);

		new AttachmentsDialog(context, args).show();
	}

	/**
	 * The args carry this controller's own bus, binder and selection set, so the dialog works on
	 * the same bus the listeners were registered on.
	 */
	public AttachmentsDialog.DialogArgs createAttachmentsArgs() {
		AttachmentsDialog.DialogArgs args = new AttachmentsDialog.DialogArgs();
		args.eventManager = eventBus;
		args.view = attachmentBinder;
		args.set = selectedAttachments;
		return args;
	}

	/**
	 * With 3 selected it creates the mode if absent and sets the title to "3"; with 0 it finishes
	 * the mode and clears the field.
	 */
	public void updateActionMode() {
		int selectedCount = selectedCount();
		if (selectedCount != 0) {
			if (actionMode == null) {
				actionMode = createActionMode();
			}
			actionMode.setTitle("" + selectedCount);
		} else {
			finishActionMode();
		}
	}

	private void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	public Context getContext() {
		return fragment.getContext();
	}

	public void detachAttachments() {
		// attachmentService comes from DependencyLocator in attachTo; when it is null, no download
		// is cancelled.
		if (attachmentService != null) {
			attachmentService.cancelAll(models);
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 14, the folder picker, is handled; any other code is ignored.
		if (requestCode == 14) {
			Uri uri1 = ActivityResultRequest.getUri(resultCode, data);
			handlePickedUri(uri1);
		}
	}

	protected void saveAttachment(AttachmentItem item) {
		Attachment2 attachment = item.attachment;
		attachmentList.onSaveRequested(attachment);
	}

	protected void onUserCancelAttachment(final AttachmentItem item) {
		Track.it("MessageActivity, onUserCancelAttachment", "Attachments");
		Attachment2 attachment = item.attachment;
		attachmentList.onCancelAttachment(attachment);
	}

	protected void downloadAttachment(final Attachment2 attachment) {
		attachmentList.onOpenRequested(attachment);
	}

	protected void openAttachment(final Attachment2 attachment) {
		new AttachmentOpener(getMdActivity(), getFragmentActivity())
				.open3(attachment);
	}

	/**
	 * Saves the attachment to the location with a new AttachmentSaver; an Exception is tracked and
	 * its summary shown to the user instead of being thrown.
	 */
	protected void viewAttachment(final Attachment2 attachment,
			final AttachmentLocation location) {
		AttachmentSaver attachmentDownloader = new AttachmentSaver(
				getContext(), getFragmentActivity());
		try {
			attachmentDownloader.save(attachment, location);
		} catch (Exception ex) {
			Track.it(ex);
			String summary = ThrowableUtils.getSummary(ex);
			showMessage(summary);
		}
	}

	public void setMessages(List<Attachment2> attachments) {
		// ready is set before the list is filtered and passed on; the inner controller and the
		// panel then receive the same filtered list, so attachTo must have run first.
		ready = true;
		models = AppUtils.filterHiddenModels(attachments);
		attachmentList.onMessageLoaded(models);
		panelData.setItems(models);
	}

	public AttachmentsModel.Data getPanelData() {
		return panelData;
	}

	/**
	 * The panel opens the same list the attachments dialog shows.
	 */
	public void openPanel() {
		showAttachmentsDialog();
	}

	/**
	 * Pairs with onRestore: the controller keeps nothing across a restart, since setMessages
	 * fills it again once the message has loaded.
	 */
	public void saveState(Bundle outState) {
	}
}
