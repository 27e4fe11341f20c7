/*
 * Holds an in-memory list of recent sender rows and answers navigation queries from it: sender
 * items grouped by address, and whether new mail exists for a path and category or for an account
 * and path. The single instance is built eagerly, and its constructor starts a background reload
 * that asks PeopleRow for the latest MAX_ROWS rows and swaps them in. All reads and changes of
 * peopleRows happen under the instance monitor. Mutating calls change the in-memory rows under the
 * lock, then save or delete them and notify OnNavRefreshListener outside the lock.
 */
package com.jalnetor.fast.prototype.nav.customization;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.OnNavRefreshListener;
import com.elmelia.ContactMapper;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.mail.MailUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PeopleCache {

	/**
	 * Guarded by the instance monitor: reload replaces the whole reference, onReceive2 appends to
	 * it, and onMoveToSpam removes from it.
	 */
	private List<PeopleRow> peopleRows;

	private static final int MAX_ROWS = 30;
	/**
	 * Created when the class initializes, so that is also when the background reload thread is
	 * started.
	 */
	private static PeopleCache INSTANCE = new PeopleCache();

	private PeopleCache() {
		peopleRows = AppUtils.newArrayList();
		// The constructor returns with an empty list, so queries made before the reload finishes
		// see no rows.
		scheduleReload();
	}

	private void scheduleReload() {
		runInBackground(new Runnable() {
			public void run() {
				runReload(PeopleCache.this);
			}
		});
	}

	static void runReload(PeopleCache p) {
		p.reload();
	}

	/**
	 * Flags are flipped under the lock, while logging, saving and notifying run outside it. When
	 * no row actually changed (for example, every row was already false), it returns without
	 * saving or notifying.
	 */
	private void clearHasNewMail(List<PeopleRow> peopleRow) {
		List<PeopleRow> peopleRowsToSave;
		synchronized (this) {
			peopleRowsToSave = updateHasNewMail(peopleRow, false);
		}
		if (AppUtils.isEmptyList(peopleRowsToSave)) {
			return;
		}

		if (Track.isEnabled("PeopleCache")) {
			// Logs every row passed in, including rows whose flag was already clear and which are
			// not saved.
			for (PeopleRow peopleRow2 : peopleRow) {
				log("  '-> (clearHasNewMail) email = %s, path = %s, categoryId = %s",
						peopleRow2.email,
						peopleRow2.path,
						peopleRow2.categoryId);
			}
		}

		PeopleRow.saveAll(peopleRowsToSave);

		notifyChanged();
	}

	private void notifyChanged() {
		AppUtils.getDependency(OnNavRefreshListener.class).onChanged();
	}

	private long currentTime() {
		return System.currentTimeMillis();
	}

	public static final PeopleCache getInstance() {
		return INSTANCE;
	}

	/**
	 * The database read runs outside the lock so queries are not blocked while it runs; only the
	 * reference swap is synchronized. If loading throws, notification is skipped, but the
	 * stopwatch is still stopped in finally.
	 */
	private void reload() {
		Stopwatch stopwatch = com.elmelia.utils.AppUtils.peopleCacheLoad;
		stopwatch.start();
		try {
			List<PeopleRow> rows = loadRecentRows();

			synchronized (this) {
				peopleRows = rows;
			}

			notifyChanged();
		} finally {
			stopwatch.stop();
		}
	}

	private List<PeopleRow> loadRecentRows() {
		return PeopleRow.getLatest(MAX_ROWS);
	}

	/**
	 * Mutates the given rows in place and returns only those whose flag differed. For example,
	 * flags [true, false, true] with nextHasNewMail false return the first and third rows, which
	 * both end up false.
	 */
	private static List<PeopleRow> updateHasNewMail(List<PeopleRow> rows, boolean nextHasNewMail) {
		List<PeopleRow> updatedRows = AppUtils.newArrayList();
		for (PeopleRow row : rows) {
			if (row.hasNewMail != nextHasNewMail) {
				row.hasNewMail = nextHasNewMail;
				updatedRows.add(row);
			}
		}

		return updatedRows;
	}

	private void runInBackground(Runnable runnable) {
		ThreadUtils.startThreadFor(PeopleCache.class, runnable);
	}

	private static void log(String format, Object... args) {
		Track.me("PeopleCache", format, args);
	}

	/**
	 * Collapses rows to one item per senderEmail; the first row seen for a sender supplies its
	 * label and name. matchable is the OR of hasNewMail, and createdTime is the max of
	 * receiveTimestamp. For example, rows at 100 (not new) and 300 (new) for one sender give a
	 * single item with createdTime 300 and matchable true. Items are sorted newest first.
	 */
	public synchronized List<NavItem> getSenders() {
		Map<String, NavItem> map = AppUtils.newHashMap();
		for (PeopleRow peopleRow : peopleRows) {
			NavItem item = map.get(peopleRow.senderEmail);
			if (item == null) {
				String key = peopleRow.senderEmail;
				item = new NavItem();
				map.put(key, item);
				item.label = peopleRow.senderEmail;
				item.name = peopleRow.displayName;
			}
			item.matchable |= peopleRow.hasNewMail;
			item.createdTime = Math.max(item.createdTime, peopleRow.receiveTimestamp);
		}

		List<NavItem> ret = AppUtils.copyList(map.values());
		AppUtils.sortList(ret, new Comparator<NavItem>() {
			@Override
			public int compare(NavItem lhs, NavItem rhs) {
				return Compare.compareLongsDescending(lhs.createdTime, rhs.createdTime);
			}
		});
		return ret;
	}

	public synchronized boolean hasNewMailInCategory(String path, Integer categoryId) {
		Stopwatch stopwatch = com.elmelia.utils.AppUtils.peopleCacheHasNewMail;
		stopwatch.start();
		try {
			// True when at least one cached row matches the path and category with the new-mail
			// argument set to true.
			boolean has = AppUtils.isNotEmptyList(PeopleRow.filterByPathCategoryNewMail(peopleRows, path, categoryId, true));
			log("hasNewMail(path = %s, categoryId = %s) -> %s", path, categoryId, has);
			return has;
		} finally {
			stopwatch.stop();
		}
	}

	public synchronized boolean hasNewMailForEmail(String email, String path) {
		Stopwatch stopwatch = com.elmelia.utils.AppUtils.peopleCacheHasNewMail;
		stopwatch.start();
		try {
			boolean has = AppUtils.isNotEmptyList(PeopleRow.filterByEmailPathNewMail(peopleRows, email, path, true));
			log("hasNewMail(email = %s, path = %s) -> %s", email, path, has);
			return has;
		} finally {
			stopwatch.stop();
		}
	}

	/**
	 * The matching rows are collected under the lock, but clearHasNewMail takes the lock again
	 * itself to flip their flags.
	 */
	public void onClearHasNewMailBySender(String senderEmail) {
		log("onClearHasNewMail(sender = %s)", senderEmail);

		Stopwatch stopwatch = com.elmelia.utils.AppUtils.peopleCacheClearHasNewMail;
		stopwatch.start();
		try {
			List<PeopleRow> peopleRow;
			synchronized (this) {
				peopleRow = AppUtils.filterEqual(peopleRows, senderEmail, ContactMapper.peopleSenderEmail);
			}
			clearHasNewMail(peopleRow);
		} finally {
			stopwatch.stop();
		}
	}

	public void onClearHasNewMailByPath(String path, int categoryId) {
		log("onClearHasNewMail(path = %s, categoryId = %s)", path, categoryId);

		Stopwatch stopwatch = com.elmelia.utils.AppUtils.peopleCacheClearHasNewMail;
		stopwatch.start();
		try {
			List<PeopleRow> peopleRow;
			synchronized (this) {
				peopleRow = PeopleRow.filterByPathCategoryNewMail(peopleRows, path, categoryId, true);
			}
			clearHasNewMail(peopleRow);
		} finally {
			stopwatch.stop();
		}
	}

	public void onClearHasNewMailByEmail(String email, String path) {
		log("onClearHasNewMail(email = %s, path = %s)", email, path);

		Stopwatch stopwatch = com.elmelia.utils.AppUtils.peopleCacheClearHasNewMail;
		stopwatch.start();
		try {
			List<PeopleRow> rows;
			synchronized (this) {
				// Selects by email and path regardless of the current flag; updateHasNewMail then
				// skips rows that are already cleared.
				rows = PeopleRow.filterByEmailAndPath(peopleRows, email, path);
			}
			clearHasNewMail(rows);
		} finally {
			stopwatch.stop();
		}
	}

	/**
	 * Raw addresses are reduced with extractAddress, and empty results are dropped. Matching rows
	 * are removed from memory under the lock, then deleted and announced outside it. When nothing
	 * matches, it returns early and neither deletes nor notifies.
	 */
	public void onMoveToSpam(List<String> senderEmailAddresses) {
		log("onMoveToSpam");
		List<PeopleRow> peopleRow;
		synchronized (this) {
			List<String> senders = AppUtils.newArrayList();
			for (String emailAddress : senderEmailAddresses) {
				String senderEmail = MailUtils.extractAddress(emailAddress);
				if (AppUtils.isNotEmptyString(senderEmail)) {
					senders.add(senderEmail);
				}
			}
			peopleRow = AppUtils.filterContaining(peopleRows, senders, ContactMapper.peopleSenderEmail);
			if (AppUtils.isEmptyList(peopleRow)) {
				return;
			}
			peopleRows.removeAll(peopleRow);
		}
		PeopleRow.deleteAll(peopleRow);
		notifyChanged();
	}

	/**
	 * A row is identified by account email, path and extracted sender address; the first match is
	 * reused and otherwise a new row is appended. Either way, it gets the given category, the
	 * current time and the new-mail flag, then it is saved and a change is announced. Empty raw or
	 * extracted senders return early, and finally still stops the stopwatch.
	 */
	public void onReceive2(String accountEmail, String path, String senderEmailAddress, int categoryId) {
		log("onReceive(email = %s, path = %s, sender = %s, categoryId = %s)",
				accountEmail,
				path,
				senderEmailAddress,
				categoryId);

		Stopwatch stopwatch = com.elmelia.utils.AppUtils.peopleCacheReceive;
		stopwatch.start();
		try {
			if (AppUtils.isEmptyString(senderEmailAddress)) {
				return;
			}

			String senderEmail = MailUtils.extractAddress(senderEmailAddress);
			if (AppUtils.isEmptyString(senderEmail)) {
				return;
			}

			PeopleRow peopleRow;
			synchronized (this) {
				peopleRow = AppUtils.firstOrNull(PeopleRow.filterByEmailPathSender(peopleRows,
						accountEmail,
						path,
						senderEmail));
				// Only a newly created row takes its display name and raw sender address from this
				// call; an existing row keeps its stored values.
				if (peopleRow == null) {
					peopleRow = new PeopleRow();
					peopleRow.email = accountEmail;
					peopleRow.path = path;
					peopleRow.senderEmailAddress = senderEmailAddress;
					peopleRow.senderEmail = senderEmail;
					peopleRow.displayName = MailUtils.formatCcStrings(senderEmailAddress);
					peopleRows.add(peopleRow);
				}

				peopleRow.categoryId = categoryId;
				peopleRow.receiveTimestamp = currentTime();
				peopleRow.hasNewMail = true;
			}
			peopleRow.save();

			notifyChanged();
		} finally {
			stopwatch.stop();
		}
	}

}
