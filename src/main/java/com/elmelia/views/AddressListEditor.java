/*
 * Edits a list of e-mail addresses as one row per address, each an auto-completing text field with
 * a remove button, plus an add button on the last row. _addressList is the model: setText parses
 * an address string into it, text watchers write edits back by row position, and every add or
 * remove rebuilds all rows through updateView. getText joins the entries with commas. The
 * attribute constructor reads the hint before initialize, which inflates the layout and builds the
 * first rows with it.
 */
package com.elmelia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmelia.R;
import com.elmelia.activity.addr.AddressSuggestions;
import com.elmelia.dependency.Di;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressListEditor extends LinearLayout {

	private AddressSuggestions _suggestions;

	private LayoutInflater inflater;
	private LinearLayout _addressListView;
	/**
	 * Holds at least one entry after each updateView, a blank "" when nothing else is present;
	 * blank entries stay in getText and getAddresses.
	 */
	private ArrayList<String> _addressList = new ArrayList<String>();
	private String _hintAttr = "";
	private ArrayList<String> _suggestionsList;

	public AddressListEditor(Context context) {
		super(context);
		GcTracker.onCtor(this);
		initialize();
	}

	public AddressListEditor(Context context, AttributeSet att) {
		super(context, att);

		TypedArray ta = getContext().obtainStyledAttributes(att, new int[] { android.R.attr.hint });
		// With no android:hint in XML the index count is 0 and the hint stays "".
		if (ta.getIndexCount() != 0) {
			_hintAttr = ta.getString(0);
		}
		ta.recycle();
		initialize();
		GcTracker.onCtor(this);
	}

	private void initialize() {
		_suggestions = Ioc.get(AddressSuggestions.class);
		_suggestionsList = _suggestions.getSuggestions();
		
		inflater = (LayoutInflater) Di.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.address_list_editor, this);
		_addressListView = (LinearLayout) findViewById(R.id.address_list);

		updateView();
	}

	public void setText(String addressList) {
		_addressList.clear();
		String s = addressList == null ? "" : addressList;
		try {
			for (InternetAddress addr : InternetAddress.parse(s)) {
				_addressList.add(addr.toString());
			}
		} catch (AddressException e) {
			Track.it(e);
		}
		updateView();
	}

	public String getText() {
		return StringUtils.join(_addressList, ",");
	}
	
	public List<String> getAddresses() {
		// A read-only view, not a copy, so later edits show through it.
		return Collections.unmodifiableList(_addressList);
	}

	private void updateView() {
		Context context = Di.getAppContext();

		if (_addressList.size() == 0) {
			_addressList.add("");
		}

		_addressListView.removeAllViews();
		for (int it = 0; it < _addressList.size(); it++) {
			// Each row's handlers capture its index; this stays valid because every change to the
			// list size rebuilds all rows and renumbers them.
			final int position = it;
			String address = _addressList.get(it);

			View itemView = inflater.inflate(R.layout.address_list_item, _addressListView, false);
			_addressListView.addView(itemView);

			AutoCompleteTextView textView = (AutoCompleteTextView) itemView.findViewById(R.id.edit);
			// The text is set before the watcher is added, so filling a row does not write back to
			// the list.
			textView.setText(address);
			textView.setHint(_hintAttr);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,
					_suggestionsList);
			textView.setAdapter(adapter);

			TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					_addressList.set(position, s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			textView.addTextChangedListener(watcher);

			Button remove = (Button) itemView.findViewById(R.id.remove);
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing the only row empties the list, and updateView then puts back one
					// blank row.
					_addressList.remove(position);
					updateView();
				}
			});

			if (it + 1 == _addressList.size()) {
				Button add = (Button) itemView.findViewById(R.id.add);
				add.setVisibility(View.VISIBLE);
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_addressList.add("");
						updateView();
					}
				});

				// Focus goes to the last row after each rebuild, so a row just added is ready for
				// typing.
				textView.requestFocus();
			}
		}
	}

	public void setFocus() {
		// Moves focus to the first row; nothing happens before any row exists.
		if (_addressListView.getChildCount() != 0) {			
			View view = _addressListView.getChildAt(0);
			AutoCompleteTextView textView = (AutoCompleteTextView) view.findViewById(R.id.edit);
			textView.requestFocus();
		}
	}

}
