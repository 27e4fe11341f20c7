/*
 * Keeps visible swipe rows in step with selection. When the activity's events report a selected
 * position, the handler rebinds that row and the next one through the swipe controller and, for
 * message rows, through the row binder. Subscriptions sit on a private bus, so removeAll detaches
 * all of them at once.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.ListView;

import com.jalnetor.activity.ActivityEvents;
import com.elmelia.swipe.ListViewHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.swipe.SwipeListController;
import com.elmelia.swipe.ViewTags;

public class ListViewSwipeHandler {
	private ActivityEvents activity;
	private ListView listView;
	private EventBus2 eventBus = new EventBus2();
	private final SwipeListController swipeController;
	private MessagesListState swipeItems;
	private MessageRowBinder itemAdapter;

	private AdsAdapterController getAdapter() {
		return swipeItems.listModel;
	}

	public ListViewSwipeHandler(ActivityEvents activity, ListView listView, MessageRowBinder itemAdapter, SwipeListController swipeController, MessagesListState swipeItems) {
		super();
		this.activity = activity;
		this.listView = listView;
		this.itemAdapter = itemAdapter;
		this.swipeController = swipeController;
		this.swipeItems = swipeItems;
		subscribe();
	}

	private void subscribe() {
		activity.addListener(eventBus, new OnPositionSelectedListener() {
			@Override
			public void onPositionSelected(int position) {
				refreshItems(position);
			}
		});
	}

	/**
	 * For a list that is closed: its rows are no longer refreshed by the bus's events.
	 */
	public void removeAll() {
		eventBus.removeAll();
	}

	/**
	 * Maps the adapter position to a list child position through the ads adapter. Rows that are
	 * off screen, have no state tag, or are checked are skipped. Native ad rows get only the swipe
	 * binding, never the message binding.
	 */
	private void updateItem(int position) {
		int childPosition = getAdapter().toAdjustedPosition(position);
		View view = ListViewHelper.getChildForPosition(listView, childPosition);
		if (view == null) {
			return;
		}

		ListItemState itemState = (ListItemState) ViewTags.getTag(view);
		if (itemState == null) {
			return;
		}

		if (itemState.checked) {
			return;
		}

		boolean a = itemState.isNativeAd();
		swipeController.bindRow(view, childPosition, a);

		if (a) {
			return;
		}

		itemAdapter.bindRow(position, view);
	}

	/**
	 * The following row is redrawn too: selecting 4 rebinds rows 4 and 5.
	 */
	protected void refreshItems(int position) {
		updateItem(position);
		updateItem(position + 1);
	}
}
