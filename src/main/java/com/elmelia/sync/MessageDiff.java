/*
 * Diffs two FolderRecord sequences, matching records by their path and comparing matched pairs
 * with the DiffUtils default equality comparer.
 */
package com.elmelia.sync;

import com.elmelia.poc.FolderRecord;

public class MessageDiff extends DiffUtils {
	public static PairComparison<FolderRecord, FolderRecord> diffByKey(Iterable<FolderRecord> left, Iterable<FolderRecord> right) throws Exception {
		KeySelector<FolderRecord> key = new KeySelector<FolderRecord>() {
			@Override
			public String invoke(FolderRecord key) {
				return key.path;
			}
		};
		return DiffUtils.diffByKeys(left, right, key, key);
	}
}
