/*
 * Edits where one account's sent mail is kept: a flag for keeping it on the phone and an optional
 * server folder. Launch extras choose between a single fixed account and a picker mode, which
 * shows a spinner of accounts and reports the chosen one back as the activity result. loadAccount
 * fills the shared fields accountPreferences, sentFolder and sentName along with the check boxes.
 * Each check box click and each folder returned by the folder browser then writes those values
 * back through saveSettings. Nothing is saved or browsed until an account has loaded.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.FolderChooser;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.library.R;
import com.elmelia.models.Identity;

import java.util.List;

public class SentMailPrefsActivity extends MdActivity {
	/**
	 * Mode extra values. A missing Mode extra is read as MODE_SINGLE_ACCOUNT, and any value other
	 * than that one shows the account spinner.
	 */
	public static final int MODE_SINGLE_ACCOUNT = 1;
	public static final int MODE_ACCOUNT_PICKER = 2;

	/**
	 * Opens the screen for one account, with the spinner hidden and no result requested.
	 */
	public static void start(Context context, String email) {
		Intent intent = new Intent(context, SentMailPrefsActivity.class);
		intent.putExtra("Mode", MODE_SINGLE_ACCOUNT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * Opens in picker mode with request code 18, starting on the identity's email. The caller
	 * receives the chosen account under the AccountToReuse extra once a spinner selection has set
	 * the result.
	 */
	public static void startForResult(Activity context, Identity identity) {
		Intent intent = new Intent(context, SentMailPrefsActivity.class);
		intent.putExtra("Mode", MODE_ACCOUNT_PICKER);
		intent.putExtra("Email", identity.email);
		context.startActivityForResult(intent, 18);
	}

	/**
	 * Null while no account is loaded; the saving and browsing paths check it first.
	 */
	private AccountPreferences accountPreferences;
	private AccountExtras extras = new AccountExtras();
	/**
	 * Pending server folder path and display name. They are taken from the loaded preferences or
	 * from the folder browser, and saveSettings is the only place that writes them into
	 * accountPreferences.
	 */
	private String sentFolder;
	private String sentName;
	private SentMailPrefsViews views = new SentMailPrefsViews();
	/**
	 * Spinner position i is mapped back through accountEmails.get(i), so the labels must follow
	 * the same order as the emails, with a null email at index 0.
	 */
	private List<String> accountEmails;
	private List<CharSequence> accountLabels;
	private SpinnerAdapter spinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		CrashReporter.showPendingReport(this);

		// Any exception during setup is handed to ErrorActivity instead of propagating.
		try {
			setContentView(R.layout.sent_mail_prefs);

			readIntentExtras();
			bindViews();
			setListeners();

			if (extras.mode == MODE_SINGLE_ACCOUNT) {
				views.accountsContainer.setVisibility(View.GONE);
			} else {
				accountEmails = loadAccountList();
				accountLabels = FolderChooser.toAccountLabels(accountEmails);
				spinnerAdapter = TextUtils2.createSpinnerAdapter(this, accountLabels);
				views.accountsSpinner.setAdapter(spinnerAdapter);
				// If the Email extra is null, indexOf matches the null entry added at index 0.
				int i = accountEmails.indexOf(extras.email);
				views.accountsSpinner.setSelection(i);
			}

			// Loading comes before updateServerFolderFromCheckbox because loadAccount sets the
			// server check box and enables the folder edit box. The final call then disables the
			// browse button and the edit box again when saving on the server is unchecked.
			loadAccount(extras.email);
			updateServerFolderFromCheckbox();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	private void setListeners() {
		views.accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
				// Position 0 yields the null entry, which loadAccount treats as no account, and it
				// disables the save options.
				selectAccount(accountEmails.get(i));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		views.saveOnPhoneCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettings();
			}
		});
		// The enabled state is updated before saving, so the folder controls follow the box even
		// when no account is loaded and saveSettings returns early.
		views.saveOnServerCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateServerFolderFromCheckbox();
				saveSettings();
			}
		});
		views.browseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browseFolders();
			}
		});
	}

	private void bindViews() {
		views.accountsContainer = findViewById(R.id.accounts_container);
		views.accountsSpinner = (Spinner) findViewById(R.id.accounts);
		views.saveOnPhoneCheckBox = (CheckBox) findViewById(R.id.save_on_phone);
		views.saveOnServerCheckBox = (CheckBox) findViewById(R.id.save_on_server);
		views.serverFolderEdit = (EditText) findViewById(R.id.server_folder);
		views.browseButton = (Button) findViewById(R.id.browse_on_server);
	}

	/**
	 * Does nothing without a loaded account. Otherwise it browses that account's folders, and the
	 * chosen folder comes back through onActivityResult under the same request code.
	 */
	private void openFoldersScreen(int requestCode) {
		if (accountPreferences == null) {
			return;
		}
		FoldersScreenActivity.launchForResult(this, requestCode, accountPreferences.email, "/", 1);
	}

	private void browseFolders() {
		// Request code 6 is the one onActivityResult handles.
		openFoldersScreen(6);
	}

	private void setServerFolderEnabled(boolean enabled) {
		views.browseButton.setEnabled(enabled);
		views.serverFolderEdit.setEnabled(enabled);
	}

	/**
	 * Toggles the edit box along with the check boxes but not the browse button.
	 * updateServerFolderFromCheckbox is what brings both into line with the server check box.
	 */
	private void setSaveOptionsEnabled(boolean enabled) {
		views.saveOnPhoneCheckBox.setEnabled(enabled);
		views.serverFolderEdit.setEnabled(enabled);
		views.saveOnServerCheckBox.setEnabled(enabled);
	}

	/**
	 * Prepends null so the spinner's first entry stands for no account. This requires the list
	 * returned by AccountHelper to accept add.
	 */
	private List<String> loadAccountList() {
		List<String> emails = AccountHelper.getProtocolAccounts();
		emails.add(0, null);
		return emails;
	}

	/**
	 * Clears the previous account's state first, so a null email or missing preferences leave
	 * nothing from the earlier account. The server check box is ticked when the stored preferences
	 * report a sent folder.
	 */
	private void loadAccount(String accountEmail) {
		accountPreferences = null;
		sentFolder = null;
		sentName = null;

		if (accountEmail != null) {
			accountPreferences = AccountPreferences.forEmail(accountEmail);
		}

		if (accountPreferences != null) {
			sentFolder = accountPreferences.sentFolder;
			sentName = accountPreferences.sentName;
			views.saveOnPhoneCheckBox.setChecked(accountPreferences.saveSentOnPhone);
			views.saveOnServerCheckBox.setChecked(accountPreferences.hasSentFolder());
			views.serverFolderEdit.setText(accountPreferences.sentName);

			setSaveOptionsEnabled(true);
		} else {
			setSaveOptionsEnabled(false);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		extras.email = intent.getStringExtra("Email");
		extras.mode = intent.getIntExtra("Mode", MODE_SINGLE_ACCOUNT);
	}

	/**
	 * Does nothing until an account is loaded. sentFolder and sentName hold the loaded account's
	 * stored folder, or what the folder browser last returned for that account.
	 */
	private void saveSettings() {
		if (accountPreferences == null) {
			return;
		}

		accountPreferences.saveSentOnPhone = views.saveOnPhoneCheckBox.isChecked();

		if (views.saveOnServerCheckBox.isChecked()) {
			accountPreferences.sentFolder = sentFolder;
			accountPreferences.sentName = sentName;
		} else {
			accountPreferences.sentFolder = null;
			accountPreferences.sentName = null;
		}

		accountPreferences.saveAndNotify();
	}

	private void updateServerFolderFromCheckbox() {
		boolean saveOnServer = views.saveOnServerCheckBox.isChecked();
		setServerFolderEnabled(saveOnServer);
	}

	/**
	 * Also writes the chosen email, possibly null, into the launching intent as AccountToReuse and
	 * sets RESULT_OK, so the latest selection is what the caller receives.
	 */
	protected void selectAccount(String accountEmail) {
		loadAccount(accountEmail);

		Intent intent = getIntent();
		intent.putExtra("AccountToReuse", accountEmail);
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled folder picks change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 6: {
				String path = data.getStringExtra("Path");
				String name = data.getStringExtra("Name");

				// Path and Name extras become the pending folder. saveSettings stores them only
				// while saving on the server is checked, and the toast is shown in both cases.
				sentFolder = path;
				sentName = name;
				views.serverFolderEdit.setText(name);

				saveSettings();
				ToastUtils.showShort(Strings.settingsSavedMessage());
				break;
			}
		}
	}

	static class SentMailPrefsViews {
		public View accountsContainer;
		public Spinner accountsSpinner;
		public CheckBox saveOnPhoneCheckBox;
		public CheckBox saveOnServerCheckBox;
		public EditText serverFolderEdit;
		public Button browseButton;
	}

	static class AccountExtras {
		public String email;
		public int mode;
	}
}
