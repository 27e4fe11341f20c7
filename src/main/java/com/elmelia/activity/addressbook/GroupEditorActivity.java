/*
 * Edits one group's name and address list. onCreate resolves services, reads the group name from
 * the Intent, loads that group or starts a new one, then binds views and subscribes to row events;
 * any exception in these steps opens ErrorActivity. Edits change the Group object in memory
 * directly. Save validates it and writes it through GroupStore before finishing, while Cancel just
 * finishes. Address rows sit in a LinearLayout driven by AdapterContainerBinder, so each add or
 * remove must call notifyDataSetChanged to rebuild them.
 */
package com.elmelia.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.addresses.AddressCollector;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.TextHolder;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;

public class GroupEditorActivity extends MdActivity {
	/**
	 * Holds the name passed in the Intent; it is null when the editor was opened for a new group.
	 */
	private GroupEditorState editorState = new GroupEditorState();
	private AddressCollector contactProvider;
	private Group group;
	private GroupStore groupStore;
	private AddressListAdapter addressAdapter;
	private AdapterContainerBinder addressListBinder;
	private GroupEditorViews views = new GroupEditorViews();
	/**
	 * This bus is private to the editor and is shared with the address adapter and every row it
	 * builds.
	 */
	private EventBus eventBus = new EventBus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.groups_editor);
		CrashReporter.showPendingReport(this);

		// The order matters. loadGroup needs groupStore and the name from readIntent, and
		// bindGroup needs the views and the binder that findViews creates.
		try {
			loadServices();
			readIntent();
			loadGroup();

			findViews();
			bindGroup();
			bindEvents();
			initLifecycle();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	private void initLifecycle() {
		// Text edits in any address row arrive here and are written into that row's GroupMember.
		eventBus.subscribe(events, new AddressEditListener() {
			@Override
			public void onAddressEdited(GroupMember address, String text) {
				setAddressText(address, text);
			}
		});
		// Remove clicks from a row arrive here with the row's GroupMember.
		eventBus.subscribe(events, new AddressAction() {
			@Override
			public void onAddress(GroupMember address) {
				removeAddress(address);
			}
		});
	}

	private void addAddress() {
		GroupMember address = new GroupMember();
		// The new member has a null email, so an empty row is appended once the adapter notifies
		// the binder.
		group.addresses.add(address);
		addressAdapter.notifyDataSetChanged();
	}

	private void bindGroup() {
		views.nameEdit.setText(group.name);

		addressAdapter = new AddressListAdapter(this, group.addresses,
				eventBus, contactProvider);
		// The adapter must be set before the notify below. That call reaches the binder's observer
		// and triggers the first refresh, which creates one row per address.
		addressListBinder.setAdapter(addressAdapter);

		addressAdapter.notifyDataSetChanged();
	}

	private void bindEvents() {
		views.nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke copies the whole name field into group.name.
				saveName();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		views.addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddAddress();
			}
		});

		views.saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		views.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
	}

	private void findViews() {
		views.nameEdit = (EditText) findViewById(R.id.group_name);
		views.addButton = findViewById(R.id.add_address);
		views.addressList = (LinearLayout) findViewById(R.id.address_list);
		views.saveButton = (Button) findViewById(R.id.save);
		views.cancelButton = (Button) findViewById(R.id.cancel);

		addressListBinder = new AdapterContainerBinder(views.addressList);
	}

	private void removeAddress(GroupMember address) {
		// ArrayList.remove uses equals, which GroupMember does not override, so the exact instance
		// the row reported is the one removed.
		group.addresses.remove(address);
		addressAdapter.notifyDataSetChanged();
	}

	private void loadServices() {
		groupStore = DependencyLocator.getInstance3(GroupStore.class);
		contactProvider = DependencyLocator.getInstance3(AddressCollector.class);
	}

	private void onAddAddress() {
		addAddress();
	}

	private void onCancel() {
		finish();
	}

	private void saveName() {
		group.name = TextUtils2.getText(views.nameEdit);
	}

	private void onSave() {
		if (validateAndSave()) {
			finish();
		}
	}

	private void loadGroup() {
		// When getByName returns null, a fresh Group with id -1 is edited instead, which makes
		// validate apply the duplicate-name check.
		group = groupStore.getByName(editorState.groupName);
		if (group == null) {
			group = new Group();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		// The extra key must match the one written in start.
		editorState.groupName = intent.getStringExtra("GroupName");
	}

	private boolean validateAndSave() {
		TextHolder validation = validate();
		if (validation.hasText()) {
			AlertHelper.showAlert(this, validation.getText());
			return false;
		}

		// Save is reached only after validate returns a holder without text.
		groupStore.save(group);
		return true;
	}

	public static void start(Context context, String groupName) {
		Intent intent = new Intent(context, GroupEditorActivity.class);
		// A null groupName opens the editor for a new group.
		intent.putExtra("GroupName", groupName);
		context.startActivity(intent);
	}

	private void setAddressText(GroupMember address, String text) {
		// Edits go straight into the GroupMember held by group; they are stored only when
		// validateAndSave succeeds.
		address.email = text;
	}

	/**
	 * A null or blank name such as "   " is rejected first. The duplicate-name lookup runs only
	 * for a group with id -1, so an existing group is not checked against other names.
	 */
	private TextHolder validate() {
		String name = group.name;

		if (name == null || name.trim().equals("")) {
			return new TextHolder(Strings.groupNameIsEmpty());
		}

		if (group.id == -1) {
			if (groupStore.getByName(group.name) != null) {
				return new TextHolder(Strings.groupAlreadyExists());
			}
		}

		return new TextHolder();
	}
}
