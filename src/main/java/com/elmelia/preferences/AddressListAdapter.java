/*
 * Backs a list of editable address rows. Each row is an auto-complete field with a remove button,
 * bound to one entry of a caller-owned List<String> that is edited in place. getView inflates or
 * reuses the row layout, then bindItem fills it. bindItem sets the entry's text, gives the field
 * suggestions taken from the collector's addresses without contacts, and makes remove delete that
 * index and redraw. A text watcher copies every edit back into the list at the row's position.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;

import com.elmelia.activity.addressbook.FilterableArrayAdapter;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

import app.addresses.AddressCollector;

public class AddressListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<String> items;
	private List<String> suggestions;

	public AddressListAdapter(Activity activity, List<String> items, AddressCollector addressCollector) {
		this.activity = activity;
		// The caller's list itself is kept: removals and typed edits change it directly, so the
		// caller sees the result without copying back.
		this.items = items;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Suggestions are fetched once here, and that same list is handed to every row's dropdown
		// adapter.
		this.suggestions = addressCollector.getAddressesWithoutContacts();
	}

	private void bindItem(View view, final int position, String item) {
		final AutoCompleteTextView text = (AutoCompleteTextView) view.findViewById(R.id.text);
		final View remove = view.findViewById(R.id.remove);

		// convertView may be a recycled row from another position, so it is reset before the new
		// text and adapter are applied.
		AppUtils.resetTextView(text);

		text.setText(item);
		text.setAdapter(new FilterableArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line,
				suggestions));

		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeItem(position);
			}
		});

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The captured position can be past the end after a removal. For example, with two
				// rows where row 0 is removed, size becomes 1 and a late change for position 1 is
				// dropped instead of throwing.
				if (position < items.size()) {
					items.set(position, s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		text.addTextChangedListener(watcher);
		AppUtils.ignoreTextWatcher(text, watcher);
	}

	/**
	 * Later entries shift down one index, and notifyDataSetChanged rebinds the rows so their
	 * listeners capture the new positions.
	 */
	protected void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever an earlier row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = AppUtils.inflateView(convertView, parent, inflater, R.layout.group_editor_address_item);
		bindItem(view, position, items.get(position));
		return view;
	}
}
