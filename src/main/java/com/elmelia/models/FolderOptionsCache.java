/*
 * Keeps every FolderOptions row in memory and writes changes through to FolderOptionsDao. The
 * constructor loads the whole table once, and after that reads are served from the list. get and
 * getByEmail hand out clones, so callers cannot change the cache without calling save. save
 * replaces any entry with the same email and path in memory and in the database, then notifies
 * StringPairListener subscribers and updates folder tracking. The public methods lock on this
 * instance.
 */
package com.elmelia.models;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.StringPairListener;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import app.events.IntPairEvent;

import java.util.ArrayList;
import java.util.List;

public class FolderOptionsCache {
	/**
	 * Holds at most one entry per email and path, because save always removes the old entry before
	 * adding the new one.
	 */
	private List<FolderOptions> options = new ArrayList<FolderOptions>();

	private FolderOptionsDao dao;
	private IntPairEvent eventBus;

	@Inject
	public FolderOptionsCache(FolderOptionsDao dao) {

		this.dao = dao;

		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);

		// Loading here means the whole folderOptions table is read as soon as the cache is
		// created.
		load();

	}

	/**
	 * A null entry stays null, so callers of get see null for a missing folder.
	 */
	private FolderOptions copy(FolderOptions options) {
		if (options == null) {
			return null;
		}

		return (FolderOptions) options.clone();
	}

	private List<String> getPaths(ArrayList<FolderOptions> options) {
		List<String> res = new ArrayList<String>();
		for (FolderOptions o : options) {
			res.add(o.path);
		}
		return res;
	}

	/**
	 * Linear scan that returns the first entry whose email and path both match, or -1 when none
	 * does.
	 */
	private int indexOf(String email, String path) {
		int size = options.size();
		for (int i = 0; i < size; i++) {
			FolderOptions o = options.get(i);
			if (StringUtils.equals(o.email, email) && StringUtils.equals(o.path, path)) {
				return i;
			}
		}
		return -1;
	}

	private void load() {
		options = dao.getAll();
	}

	private void removeOption(String email, String path) {
		int index = indexOf(email, path);
		if (index != -1) {
			options.remove(index);
		}
	}

	private void removeByEmail(String email) {
		// The loop runs over a snapshot copy, so removing from options inside it does not disturb
		// the iteration.
		for (FolderOptions el2 : new ArrayList<FolderOptions>(options)) {
			if (!StringUtils.equalsIgnoreCase(email, el2.email)) {
				continue;
			}

			options.remove(el2);
		}
	}

	public synchronized FolderOptions get(String email, String path) {
		int index = indexOf(email, path);
		if (index == -1) {
			return null;
		}

		// A clone is returned, so editing the result leaves the cached entry unchanged until save
		// is called.
		return copy(options.get(index));
	}

	public synchronized List<FolderOptions> getByEmail(String email) {
		ArrayList<FolderOptions> res = new ArrayList<FolderOptions>();

		for (FolderOptions el : options) {
			if (!StringUtils.equals(el.email, email)) {
				continue;
			}

			res.add(copy(el));
		}

		return res;
	}

	public synchronized List<FolderOptions> getAll() {
		return AndroidUtils.cloneList(options);
	}

	public synchronized List<String> getOfflinePaths(String email) {
		ArrayList<String> res = new ArrayList<String>();

		for (FolderOptions el : options) {
			if (!StringUtils.equals(el.email, email)) {
				continue;
			}

			if (!el.isOffline) {
				continue;
			}

			res.add(el.path);
		}

		return res;
	}

	/**
	 * Unlike get and getByEmail, this returns the cached instances themselves, not copies.
	 */
	public synchronized ArrayList<FolderOptions> getSubscribedOptions(String email) {
		ArrayList<FolderOptions> res = new ArrayList<FolderOptions>();

		for (FolderOptions el : options) {
			if (!StringUtils.equals(el.email, email)) {
				continue;
			}

			if (!el.isSubscribed) {
				continue;
			}

			res.add(el);
		}

		return res;
	}

	public synchronized List<String> getSubscribedPaths(String email) {
		ArrayList<FolderOptions> options = getSubscribedOptions(email);
		return getPaths(options);
	}

	/**
	 * The memory list is cleared first and then the rows are deleted, both under the same lock.
	 */
	public synchronized void removeAccount(String email) {
		removeByEmail(email);

		dao.deleteByEmail(email);
	}

	public synchronized void remove(String email, String path) {
		removeOption(email, path);

		dao.deleteByPath(email, path);

	}

	public void save(FolderOptions options) {
		// The in-memory replace and the database replace share one lock, so readers never see the
		// list and the table disagree part-way through a save.
		synchronized (this) {
			removeOption(options.email, options.path);

			// The given instance is stored as is, with no copy taken.
			this.options.add(options);

			dao.replace(options);

		}

		// Listeners run outside the cache lock, after the row is written, so a listener that reads
		// back through the cache sees the new values.
		eventBus.getListener(StringPairListener.class).accept(options.email, options.path);

		// Tracking updates run under FolderCounter.lock, the same lock MessageFolder holds while
		// loading messages.
		synchronized (FolderCounter.lock) {
			TrackingOperations.afterFolderOptionsChanged2(options.email, options.path);
		}
	}

}
