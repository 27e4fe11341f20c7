/*
 * Tracks checked message uids for the list in a StringSet and notifies listeners through the
 * activity host. Model updates, refreshes and resumes clear the whole selection before firing
 * ListChangeListener. A data change instead refills the selection from the model's ids for the
 * view. The selection is saved to and restored from a bundle under the key "CheckedUids".
 */
package com.elmelia.activity.messageslist;

import android.os.Bundle;
import android.widget.Checkable;

import com.jalnetor.activity.ActivityEvents;
import com.jalnetor.commons.utils.BundleReader;
import com.elmelia.AppEventBus;
import com.elmelia.ChangeListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageState;

import java.util.ArrayList;

public class SelectionController {

	private StringSet selection;
	private ActivityEvents activityHost;
	private MessagesListLoader model;
	private boolean paused;
	private EventBus2 events = new EventBus2();

	public SelectionController(StringSet stringSet, AppEventBus appEventBus, ActivityEvents host, MessagesListLoader model, MessageListState listState) {
		selection = stringSet;
		activityHost = host;
		this.model = model;
		subscribe();
	}

	private void subscribe() {
		// Registered with the host so that refresh events clear the selection and data-changed
		// events restore it.
		activityHost.register(events, new OnRefreshListener() {
			public void onRefresh() {
				onModelUpdated();
			}
		});

		activityHost.register(events, new OnDataChangedListener() {
			public void onDataChanged() {
				onSelectionRestored();
			}
		});
	}

	private void toggle(Checkable v) {
		boolean checked = v.isChecked();
		v.setChecked(!checked);
	}

	/**
	 * Clears first, so listeners reached through this path always see an empty selection.
	 */
	private void notifyChanged() {
		selection.clear();
		activityHost.get(ListChangeListener.class).onChanged();
	}

	public void requestRefresh() {
		notifyChanged();
	}

	/**
	 * When no message exists at the position, or its uid is null, the checkbox (if one is given)
	 * is flipped back, so the view does not show a check with no entry in the selection.
	 */
	public void onItemChecked(Checkable v, boolean checked, int position) {
		MessageState message = model.getMessageAt(position);

		if (message == null) {
			if (v != null)
				toggle(v);
			return;
		}

		String messageUid = message.uid;

		if (messageUid == null) {
			if (v != null)
				toggle(v);
			return;
		}

		if (checked)
			selection.add(messageUid);
		else
			selection.remove(messageUid);
	}

	public void onModelUpdated() {
		notifyChanged();
	}

	/**
	 * A null bundle, as on first creation, leaves the selection unchanged; saved uids are added to
	 * whatever is already selected.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			return;

		ArrayList<String> checkedUids = BundleReader.getStringList(savedInstanceState, "CheckedUids");
		selection.addAll(checkedUids);
	}

	public void refreshOnResume() {
		notifyChanged();
	}

	/**
	 * Skipped between pause and resume; the other refresh methods ignore the paused flag.
	 */
	public void refreshIfActive() {
		if (paused)
			return;
		notifyChanged();
	}

	public void pause() {
		paused = true;
	}

	/**
	 * Adds the model's ids on top of the current selection, then fires both the list change
	 * listener and the general change listener.
	 */
	protected void onSelectionRestored() {
		selection.addAll(model.getMessageIdsForView());
		activityHost.get(ListChangeListener.class).onChanged();
		activityHost.get(ChangeListener.class).onChanged();
	}

	public void onRefreshEvent() {
		notifyChanged();
	}

	public void onResumeEvent() {
		notifyChanged();
	}

	public void saveState(Bundle state) {
		state.putStringArrayList("CheckedUids", new ArrayList<String>(selection.getItems()));
	}

	public void resume() {
		paused = false;
	}

}
