/*
 * Mutable holder for one account's index data; the pocs map starts empty rather than null, while
 * the other references start null.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.index.SearchResult;
import com.elmelia.poc.MessageRecord;

import java.util.List;
import java.util.Map;

public class IndexState {
	public String accountName;
	public List<SearchResult> indexFiles;

	public boolean enabled;
	public ImapSearchCache data;

	public Map<String, MessageRecord> pocs = AndroidUtils.newHashMap();
}
