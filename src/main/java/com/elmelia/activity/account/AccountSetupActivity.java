/*
 * Turns an email address and a password or auth token into a saved mail account, by one of three
 * routes: provider settings resolved through an async request dialog, manual protocol setup in
 * another activity, or auto-detection. Auto-detection runs off the UI thread. lookupProviders
 * fills three static DiscoveryState objects from stored provider settings or a remote autoconfig
 * document, then starts one login probe thread per protocol. An AndCondition over three finish
 * flags fires ConnectionCallback once the probes have ended, and completeAuthentication then saves
 * the account or shows the failure. The static states are shared by every instance and keep probe
 * results for a domain between attempts.
 */
package com.elmelia.activity.account;

import static com.jalnetor.commons.utils.AndroidUtils.equalsIgnoreCase;
import static com.jalnetor.commons.utils.AndroidUtils.findViewByIdActivity;
import static com.jalnetor.commons.utils.AndroidUtils.listOfArray;
import static com.jalnetor.commons.utils.AndroidUtils.mapAll;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.toLowerCase2;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import autodiscover.AutodiscoverResult;
import autodiscover.AutodiscoverStatus;
import holders.Holder;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountCreationHandler;
import com.elmelia.AccountHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.AppConstants;
import com.elmelia.FieldGetters;
import com.elmelia.ObservableValue2;
import com.elmelia.PasswordUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.autoconfig.DiscoveryState;
import com.elmelia.autoconfig.EmailProvider;
import com.elmelia.autoconfig.EmailProviderXmlParser;
import com.elmelia.autoconfig.ImapProber;
import com.elmelia.autoconfig.LabeledString;
import com.elmelia.autoconfig.Pop3Prober;
import com.elmelia.autoconfig.ProbeResult;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.autoconfig.ServerProber;
import com.elmelia.autoconfig.ServerSettings;
import com.elmelia.autoconfig.SmtpProber;
import com.elmelia.channels.ChannelManager;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.importexport.ImportExportActivity;
import com.elmelia.library.R;
import com.elmelia.logic.AndCondition;
import com.elmelia.logic.ObservableFlag;
import com.elmelia.mail.ConnectionSettings;
import com.elmelia.mail.ImapStoreChecker;
import com.elmelia.mail.MailAddressParser;
import com.elmelia.mail.MailAddressUtil;
import com.elmelia.mail.MailTransportPool;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.HttpUtils;

import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;

public class AccountSetupActivity extends AccountSetupBaseActivity implements View.OnClickListener {
	/**
	 * Fixed labels, each wrapping a short description in a LabeledString so it can serve as an
	 * identity marker.
	 */
	public static final Object noSecureAuthMarker = new LabeledString(
			"No secure auth mechanism over plain socket were found");
	public static final Object noSecureSocketMarker = new LabeledString(
			"No secure socket were found");
	public static final Object loginOkMarker = new LabeledString("Login OK");
	public static final Object loginErrorMarker = new LabeledString(
			"Error on login stage");

	/**
	 * One discovery state per protocol, written by lookupProviders and the probe threads and read
	 * by completeAuthentication after every probe has finished; probeServers reuses a state only
	 * while its host matches the current email domain.
	 */
	public static DiscoveryState imapResult = new DiscoveryState();
	public static DiscoveryState popResult = new DiscoveryState();
	public static DiscoveryState smtpResult = new DiscoveryState();
	
	/**
	 * Display switches filled from launch intent extras by readIntentExtras and applied once in
	 * onCreate.
	 */
	static class AccountSetupOptions {
		public boolean hideManualSetupButton;
		public boolean hideImportButtons;
		public CharSequence notes;
	}

	private AccountSetupOptions options = new AccountSetupOptions();
	/**
	 * System accounts that AccountHelper does not already know, offered as email suggestions.
	 */
	private List<Account> accounts = newArrayList();
	private List<String> accountEmails = newArrayList();

