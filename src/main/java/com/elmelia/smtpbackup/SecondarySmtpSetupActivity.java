/*
 * Edits an existing outgoing SMTP entry, or creates a new one, for the account named by the Email
 * extra. onCreate reads the intent, finds the views, fills the form, attaches suggestion adapters
 * and then listeners. That order matters because each step uses fields set by the earlier ones.
 * Save converts the form into a ProviderSettings through buildSettings and writes it to the
 * settings cache. Validate sends the same settings through an asynchronous check and reports the
 * outcome in a dialog.
 */
package com.elmelia.smtpbackup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.Localizer;
import com.elmelia.ProtocolNames;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.account.AsyncRequestDialog;
import com.elmelia.activity.account.ProviderErrors;
import com.elmelia.activity.account.ProviderListHandler;
import com.elmelia.activity.account.ServerGuesses;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;

import autodiscover.AutodiscoverResult;
import autodiscover.AutodiscoverStatus;

import java.util.ArrayList;

public class SecondarySmtpSetupActivity extends MdActivity {
	private ProviderSettingsCache settingsStore;
	private AccountModel account;
	/**
	 * outgoingId stays -1 for a new entry; any other value names a stored entry to edit.
	 */
	private SetupArguments arguments = new SetupArguments();
	private SetupViews views = new SetupViews();

	static class SetupArguments {
		public String email;
		public int outgoingId = -1;
	}

	static class SetupViews {
		public Button reuseButton;
		public AutoCompleteTextView usernameField;
		public EditText passwordField;
		public AutoCompleteTextView hostField;
		public AutoCompleteTextView portField;
		public CheckBox sslCheckBox;
		public Button saveButton;
		public Button validateButton;
	}

