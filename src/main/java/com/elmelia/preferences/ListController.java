/*
 * Drives a ListView of preference items as a stack of screens. pushHistory stores the current
 * scroll position and title in the top ListState, pushes a new state and shows the new items
 * scrolled to the top. showChildren builds one header for each type-1 item; unless that item has
 * its own callback, clicking the header calls showFollowing, which pushes the items that follow it
 * as a sub-screen. hasHistory steps back one screen when more than one is stacked. attach must run
 * first, because it supplies the activity, list view and adapter that every other method uses.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.events.IntPairEvent;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ItemAdapter;
import com.elmelia.eventing.EventBus2;

import java.util.List;

public class ListController {
	private ListView listView;
	/**
	 * Holds only the items whose isVisible is true, and the adapter receives this list, so list
	 * positions index into it and not into allItems.
	 */
	private List<PreferenceItem> visibleItems;
	private List<PreferenceItem> allItems;
	private Activity activity;
	/**
	 * Each entry is one screen. Its scroll position and title are filled in only when another
	 * screen is pushed on top of it, so the top entry's values are stale until then.
	 */
	private List<ListState> history = AndroidUtils.newArrayList();
	private ItemAdapter adapter;
	private IntPairEvent listenerRegistry = AndroidUtils.getSettingsProvider();
	private EventBus2 eventBus = AndroidUtils.newEventBus();

	private static class ListState {
		public List<PreferenceItem> items;
		public int firstVisible;
		public int topOffset;
		public CharSequence title;
	}

	private void registerListener() {
		listenerRegistry.register(eventBus, new ChangeListener() {
			@Override
			public void onChanged() {
				reload();
			}
		});
	}

	private List<PreferenceItem> filterVisible(List<PreferenceItem> items) {
		List<PreferenceItem> r = AndroidUtils.newArrayList();
		for (PreferenceItem item : items) {
			if (item.isVisible()) {
				r.add(item);
			}
		}
		return r;
	}

	private void restoreScroll() {
		// Drops the current screen, then shows the entry lastOfList returns, with its saved
		// scroll and title.
		AndroidUtils.removeLast(history);

		// The entry now on top is the screen below the one just removed, holding the scroll and
		// title saved when the sub-screen was pushed.
		ListState previous = AndroidUtils.lastOfList(history);

		setItems(previous.items);
		listView.setSelectionFromTop(previous.firstVisible, previous.topOffset);
		activity.setTitle(previous.title);
	}

	private void setItems(List<PreferenceItem> items) {
		if (items == null) {
			items = AndroidUtils.newArrayList();
		}
		allItems = items;
		// Visibility is re-checked on every call, so reload can show or hide items whose
		// visibility changed without rebuilding allItems.
		visibleItems = filterVisible(items);
		adapter.setItems((List) AndroidUtils.castUnchecked(visibleItems));
	}

	public void showItems(List<PreferenceItem> items) {
		pushHistory(items, activity.getTitle());
	}

	public void showFollowing(final List<PreferenceItem> items, final PreferenceItem preference) {
		List<PreferenceItem> children = AndroidUtils.newArrayList();

		// Finds the item this header was tagged with. For items [H1, a, b, H2, c], clicking the H1
		// header stops the first loop at 0, and the second loop adds a and b before stopping at
		// H2. If the tag is not found, i reaches count and the result is empty.
		int count = AndroidUtils.sizeOf(items);
		int i = 0;
		for (; i < count; i++) {
			PreferenceItem item = items.get(i);
			if (item == preference.getTag()) {
				break;
			}
		}
		for (i++; i < count; i++) {
			PreferenceItem item = items.get(i);
			if (item.getType() == 1) {
				break;
			}
			children.add(item);
		}
		pushHistory(children, preference.getKey());
	}

	public void pushHistory(List<PreferenceItem> items, CharSequence title) {
		ListState lastState = AndroidUtils.lastOfList(history);
		if (lastState != null) {
			lastState.firstVisible = listView.getFirstVisiblePosition();
			// Reads the top of the first visible row, so the list must show at least one row when
			// a new screen is pushed.
			lastState.topOffset = listView.getChildAt(0).getTop();
			lastState.title = activity.getTitle();
		}

		ListState state = new ListState();
		state.items = items;

		history.add(state);

		setItems(items);

		// New screens always open scrolled to the top; saved offsets are used only when stepping
		// back.
		listView.setSelectionFromTop(0, 0);
		activity.setTitle(title);
	}

	public void showChildren(final List<PreferenceItem> items) {
		PreferenceBuilder builder = new PreferenceBuilder(activity);

		for (PreferenceItem item : items) {
			if (item.getType() == 1) {
				final PreferenceItem preference = builder.addHeader(item.getKey());
				preference.setSummary(AndroidUtils.toStringOrNull(item.getSummary()));
				preference.setIcon(item.icon);
				preference.setOrder(item.order);
				preference.setTag(item);
				preference.enabled = item.enabled;
				preference.visible = item.visible;

				// An item's own callback wins; only items without one get the default that opens
				// the following items.
				PreferenceClickListener listener = item.getCallback();
				if (listener == null) {
					listener = new PreferenceClickListener() {
						@Override
						public void onClick(PreferenceItem item) {
							showFollowing(items, preference);
							AndroidUtils.clearSelectorJump(listView);
						}
					};
				}
				preference.setCallback(listener);
			}
		}
		showItems(builder.getItems());
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public boolean hasHistory() {
		// The first entry is the root screen, so a step back happens only when a sub-screen sits
		// above it; true means the caller should treat the back press as handled.
		boolean hasHistory = AndroidUtils.sizeOf(history) > 1;
		if (hasHistory) {
			restoreScroll();
			return true;
		} else {
			return false;
		}
	}

	protected void onItemClicked(int position) {
		// The position comes from the ListView and maps into visibleItems, because that is the
		// list the adapter was given.
		PreferenceItem item = visibleItems.get(position);
		item.click();
	}

	protected void reload() {
		setItems(this.allItems);
	}

	public void attach(Activity activity, ListView listView) {
		this.activity = activity;
		adapter = PreferenceAdapters.createAdapter(activity);
		this.listView = listView;
		this.listView.setAdapter(adapter);
		this.listView.setDivider(null);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				onItemClicked(position);
			}
		});
		// Registered with the event bus so that a change notification re-filters the current
		// screen's full item list.
		registerListener();
	}
}