	protected AccountStore model = ServiceLocator.getMailboxModel();
	protected AccountModel account;
	protected AutoCompleteTextView emailField;
	protected EditText passwordField;
	protected Button autoButton;
	private ScrollView scrollView;
	private Button manualButton;
	private Button importButton;
	private View statusContainer;
	private TextView statusText;
	private AccountCreationHandler accountSaver;
	/**
	 * Completion condition of the current probe run; set in lookupProviders and cleared by
	 * DismissAndRetryRunnable on the UI thread.
	 */
	private AndCondition connectionTask;
	private CheckBox allowLocalSettings;
	private CheckBox allowRemoteSettings;
	private View authTokenContainer;
	private TextView authTokenNote;
	private View authTokenHelpIcon;
	private AuthTokenController authTokenHelper;
	protected ChannelManager channels;
	private View importActions;
	private View caption;
	private View notesCard;
	private TextView notesText;
	private ProviderFinder providerSettingsStore = DependencyLocator
			.getInstance3(ProviderFinder.class);

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Asks the service locator's mailbox model directly rather than the model field.
	 */
	private boolean accountExists(String email) {
		AccountModel account = ServiceLocator.getMailboxModel()
				.getAccountByEmail(email);
		return account != null;
	}

	private boolean hasAuthToken() {
		return AndroidUtils.isNotEmptyString(authTokenHelper.getToken());
	}

	/**
	 * True only for a server whose socket type counts as secure and whose type equals the
	 * protocol, ignoring case; plain-socket entries from the remote document are therefore never
	 * picked.
	 */
	private boolean isMatchingConfig(ServerSettings p, String protocol) {
		return AppUtils.isSecureConnection(p.socketType)
				&& equalsIgnoreCase(p.type, protocol);
	}

	/**
	 * getEmailAddress yields null when the text has no '@' or fails to parse, so the empty check
	 * also covers malformed input; an address that already has an account is rejected as well.
	 */
	private boolean validateInput() {
		String email = getEmailAddress();

		if (AndroidUtils.isEmptyString(email)) {
			showAlertAndFocus(Strings.invalidEmail(), scrollView, emailField);
			return false;
		}

		if (accountExists(email)) {
			showAlertAndFocus(Strings.accountAlreadyExists(), scrollView, emailField);
			return false;
		}
		return true;
	}

	private AccountSetupActivity getActivity() {
		return this;
	}

	/**
	 * Office 365 domains go straight to the provider request path. Every other domain starts
	 * lookupProviders on a worker thread, and the progress dialog shown here travels down to
	 * ConnectionCallback, which dismisses it.
	 */
	private void runAutoSetup() {
		if (!validateInput()) {
			return;
		}

		final String email = getEmailAddress();

		if (AppUtils.isOffice365Domain(email)) {
			startProviderSetup();
			return;
		}

		AndroidUtils.setGone(statusContainer);

		final Dialog dialog = AppUtils.createTextDialog(this);
		dialog.show();

		ThreadUtils.startThread(new Runnable() {
			@Override
			public void run() {
				runProviderLookup(AccountSetupActivity.this, dialog, email);
			}
		});
	}

	/**
	 * Copies the password or token into each stored provider entry for the domain. For an Office
	 * 365 domain the list is replaced by a single EWS autodiscover entry. The outcome arrives in
	 * onResult.
	 */
	private void startProviderSetup() {
		if (!validateInput())
			return;

		final String email = getEmailAddress();
		String password = getPassword();

		List<ProviderSettings> providers = providerSettingsStore.getAll(email);
		for (ProviderSettings p : providers) {
			p.password = password;
		}

		boolean isOffice365Domain = AppUtils.isOffice365Domain(email);
		if (isOffice365Domain) {
			ProviderSettings p = new ProviderSettings();
			p.protocol = ProtocolNames.PROTOCOL_EWS;
			p.isOffice365 = true;
			p.password = password;
			p.autoDiscover = true;
			providers = listOfArray(p);
		}

		SettingsResolver r = new SettingsResolver(providers);

		new AsyncRequestDialog(r) {
			@Override
			protected void onResult(AccountModel account, AutodiscoverResult x) {
				// The request can finish after the activity is gone; skipping here keeps dialogs
				// from opening on a destroyed activity.
				if (AccountSetupActivity.this.destroyed)
					return;

				if (x.status == AutodiscoverStatus.success) {
					onProviderFound(account, x.mailboxProvider);
				} else {
					onAutoSetupFailed(email, x);
				}
			}

		}.runWithProgress(this, email);
	}

