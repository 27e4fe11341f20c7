/*
 * Callback that receives the records found under one path of an account.
 */
package com.elmelia.sync;

import com.elmelia.poc.MessageRecord;

import java.util.List;

public interface HierarchyListener {
	void onHierarchyItems(String accountId, String path, List<MessageRecord> items);
}
