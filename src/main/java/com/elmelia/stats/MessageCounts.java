package com.elmelia.stats;

import com.elmelia.AccountHelper;
import com.elmelia.cache2.CountCache;
import com.elmelia.filter.Filter2;
import com.elmelia.utils.AppUtils;

import java.util.List;

/**
 * Message counts of folders in the local store, kept in the count cache until folder content
 * changes.
 */
public class MessageCounts {
	private static final String COMBINED_INBOX = "combined-inbox@";

	public static int getCount(String email, String path) {
		return getCount(email, new String[] { email }, path);
	}

	/**
	 * The combined account counts the inboxes of all accounts as one.
	 */
	public static int getCombinedCount() {
		List<String> emails = AccountHelper.getEmailList();
		return getCount(COMBINED_INBOX, emails.toArray(new String[emails.size()]), "INBOX");
	}

	private static int getCount(String key, String[] emails, String path) {
		CountCache cache = AppUtils.getOptionsStore();
		Integer count = cache.get(key, path);
		if (count == null) {
			count = AppUtils.getPocManager().countByFilter(emails, path, new Filter2());
			cache.put(key, path, count);
		}
		return count;
	}
}
