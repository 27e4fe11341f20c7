/*
 * Keeps history entries in a list that starts empty; getItems returns that same list, not a copy.
 */
package com.elmelia.history;

import com.elmelia.models.MessageDraft;

import java.util.LinkedList;
import java.util.List;

public class HistoryStore {

	private List<HistoryItem> items = new LinkedList<HistoryItem>();

	public void reload(MessageDraft messageDraft, String search) {

	}

	public List<HistoryItem> getItems() {
		return items;
	}
}
