/*
 * Shows a form for the incoming (IMAP or POP3) and outgoing SMTP server settings of one mail
 * address, either to create an account or to edit a stored one. The static starters put an action
 * code and the address in the intent. onCreate reads them, binds the views and prefills the form
 * from discovery results that match the address's domain (create) or from the stored servers
 * (edit). Listeners keep ports in step with the SSL boxes, refresh suggestions as the address
 * changes and mirror incoming credentials to outgoing. On submit, the fields are validated and
 * turned into a ProviderPair, which a SettingsResolver checks behind a progress dialog; a success
 * either completes creation or saves the edit.
 */
package com.elmelia.activity.account;

import android.accounts.Account;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import autodiscover.AutodiscoverResult;
import autodiscover.AutodiscoverStatus;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountCreationHandler;
import com.elmelia.AdapterFactory;
import com.elmelia.ObservableValue2;
import com.elmelia.PasswordUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.autoconfig.DiscoveryState;
import com.elmelia.autoconfig.ProbeResult;
import com.elmelia.channels.ChannelManager;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.mail.MailAddressUtil;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class AccountManualSetupImapPop3Activity extends AccountSetupBaseActivity {
	/**
	 * Codes sent under the "Action" extra; a missing extra reads as -1, which onCreate rejects
	 * with an exception that goes to ErrorActivity.
	 */
	private static final int ACTION_CREATE = 1;
	private static final int ACTION_EDIT = 2;

	/**
	 * These three are looked up only in the edit branch of onCreate and are used only on edit
	 * paths (buildSettings, saveSettings, notifyChannel).
	 */
	private ProviderFinder providerStore;
	private ProviderSettingsCache accountStore;
	private ChannelManager accountChannel;
	/**
	 * Created by validateFields, which onCreate calls after the views are bound; onSettingsChanged
	 * relies on it being set.
	 */
	private FormValidator settingsChecker;
	private AuthTokenController authTokenHelper;

	/**
	 * Set only in the create branch of onCreate and released in onDestroy.
	 */
	private AccountCreationHandler creationHandler;
	private SetupArgs setupArgs = new SetupArgs();
	private SetupViews views = new SetupViews();

	/**
	 * Starts the channel manager obtained in edit mode; called only after an edited account's
	 * settings are saved.
	 */
	private void notifyChannel() {
		accountChannel.start();
	}

	/**
	 * The protocol is upper-cased before it goes into the label template, so "imap" shows as
	 * "IMAP".
	 */
	private void setTitleProtocol(String protocol) {
		String template = Strings.incomingLabelFormat();
		views.incoming.label.setText(String.format(template, protocol.toUpperCase()));
	}

	/**
	 * The exact string "imap" selects IMAP port suggestions; any other protocol gets POP
	 * suggestions, and outgoing always gets SMTP suggestions.
	 */
	private void setPortAdapters(String protocol) {
		ServerGuesses guesses = new ServerGuesses();
		if (protocol.equals("imap")) {
			views.incoming.port.setAdapter(createAdapter(guesses.imapPorts));
		} else {
			views.incoming.port.setAdapter(createAdapter(guesses.popPorts));
		}
		views.outgoing.port.setAdapter(createAdapter(guesses.smtpPorts));
	}

	/**
	 * Pairs each of the five required inputs with its label; the validator reports changes in
	 * overall validity, which enable or disable the Next action through menuHelper.
	 */
	private void validateFields() {
		SetupViews views = this.views;
		SetupViews.ServerViews incoming = views.incoming;
		SetupViews.ServerViews outgoing = views.outgoing;

		RequiredField[] fields = AndroidUtils.arrayOf(new RequiredField[] {
			new RequiredField(views.email, views.emailLabel),
			new RequiredField(incoming.host, incoming.hostLabel),
			new RequiredField(incoming.port, incoming.portLabel),
			new RequiredField(outgoing.host, outgoing.hostLabel),
			new RequiredField(outgoing.port, outgoing.portLabel)
		});

		// A new validator is built on each call, replacing any earlier one.
		settingsChecker = new FormValidator();
		settingsChecker.init(this, fields, new ValidityListener() {
			@Override
			public void onValidityChanged(boolean isValid) {
				menuHelper.onNextEnabledChanged(isValid);
			}
		});
	}

	/**
	 * Starts without a result; onCreate uses the address to load the stored server pair.
	 */
	public static void startEdit(Context context, String email) {
		Intent intent = new Intent(context, AccountManualSetupImapPop3Activity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * credentials is a password or, when isAuthToken is true, a token; onCreate treats it as the
	 * token in that case.
	 */
	public static void startForResult(Activity context, int requestCode, String email,
									  String credentials, boolean isAuthToken, String protocol) {
		Intent intent = new Intent(context, AccountManualSetupImapPop3Activity.class);
		intent.putExtra("Action", ACTION_CREATE);
		intent.putExtra("Email", email);
		intent.putExtra("Password", credentials);
		intent.putExtra("IsAuthToken", isAuthToken);
		intent.putExtra("Protocol", protocol);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Incoming goes first, then outgoing.
	 */
	private ArrayList<ProviderSettings> toSettingsList(ProviderPair pair) {
		ArrayList<ProviderSettings> settings = new ArrayList<ProviderSettings>();
		settings.add(pair.incoming);
		settings.add(pair.outgoing);
		return settings;
	}

	/**
	 * Sets connection type 0 on both servers and writes each through the settings cache; used on
	 * the edit path after a successful check.
	 */
	private void saveSettings(ProviderPair providers) {
		ProviderSettings incoming = providers.incoming;
		incoming.connectionType = 0;
		ProviderSettings outgoing = providers.outgoing;
		outgoing.connectionType = 0;

		accountStore.updateSettings(incoming);
		accountStore.updateSettings(outgoing);
	}

	/**
	 * True only when both the usernames and the passwords of the two servers agree; edit mode uses
	 * it to preset the same-credentials box.
	 */
	private boolean credentialsMatch(ProviderPair server) {
		if (!StringUtils.equals(server.incoming.username, server.outgoing.username)) {
			return false;
		}

		if (!StringUtils.equals(server.incoming.password, server.outgoing.password)) {
			return false;
		}

		return true;
	}

	/**
	 * Every view lookup happens here before any view is used; the address and password from the
	 * intent prefill the form, and edit mode overwrites the fields afterwards.
	 */
	private void bindViews(final String protocol) {
		views.email = findView(R.id.email);
		views.emailLabel = findView(R.id.email_label);
		views.incoming.username = findView(R.id.incoming_username);
		views.incoming.authTokenContainer = findView(R.id.auth_token_container);
		views.incoming.authTokenNote = findView(R.id.auth_token_note);
		views.incoming.authTokenHelpIcon = findView(R.id.auth_token_help_icon);
		views.incoming.password = findView(R.id.incoming_password);
		views.incoming.label = findView(R.id.incoming_label);
		views.incoming.host = findView(R.id.incoming_host);
		views.incoming.hostLabel = findView(R.id.incoming_host_label);
		views.incoming.port = findView(R.id.incoming_port);
		views.incoming.portLabel = findView(R.id.incoming_port_label);
		views.incoming.ssl = findView(R.id.incoming_ssl);

		views.useSameCredentials = findView(R.id.use_same_credentials);
		views.outgoingCredentialsSection = findView(R.id.outgoing_credentials_section);
		views.outgoing.username = findView(R.id.outgoing_username);
		views.outgoing.password = findView(R.id.outgoing_password);
		views.outgoing.label = findView(R.id.outgoing_label);
		views.outgoing.host = findView(R.id.outgoing_host);
		views.outgoing.hostLabel = findView(R.id.outgoing_host_label);
		views.outgoing.port = findView(R.id.outgoing_port);
		views.outgoing.portLabel = findView(R.id.outgoing_port_label);
		views.outgoing.ssl = findView(R.id.outgoing_ssl);
		views.outgoing.pop3BeforeSmtp = findView(R.id.outgoing_pop3_before_smtp);

		views.email.setText(setupArgs.email);
		setTitleProtocol(protocol);
		views.incoming.password.setText(setupArgs.password);
		views.incoming.username.setText(setupArgs.email);

		// Checking the box locks the outgoing credential fields and copies the incoming ones in;
		// unchecking unlocks them and copies nothing.
		views.useSameCredentials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				views.outgoing.username.setEnabled(!isChecked);
				views.outgoing.password.setEnabled(!isChecked);
				copyCredentialsToOutgoing();
			}
		});

		// Host and login suggestions come from the typed address, so they are rebuilt after every
		// edit of it.
		views.email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setHostAdapters(protocol);
			}
		});

		// One watcher serves both the incoming username and password, so a change to either is
		// mirrored to outgoing while the box is checked.
		TextWatcher credentialsListener = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				copyCredentialsToOutgoing();
			}
		};
		views.incoming.username.addTextChangedListener(credentialsListener);
		views.incoming.password.addTextChangedListener(credentialsListener);

		// Only digits can be typed, because readServerSettings parses the port text with
		// Integer.parseInt.
		views.incoming.port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		views.outgoing.port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

		// Plain-connection defaults: 143 for IMAP, 110 for POP3 and 25 for SMTP.
		if (protocol.equals("imap")) {
			views.incoming.port.setText("143");
		} else {
			views.incoming.port.setText("110");
		}
		views.outgoing.port.setText("25");

		// Swap between the default plain and SSL ports when SSL is toggled
		views.incoming.ssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a port still at the other mode's default is swapped, e.g. checking SSL for
				// IMAP turns 143 into 993, while a typed port such as 1143 is kept.
				String port = views.incoming.port.getText().toString();
				if (isChecked) {
					if (protocol.equals("imap")) {
						if (port.equals("143")) {
							port = "993";
						}
					} else {
						if (port.equals("110")) {
							port = "995";
						}
					}
				} else {
					if (protocol.equals("imap")) {
						if (port.equals("993")) {
							port = "143";
						}
					} else {
						if (port.equals("995")) {
							port = "110";
						}
					}
				}
				views.incoming.port.setText(port);
			}
		});

		// Checking SSL turns 25 into 587; unchecking turns 587 or 465 back into 25; any other port
		// is left as typed.
		views.outgoing.ssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String port = views.outgoing.port.getText().toString();
				if (isChecked) {
					if (port.equals("25")) {
						port = "587";
					}
				} else {
					if (port.equals("587") || port.equals("465")) {
						port = "25";
					}
				}
				views.outgoing.port.setText(port);
			}
		});

		// Suggestions are attached after the default ports are filled in, and the initial copy
		// syncs outgoing credentials with the prefilled incoming ones.
		setPortAdapters(protocol);
		setHostAdapters(protocol);
		copyCredentialsToOutgoing();
	}

	private ArrayAdapter<String> createAdapter(String[] items) {
		return AdapterFactory.create(this, items);
	}

	/**
	 * Only the host is trimmed; username and password keep their spaces unless they are blank, in
	 * which case they become null. The login template is derived from the current address and the
	 * typed username.
	 */
	private void readServerSettings(ProviderSettings server, SetupViews.ServerViews views) {
		server.host = views.host.getText().toString().trim();
		// Text that is not a number makes parseInt throw NumberFormatException; onSettingsChanged
		// runs validation before this is reached.
		server.port = Integer.parseInt(views.port.getText().toString());
		server.ssl = views.ssl.isChecked();
		server.username = views.username.getText().toString();
		server.password = views.password.getText().toString();
		server.loginTemplate = MailAddressUtil.getLoginTemplate(getEmail(), server.username);

		// Only the outgoing views bind this checkbox, so the incoming server keeps whatever value
		// it had.
		if (views.pop3BeforeSmtp != null) {
			server.pop3beforeSmtp = views.pop3BeforeSmtp.isChecked();
		}

		if (server.username.trim().length() == 0) {
			server.username = null;
		}

		if (server.password.trim().length() == 0) {
			server.password = null;
		}
	}

	private String getEmail() {
		return views.email.getText().toString();
	}

	/**
	 * Create builds a new pair from the intent's protocol plus SMTP; edit starts from the stored
	 * pair, so stored values the form does not show are kept; any other action throws.
	 */
	private ProviderPair buildSettings() {
		ProviderPair server;
		if (setupArgs.action == ACTION_CREATE) {
			server = new ProviderPair();
			server.incoming.protocol = setupArgs.protocol;
			server.outgoing.protocol = ProtocolNames.PROTOCOL_SMTP;
		} else if (setupArgs.action == ACTION_EDIT) {
			server = providerStore.getServers(setupArgs.email);
		} else {
			throw new RuntimeException("Unexpected");
		}

		ProviderSettings incoming = server.incoming;
		if (incoming != null) {
			incoming.connectionType = 0;
		}
		ProviderSettings outgoing = server.outgoing;
		if (outgoing != null) {
			outgoing.connectionType = 0;
		}
		readServerSettings(incoming, views.incoming);
		readServerSettings(server.outgoing, views.outgoing);

		// A non-empty token replaces both passwords and marks both servers as token-based;
		// otherwise both flags are cleared and the typed passwords stay.
		String authToken = this.authTokenHelper.getToken();
		if (AndroidUtils.isNotEmptyString(authToken)) {
			incoming.isAuthToken = true;
			incoming.password = authToken;

			outgoing.isAuthToken = true;
			outgoing.password = authToken;
		} else {
			server.incoming.isAuthToken = false;
			server.outgoing.isAuthToken = false;
		}

		return server;
	}

	private boolean isEditAction() {
		return setupArgs.action == ACTION_EDIT;
	}

	private AccountManualSetupImapPop3Activity getSelf() {
		return this;
	}

	/**
	 * Suggestions are guessed from the address currently typed; both username fields share the
	 * same login-name list.
	 */
	private void setHostAdapters(String protocol) {
		ServerGuesses guesses = new ServerGuesses();
		guesses.guessFromEmail(getEmail());

		views.incoming.username.setAdapter(createAdapter(guesses.loginNames));
		views.outgoing.username.setAdapter(createAdapter(guesses.loginNames));
		if (protocol.equals("imap")) {
			views.incoming.host.setAdapter(createAdapter(guesses.imapHosts));
		} else {
			views.incoming.host.setAdapter(createAdapter(guesses.popHosts));
		}
		views.outgoing.host.setAdapter(createAdapter(guesses.smtpHosts));
	}

	/**
	 * Copies only while the box is checked, taking the current incoming text each time.
	 */
	private void copyCredentialsToOutgoing() {
		if (views.useSameCredentials.isChecked()) {
			views.outgoing.username.setText(views.incoming.username.getText());
			views.outgoing.password.setText(views.incoming.password.getText());
		}
	}

	/**
	 * Create passes the model and discovered mailbox provider to the handler and returns RESULT_OK
	 * to the caller of startForResult; edit saves the fields and starts the channel. Both close
	 * the screen.
	 */
	private void onAccountReady(AccountModel model, ProviderPair server, AutodiscoverResult result) {
		if (setupArgs.action == ACTION_CREATE) {
			creationHandler.onProvidersResolved(model, result.mailboxProvider);
			setResult(RESULT_OK);
			finish();
		} else if (setupArgs.action == ACTION_EDIT) {
			saveSettings(server);
			notifyChannel();
			finish();
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing action reads as -1; a missing token flag keeps the field's default of false.
		setupArgs.action = intent.getIntExtra("Action", -1);
		setupArgs.email = intent.getStringExtra("Email");
		setupArgs.password = intent.getStringExtra("Password");
		setupArgs.isAuthToken = intent.getBooleanExtra("IsAuthToken", setupArgs.isAuthToken);
		setupArgs.protocol = intent.getStringExtra("Protocol");
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	/**
	 * Validation failure stops here before anything is built. The address is captured now, so an
	 * error message names the address used at submit time.
	 */
	@Override
	protected void onSettingsChanged() {
		if (!settingsChecker.validateAndReport()) {
			return;
		}

		final String email = getEmail();

		ProviderPair server = buildSettings();
		SettingsResolver resolver = new SettingsResolver(toSettingsList(server));
		AsyncRequestDialog d = new AsyncRequestDialog(resolver) {
			@Override
			protected void onResult(AccountModel model, AutodiscoverResult result) {
				// The check may finish after the screen is gone, so a destroyed activity ignores
				// the result.
				if (AccountManualSetupImapPop3Activity.this.destroyed) {
					return;
				}

				// Any status other than success shows a connection error for the address instead
				// of continuing.
				if (result.status == AutodiscoverStatus.success) {
					onAccountReady(model, server, result);
				} else {
					ProviderErrors.showConnectionError(AccountManualSetupImapPop3Activity.this, email, result);
				}
			}
		};
		d.runWithProgress(this, email);
	}

	/**
	 * Filled from the intent; in edit mode protocol is then overwritten from the stored incoming
	 * server.
	 */
	static class SetupArgs {
		public int action;
		public String email;
		public String password;
		public boolean isAuthToken;
		public String protocol;
	}

	static class SetupViews {
		public EditText email;
		public TextView emailLabel;
		public Button button;
		public ServerViews incoming = new ServerViews();
		public ServerViews outgoing = new ServerViews();
		public View outgoingCredentialsSection;
		public CheckBox useSameCredentials;

		/**
		 * One set per server; pop3BeforeSmtp is bound only for the outgoing set.
		 */
		static class ServerViews {
			public TextView label;
			public AutoCompleteTextView username;
			public View authTokenContainer;
			public TextView authTokenNote;
			public View authTokenHelpIcon;
			public EditText password;
			public AutoCompleteTextView host;
			public AutoCompleteTextView port;
			public CheckBox ssl;
			public TextView hostLabel;
			public TextView portLabel;
			public CheckBox pop3BeforeSmtp;
		}
	}

	/**
	 * The theme is set before super.onCreate; any exception during setup is passed to
	 * ErrorActivity instead of leaving a half-built form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_manual_setup_2);

		CrashReporter.showPendingReport(this);
		applyTheme();

		try {
			readIntentExtras();

			String authToken;
			if (setupArgs.action == ACTION_CREATE) {
				creationHandler = new AccountCreationHandler(
					ServiceLocator.getMailboxModel(),
					ServiceLocator.getNotifier());

				bindViews(setupArgs.protocol);

				// Each discovery result from AccountSetupActivity is kept only if its host equals
				// the address's domain, ignoring case, e.g. "Example.org" matches an address at
				// example.org.
				String domain = EmailAddressUtils.getDomain(setupArgs.email);
				DiscoveryState imap = AccountSetupActivity.imapResult;
				DiscoveryState pop = AccountSetupActivity.popResult;
				DiscoveryState smtp = AccountSetupActivity.smtpResult;

				// Use discovery results only when they belong to this e-mail's domain
				if (!AndroidUtils.equalsIgnoreCase(domain, imap.host)) {
					imap = null;
				}

				if (!AndroidUtils.equalsIgnoreCase(domain, pop.host)) {
					pop = null;
				}

				if (!AndroidUtils.equalsIgnoreCase(domain, smtp.host)) {
					smtp = null;
				}

				// An incoming protocol that is neither IMAP nor POP3 discards both the incoming
				// and the SMTP results, so only the defaults remain.
				DiscoveryState incoming = null;
				if (ProtocolNames.isImap(setupArgs.protocol)) {
					incoming = imap;
				} else if (ProtocolNames.isPop3(setupArgs.protocol)) {
					incoming = pop;
				} else {
					incoming = null;
					smtp = null;
				}

				// With no usable probe result, the default host suggestions and ports set by
				// bindViews stay.
				if (incoming != null) {
					ProbeResult result = AppUtils.getAutoconfigFromAccount(incoming);
					if (result != null) {
						views.incoming.host.setText(result.host);
						// SSL goes first: its listener swaps a default port, which must not replace
						// the port found.
						views.incoming.ssl.setChecked(AppUtils.isSecureConnectionType(result.security));
						views.incoming.port.setText("" + result.port);
					}
				}

				if (smtp != null) {
					ProbeResult result = AppUtils.getAutoconfigFromAccount(smtp);
					if (result != null) {
						views.outgoing.host.setText(result.host);
						// As for incoming, SSL is set before the port, so the SSL listener cannot
						// replace the discovered port.
						views.outgoing.ssl.setChecked(AppUtils.isSecureConnectionType(result.security));
						views.outgoing.port.setText("" + result.port);
					}
				}

				// The intent's password counts as a token only when the intent flags it.
				authToken = setupArgs.isAuthToken ? setupArgs.password : null;
			} else if (setupArgs.action == ACTION_EDIT) {
				providerStore = DependencyLocator.getInstance3(ProviderFinder.class);
				accountStore = DependencyLocator.getInstance3(ProviderSettingsCache.class);
				accountChannel = DependencyLocator.getInstance3(ChannelManager.class);
				ProviderPair server = providerStore.getServers(setupArgs.email);
				// The stored incoming protocol replaces the intent's, and bindViews uses it for
				// labels, default ports and suggestions.
				setupArgs.protocol = server.incoming.protocol;
				bindViews(server.incoming.protocol);

				views.incoming.host.setText(server.incoming.host);
				views.incoming.password.setText(server.incoming.password);
				// SSL goes before the port, so the stored port is not swapped by its listener.
				views.incoming.ssl.setChecked(server.incoming.ssl);
				views.incoming.port.setText("" + server.incoming.port);
				views.incoming.username.setText(server.incoming.username);

				views.outgoing.host.setText(server.outgoing.host);
				views.outgoing.password.setText(server.outgoing.password);
				views.outgoing.ssl.setChecked(server.outgoing.ssl);
				views.outgoing.port.setText("" + server.outgoing.port);
				views.outgoing.username.setText(server.outgoing.username);
				views.outgoing.pop3BeforeSmtp.setChecked(server.outgoing.pop3beforeSmtp);

				views.useSameCredentials.setChecked(credentialsMatch(server));

				// A stored token-based account hands its stored password to the token helper as
				// the token.
				authToken = server.incoming.isAuthToken ? server.incoming.password : null;
			} else {
				throw new RuntimeException("Unknown action: " + setupArgs.action);
			}

			// Receives the edit flag with the address field; the address is the key for the stored
			// servers in edit mode.
			ProviderErrors.disableView(isEditAction(), views.email);
			// The POP-before-SMTP option is shown only when the incoming protocol is POP3.
			if (ProtocolNames.isPop3(setupArgs.protocol)) {
				views.outgoing.pop3BeforeSmtp.setVisibility(View.VISIBLE);
			} else {
				views.outgoing.pop3BeforeSmtp.setVisibility(View.GONE);
			}

			AppUtils.applyPasswordToggle(views.incoming.password, isEditAction());
			AppUtils.applyPasswordToggle(views.outgoing.password, isEditAction());

			validateFields();

			// Whether a device account exists for the address seeds the value passed to the token
			// helper.
			Account account = PasswordUtils.findAccount(setupArgs.email);
			ObservableValue2<Boolean> hasEmailAccount = AppUtils.newObservableValue();
			if (account != null) {
				hasEmailAccount.setValue(true);
			} else {
				hasEmailAccount.setValue(false);
			}

			// Each change to this value reruns updateSectionVisibility, which shows or hides the
			// outgoing credentials section.
			ObservableValue2<Boolean> sectionVisibility = AppUtils.newObservableValue();
			sectionVisibility.addObserver(new Observer() {
				@Override
				public void update(Observable observable, Object o) {
					updateSectionVisibility(sectionVisibility);
				}
			});

			// The anonymous subclass gives the helper the address as currently typed, not the one
			// from the intent.
			authTokenHelper = new AuthTokenController(
				this,
				views.incoming.authTokenContainer,
				views.incoming.authTokenNote,
				views.incoming.authTokenHelpIcon,
				views.incoming.password,
				sectionVisibility,
				authToken,
				hasEmailAccount) {

				@Override
				protected String getEmail() {
					return AccountManualSetupImapPop3Activity.this.getEmail();
				}
			};
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		creationHandler = null;
	}

	@Override
	protected void onResume() {
		// authTokenHelper stays null if setup failed before it was built, hence the check before
		// cancelling its pending work.
		super.onResume();

		if (authTokenHelper != null) {
			authTokenHelper.cancel();
		}
	}

	/**
	 * The result is cast to whatever View subtype the caller assigns it to.
	 */
	public <TView extends View> TView findView(int id) {
		return AndroidUtils.findViewByIdActivity(this, id);
	}

	/**
	 * True hides the outgoing credentials section; false shows it again.
	 */
	protected void updateSectionVisibility(ObservableValue2<Boolean> vm) {
		boolean hasEmailAccount = vm.getValue();
		if (hasEmailAccount) {
			AndroidUtils.setGone(views.outgoingCredentialsSection);
		} else {
			AndroidUtils.showViews(views.outgoingCredentialsSection);
		}

	}
}
