/*
 * Turns an AddressList into one editable row per GroupMember. Each getView inflates or reuses the
 * item layout and attaches a new AddressRowView, which reports edits and remove clicks on the
 * shared EventBus. The autocomplete suggestions are read from AddressCollector once, in the
 * constructor, and every row shares that same list.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.addresses.AddressCollector;
import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	private AddressList addresses;
	private EventBus eventBus;
	private LayoutInflater inflater;
	private List<String> suggestions;

	public AddressListAdapter(Activity activity, AddressList addresses,
			EventBus eventBus, AddressCollector collector) {
		this.addresses = addresses;
		this.eventBus = eventBus;
		suggestions = collector.getAddressesWithoutContacts();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = AppUtils.inflateView(convertView, parent, inflater,
				R.layout.group_editor_address_item);
		GroupMember address = addresses.get(position);
		bindRow(address, v);
		return v;
	}

	private void bindRow(GroupMember address, View v) {
		// The row object is not kept here; it stays reachable only through the listeners it
		// installs on the view.
		new AddressRowView(v, address, eventBus, suggestions);
	}
}
