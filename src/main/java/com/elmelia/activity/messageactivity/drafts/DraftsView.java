/*
 * Drives the drafts list shown inside a message fragment. start must run first: it stores the
 * fragment, looks up the task scheduler and event source, and creates the model, whose change
 * callback calls refresh. It then binds the list view, subscribes to draft events and builds the
 * adapter over the model's list. Event callbacks post to the UI thread before changing the model.
 * refresh posts again to redraw both the adapter and the fragment's web view. Removing a draft
 * changes the model at once and deletes the stored copy on a background task.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.view.View;
import android.widget.LinearLayout;

import app.events.IntPairEvent;
import app.mail.listeners.ChangeListener;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.ItemPanel;
import com.elmelia.activity.messagecompose.ComposeIntents;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.background.Task;
import com.elmelia.background.TaskScheduler;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.SignatureText;
import com.elmelia.offlinesession.MessageChangeListener;
import com.elmelia.offlinesession.MessageEventListener;
import com.elmelia.offlinesession.MessageIdsListener;

public class DraftsView {

	private ItemPanel listController;
	private ListHolder views = new ListHolder();
	private TaskScheduler backgroundTasks;
	private IntPairEvent preferences;
	private EventBus2 eventBus = new EventBus2();
	private MessageFragment activity;
	private DraftsAdapter adapter;
	private DraftsModel model;
	private String draftsFolder;

	/**
	 * Three subscriptions map draft events onto the model: a new draft is added, an updated draft
	 * replaces its entry, and a set of ids is removed. Each handler posts to the UI thread, so the
	 * list the adapter reads is changed there.
	 */
	private void registerListeners() {
		preferences.subscribe(eventBus, new MessageEventListener() {
			@Override
			public void onModelChanged(final MessageDraft draft) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						model.addDraft(draft);
					}
				});
			}
		});

		preferences.subscribe(eventBus, new MessageChangeListener() {
			@Override
			public void onModelUpdated(final MessageDraft draft) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						model.updateDraft(draft);
					}
				});
			}
		});

		preferences.subscribe(eventBus, new MessageIdsListener() {
			@Override
			public void onIdsChanged(final String[] uids) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						model.removeDrafts(uids);
					}
				});
			}
		});
	}

	protected void runOnUi(Runnable r) {
		activity.getMyActivity().postToUi(r);
	}

	private void createAdapter() {
		// The adapter wraps the model's live list, so the model must already exist. start
		// guarantees this by calling createAdapter last.
		adapter = new DraftsAdapter(activity.getContext(), this, model.getDrafts());
		listController.setAdapter(adapter);
	}

	private void initList() {
		// The cast requires the drafts_list view to be a LinearLayout.
		views.listView = (LinearLayout) findView(R.id.drafts_list);
		listController = new ItemPanel(views.listView);
	}

	private View findView(int resId) {
		return activity.findViewById(resId);
	}

	/**
	 * hide and show need initList to have run, because views.listView is null before start.
	 */
	public void hide() {
		views.listView.setVisibility(View.GONE);
	}

	public void show() {
		views.listView.setVisibility(View.VISIBLE);
	}

	public void start(MessageFragment activity, String draftsFolder, String account) {
		this.activity = activity;
		this.draftsFolder = draftsFolder;
		backgroundTasks = DependencyLocator.getInstance3(TaskScheduler.class);
		preferences = DependencyLocator.getInstance3(IntPairEvent.class);
		model = new DraftsModel(account, new ChangeListener() {
			@Override
			public void onChanged() {
				refresh();
			}
		});
		// Order matters: initList sets listController before createAdapter uses it, and all three
		// steps depend on the model created just above.
		initList();
		registerListeners();
		createAdapter();
	}

	public void openDraft(final SignatureText draft) {
		// The draft id is sent as a string, with request code 23 and the local drafts folder id.
		ComposeIntents.startComposeForResult(AndroidUtils.getActivityOfFragment(activity), 23, draftsFolder, LocalFolders.getDraftsFolderId(), "" + draft.id);
	}

	/**
	 * The redraw is always posted, even when the model changed on the UI thread, so it runs on a
	 * later pass of the UI loop.
	 */
	protected void refresh() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				activity.invalidateWebView();
			}
		});
	}

	public void onMessageLoaded(final ComposeMessageData data) {
		// Appends every signature from the loaded message; no account filter or duplicate check
		// applies.
		model.addAllFrom(data);
	}

	/**
	 * The model entry disappears at once; the stored copy is deleted later by the scheduler, using
	 * the id as a string.
	 */
	public void removeDraftAndUndo(final SignatureText draft) {
		model.removeDraft(draft);

		backgroundTasks.schedule(new Task() {
			@Override
			public void execute() {
				LocalFolders.getDraftsFolder().deleteById("" + draft.id);
			}
		});

	}

	private static class ListHolder {

		LinearLayout listView;
	}

}
