/*
 * Form for a WebDAV Exchange account. It either creates a new account (ACTION_NEW, started for
 * result) or edits an existing one (ACTION_EDIT) identified by email. onCreate reads the action
 * from the intent and sets up only the dependencies that mode needs. It then binds views with
 * defaults, and in edit mode overwrites them with the stored provider settings. testConnection
 * builds one ProviderSettingsPair from the single incoming form, filling both incoming and
 * outgoing from the same fields, and hands it to a ConnectionTester. onSetupFinished either
 * creates the account and returns RESULT_OK, or saves the providers and releases the session.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetor.commons.di.DependencyContainer;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.commons.utils.VisibilityUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountCreator;
import com.elmelia.ActivityBootstrap;
import com.elmelia.AdapterFactory;
import com.elmelia.Ids;
import com.elmelia.Layouts;
import com.elmelia.ProtocolConstants;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.exceptions.SetupResult;
import com.elmelia.login.LoginTemplates;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.providers.ProviderRepository;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;
import com.elmelia.services.Services;
import com.elmelia.sessions.SessionManager;

import java.util.ArrayList;

public class AccountManualSetupExchangeActivity extends MdActivity {
	/**
	 * Action codes travel in the "Action" extra; readIntentExtras falls back to -1, which onCreate
	 * rejects.
	 */
	private static final int ACTION_NEW = 1;

	private static final int ACTION_EDIT = 2;

	/**
	 * Set only in new mode and cleared in onDestroy.
	 */
	private AccountCreator accountCreator;
	/**
	 * These three are set only in edit mode. buildProviderSettings, saveProviders and
	 * releaseSession use them only on edit paths.
	 */
	private ProviderRepository providerRepository;
	private AccountStore accountStore;
	private SessionManager sessionManager;

	private FieldValidator fieldValidator;

	private SetupState setupState = new SetupState();

	SetupViews views = new SetupViews();

	public static void startForResult(Activity activity, int requestCode,
			String email, String password) {
		Intent intent = new Intent(activity,
				AccountManualSetupExchangeActivity.class);
		intent.putExtra("Action", ACTION_NEW);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Started without a result request, so edit mode finishes without calling setResult.
	 */
	public static void startEdit(Context context, String email) {
		Intent intent = new Intent(context,
				AccountManualSetupExchangeActivity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * Adds nothing to the saved state beyond what the superclass stores.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedState) {
		ActivityBootstrap.prepare(this);
		super.onCreate(savedState);
		setContentView(Layouts.account_manual_setup_exchange);
		ThemeHelper.apply(this);

		try {
			readIntentExtras();

			if (setupState.action == ACTION_NEW) {
				accountCreator = new AccountCreator(
						Services.getAccountsRepository(),
						Services.getSettingsRepository());
				bindViews();
			} else if (setupState.action == ACTION_EDIT) {
				providerRepository = DependencyContainer
						.get(ProviderRepository.class);
				accountStore = DependencyContainer.get(AccountStore.class);
				sessionManager = DependencyContainer.get(SessionManager.class);
				// Stored settings are applied after bindViews because bindViews writes defaults
				// (password from extras, port 443, SSL on, 2003 auth) that would otherwise
				// overwrite them.
				ProviderSettingsPair settings = providerRepository
						.getByEmail(setupState.email);
				bindViews();
				views.incoming.host.setText(settings.incoming.host);
				views.incoming.password.setText(settings.incoming.password);
				views.incoming.port.setText(settings.incoming.port + "");
				views.incoming.ssl.setChecked(settings.incoming.ssl);
				views.incoming.username.setText(settings.incoming.username);
				// Any stored version other than 2003 or 2007 keeps the 2003 default set by
				// bindViews.
				if (settings.incoming.exchangeVersion == 2003) {
					views.incoming.auth2003.setChecked(true);
				} else if (settings.incoming.exchangeVersion == 2007) {
					views.incoming.auth2007.setChecked(true);
				}
				views.incoming.isa.setChecked(settings.incoming.behindISA);
				views.email.setText(setupState.email);
			} else {
				// An absent or unknown action lands here and is shown by ErrorActivity; validation
				// is then never bound.
				throw new RuntimeException("Unknown action: "
						+ setupState.action);
			}
			bindValidation();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void bindValidation() {
		// Only email, host and port are validated, each paired with the label that reports its
		// state.
		ValidationPair[] pairs = ViewUtils.asArray(new ValidationPair(views.email,
				views.emailLabel), new ValidationPair(views.incoming.host,
				views.incoming.hostLabel), new ValidationPair(
				views.incoming.port, views.incoming.portLabel));
		fieldValidator = new FieldValidator();
		fieldValidator.bind(pairs, new ValidationListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		accountCreator = null;
	}

	private void bindViews() {
		views.email = (EditText) findView(Ids.email);
		views.emailLabel = (TextView) findView(Ids.email_label);

		views.incoming.username = (AutoCompleteTextView) findView(Ids.incoming_username);
		views.incoming.password = (EditText) findView(Ids.incoming_password);
		views.incoming.showPassword = (CheckBox) findView(Ids.show_incoming_password);

		views.incoming.host = (AutoCompleteTextView) findView(Ids.incoming_host);
		views.incoming.hostLabel = (TextView) findView(Ids.incoming_host_label);
		views.incoming.port = (AutoCompleteTextView) findView(Ids.incoming_port);
		views.incoming.portLabel = (TextView) findView(Ids.incoming_port_label);

		views.incoming.ssl = (CheckBox) findView(Ids.incoming_ssl);

		views.incoming.auth2003 = (RadioButton) findView(Ids.auth_path_2003);
		views.incoming.auth2007 = (RadioButton) findView(Ids.auth_path_2007);

		views.incoming.isa = (CheckBox) findView(Ids.isa);

		views.nextButton = (Button) findView(Ids.next_button);

		views.email.setText(setupState.email);
		views.incoming.password.setText(setupState.password);

		// The 2003 auth path is the default until stored settings or the user change it.
		views.incoming.auth2003.setChecked(true);

		updateFieldVisibility(views.incoming);

		views.nextButton.setOnClickListener(new NextButtonListener(this));
		views.email.addTextChangedListener(new AddressTextWatcher(this));

		// The port field accepts digits only and starts at 443 with SSL checked.
		views.incoming.port.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));
		views.incoming.port.setText(443 + "");
		views.incoming.ssl.setChecked(true);
		views.incoming.ssl.setOnCheckedChangeListener(new SslCheckListener(this));

		// Port suggestions are built once. Username and host suggestions depend on the email and
		// are built separately by populateAdapters.
		populatePortAdapter();

		populateAdapters();
	}

	private void populatePortAdapter() {
		ProviderOptions options = new ProviderOptions();
		views.incoming.port.setAdapter(createAdapter(options.ports));
	}

	/**
	 * Suggestions come from ProviderOptions after applyEmail, using the email currently typed in
	 * the form.
	 */
	final void populateAdapters() {
		ProviderOptions options = new ProviderOptions();
		options.applyEmail(getEmail());
		views.incoming.username.setAdapter(createAdapter(options.usernames));
		views.incoming.host.setAdapter(createAdapter(options.hosts));
	}

	private ArrayAdapter<String> createAdapter(String[] array) {
		return AdapterFactory.create(this, array);
	}

	/**
	 * The list holds incoming then outgoing, both from the same pair that the tester also
	 * receives.
	 */
	final void testConnection() {
		ProviderSettingsPair pair = buildProviderSettings();
		SettingsListHolder holder = new SettingsListHolder(
				toSettingsList(pair));
		new ConnectionTester(this, holder, pair).run(this, getEmail());
	}

	private void onSetupFinished(AccountModel accountModel,
			ProviderSettingsPair providers, SetupResult setupResult) {
		// New mode creates the account from setupResult.providers, not from the providers
		// argument. Edit mode saves the argument and releases the current session.
		if (setupState.action == ACTION_NEW) {
			accountCreator.create(accountModel, setupResult.providers);
			setResult(Activity.RESULT_OK);
			finish();
		} else if (setupState.action == ACTION_EDIT) {
			saveProviders(providers);
			releaseSession();
			finish();
		}
	}

	private ArrayList<ProviderSettings> toSettingsList(
			ProviderSettingsPair pair) {
		ArrayList<ProviderSettings> list = new ArrayList<ProviderSettings>();
		list.add(pair.incoming);
		list.add(pair.outgoing);
		return list;
	}

	/**
	 * In edit mode the stored pair is fetched again and overwritten with form values, so fields
	 * the form doesn't touch, such as protocol, keep their stored values.
	 */
	private ProviderSettingsPair buildProviderSettings() {
		ProviderSettingsPair settings;
		if (setupState.action == ACTION_NEW) {
			settings = new ProviderSettingsPair();
			settings.incoming.protocol = ProtocolConstants.WEBDAV;
			settings.outgoing.protocol = ProtocolConstants.WEBDAV_OUTGOING;
		} else if (setupState.action == ACTION_EDIT) {
			settings = providerRepository.getByEmail(setupState.email);
		} else {
			throw new RuntimeException("Unexpected");
		}
		fillSettings(settings.incoming, views.incoming);
		// Outgoing is filled from the incoming form, so both sides share host, port, SSL and
		// credentials.
		fillSettings(settings.outgoing, views.incoming);
		return settings;
	}

	private void fillSettings(ProviderSettings settings, FormFields fields) {
		settings.host = fields.host.getText().toString().trim();
		// Empty port text makes parseInt throw NumberFormatException.
		settings.port = Integer.parseInt(fields.port.getText().toString());
		settings.ssl = fields.ssl.isChecked();
		settings.username = fields.username.getText().toString();
		settings.password = fields.password.getText().toString();
		// The login template is derived from both the form's email and the typed username.
		settings.loginTemplate = LoginTemplates.fromUsername(getEmail(), settings.username);
		// With neither radio checked, exchangeVersion keeps its previous value, whether from a new
		// pair or from storage.
		if (fields.auth2003.isChecked()) {
			settings.exchangeVersion = 2003;
		} else if (fields.auth2007.isChecked()) {
			settings.exchangeVersion = 2007;
		}
		settings.behindISA = fields.isa.isChecked();
	}

	private String getEmail() {
		return views.email.getText().toString();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// -1 marks an absent action; it matches neither constant.
		setupState.action = intent.getIntExtra("Action", -1);
		setupState.email = intent.getStringExtra("Email");
		setupState.password = intent.getStringExtra("Password");
	}

	private void saveProviders(ProviderSettingsPair pair) {
		accountStore.save(pair.incoming);
		accountStore.save(pair.outgoing);
	}

	private void releaseSession() {
		sessionManager.release();
	}

	private void updateFieldVisibility(FormFields fields) {
		// The third argument is true only in edit mode.
		VisibilityUtils.bindPasswordToggle(fields.showPassword, fields.password, isEditMode());
	}

	private boolean isEditMode() {
		return setupState.action == ACTION_EDIT;
	}

	// Helpers
	public <T extends View> T findView(int id) {
		return ViewUtils.findView(this, id);
	}
}
