/*
 * Lets the user enter or change Exchange Web Services connection settings for one mail account.
 * The action in the launching intent decides whether a new account is created or a stored one is
 * edited. onCreate reads the intent, binds the form, and fills it from the intent extras or from
 * stored server settings. It then wires a validator that enables the Next menu item. On submit,
 * onSettingsChanged builds a server pair from the form and checks it in the background behind a
 * progress dialog. A valid result is either handed to the account creator or saved, after which
 * the account channel is restarted.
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
import android.widget.TextView;

import autodiscover.AutodiscoverResult;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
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
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;

public class AccountManualSetupEwsActivity extends AccountSetupBaseActivity {
	private static final int ACTION_NEW = 1;
	private static final int ACTION_EDIT = 2;
	/**
	 * Filled once by readIntent in onCreate; the action field selects the new or edit branch in
	 * onCreate, buildProviderAccount and applyResult.
	 */
	private ActionState state = new ActionState();
	private Form form = new Form();
	private AccountCreationHandler accountCreator;
	private ProviderFinder providerStore;
	private ProviderSettingsCache providerSaver;
	private ChannelManager accountChannel;
	/**
	 * Created in startVerification, which runs at the end of onCreate; onSettingsChanged depends
	 * on it existing.
	 */
	private FormValidator autoConfigTask;

	/**
	 * The return type is inferred from the assignment target, so callers such as initViews get a
	 * typed view without a cast.
	 */
	public <TView extends View> TView findView(int id) {
		return AndroidUtils.findViewByIdActivity(this, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manual_setup_ews);
		CrashReporter.showPendingReport(this);

		applyTheme();

		// Any failure in setup is sent to ErrorActivity, including an intent with no Action extra
		// (read as -1), which ends up in the unknown-action branch.
		try {
			readIntent();

			if (state.action == ACTION_NEW) {
				accountCreator = new AccountCreationHandler(ServiceLocator.getMailboxModel(), ServiceLocator.getNotifier());

				initViews();
			} else if (state.action == ACTION_EDIT) {
				// Only edit mode needs these lookups; they back getServers here, saveProvider and
				// notifyAccountChanged later.
				providerStore = DependencyLocator.getInstance3(ProviderFinder.class);
				providerSaver = DependencyLocator.getInstance3(ProviderSettingsCache.class);
				accountChannel = DependencyLocator.getInstance3(ChannelManager.class);

				ProviderPair servers = providerStore.getServers(state.email);

				// initViews puts the defaults in place (port 443, SSL on); the stored values below
				// then overwrite them, and the password from the intent is replaced by the stored
				// one.
				initViews();

				form.incoming.host.setText(servers.incoming.host);
				form.incoming.username.setText(servers.incoming.username);
				form.incoming.password.setText(servers.incoming.password);
				form.incoming.port.setText("" + servers.incoming.port);
				form.incoming.ssl.setChecked(servers.incoming.ssl);
			} else {
				throw new RuntimeException("Unknown action: " + state.action);
			}

			ProviderErrors.disableView(isEditAction(), form.email);
			AppUtils.applyPasswordToggle(form.incoming.password, isEditAction());
			startVerification();
		} catch (Exception e) {
			ErrorActivity.launch(AccountManualSetupEwsActivity.this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		accountCreator = null;
	}

	private void initViews() {
		form.email = findView(R.id.email);
		form.emailLabel = findView(R.id.email_label);
		form.incoming.username = findView(R.id.incoming_username);
		form.incoming.password = findView(R.id.incoming_password);
		form.incoming.host = findView(R.id.incoming_host);
		form.incoming.hostLabel = findView(R.id.incoming_host_label);

		form.incoming.port = findView(R.id.incoming_port);
		form.incoming.portLabel = findView(R.id.incoming_port_label);
		form.incoming.ssl = findView(R.id.incoming_ssl);

		// In edit mode this text is overwritten later, so only the new action keeps the extras as
		// typed.
		form.email.setText(state.email);
		form.incoming.password.setText(state.password);

		form.email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateHostSuggestions();
			}
		});

		// Only digits can be typed, so the port text is never signed or alphabetic when
		// fillSettings parses it.
		form.incoming.port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		form.incoming.port.setText("443");
		form.incoming.ssl.setChecked(true);
		// The listener is attached after the defaults above are set, so setting them does not
		// trigger the port swap.
		form.incoming.ssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Swap between the default HTTP and HTTPS ports when SSL is toggled
				String port = form.incoming.port.getText().toString();

				// Only the two default ports are swapped; for example, a custom 8443 stays
				// unchanged either way, while 443 becomes 80 when SSL is cleared.
				if (isChecked) {
					if (port.equals("80")) {
						port = "443";
					}
				} else {
					if (port.equals("443")) {
						port = "80";
					}
				}

				form.incoming.port.setText(port);
			}
		});

		initPortSuggestions();
		updateHostSuggestions();
	}

	private void initPortSuggestions() {
		ServerGuesses guesses = new ServerGuesses();
		// The port list does not depend on the email, so it is built once, unlike the host and
		// login lists.
		form.incoming.port.setAdapter(createHostAdapter(guesses.httpPorts));
	}

	private ArrayAdapter<String> createHostAdapter(String[] list) {
		return AdapterFactory.createAdapter(this, list);
	}

	/**
	 * Copies the incoming form fields into s, trimming only the host. The login template and
	 * exchange version are always set to fixed values. Port parsing relies on the required-field
	 * check in onSettingsChanged running first.
	 */
	private void fillSettings(ProviderSettings s, Form.IncomingFields incoming) {
		s.host = incoming.host.getText().toString().trim();
		s.port = Integer.parseInt(incoming.port.getText().toString());
		s.ssl = incoming.ssl.isChecked();
		s.username = incoming.username.getText().toString();
		s.password = incoming.password.getText().toString();
		s.loginTemplate = "{email}";
		s.exchangeVersion = 2007;
	}

	private String getEmail() {
		return form.email.getText().toString();
	}

	private ProviderPair buildProviderAccount() {
		ProviderPair servers;

		if (state.action == ACTION_NEW) {
			servers = new ProviderPair();
			servers.incoming.protocol = ProtocolNames.PROTOCOL_EWS;
		} else if (state.action == ACTION_EDIT) {
			// Edit mode starts from the stored pair, so fields that fillSettings does not assign
			// keep their stored values.
			servers = providerStore.getServers(state.email);
		} else {
			throw new RuntimeException("Unexpected");
		}

		fillSettings(servers.incoming, form.incoming);

		return servers;
	}

	private boolean isEditAction() {
		return state.action == ACTION_EDIT;
	}

	/**
	 * Called on every email edit and once from initViews; it rebuilds the login and host
	 * suggestions from guesses derived from the current address.
	 */
	private void updateHostSuggestions() {
		ServerGuesses guesses = new ServerGuesses();
		guesses.guessFromEmail(getEmail());

		form.incoming.username.setAdapter(createHostAdapter(guesses.loginFormats));
		form.incoming.host.setAdapter(createHostAdapter(guesses.webmailHosts));
	}

	private void startVerification() {
		// Only email, host and port are required; username and password may be empty.
		RequiredField[] fields = AndroidUtils.arrayOf(//
				new RequiredField(form.email, form.emailLabel), //
				new RequiredField(form.incoming.host, form.incoming.hostLabel), //
				new RequiredField(form.incoming.port, form.incoming.portLabel)//
		);

		autoConfigTask = new FormValidator();
		autoConfigTask.init(this, fields, new ValidityListener() {
			@Override
			public void onValidityChanged(boolean isValid) {
				// The Next item follows validity, so submit is only offered when every required
				// field is filled.
				menuHelper.onNextEnabledChanged(isValid);
			}
		});
	}

	private void applyResult(AccountModel account, ProviderPair servers, AutodiscoverResult result) {
		if (state.action == ACTION_NEW) {
			// In the new action the servers argument is unused; the account creator receives the
			// mailbox provider found by the check.
			accountCreator.onProvidersResolved(account, result.mailboxProvider);

			setResult(Activity.RESULT_OK);
			finish();
		} else if (state.action == ACTION_EDIT) {
			// The edit path saves only the incoming settings and finishes without setting a result
			// code.
			saveProvider(servers);
			notifyAccountChanged();

			finish();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		state.action = intent.getIntExtra("Action", -1);
		state.email = intent.getStringExtra("Email");
		state.password = intent.getStringExtra("Password");
	}

	private void notifyAccountChanged() {
		accountChannel.start();
	}

	/**
	 * Despite the name, this launches the screen with the edit action for the given address,
	 * passes no password and expects no result.
	 */
	public static void startNewAccount(Context context, String email) {
		Intent intent = new Intent(context, AccountManualSetupEwsActivity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);

		context.startActivity(intent);
	}

	/**
	 * Launches with the new action, passing the address and password, and waits for RESULT_OK
	 * through requestCode.
	 */
	public static void startEditAccount(Activity activity, int requestCode, String email, String password) {
		Intent intent = new Intent(activity, AccountManualSetupEwsActivity.class);

		intent.putExtra("Action", ACTION_NEW);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);

		activity.startActivityForResult(intent, requestCode);
	}

	static class ActionState {
		public int action;
		public String email;
		public String password;
	}

	static class Form {
		public EditText email;
		public IncomingFields incoming = new IncomingFields();
		public TextView emailLabel;

		static class IncomingFields {
			public AutoCompleteTextView username;
			public EditText password;
			public AutoCompleteTextView host;
			public AutoCompleteTextView port;
			public CheckBox ssl;
			public TextView portLabel;
			public TextView hostLabel;
		}
	}

	/**
	 * Wraps the single incoming setting in a list, since the resolver takes a list of settings.
	 */
	private ArrayList<ProviderSettings> toProviderList(ProviderPair account) {
		ArrayList<ProviderSettings> providers = new ArrayList<ProviderSettings>();
		providers.add(account.incoming);

		return providers;
	}

	private void saveProvider(ProviderPair provider) {
		providerSaver.updateSettings(provider.incoming);
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	protected void onSettingsChanged() {
		// Stops here when a required field is empty, before buildProviderAccount parses the port.
		if (!autoConfigTask.validateAndReport()) {
			return;
		}

		// Final so the result callback below can pass the same pair to applyResult.
		final ProviderPair pair = buildProviderAccount();

		SettingsResolver resolver = new SettingsResolver(toProviderList(pair));
		new AsyncRequestDialog(resolver) {
			@Override
			protected void onResult(AccountModel account, AutodiscoverResult result) {
				// The check may finish after the user has left the screen; its result is then
				// dropped so no dialog or finish runs on a closing activity.
				if (AccountManualSetupEwsActivity.this.isClosing()) {
					return;
				}

				ValidationResult exchangeSettings = result.exchangeSettings;
				// A null result means no Exchange validation took place, so a connection error is
				// shown; a non-null but invalid one gets the EWS-specific error instead.
				if (exchangeSettings == null) {
					ProviderErrors.showConnectionError(AccountManualSetupEwsActivity.this.getContext(), account.email, result);
				} else if (exchangeSettings.isValid()) {
					applyResult(account, pair, result);
				} else {
					ProviderErrors.showEwsError(AccountManualSetupEwsActivity.this.getContext(), exchangeSettings);
				}
			}
		}.runWithProgress(this, getEmail());
	}

}
