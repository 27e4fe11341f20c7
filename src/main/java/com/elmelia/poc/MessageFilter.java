/*
 * Lightweight per-message state: uid, flags and a header label. Static helpers turn a list of
 * these into uid strings or group an array of them by header.
 */
package com.elmelia.poc;

import com.jalnetor.commons.utils.ArrayUtils2;
import com.elmelia.sync.KeySelector;

import java.util.List;
import java.util.Map;

public class MessageFilter {
	public int uid;
	public boolean seen;
	public boolean hasAttachment;
	public boolean pending = false;
	public boolean isMarked = false;
	public boolean isDraft;
	public String header;

	public boolean isNew = false;

	/**
	 * A null list gives null, not an empty array. Order is kept, so uids 7 and 42 give "7" and
	 * "42".
	 */
	public static String[] uidsAsStrings(List<MessageFilter> cells) {
		if (cells == null) {
			return null;
		}
		int count = cells.size();
		String[] a = new String[count];
		for (int i = 0; i < count; i++) {
			a[i] = "" + cells.get(i).uid;
		}
		return a;
	}

	/**
	 * Each entry is keyed by the item's header field; the grouping itself is done by ArrayUtils2.
	 */
	public static Map<String, List<MessageFilter>> groupByHeader(MessageFilter[] cells) {
		return ArrayUtils2.groupArrayBy(cells, new KeySelector<MessageFilter>() {
			@Override
			public String invoke(MessageFilter item) {
				return item.header;
			}
		});
	}
}
