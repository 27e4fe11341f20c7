/*
 * Wires one address row, made of an AutoCompleteTextView fed with suggestion strings and a remove
 * button. The constructor runs a fixed order: it finds the views, resets the input, attaches the
 * suggestion adapter, adds the listeners, and only then fills in the stored email. Every text
 * change emits AddressEditListener with the trimmed text, and every remove click emits
 * AddressAction. Both events carry the GroupMember this row was built for, so the subscriber
 * changes that exact object.
 */
package com.elmelia.activity.addressbook;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;

import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class AddressRowView {
	private View rowView;
	private GroupMember address;
	/**
	 * Holder for the row's widgets, filled by findViews before any other setup step reads it.
	 */
	private AddressRowViews views = new AddressRowViews();
	private EventBus eventBus;
	private List<String> suggestions;

	public AddressRowView(View rowView, GroupMember address, EventBus eventBus, List<String> suggestions) {
		this.rowView = rowView;
		this.address = address;
		this.eventBus = eventBus;
		this.suggestions = suggestions;
		findViews();
		setupInput();
		setupAdapter();
		setupListeners();
		fillText();
	}

	private void findViews() {
		views.input = (AutoCompleteTextView) rowView.findViewById(R.id.text);
		views.removeButton = rowView.findViewById(R.id.remove);
	}
	
	private void setupAdapter() {
		FilterableArrayAdapter<String> adapter = new FilterableArrayAdapter<String>(rowView.getContext(), android.R.layout.simple_dropdown_item_1line, suggestions);
		views.input.setAdapter(adapter);		
	}
	
	private void setupListeners() {
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				fireEditRequest();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		views.input.addTextChangedListener(textWatcher);
		AppUtils.ignoreTextWatcher(views.input, textWatcher);

		views.removeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fireRemoveRequest();
			}
		});
	}

	private void fireRemoveRequest() {
		// The GroupMember instance tells the editor which entry to remove.
		eventBus.emit(AddressAction.class).onAddress(address);
	}
	
	private void fireEditRequest() {
		// getText trims, so the email sent out never has leading or trailing spaces.
		publishEdit(address, views.getText());
	}

	private void setupInput() {
		AppUtils.resetTextView(views.input);
	}

	private void publishEdit(GroupMember address, String email) {
		eventBus.emit(AddressEditListener.class).onAddressEdited(address, email);
	}

	private void fillText() {
		// A freshly added GroupMember still has a null email here.
		views.input.setText(address.email);
	}

	/**
	 * Groups the two row widgets so that the listeners and text reading share one lookup.
	 */
	public static class AddressRowViews {
		public AutoCompleteTextView input;
		public View removeButton;

		public String getText() {
			return input.getText().toString().trim();
		}

	}
}
