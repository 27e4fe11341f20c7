/*
 * Edits two deletion-sync options for one account, identified by the email that launch puts on the
 * intent. onCreate reads the email, finds the views, loads the account's values into the
 * checkboxes and wires up OK and Cancel. Any exception during this setup opens an error screen
 * instead. OK writes both checkboxes back and calls saveAndNotify before finishing; Cancel
 * finishes without saving.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnetor.activity.ColorPool;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;

public class SynchronizationPreferencesActivity extends MdActivity {
	private AccountHolder accountHolder = new AccountHolder();

	static class Views {
		public CheckBox deleteOnServerCheckBox;
		public CheckBox deleteOnPhoneCheckBox;
		public Button okButton;
		public Button cancelButton;
	}

	private SynchronizationPreferencesActivity.Views views = new Views();

	private void bindListeners() {
		views.okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});

		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
	}

	private void findViews() {
		views.deleteOnServerCheckBox = (CheckBox) findViewById(R.id.when_removed_on_device_delete_on_server);
		views.deleteOnPhoneCheckBox = (CheckBox) findViewById(R.id.when_removed_on_server_delete_on_device);
		views.okButton = (Button) findViewById(R.id.ok_button);
		views.cancelButton = (Button) findViewById(R.id.cancel_button);
	}

	private void loadPreferences() {
		AccountPreferences p = AccountPreferences.forEmail(accountHolder.email);

		// The server checkbox shows the inverse of deleteOnPhoneOnly: when deleteOnPhoneOnly is
		// true, the box is unchecked.
		views.deleteOnServerCheckBox.setChecked(!p.deleteOnPhoneOnly);
		views.deleteOnPhoneCheckBox.setChecked(p.deleteOnPhoneWhenRemovedOnServer);

		Preferences preferences = Preferences.getCopy();
		// The server checkbox is disabled while promptForDeleteOptions is set, but saveAndFinish
		// still writes its value back.
		views.deleteOnServerCheckBox.setEnabled(!preferences.promptForDeleteOptions);
	}

	private void readEmailExtra() {
		Intent intent = getIntent();
		// The key must match the one used in launch; without the extra, email stays null.
		accountHolder.email = intent.getStringExtra("Email");
	}

	public static void launch(Activity activity, String email) {
		Intent i = new Intent(activity, SynchronizationPreferencesActivity.class);
		i.putExtra("Email", email);
		activity.startActivity(i);
	}

	@Override
	protected boolean isOptionsMenuEnabled(ColorPool colors) {
		return true;
	}

	protected void onCancel() {
		finish();
	}

	protected void saveAndFinish() {
		AccountPreferences p = AccountPreferences.forEmail(accountHolder
				.email);

		// Same inverse mapping as in loadPreferences: checked means deleteOnPhoneOnly becomes
		// false.
		p.deleteOnPhoneOnly = !views.deleteOnServerCheckBox.isChecked();
		p.deleteOnPhoneWhenRemovedOnServer = views.deleteOnPhoneCheckBox
				.isChecked();

		p.saveAndNotify();

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		CrashReporter.showPendingReport(this);

		try {
			setContentView(R.layout.sync_prefs);

			readEmailExtra();

			findViews();
			loadPreferences();
			bindListeners();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class AccountHolder {
		public String email;
	}
}
