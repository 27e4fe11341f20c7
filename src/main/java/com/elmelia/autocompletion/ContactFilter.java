/*
 * Filters a shared contact list by handing matching to ContactMatcher, and keeps the last
 * published matches and constraint for the adapter to read. The Filter framework runs
 * performFiltering off the UI thread. It then calls publishResults on the UI thread, which swaps
 * in the new list before notifying the adapter.
 */
package com.elmelia.autocompletion;

import android.widget.BaseAdapter;
import android.widget.Filter;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.contacts.ContactInfo;

import java.util.Collections;
import java.util.List;

public class ContactFilter extends Filter {
	private BaseAdapter adapter;
	private String lastConstraint;
	private List<ContactInfo> contacts;
	/**
	 * Empty until the first publish, so a filtered adapter shows no rows until load or a filter
	 * call completes.
	 */
	private List<ContactInfo> publishedResults = Collections.emptyList();
	private boolean includeFlag;
	private int limit;

	public ContactFilter(BaseAdapter adapter, List<ContactInfo> contacts, int limit, boolean includeFlag) {
		this.adapter = adapter;
		this.contacts = contacts;
		this.limit = limit;
		this.includeFlag = includeFlag;
	}

	public List<ContactInfo> getResults() {
		return publishedResults;
	}

	public String getLastConstraint() {
		return lastConstraint;
	}

	@Override
	public CharSequence convertResultToString(Object value) {
		if (value == null)
			return null;

		if (value instanceof ContactInfo) {
			ContactInfo contact = (ContactInfo) value;
			String result = contact.address;
			// Text put back into the input is the address, falling back to the name when the
			// address is empty.
			if (AppUtils.isEmptyString(result)) {
				result = contact.name;
			}
			return result;
		} else
			return AppUtils.toStringOrNull(value);
	}

	protected FilterResults performFiltering(CharSequence constraint) {
		String constraintStr = AutoCompletionUtils.toStringOrNull(constraint);
		List<ContactInfo> matches = ContactMatcher.filter(contacts, constraintStr, limit, includeFlag);

		final FilterResults results = new FilterResults();
		results.values = matches;
		results.count = matches.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		lastConstraint = AutoCompletionUtils.toStringOrNull(constraint);
		publishedResults = (List<ContactInfo>) results.values;

		// An empty result invalidates the adapter rather than only marking it changed.
		if (results.count > 0)
			adapter.notifyDataSetChanged();
		else
			adapter.notifyDataSetInvalidated();
	}
}
