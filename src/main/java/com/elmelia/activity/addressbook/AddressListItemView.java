/*
 * Binds one editable address row: an auto-complete text box fed from the shared suggestion list,
 * and a remove button. Edits and remove clicks are not applied here. They are published on the
 * event bus as OnGroupAddressUpdate and OnGroupAddressDelete, carrying the GroupAddress this row
 * was built for, so a listener elsewhere owns the data change.
 */
package com.elmelia.activity.addressbook;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.elmelia.R;
import com.elmelia.eventing.EventBus;

import java.util.ArrayList;

public class AddressListItemView {
	private View _view;
	private GroupAddress _item;
	private ViewControls _controls = new ViewControls();
	private EventBus _bus;
	private ArrayList<String> _suggestions;

	public AddressListItemView(View view, GroupAddress item, EventBus bus, ArrayList<String> suggestions) {
		_view = view;
		_item = item;
		_bus = bus;
		_suggestions = suggestions;
		
		// Controls must be looked up before the adapter and listeners are attached to them. The
		// text is filled last, and because the watcher is already registered, setting it also
		// fires one update event for the initial text.
		bindToControls();
		bindToData();
		bindToEvents();
		
		updateView();
	}

	private void bindToControls() {
		_controls.text = (AutoCompleteTextView) _view.findViewById(R.id.text);
		_controls.remove = (Button) _view.findViewById(R.id.remove);
	}

	private void bindToData() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_view.getContext(), android.R.layout.simple_dropdown_item_1line, _suggestions);
		_controls.text.setAdapter(adapter);
	}
	
	private void bindToEvents() {
		_controls.text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				handleOnTextChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		_controls.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOnClickDelete();
			}
		});
	}
	
	private void updateView() {
		_controls.text.setText(_item.text);
	}
	
	private void handleOnTextChanged() {
		// Sends the trimmed text, so leading or trailing spaces never reach listeners; e.g. typing
		// " a@b " publishes "a@b".
		updateAddress(_item, _controls.getText());
	}
	
	private void handleOnFocusChange(boolean hasFocus) {
		if (!hasFocus) {
			updateAddress(_item, _controls.getText());
		}
	}
	
	private void handleOnClickDelete() {
		_bus.fire(OnGroupAddressDelete.class).onDelete(_item);
	}
	
	private void updateAddress(GroupAddress address, String text) {
		_bus.fire(OnGroupAddressUpdate.class).onUpdate(address, text);
	}
	
	
	public static class ViewControls {
		public AutoCompleteTextView text;
		public Button remove;
		
		public String getText() {
			return text.getText().toString().trim();
		}
		
	}
}
