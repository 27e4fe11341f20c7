/*
 * Runs a form that creates an account or edits a stored one from manual WebDAV server details,
 * with the mode taken from the integer "Action" extra. Create mode starts from a fresh
 * ProviderPair with WebDAV incoming and WebDAV-SMTP outgoing protocols. Edit mode loads the stored
 * pair by email and fills the form from its incoming side. On onSettingsChanged the one form is
 * written into both the incoming and outgoing settings, and both are sent to a SettingsResolver
 * through an AsyncRequestDialog. A successful auth report finishes the screen; a failed one shows
 * a message. Username and host suggestions are rebuilt from the email each time its text changes.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import autodiscover.AutodiscoverResult;
import exchange.auth.AuthReport;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountCreationHandler;
import com.elmelia.AdapterFactory;
import com.elmelia.Localizer;
import com.elmelia.ProtocolNames;
import com.elmelia.ThemeHelper;
import com.elmelia.channels.ChannelManager;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.mail.LoginTemplates;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.Utils;

import java.util.ArrayList;

public class AccountManualSetupWebDavActivity extends AccountSetupBaseActivity {
	/**
	 * Mode, email and password copied from the launching intent.
	 */
	private ActivityState state = new ActivityState();
	private FormViews views = new FormViews();
	/**
	 * Assigned by runConnectionTest at the end of onCreate's try block and consulted by
	 * onSettingsChanged.
	 */
	private FormValidator connectionTester;
	/**
	 * Only set in create mode; onDestroy clears it.
	 */
	private AccountCreationHandler accountStore;
	/**
	 * Edit-mode collaborators from DependencyLocator; they remain null in create mode.
	 */
	private ProviderFinder accountProvider;
	private ProviderSettingsCache settingsStore;
	private ChannelManager syncChannel;

	static class FormViews {
		public EditText emailField;
		public TextView emailLabel;

		public ServerViews server = new ServerViews();

		static class ServerViews {
			public AutoCompleteTextView usernameField;
			public EditText passwordField;
			public CheckBox checkBox;
			public AutoCompleteTextView hostField;
			public AutoCompleteTextView portField;
			public CheckBox sslCheckBox;
			public RadioButton exchange2003Button;
			public RadioButton exchange2007Button;
			public CheckBox behindIsaBox;
			public TextView hostLabel;
			public TextView portLabel;
		}
	}

	static class ActivityState {
		public int action;
		public String email;
		public String password;
	}

	/**
	 * Modes carried in the "Action" extra; onCreate rejects any other value.
	 */
	private static final int ACTION_CREATE = 1;
	private static final int ACTION_EDIT = 2;

	/**
	 * Needs the inflated layout. The defaults (the 2003 radio, port "443", SSL checked) are
	 * applied before the SSL listener is attached, so setting them triggers no port swap. Edit
	 * mode overwrites them later from the stored record.
	 */
	private void bindViews() {
		views.emailField = findView(R.id.email);
		views.emailLabel = findView(R.id.email_label);
		views.server.usernameField = findView(R.id.incoming_username);
		views.server.passwordField = findView(R.id.incoming_password);
		views.server.hostField = findView(R.id.incoming_host);
		views.server.hostLabel = findView(R.id.incoming_host_label);
		views.server.portField = findView(R.id.incoming_port);
		views.server.portLabel = findView(R.id.incoming_port_label);
		views.server.sslCheckBox = findView(R.id.incoming_ssl);
		views.server.exchange2003Button = findView(R.id.auth_path_2003);
		views.server.exchange2007Button = findView(R.id.auth_path_2007);
		views.server.behindIsaBox = findView(R.id.isa);
		views.emailField.setText(state.email);
		views.server.passwordField.setText(state.password);
		views.server.exchange2003Button.setChecked(true);

		views.emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refreshes the username and host suggestions after each edit of the email.
				runAutoDiscover();
			}
		});

		// Typed input is limited to digits because applyFormToSettings parses this text with
		// Integer.parseInt.
		views.server.portField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		views.server.portField.setText("443");

		views.server.sslCheckBox.setChecked(true);

		// Swaps only the two default ports: checking SSL turns "80" into "443", unchecking turns
		// "443" into "80", and any other value such as "8080" is kept.
		views.server.sslCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String port = views.server.portField.getText().toString();
				if (isChecked) {
					if (port.equals("80")) {
						port = "443";
					}
				} else {
					if (port.equals("443")) {
						port = "80";
					}
				}
				views.server.portField.setText(port);
			}
		});

		// Port suggestions are set once; host and username suggestions follow the email through
		// runAutoDiscover.
		setupPortSuggestions();
		runAutoDiscover();
	}

	private ArrayAdapter<String> createAdapter(String[] suggestions) {
		return AdapterFactory.create(this, suggestions);
	}

	/**
	 * Called for both the incoming and outgoing settings, so both get the same host, port, SSL
	 * flag, credentials and version. Integer.parseInt throws NumberFormatException for empty text
	 * or a value beyond the int range, such as "99999999999". If neither version radio is checked,
	 * exchangeVersion keeps its previous value.
	 */
	private void applyFormToSettings(ProviderSettings settings, FormViews.ServerViews formViews) {
		settings.host = formViews.hostField.getText().toString().trim();
		settings.port = Integer.parseInt(formViews.portField.getText().toString());
		settings.ssl = formViews.sslCheckBox.isChecked();

		settings.username = formViews.usernameField.getText().toString();
		settings.password = formViews.passwordField.getText().toString();
		// The login template is built from the current email together with the username just read.
		settings.loginTemplate = LoginTemplates.build(getEmail(), settings.username);

		if (formViews.exchange2003Button.isChecked()) {
			settings.exchangeVersion = 2003;
		} else if (formViews.exchange2007Button.isChecked()) {
			settings.exchangeVersion = 2007;
		}
		settings.behindISA = formViews.behindIsaBox.isChecked();
	}

	private String getEmail() {
		return views.emailField.getText().toString();
	}

	/**
	 * The edit branch starts from the stored pair, so fields the form does not touch keep their
	 * saved values.
	 */
	private ProviderPair buildProviderSettings() {
		ProviderPair providers;

		if (state.action == ACTION_CREATE) {
			providers = new ProviderPair();
			providers.incoming.protocol = ProtocolNames.PROTOCOL_WEBDAV;
			providers.outgoing.protocol = ProtocolNames.PROTOCOL_WEBDAV_SMTP;
		} else if (state.action == ACTION_EDIT) {
			providers = accountProvider.getServers(state.email);
		} else {
			throw new RuntimeException("Unexpected");
		}

		applyFormToSettings(providers.incoming, views.server);
		applyFormToSettings(providers.outgoing, views.server);
		return providers;
	}

	private boolean isEditAction() {
		return state.action == ACTION_EDIT;
	}

	/**
	 * Builds new guesses from the current email each time and replaces the username and host
	 * adapters.
	 */
	private void runAutoDiscover() {
		ServerGuesses guesses = new ServerGuesses();
		guesses.guessFromEmail(getEmail());

		views.server.usernameField.setAdapter(createAdapter(guesses.loginFormats));
		views.server.hostField.setAdapter(createAdapter(guesses.webmailHosts));
	}

	/**
	 * Create mode passes the account and the resolved mailbox provider to accountStore and returns
	 * RESULT_OK. Edit mode saves both settings, restarts the channel and finishes without a
	 * result.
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
	 * A missing "Action" gives -1. "Password" is only present for startCreate launches.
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
	 * Uses a ServerGuesses with no email applied and reads only its httpPorts list.
	 */
	private void setupPortSuggestions() {
		ServerGuesses guesses = new ServerGuesses();

		views.server.portField.setAdapter(createAdapter(guesses.httpPorts));
	}

	/**
	 * Email, host and port are required, each paired with its label; validity changes toggle the
	 * Next menu action.
	 */
	private void runConnectionTest() {
		RequiredField[] fields = AppUtils.arrayOf(
				new RequiredField(views.emailField, views.emailLabel),
				new RequiredField(views.server.hostField, views.server.hostLabel),
				new RequiredField(views.server.portField, views.server.portLabel)
		);

		connectionTester = new FormValidator();
		connectionTester.init(this, fields, new ValidityListener() {
			@Override
			public void onValidityChanged(boolean valid) {
				menuHelper.onNextEnabledChanged(valid);
			}
		});
	}

	public static void startEdit(Context context, String email) {
		Intent intent = new Intent(context, AccountManualSetupWebDavActivity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * The caller gets RESULT_OK under resultId once the account has been created.
	 */
	public static void startCreate(Activity context, int resultId, String email, String password) {
		Intent intent = new Intent(context, AccountManualSetupWebDavActivity.class);
		intent.putExtra("Action", ACTION_CREATE);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		context.startActivityForResult(intent, resultId);
	}

	/**
	 * The list holds incoming first, then outgoing; both carry the same form values.
	 */
	private ArrayList<ProviderSettings> toSettingsList(ProviderPair providers) {
		ArrayList<ProviderSettings> allSettings = new ArrayList<ProviderSettings>();
		allSettings.add(providers.incoming);
		allSettings.add(providers.outgoing);
		return allSettings;
	}

	/**
	 * Both sides are persisted, incoming first.
	 */
	private void saveSettings(ProviderPair providers) {
		settingsStore.updateSettings(providers.incoming);
		settingsStore.updateSettings(providers.outgoing);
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

		// Kept final so the callback saves exactly the objects that were resolved.
		final ProviderPair providers = buildProviderSettings();
		SettingsResolver resolver = new SettingsResolver(toSettingsList(providers));
		new AsyncRequestDialog(resolver) {

			@Override
			protected void onResult(AccountModel account, AutodiscoverResult info) {
				// The request completes asynchronously; the result is dropped once the destroyed
				// flag is set.
				if (AccountManualSetupWebDavActivity.this.destroyed) {
					return;
				}

				// A null auth report means nothing was produced and is shown as a connection
				// error.
				AuthReport result = info.settings;
				if (result == null) {
					ProviderErrors.showConnectionError(AccountManualSetupWebDavActivity.this, account.email, info);
					return;
				}

				if (result.isSuccess()) {
					finishWithResult(account, providers, info);
				} else {
					// The message is the localized connection-failure line, a blank line, then the
					// report's describe(false) text.
					String message = Localizer.connectionFailed() + "\n\n" + result.describe(false);
					DialogUtils.showMessage(AccountManualSetupWebDavActivity.this.getContext(), message);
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
		setContentView(R.layout.account_manual_setup_webdav);

		CrashReporter.showPendingReport(this);
		applyTheme();

		// Any setup failure, including an unknown action, goes to ErrorActivity.
		try {
			readIntent();

			if (state.action == ACTION_CREATE) {
				accountStore = new AccountCreationHandler(ServiceLocator.getMailboxModel(), ServiceLocator.getNotifier());
				bindViews();
			} else if (state.action == ACTION_EDIT) {
				accountProvider = DependencyLocator.getInstance3(ProviderFinder.class);
				settingsStore = DependencyLocator.getInstance3(ProviderSettingsCache.class);
				syncChannel = DependencyLocator.getInstance3(ChannelManager.class);

				// Loaded before bindViews but applied after it, so the stored values replace the
				// defaults and intent values that bindViews writes.
				ProviderPair providers = accountProvider.getServers(state.email);

				bindViews();

				// incoming connection info
				views.server.hostField.setText(providers.incoming.host);
				views.server.passwordField.setText(providers.incoming.password);
				// The SSL box is set after the port, so the listener can still swap it: a stored
				// port 443 with SSL off shows as "80", while with SSL on the box was already
				// checked and nothing changes.
				views.server.portField.setText("" + providers.incoming.port);
				views.server.sslCheckBox.setChecked(providers.incoming.ssl);
				views.server.usernameField.setText(providers.incoming.username);

				int exchangeVersion = providers.incoming.exchangeVersion;
				// Any other stored version leaves the 2003 radio that bindViews checked.
				if (exchangeVersion == 2003) {
					views.server.exchange2003Button.setChecked(true);
				} else if (exchangeVersion == 2007) {
					views.server.exchange2007Button.setChecked(true);
				}

				views.server.behindIsaBox.setChecked(providers.incoming.behindISA);
			} else {
				throw new RuntimeException("Unknown action: " + state.action);
			}

			// Both calls get the edit flag, so their effect depends on the mode.
			ProviderErrors.disableView(isEditAction(), views.emailField);
			Utils.applyPasswordToggle(views.server.passwordField, isEditAction());
			// Set up last, after every required field has been bound.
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
