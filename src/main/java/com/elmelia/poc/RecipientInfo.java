/*
 * Recipient address with a grouping key and a flag. Static helpers pull out the addresses or group
 * the recipients by key.
 */
package com.elmelia.poc;

import com.jalnetor.commons.utils.ArrayUtils2;
import com.elmelia.sync.KeySelector;

import java.util.List;
import java.util.Map;

public class RecipientInfo {
	public String address;
	public String groupKey;
	public boolean flagged;

	/**
	 * A null list gives null, not an empty array. Addresses keep the list order.
	 */
	public static String[] getAddresses(List<RecipientInfo> l) {
		if (l == null) {
			return null;
		}
		int count = l.size();
		String[] a = new String[count];
		for (int i = 0; i < count; i++) {
			a[i] = l.get(i).address;
		}
		return a;
	}

	/**
	 * Recipients are grouped by their groupKey field; the grouping itself is done by ArrayUtils2.
	 */
	public static Map<String, List<RecipientInfo>> groupByKey(List<RecipientInfo> items) {
		return ArrayUtils2.groupListBy(items, new KeySelector<RecipientInfo>() {
			@Override
			public String invoke(RecipientInfo item) {
				return item.groupKey;
			}
		});
	}
}