	/**
	 * Missing extras fall back to false for both switches and null for the notes, so the notes
	 * card is hidden.
	 */
	private void readIntentExtras() {
		Intent i = getIntent();
		options.hideManualSetupButton = i.getBooleanExtra(
				"HideManualSetupButton", false);
		options.hideImportButtons = i.getBooleanExtra("HideImportButtons",
				false);
		options.notes = i.getCharSequenceExtra("Notes");
	}

	public static void launch(Context context) {
		Intent i = new Intent(context, AccountSetupActivity.class);
		context.startActivity(i);
	}

	private void startManualSetup() {
		if (!validateInput()) {
			return;
		}

		// Request code 38 comes back through onActivityResult, which finishes this screen on
		// success.
		AccountSetupChooseProtocolActivity.start(this, 38, getEmailAddress(), getPassword(), hasAuthToken());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_setup_0);

		CrashReporter.showPendingReport(this);

		applyTheme();

		// Any exception during setup hands over to ErrorActivity instead of leaving a half-built
		// screen.
		try {
			channels = ServiceLocator.getNotifier();

			accountSaver = new AccountCreationHandler(model, channels);

			readIntentExtras();

			findViews();

			setupListeners();

			setTitle(Strings.accountSetupTitle());

			AndroidUtils.setGone(caption);

			if (options.hideManualSetupButton) {
				AndroidUtils.setGone(manualButton);
			}
			if (options.hideImportButtons) {
				AndroidUtils.setGone(importActions);
			}
			if (AndroidUtils.isEmptySequence(options.notes)) {
				AndroidUtils.setGone(notesCard);
			} else {
				AndroidUtils.showViews(notesCard);
				notesText.setText(options.notes);
				Linkify.addLinks(notesText, Linkify.ALL);
			}

			styleButtons(autoButton, manualButton, importButton);

			// The two permission boxes appear, pre-checked, only when enableDarkTheme is set;
			// otherwise they stay hidden and isLocalSettingsAllowed and isRemoteSettingsAllowed
			// both return true.
			if (AppConstants.enableDarkTheme) {
				AndroidUtils.showViews(allowLocalSettings, allowRemoteSettings);
				allowLocalSettings.setChecked(true);
				allowRemoteSettings.setChecked(true);
			} else {
				AndroidUtils.setGone(allowLocalSettings, allowRemoteSettings);
			}

			AndroidUtils.setGone(statusContainer);

			accounts = newArrayList();
			for (Account a : PasswordUtils.getSystemAccounts()) {
				if (AccountHelper.hasAccount(a.name)) {
					continue;
				}

				accounts.add(a);
			}

			if (AndroidUtils.isNotEmptyList(accounts)) {
				this.accountEmails = mapAll(accounts, FieldGetters.accountName);
				this.emailField.setAdapter(AdapterFactory.createSimple(this, accountEmails));
			}

			// Becomes true while the typed email matches a suggested system account, and is passed
			// to AuthTokenController.
			final ObservableValue2<Boolean> accountState = AppUtils
					.wrapValue(false);

			this.emailField.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					updateAccountState(accountState);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			final ObservableValue2<Boolean> tokenReady = AppUtils
					.newObservableValue();

			// The controller reads the current email through getEmailOf, so it sees the same
			// normalized address (or null) as validation does.
			this.authTokenHelper = new AuthTokenController(this,
					this.authTokenContainer, this.authTokenNote,
					this.authTokenHelpIcon, this.passwordField, tokenReady,
					null, accountState) {
				@Override
				protected String getEmail() {
					return getEmailOf(wrapActivity(AccountSetupActivity.this));
				}
			};

		} catch (Exception ex) {
			ErrorActivity.launch(this, ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		accountSaver = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers an onCreate that failed before the controller was built.
		if (this.authTokenHelper != null) {
			this.authTokenHelper.cancel();
		}
	}

	/**
	 * Compares the raw field text with the suggestions, ignoring case; on a match the keyboard is
	 * hidden because the chosen address is complete.
	 */
	protected void updateAccountState(final ObservableValue2<Boolean> accountState) {
		if (AndroidUtils.containsIgnoreCase(accountEmails, AndroidUtils.getTextString(emailField))) {
			accountState.setValue(true);
			hideKeyboard();
		} else {
			accountState.setValue(false);
		}
	}

	private void probeServers(String protocol, DiscoveryState state,
			String email, String password, boolean hasToken) {
		String host = EmailAddressUtils.getDomain(email);
		host = toLowerCase2(host);

		// A different domain resets the state, so results probed for an earlier address are never
		// reused for a new one.
		if (!equalsIgnoreCase(host, state.host)) {
			state.reset();
			state.host = host;
		}

		ServerConfig config = state.config;
		ProbeResult answer;
		String[] userNames;

		if (config != null) {
			answer = AppUtils.convertAutoconfig(config);
			userNames = new String[] { config.authentication };
		} else {
			// The prober runs only when the stored one has no result yet; a retry on the same
			// domain reuses the earlier discovery.
			if (findConfig(state.prober) == null) {
				ServerProber prober;
				if (ProtocolNames.isImap(protocol)) {
					prober = new ImapProber();
				} else if (ProtocolNames.isPop3(protocol)) {
					prober = new Pop3Prober();
				} else if (ProtocolNames.isSmtp(protocol)) {
					prober = new SmtpProber();
				} else {
					// Any protocol other than IMAP, POP3 or SMTP is rejected here, before any
					// network work starts.
					throw new UnexpectedException(protocol);
				}

				state.prober = prober;

				prober.discover(host);
			}

			answer = findConfig(state.prober);

			// Nothing was discovered: return without touching userName, cancelled or errors.
			if (answer == null) {
				return;
			}

			userNames = new String[] { "{email}", "{local-part}" };
		}

		List<Exception> errors = newArrayList();

		for (String userName : userNames) {
			ConnectionSettings s = new ConnectionSettings();
			s.server = email;
			s.folder = password;
			s.enabled = hasToken;
			s.protocol = MailAddressUtil.formatUserName(userName, email);
			s.login = answer.host;
			s.port = answer.port;
			s.timeoutSeconds = AppUtils.securityTypeCode(answer.security);
			s.secure = AppUtils.isSecureConnectionType(answer.security);

			// Only MessagingException is collected; any other exception leaves the probe thread,
			// whose finally block still sets the finish flag.
			try {
				if (ProtocolNames.isImap(protocol)
						|| ProtocolNames.isPop3(protocol)) {
					Holder<Store> w = AndroidUtils.newMultiMapSecond();
					ImapStoreChecker c = new ImapStoreChecker(protocol);
					c.connect(s, w);
				} else if (ProtocolNames.isSmtp(protocol)) {
					Holder<Transport> w = AndroidUtils.newMultiMapSecond();
					MailTransportPool c = new MailTransportPool(protocol);
					c.connect(s, w);
				} else {
					throw new UnexpectedException(protocol);
				}

				// In this state cancelled = true marks a successful login, and
				// completeAuthentication reads it that way.
				state.userName = userName;
				state.cancelled = true;

				return;
			} catch (MessagingException e) {
				errors.add(e);
			}
		}

		// Every candidate failed: the collected errors are kept so completeAuthentication can
		// choose a message and let the user report one.
		state.userName = null;
		state.cancelled = false;
		state.errors = errors;
	}

	private void setupListeners() {
		this.autoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runAutoSetup();
			}

		});

		this.manualButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startManualSetup();
			}
		});

		this.importButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startImport();
			}
		});

		AppUtils.applyPasswordToggle(this.passwordField, false);
	}

	private void findViews() {
		this.scrollView = (ScrollView) findViewByIdActivity(this, R.id.scroll);
		this.emailField = (AutoCompleteTextView) findViewByIdActivity(this, R.id.account_email);
		this.passwordField = (EditText) findViewById(R.id.account_password);
		this.autoButton = (Button) findViewById(R.id.auto_button);
		this.manualButton = (Button) findViewById(R.id.manual_button);
		this.importButton = (Button) findViewById(R.id.import_button);
		this.notesText = (TextView) findViewById(R.id.notes);
		this.notesCard = findViewById(R.id.notes_card);
		this.allowLocalSettings = (CheckBox) findViewById(R.id.auto_setup_allow_local_settings_usage);
		this.allowRemoteSettings = (CheckBox) findViewById(R.id.auto_setup_allow_remote_settings_usage);

		this.statusContainer = findViewByIdActivity(this, R.id.status_container);
		this.statusText = (TextView) findViewByIdActivity(this, R.id.status);

		this.authTokenContainer = findViewByIdActivity(this,
				R.id.auth_token_container);
		this.authTokenNote = (TextView) findViewByIdActivity(this,
				R.id.auth_token_note);
		this.authTokenHelpIcon = findViewByIdActivity(this,
				R.id.auth_token_help_icon);

		this.importActions = findViewByIdActivity(this, R.id.import_actions);

		this.caption = findViewByIdActivity(this, R.id.caption);
	}

	/**
	 * With the checkboxes hidden, local settings are always allowed.
	 */
	private boolean isLocalSettingsAllowed() {
		if (AppConstants.enableDarkTheme) {
			return this.allowLocalSettings.isChecked();
		} else {
			return true;
		}
	}

	private boolean isRemoteSettingsAllowed() {
		if (AppConstants.enableDarkTheme) {
			return this.allowRemoteSettings.isChecked();
		} else {
			return true;
		}
	}

	/**
	 * Runs on a worker thread. Stored provider settings are used when local settings are allowed.
	 * Only when none are found, and remote use is allowed, are a remote autoconfig document
	 * fetched and its first provider's secure servers taken. The resulting configs go into the
	 * shared states, and then up to three probe threads start.
	 */
	private void lookupProviders(final Dialog dialog, final String email) {
		final String host = EmailAddressUtils.getDomain(email);
		final String password = getPassword();
		final boolean hasToken = hasAuthToken();

		this.providerSettingsStore.getAll(email);

		List<ProviderSettings> all;

		if (isLocalSettingsAllowed()) {
			all = this.providerSettingsStore.getAll(email);
		} else {
			all = AndroidUtils.emptyList();
		}

		boolean foundInDb = AndroidUtils.isNotEmptyList(all);

		ServerConfig imapAc = null;
		ServerConfig pop3Ac = null;
		ServerConfig smtpAc = null;

		if (foundInDb) {

			// Several stored entries for the same protocol overwrite each other, so the last one
			// wins.
			for (ProviderSettings p : all) {
				if (ProtocolNames.isImap(p.protocol)) {
					imapAc = AppUtils.fromProviderSettings(p);
				} else if (ProtocolNames.isPop3(p.protocol)) {
					pop3Ac = AppUtils.fromProviderSettings(p);
				} else if (ProtocolNames.isSmtp(p.protocol)) {
					smtpAc = AppUtils.fromProviderSettings(p);
				}
			}
		} else {
			if (isRemoteSettingsAllowed()) {
				{
					List<EmailProvider> emailProviders = AndroidUtils
							.newArrayList();
					// Download or parse failures are only tracked; the provider list stays empty,
					// every config stays null and probing falls back to discovery.
					try {
						String url = "https://autoconfig.thunderbird.net/v1.1/"
								+ host;
						InputStream s = HttpUtils.openStream(url);
						try {
							EmailProviderXmlParser.parse(emailProviders, s);
						} finally {
							s.close();
						}
					} catch (Exception ex) {
						Track.it(ex);
					}

					if (AndroidUtils.isNotEmptyList(emailProviders)) {

						// Only the first provider is used, and within it the first matching secure
						// server of each kind.
						EmailProvider emailProvider = AndroidUtils
								.firstOrNull(emailProviders);

						ServerSettings imapServer = null;
						ServerSettings pop3Server = null;

						for (ServerSettings a : emailProvider.incomingServers) {

							if (imapServer == null
									&& isMatchingConfig(a, ProtocolNames.PROTOCOL_IMAP)) {
								imapServer = a;
							}

							if (pop3Server == null
									&& isMatchingConfig(a, ProtocolNames.PROTOCOL_POP3)) {
								pop3Server = a;
							}
						}

						ServerSettings smtpServer = null;

						for (ServerSettings a : emailProvider.outgoingServers) {

							if (smtpServer == null
									&& isMatchingConfig(a, ProtocolNames.PROTOCOL_SMTP)) {
								smtpServer = a;
							}
						}

						imapAc = AppUtils.toAutoConfigSettings(imapServer);
						pop3Ac = AppUtils.toAutoConfigSettings(pop3Server);
						smtpAc = AppUtils.toAutoConfigSettings(smtpServer);
					}
				}
			}
		}

		// Written before any probe thread starts, so each probe sees the config chosen above.
		imapResult.config = imapAc;
		popResult.config = pop3Ac;
		smtpResult.config = smtpAc;

		// Example: IMAP known and POP3 unknown makes checkImap true and skips POP3; when both or
		// neither are known, both are probed.
		boolean checkImap = imapAc != null && pop3Ac == null;
		boolean checkPop3 = pop3Ac != null && imapAc == null;

		final ObservableFlag isImapFinished = new ObservableFlag();
		final ObservableFlag isPop3Finished = new ObservableFlag();
		final ObservableFlag isSmtpFinished = new ObservableFlag();

		// The condition turns true only after all three flags are set. Each probe sets its flag in
		// a finally block, so a probe that throws still lets the callback fire.
		connectionTask = new AndCondition(isImapFinished, isPop3Finished,
				isSmtpFinished);
		connectionTask.addListener(new ConnectionCallback(
				this, dialog, email, password, hasToken));

		// SMTP is always probed, because completeAuthentication needs an outgoing server in every
		// case.
		ThreadUtils.startThread(new Runnable() {
			@Override
			public void run() {
				try {
					runAutoConfig(AccountSetupActivity.this, ProtocolNames.PROTOCOL_SMTP, smtpResult,
							email, password, hasToken);
				} finally {
					isSmtpFinished.setValue(true);
				}
			}
		});

		// Only POP3 settings are known: skip probing IMAP.
		if (checkPop3) {
			isImapFinished.setValue(true);
		} else {
			ThreadUtils.startThread(new Runnable() {
				@Override
				public void run() {
					try {
						runAutoConfig(AccountSetupActivity.this, ProtocolNames.PROTOCOL_IMAP, imapResult,
								email, password, hasToken);
					} finally {
						isImapFinished.setValue(true);
					}
				}
			});
		}

		// Only IMAP settings are known: skip probing POP3.
		if (checkImap) {
			isPop3Finished.setValue(true);
		} else {
			ThreadUtils.startThread(new Runnable() {
				@Override
				public void run() {
					try {
						runAutoConfig(AccountSetupActivity.this, ProtocolNames.PROTOCOL_POP3, popResult,
								email, password, hasToken);
					} finally {
						isPop3Finished.setValue(true);
					}
				}
			});
		}
	}

	/**
	 * Returns the normalized address only when it contains '@'; returns null for anything else and
	 * for parse errors, which are tracked rather than thrown.
	 */
	private String getEmailAddress() {
		try {
			String answer = MailAddressParser.normalize(getRawEmail());

			if (StringUtils.contains(answer, "@")) {
				return answer;
			}
			return null;
		} catch (AddressException e) {
			Track.it(e);
			return null;
		}
	}

	private String getRawEmail() {
		String v = emailField.getText().toString();
		return v.trim();
	}

	/**
	 * A non-empty auth token takes precedence over the typed password, which is trimmed.
	 */
	private String getPassword() {
		String token = this.authTokenHelper.getToken();
		if (AndroidUtils.isNotEmptyString(token)) {
			return token;
		}

		return passwordField.getText().toString().trim();
	}

	private ProbeResult findConfig(ServerProber prober) {
		return AppUtils.getProbeResult(prober);
	}

	protected void showToast2(String error) {
		AlertHelper.showToast(this, error);
	}

	/**
	 * The manual button is shown again even when the intent asked to hide it. Only
	 * providerSettingsNotFound offers an action, which starts manual setup.
	 */
	protected void onAutoSetupFailed(String email, AutodiscoverResult x) {
		manualButton.setVisibility(android.view.View.VISIBLE);
		if (x.status == AutodiscoverStatus.providerSettingsNotFound) {
			ProviderErrors.showConnectionErrorWithAction(
					this,
					email,
					x,
					new Runnable() {
						@Override
						public void run() {
							runManualSetupOf(AccountSetupActivity.this);
						}
					});
		} else {
			ProviderErrors.showConnectionError(this, email, x);
		}
	}

	protected void startImport() {
		ImportExportActivity.startImport(this);
	}

	protected void reportError(Exception error) {
		ErrorContext context = new ErrorContext(error);

		AppUtils.prefixErrorDescription(context, "M011");

		ErrorDialogs.showError(this,context);
	}

	/**
	 * When IMAP failed but the selection still exists, the user can keep the POP3 result (saved
	 * with onAccountCreated) or retry auto setup. Otherwise the selection is saved directly and
	 * the screen finishes with RESULT_OK.
	 */
	protected void onProviderFound(final AccountModel account,
			final ProviderSelection selection) {
		if (selection.imapException != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setCancelable(true);
			dialog.setMessage("Your email and password are OK, but connecting using prefered protocol (IMAP) failed. You can continue with alternative protocol (POP3), or try to connect using IMAP again.");
			dialog.setPositiveButton(Strings.continueCaption(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getAccountSaver(AccountSetupActivity.this).onAccountCreated(account, selection.pop3Settings,
									selection.imapSettings);
							setResult(RESULT_OK);
							finish();
						}
					});
			dialog.setNegativeButton(Strings.retryCaption(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							runAutoSetupOf(AccountSetupActivity.this);
						}
					});
			Dialog d = dialog.create();
			d.show();
		} else {
			this.accountSaver.onProvidersResolved(account, selection);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each listed request code finishes this screen with RESULT_OK only when the child
		// succeeded; a cancelled child leaves setup open.
		switch (requestCode) {
		case 38:
		case 39:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		case 15:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}

			break;
		}
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Package-level entry points that let the helper classes here reach this activity's private
	 * members.
	 */
	static void runAutoConfig(AccountSetupActivity context,
			String protocol, DiscoveryState discoveryState, String email,
			String password, boolean hasToken) {
		context.probeServers(protocol, discoveryState, email, password, hasToken);
	}

	static void runProviderLookup(AccountSetupActivity activity,
			Dialog dialog, String email) {
		activity.lookupProviders(dialog, email);
	}

	static AccountCreationHandler getAccountSaver(
			AccountSetupActivity activity) {
		return activity.accountSaver;
	}

	static void setConnectionTask(
			AccountSetupActivity activity,
			AndCondition connectionTask) {
		activity.connectionTask = connectionTask;
	}

	static String getEmailOf(AccountSetupActivity activity) {
		return activity.getEmailAddress();
	}

	static void runAutoSetupOf(AccountSetupActivity activity) {
		activity.runAutoSetup();
	}

	static void runManualSetupOf(AccountSetupActivity activity) {
		activity.startManualSetup();
	}

	static AccountSetupActivity wrapActivity(
			AccountSetupActivity activity) {
		return activity.getActivity();
	}

	/**
	 * Runs on the UI thread after every probe has finished. Success needs a login on IMAP or POP3
	 * plus SMTP; IMAP is preferred when both incoming logins worked. On failure the status area
	 * explains why.
	 */
	protected void completeAuthentication(final String email,
			final String password, final boolean hasToken) {
		boolean a = imapResult.cancelled;
		boolean b = popResult.cancelled;

		if ((a || b) && smtpResult.cancelled) {
			AccountModel account = new AccountModel();
			account.email = email;

			ProviderSelection ps = new ProviderSelection();

			if (imapResult.cancelled) {
				ps.smtpSettings = AppUtils.buildProviderSettings(
						ProtocolNames.PROTOCOL_IMAP, email, password, hasToken,
						imapResult);
			} else {
				ps.pop3Settings = AppUtils.buildProviderSettings(
						ProtocolNames.PROTOCOL_POP3, email, password, hasToken,
						popResult);
			}

			ps.imapSettings = AppUtils.buildProviderSettings(
					ProtocolNames.PROTOCOL_SMTP, email, password, hasToken,
					smtpResult);

			this.accountSaver.onProvidersResolved(account, ps);
			setResult(RESULT_OK);
			finish();
		} else {

			// Each flag says a server was found, by discovery or config, for that protocol, so a
			// failure happened at login rather than at detection.
			boolean b11 = findConfig(imapResult.prober) != null
					|| imapResult.config != null;
			boolean b22 = findConfig(popResult.prober) != null
					|| popResult.config != null;
			boolean b33 = findConfig(smtpResult.prober) != null
					|| smtpResult.config != null;

			if ((b11 || b22) && b33) {

				final List<Exception> errors = newArrayList();

				if (b11) {
					errors.addAll(imapResult.errors);
				} else if (b22) {
					errors.addAll(popResult.errors);
				} else {
					// Unreachable, because the enclosing condition guarantees b11 or b22.
					throw new UnexpectedException();
				}
				errors.addAll(smtpResult.errors);

				// Example: if the collected errors hold a connection-level error, the message
				// blames the network and that error is attached; otherwise the first error is
				// attached and the credentials are blamed.
				Exception exception = AppUtils.findConnectionError(errors);

				String error;

				if (exception != null) {
					error = "Network error. Authentication failed";
				} else {
					exception = AndroidUtils.firstOrNull(errors);
					error = "Check your credentials. Authentication failed";
				}

				final Exception e222 = exception;

				// Tapping the status text opens the error dialog for the chosen exception.
				ClickSpan listener = new ClickSpan() {
					@Override
					public void onClick(View v) {
						reportError(e222);
					}
				};

				AndroidUtils.showViews(statusContainer);
				AppUtils.setClickableText(statusText, error, listener);
			} else {
				// No server could be found for the incoming side or for SMTP.
				AndroidUtils.showViews(statusContainer);
				AndroidUtils.setTextIfChanged(statusText,
						"Can't auto detect servers.");
			}
		}
	}


}
