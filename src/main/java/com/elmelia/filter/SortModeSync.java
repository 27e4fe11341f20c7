/*
 * Saves each sort mode change that arrives as an event. Choosing the stored column again flips the
 * direction. The constructor gets IntPairEvent from DependencyLocator and subscribes right away,
 * so events start reaching onSortModeChanged as soon as the object exists.
 */
package com.elmelia.filter;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.Utils;

import app.events.IntPairEvent;

public class SortModeSync {

	private EventBus2 eventBus = new EventBus2();

	private IntPairEvent store;

	public SortModeSync() {
		store = DependencyLocator.getInstance3(IntPairEvent.class);
		registerListener();
	}

	private void registerListener() {
		store.subscribe(eventBus, new SortModeListener() {
			@Override
			public void onSortMode(SortMode sortMode) {
				onSortModeChanged(sortMode);
			}
		});
	}

	protected void onSortModeChanged(SortMode sortMode) {
		SortMode oldSortMode = Utils.getFilterWithFlag(sortMode.email, sortMode.path, sortMode.searchMode);
		// Example: the stored sort is SORT_DATE in primary mode and SORT_DATE arrives again, so it
		// is saved in secondary mode. A different column keeps the incoming isPrimaryMode.
		if (oldSortMode != null && oldSortMode.sortColumn == sortMode.sortColumn) {
			sortMode.isPrimaryMode = !oldSortMode.isPrimaryMode;
		}
		Utils.saveFilter(sortMode);
	}

}
