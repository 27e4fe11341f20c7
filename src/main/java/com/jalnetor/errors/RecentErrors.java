/*
 * Keeps a short, bounded log of errors paired with text details, for a later crash report to
 * include. add is synchronized, so any thread may record. detailsFor walks a throwable's chain,
 * removing each matching entry and returning its message, so an entry is reported at most once.
 */
package com.jalnetor.errors;

import static com.jalnetor.commons.utils.AndroidUtils.isSame;
import static com.jalnetor.commons.utils.AndroidUtils.lastN;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.removeFirstMatch;
import static com.jalnetor.commons.utils.AndroidUtils.sizeOf;

import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.PairPredicate;

import java.util.Collections;
import java.util.List;

public class RecentErrors {
	private static class ErrorEntry {
		public Throwable error;
		public String message;
	}

	private static List<ErrorEntry> entries = newArrayList();
	private static final int MAX_RECENT = 10;

	private static String messageOf(ErrorEntry e) {
		if (e == null) {
			return null;
		}
		return e.message;
	}

	/**
	 * If turning details into a stack trace throws, that failure's message is stored instead; a
	 * failure there too is only printed, so no Exception reaches the caller.
	 */
	public static void addSafely(Exception e, Exception details) {
		try {
			add(e, ThrowableUtils.toStackTrace(details));
		} catch (Exception e2) {
			try {
				add(e, e2.getMessage());
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * addSafely under the name the connection policies use: details is the error met while
	 * describing e.
	 */
	public static void addSecondary(Exception e, Exception details) {
		addSafely(e, details);
	}

	public static synchronized void add(Throwable error, String message) {
		ErrorEntry entry = new ErrorEntry();
		entry.error = error;
		entry.message = message;
		entries.add(entry);
		// With MAX_RECENT at 10, the eleventh add leaves only the ten most recent entries.
		if (sizeOf(entries) > MAX_RECENT) {
			entries = lastN(entries, MAX_RECENT);
		}
	}

	private static PairPredicate<ErrorEntry, Throwable> matcher = new PairPredicate<ErrorEntry, Throwable>() {
		@Override
		public boolean test(ErrorEntry l, Throwable r) {
			// An entry matches when isSame holds for its stored error and the throwable.
			return isSame(l.error, r);
		}
	};

	public static synchronized List<String> detailsFor(Throwable e) {
		List<String> list = newArrayList();
		List<Throwable> chain = ThrowableUtils.getThrowableList(e);
		// A null chain gives an empty list; for each throwable in the chain, taken in reverse, the
		// first matching entry is removed, so a second call finds nothing.
		if (chain != null) {
			Collections.reverse(chain);
			for (Throwable t : chain) {
				ErrorEntry entry = removeFirstMatch(entries, t, matcher);
				if (entry != null) {
					list.add(messageOf(entry));
				}
			}
		}
		return list;
	}
}
