/*
 * Caches every quick response by id in memory, loaded from QuickResponseDao once at construction.
 * Each save or remove goes to both the database and the cache under this object's lock, and
 * ChangeListener is then dispatched outside the lock.
 */
package com.elmelia.templates;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.google.inject.Inject;
import app.events.IntPairEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickResponseStore {
	private QuickResponseDao dao;
	private HashMap<Integer, QuickResponse> byId = new HashMap<Integer, QuickResponse>();
	private IntPairEvent eventBus;

	@Inject
	public QuickResponseStore(QuickResponseDao dao) {
		this.dao = dao;
		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
		loadAll();
	}

	private void putCached(QuickResponse response) {
		byId.put(response.id, response);
	}

	private void notifyChanged() {
		eventBus.dispatch(ChangeListener.class).onChanged();
	}

	private void loadAll() {
		for (QuickResponse response : dao.getAll()) {
			putCached(response);
		}
	}

	public synchronized List<QuickResponse> getAll() {
		// Returns a new list on each call, in HashMap iteration order, which is unspecified.
		return new ArrayList<QuickResponse>(byId.values());
	}

	public synchronized int size() {
		return byId.size();
	}

	public void remove(int id) {
		synchronized (this) {
			dao.deleteById(id);
			byId.remove(id);
		}

		notifyChanged();
	}

	public void save(QuickResponse data) {
		synchronized (this) {
			dao.save(data);
			// Cached after dao.save so a newly inserted item is keyed by its assigned id instead
			// of -1.
			putCached(data);
		}

		notifyChanged();
	}
}
