/*
 * Keeps every bookmark in memory, keyed by id, as a mirror of BookmarkRepository: the constructor
 * loads all rows, and each change is written to the repository and applied to the map inside one
 * synchronized block. After the lock is released, BookmarkChangeListener.onChanged is fired
 * through the IntPairEvent bus, so listeners run outside the lock. save2 also clears the email for
 * local or special non-system folders, refuses a duplicate new bookmark and gives a new bookmark
 * the next ordering.
 */
package com.elmelia.models;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Comparators;
import com.elmelia.mail.FolderUtils;

import app.events.IntPairEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BookmarkCache {

	private HashMap<Integer, Bookmark> bookmarksById = new HashMap<Integer, Bookmark>();
	private IntPairEvent eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
	private BookmarkRepository repository = DependencyLocator.getInstance3(BookmarkRepository.class);

	public BookmarkCache() {
		preload3();
	}

	/**
	 * Iterates over a copy of the values so entries can be removed from the map during the loop;
	 * the email match ignores case.
	 */
	private void removeByEmail(String email) {
		List<Bookmark> bookmarks = AndroidUtils.copyList(bookmarksById.values());
		for (Bookmark bookmark : bookmarks) {
			if (!StringUtils.equalsIgnoreCase(email, bookmark.email)) {
				continue;
			}
			bookmarksById.remove(bookmark.id);
		}
	}

	/**
	 * Both email and path must match, each ignoring case.
	 */
	private void removeByEmailAndPath(String email, String path) {
		List<Bookmark> bookmarks = AndroidUtils.copyList(bookmarksById.values());
		for (Bookmark bookmark : bookmarks) {
			if (!StringUtils.equalsIgnoreCase(email, bookmark.email)
					|| !StringUtils.equalsIgnoreCase(path, bookmark.path)) {
				continue;
			}
			bookmarksById.remove(bookmark.id);
		}
	}

	private void fireChanged4() {
		log("fireChanged()");
		eventBus.fire(BookmarkChangeListener.class).onChanged();
	}

	/**
	 * Highest ordering by Comparators.BY_BOOKMARK_ORDER, or 0 when the cache is empty, so the
	 * first bookmark gets ordering 1.
	 */
	private long getMaxOrdering() {
		Bookmark x = AndroidUtils.maxByComparator(bookmarksById.values(),
				Comparators.BY_BOOKMARK_ORDER);
		if (x == null) {
			return 0;
		}
		return x.ordering;
	}

	private boolean containsEmailAndPath(String email, String path) {
		for (Bookmark x : bookmarksById.values()) {
			if (!StringUtils.equals(x.email, email)
					|| !StringUtils.equals(x.path, path)) {
				continue;
			}
			return true;
		}
		return false;
	}

	private void preload3() {
		log("preload()");
		for (Bookmark b : repository.getAll()) {
			bookmarksById.put(b.id, b);
		}
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Folders")) {
			return;
		}
		Track.me("Folders", "[BookmarksCache] %s", String.format(format, args));
	}

	public void deleteById(int id) {
		log("delete(%s)", id);
		synchronized (this) {
			repository.deleteById(id);
			bookmarksById.remove(id);
		}
		fireChanged4();
	}

	public void deleteByEmail(String email) {
		log("delete(%s)", email);
		synchronized (this) {
			repository.deleteByEmail(email);
			removeByEmail(email);
		}
		fireChanged4();
	}

	public void deleteByEmailAndPath(String email, String path) {
		log("delete(%s, %s)", email, path);
		synchronized (this) {
			repository.deleteByEmailAndPath(email, path);
			removeByEmailAndPath(email, path);
		}
		fireChanged4();
	}

	/**
	 * Returns a new list sorted by id rather than by ordering; callers can change it without
	 * touching the cache.
	 */
	public synchronized List<Bookmark> getAll() {
		List<Bookmark> values = AndroidUtils.copyList(bookmarksById.values());
		Collections.sort(values, new Comparator<Bookmark>() {
			@Override
			public int compare(Bookmark left, Bookmark right) {
				return Compare.compareInts(left.id, right.id);
			}
		});
		return values;
	}

	public synchronized Bookmark getById(int id) {
		return bookmarksById.get(id);
	}

	public synchronized int count() {
		return bookmarksById.size();
	}

	/**
	 * Example: with existing orderings 3 and 7, a new bookmark (id -1) for an email and path not
	 * yet present gets ordering 8, is inserted, takes its id from the repository and is then put
	 * into the map. A new bookmark whose email and path already exist, compared case-sensitively,
	 * returns early, keeps id -1 and fires no event.
	 */
	public void save2(Bookmark bookmark) {
		log("save(bookmark)");
		synchronized (this) {
			// Local or special folders that are not system folders are stored without an email, so
			// the duplicate check below compares them with a null email.
			if (FolderUtils.isLocalOrSpecialFolder(bookmark.path)
					&& !FolderUtils.isSystemFolder(bookmark.path)) {
				bookmark.email = null;
			}

			if (bookmark.id == -1 && containsEmailAndPath(bookmark.email, bookmark.path)) {
				return;
			}

			if (bookmark.id == -1) {
				bookmark.ordering = getMaxOrdering() + 1;
			}
			repository.save(bookmark);
			// Comes after repository.save because the insert assigns the id used as the key.
			bookmarksById.put(bookmark.id, bookmark);
		}
		fireChanged4();
	}

	/**
	 * An unknown id is ignored and fires no event; otherwise the new ordering is written to the
	 * repository at once.
	 */
	public void updateOrdering(int id, long ordering) {
		synchronized (this) {
			Bookmark x = getById(id);
			if (x == null) {
				return;
			}
			x.ordering = ordering;
			repository.save(x);
		}
		fireChanged4();
	}


	/**
	 * Something shown with the bookmark of this folder changed; listeners read the bookmarks again.
	 */
	public void invalidate(String email, String path) {
		fireChanged4();
	}
}
