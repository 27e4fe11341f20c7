/*
 * Runs a form screen that either creates a new account or edits the incoming server settings of a
 * stored one, picking the mode from the integer "Action" extra read in onCreate. Create mode
 * starts from an empty ProviderPair with the EWS protocol. Edit mode loads the stored pair by
 * email, pre-fills the form and locks the email field. When onSettingsChanged passes the
 * required-field check, the form is copied into the incoming settings and sent through a
 * SettingsResolver inside an AsyncRequestDialog, whose callback either finishes the screen or
 * shows an error. Each mode fills its own set of collaborator fields, and each branch uses only
 * the fields its mode set up.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import autodiscover.AutodiscoverResult;

import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountCreationHandler;
import com.elmelia.AdapterFactory;
import com.elmelia.ProtocolNames;
import com.elmelia.ThemeHelper;
import com.elmelia.channels.ChannelManager;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.ews.ValidationResult;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.Utils;

import java.util.ArrayList;

public class AccountManualSetupOffice365Activity extends AccountSetupBaseActivity {
	/**
	 * Holds the mode, email and password read from the launching intent.
	 */
	private ActivityState state = new ActivityState();
	private FormViews views = new FormViews();
	/**
	 * Assigned by runConnectionTest as the last step of onCreate's try block, and used by
	 * onSettingsChanged to gate submission.
	 */
	private FormValidator connectionTester;
	/**
	 * Set only in create mode and cleared in onDestroy.
	 */
	private AccountCreationHandler accountStore;
	/**
	 * Edit-mode collaborators looked up in onCreate; in create mode they stay null.
	 */
	private ProviderFinder accountProvider;
	private ProviderSettingsCache settingsStore;
	private ChannelManager syncChannel;

	static class FormViews {
		public EditText emailField;
		public TextView emailLabel;

		public ServerViews server = new ServerViews();

		static class ServerViews {
			public EditText passwordField;
			public RadioButton autoDiscoverButton;
			public TextView discoveredServerLabel;
			public RadioButton useSpecifiedServerButton;
			public AutoCompleteTextView specifiedServerField;
		}
	}

	static class ActivityState {
		public int action;
		public String email;
		public String password;
	}

	/**
	 * Values carried in the "Action" extra; any other value, including the -1 default from
	 * readIntent, makes onCreate throw.
	 */
	private static final int ACTION_CREATE = 1;
	private static final int ACTION_EDIT = 2;

	/**
	 * Needs the inflated layout, so it runs after setContentView. It fills the email and password
	 * from the intent before any listener exists, so this initial text does not trigger discovery.
	 */
	private void bindViews() {
		views.emailField = findView(R.id.email);
		views.emailLabel = findView(R.id.email_label);
		views.server.passwordField = findView(R.id.incoming_password);

		views.server.autoDiscoverButton = findView(R.id.auto_discover);
		views.server.discoveredServerLabel = findView(R.id.discovered_server);
		views.server.useSpecifiedServerButton = findView(R.id.use_specified_server);
		views.server.specifiedServerField = findView(R.id.specified_server);
		views.emailField.setText(state.email);
		views.server.passwordField.setText(state.password);

		views.emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit of the email text.
				runAutoDiscover();
			}
		});

		views.server.autoDiscoverButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The manual server field is editable only while auto-discover is unchecked.
				views.server.specifiedServerField.setEnabled(!isChecked);

				refreshServerSuggestions();
			}
		});

		runAutoDiscover();
	}

	/**
	 * Writes only the password, autoDiscover flag and host, and marks the record isOffice365; an
	 * edited record keeps every other field as loaded. The host is trimmed, so " srv1 " is stored
	 * as "srv1", and it is written even when auto-discover is selected.
	 */
	private void applyFormToSettings(ProviderSettings settings, FormViews.ServerViews formViews) {
		settings.isOffice365 = true;
		settings.password = formViews.passwordField.getText().toString();

		settings.autoDiscover = formViews.autoDiscoverButton.isChecked();
		settings.host = formViews.specifiedServerField.getText().toString().trim();
	}

	private String getEmail() {
		return views.emailField.getText().toString();
	}

	/**
	 * In edit mode it starts from the stored pair, so any values the form does not set keep their
	 * saved state; in both modes only the incoming side gets form values.
	 */
	private ProviderPair buildProviderSettings() {
		ProviderPair providers;

		if (state.action == ACTION_CREATE) {
			providers = new ProviderPair();
			providers.incoming.protocol = ProtocolNames.PROTOCOL_EWS;
		} else if (state.action == ACTION_EDIT) {
			providers = accountProvider.getServers(state.email);
		} else {
			throw new RuntimeException("Unexpected");
		}

		applyFormToSettings(providers.incoming, views.server);
		return providers;
	}

	private boolean isEditAction() {
		return state.action == ACTION_EDIT;
	}

	private void runAutoDiscover() {
		ServerGuesses guesses = new ServerGuesses();
		guesses.guessFromEmail(getEmail());
	}

	/**
	 * Offers the discovered-server label text as the only autocomplete entry for the manual server
	 * field, or none when the label is null or empty.
	 */
	protected void refreshServerSuggestions() {
		String discoveredServer = TextUtils2.getText(views.server.discoveredServerLabel);

		String[] suggestions = StringUtils.isNullOrEmpty(discoveredServer) ? AppUtils.arrayOf(new String[0])
				: AppUtils.arrayOf(discoveredServer);
		ArrayAdapter<String> adapter = AdapterFactory.create(this, suggestions);

		views.server.specifiedServerField.setAdapter(adapter);
	}

	/**
	 * Create mode passes the account and the resolved mailbox provider to accountStore and returns
	 * RESULT_OK to the startCreate caller. Edit mode persists the settings before restarting the
	 * channel, then finishes without setting a result.
	 */
	private void finishWithResult(AccountModel account, ProviderPair providers, AutodiscoverResult info) {
		if (state.action == ACTION_CREATE) {
			accountStore.onProvidersResolved(account, info.mailboxProvider);
			setResult(RESULT_OK);
			finish();
		} else if (state.action == ACTION_EDIT) {
			saveSettings(providers);
			restartChannel();
			finish();
		}
	}

	/**
	 * A missing "Action" extra gives -1. "Password" is only put by startCreate, so it is null in
	 * edit mode.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		state.action = intent.getIntExtra("Action", -1);

		state.email = intent.getStringExtra("Email");
		state.password = intent.getStringExtra("Password");
	}

	private void restartChannel() {
		syncChannel.start();
	}

	/**
	 * Sets up required-field validation rather than a network test. The email field, paired with
	 * its label, is the only required field, and validity changes enable or disable the Next menu
	 * action.
	 */
	private void runConnectionTest() {
		RequiredField[] fields = AppUtils.arrayOf(
				new RequiredField(views.emailField, views.emailLabel)
		);

		connectionTester = new FormValidator();
		connectionTester.init(this, fields, new ValidityListener() {
			@Override
			public void onValidityChanged(boolean valid) {
				menuHelper.onNextEnabledChanged(valid);
			}
		});
	}

	/**
	 * Launched without a result request, which matches the edit branch never calling setResult.
	 */
	public static void startEdit(Context context, String email) {
		Intent intent = new Intent(context, AccountManualSetupOffice365Activity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * The caller gets RESULT_OK under resultId only after the account has been created.
	 */
	public static void startCreate(Activity context, int resultId, String email, String password) {
		Intent intent = new Intent(context, AccountManualSetupOffice365Activity.class);
		intent.putExtra("Action", ACTION_CREATE);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		context.startActivityForResult(intent, resultId);
	}

	/**
	 * Only the incoming settings go to the resolver.
	 */
	private ArrayList<ProviderSettings> toSettingsList(ProviderPair providers) {
		ArrayList<ProviderSettings> allSettings = new ArrayList<ProviderSettings>();
		allSettings.add(providers.incoming);
		return allSettings;
	}

	private void saveSettings(ProviderPair providers) {
		settingsStore.updateSettings(providers.incoming);
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	protected void onSettingsChanged() {
		// Stops before any request when a required field fails validation.
		if (!connectionTester.validateAndReport()) {
			return;
		}

		// Built before the dialog starts and kept final, so the callback hands the same object to
		// finishWithResult.
		final ProviderPair providers = buildProviderSettings();
		SettingsResolver resolver = new SettingsResolver(toSettingsList(providers));
		new AsyncRequestDialog(resolver) {

			@Override
			protected void onResult(AccountModel account, AutodiscoverResult info) {
				// The result arrives asynchronously, so it is ignored once the activity's
				// destroyed flag is set.
				if (AccountManualSetupOffice365Activity.this.destroyed) {
					return;
				}

				ValidationResult result = info.exchangeSettings;
				// A missing validation result is reported as a connection error with the account
				// email and the whole autodiscover info.
				if (result == null) {
					ProviderErrors.showConnectionError(AccountManualSetupOffice365Activity.this.getContext(), account.email, info);
					return;
				}

				if (result.isValid()) {
					finishWithResult(account, providers, info);
				} else {
					// Security-type errors are tracked and open the certificate dialog for EWS
					// instead of the generic error.
					if (Utils.isSecurityException(result.error)) {
						Track.it(result.error);
						CertificateDialogs.show2(AccountManualSetupOffice365Activity.this.getContext(), account.email, ProtocolNames.PROTOCOL_EWS);
						return;
					}
					ProviderErrors.showEwsError(AccountManualSetupOffice365Activity.this.getContext(), result);
				}
			}
		}.runWithProgress(this, getEmail());
	}

	public <TView extends View> TView findView(int viewId) {
		return AppUtils.<TView> findViewByIdActivity(this, viewId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manual_setup_office365);

		CrashReporter.showPendingReport(this);
		applyTheme();

		// Any setup failure, including an unknown action, goes to ErrorActivity.
		try {
			readIntent();

			if (state.action == ACTION_CREATE) {
				accountStore = new AccountCreationHandler(ServiceLocator.getMailboxModel(), ServiceLocator.getNotifier());
				bindViews();
				// The listener is already attached here, so checking the button can disable the
				// manual server field and refresh its suggestions.
				views.server.autoDiscoverButton.setChecked(true);
			} else if (state.action == ACTION_EDIT) {
				accountProvider = DependencyLocator.getInstance3(ProviderFinder.class);
				settingsStore = DependencyLocator.getInstance3(ProviderSettingsCache.class);
				syncChannel = DependencyLocator.getInstance3(ChannelManager.class);

				// Loaded before bindViews but applied after it, because bindViews writes the
				// intent password, which is null here, and the stored one must replace it.
				ProviderPair providers = accountProvider.getServers(state.email);

				bindViews();

				// incoming connection info
				views.server.specifiedServerField.setText(providers.incoming.host);
				views.server.discoveredServerLabel.setText(providers.incoming.discoveredHost);
				views.server.passwordField.setText(providers.incoming.password);
				views.emailField.setKeyListener(null); // read-only

				if (providers.incoming.autoDiscover) {
					views.server.autoDiscoverButton.setChecked(true);
				} else {
					views.server.useSpecifiedServerButton.setChecked(true);
				}
			} else {
				throw new RuntimeException("Unknown action: " + state.action);
			}

			// Both calls get the edit flag, so their effect differs between the two modes.
			ProviderErrors.disableView(isEditAction(), views.emailField);
			Utils.applyPasswordToggle(views.server.passwordField, isEditAction());
			refreshServerSuggestions();
			// Set up last, after every field it checks has been bound.
			runConnectionTest();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		accountStore = null;
	}

}