	private void setListeners() {
		views.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});

		views.validateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onValidateClicked();
			}
		});

		// Toggling SSL only adjusts known defaults. Checking it turns 25 into 587, and unchecking
		// turns 587 or 465 into 25. Any other port the user typed is left unchanged.
		views.sslCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
				String s = views.portField.getText().toString();

				if (isChecked) {
					if (s.equals("25")) {
						s = "587";
					}
				} else {
					if (s.equals("587") || s.equals("465")) {
						s = "25";
					}
				}

				views.portField.setText(s);
			}
		});
	}

	private void findViews() {
		views.reuseButton = (Button) findViewById(R.id.reuse_button);
		views.usernameField = (AutoCompleteTextView) findViewById(R.id.outgoing_username);
		views.passwordField = (EditText) findViewById(R.id.outgoing_password);
		views.hostField = (AutoCompleteTextView) findViewById(R.id.outgoing_host);
		views.portField = (AutoCompleteTextView) findViewById(R.id.outgoing_port);
		views.sslCheckBox = (CheckBox) findViewById(R.id.outgoing_ssl);
		views.saveButton = (Button) findViewById(R.id.save_button);
		views.validateButton = (Button) findViewById(R.id.validate_button);

		// The reuse button is always hidden on this screen.
		views.reuseButton.setVisibility(View.GONE);
	}

	private ArrayAdapter<String> createAdapter(String[] items) {
		return AdapterFactory.create(this, items);
	}

	private void fillForm() {
		// buildSettings later reads account.id, so saving and validating depend on this lookup.
		account = AccountHelper.getAccount(arguments.email);

		if (arguments.outgoingId != -1) {
			ProviderSettings settings = settingsStore.getSettings(arguments.outgoingId);
			views.usernameField.setText(settings.username);
			views.passwordField.setText(settings.password);
			views.hostField.setText(settings.host);
			// Appending an empty string turns the int port into text.
			views.portField.setText(settings.port + "");
			views.sslCheckBox.setChecked(settings.ssl);
		} else {
			views.portField.setText("25");
			views.sslCheckBox.setChecked(false);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Falls back to the preset -1 when the extra is absent, which gives an empty form with
		// port 25.
		arguments.outgoingId = intent.getIntExtra("OutgoingId", arguments.outgoingId);
		arguments.email = intent.getStringExtra("Email");
	}

	private ProviderSettings buildSettings() {
		ProviderSettings i = new ProviderSettings();
		i.accountId = account.id;
		i.id = arguments.outgoingId;
		i.protocol = ProtocolNames.PROTOCOL_SMTP;
		i.host = TextUtils2.getString(views.hostField);
		i.ssl = views.sslCheckBox.isChecked();
		i.username = TextUtils2.getString(views.usernameField);
		i.password = TextUtils2.getString(views.passwordField);
		// Blank or whitespace-only credentials are stored as null rather than as empty strings.
		if (i.username.trim().length() == 0) {
			i.username = null;
		}
		if (i.password.trim().length() == 0) {
			i.password = null;
		}

		// an empty port falls back to the default SMTP port
		if (views.portField.length() == 0) {
			// The default is written into the field itself, so the user sees it and getInt reads
			// it like a typed value.
			views.portField.setText("25");
		}
		i.port = TextUtils2.getInt(views.portField);
		return i;
	}

	private void setAdapters() {
		ServerGuesses g = new ServerGuesses();
		// Host, port and login suggestions are derived from the address in the Email extra.
		g.guessFromEmail(arguments.email);
		views.portField.setAdapter(createAdapter(g.smtpPorts));
		views.hostField.setAdapter(createAdapter(g.smtpHosts));
		views.usernameField.setAdapter(createAdapter(g.loginNames));
	}

	@SuppressWarnings("boxing")
	public static void start(Activity activity, int outgoingId, String email) {
		Intent intent = new Intent(activity, SecondarySmtpSetupActivity.class);
		intent.putExtra("OutgoingId", outgoingId);
		intent.putExtra("Email", email);
		// SmtpProvidersListActivity checks request code 31 in onActivityResult to reload its list.
		activity.startActivityForResult(intent, 31);
	}

	@Override
	protected boolean usesPreferredTheme() {
		return false;
	}

	protected void onSaveClicked() {
		ProviderSettings settings = buildSettings();

		// Both branches call updateSettings. Only an existing entry, whose id is not -1, has
		// connectionType reset to 0 first.
		if (settings.id == -1) {
			settingsStore.updateSettings(settings);
		} else {
			settings.connectionType = 0;
			settingsStore.updateSettings(settings);
		}
		finish();
	}

	protected void onValidateClicked() {
		ProviderSettings[] settings = new ProviderSettings[1];
		// The single form entry is wrapped in a one-element list because ProviderListHandler takes
		// an ArrayList.
		settings[0] = buildSettings();

		ArrayList<ProviderSettings> settingsList = ArrayUtils.toArrayList(settings);
		ProviderListHandler handler = new ProviderListHandler(settingsList);

		new AsyncRequestDialog(handler) {
			@Override
			protected void onResult(AccountModel context, final AutodiscoverResult result) {
				// The result can arrive after the activity is destroyed, so dialogs are shown only
				// while it is still alive.
				if (SecondarySmtpSetupActivity.this.destroyed) {
					return;
				}

				if (result.status == AutodiscoverStatus.success) {
					DialogUtils.showMessage(
							SecondarySmtpSetupActivity.this.getContext(),
							Localizer.validationPassed()
					);
				} else {
					// Failure details are shown with the email of the account passed back to
					// onResult.
					ProviderErrors.showConnectionError(SecondarySmtpSetupActivity.this.getContext(), context.email, result);
				}
			}
		}.runWithProgress(this, arguments.email);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_setup_smtp);
		CrashReporter.showPendingReport(this);

		// Any exception during setup, such as a missing view or stored entry, opens ErrorActivity
		// instead of crashing. fillForm needs settingsStore and the views, and setAdapters needs
		// the email read from the intent.
		try {
			settingsStore = DependencyLocator.getInstance(ProviderSettingsCache.class);
			readIntent();
			findViews();
			fillForm();
			setAdapters();
			setListeners();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}
}
