/*
 * Edits the outgoing SMTP settings named by the OutgoingId extra, using the Email extra for host
 * and login guesses. onCreate loads the stored ProviderSettings into the form, attaches
 * autocomplete suggestions from ServerGuesses and wires the listeners. It then creates an
 * AuthTokenController that shares authTokenState. The form can be prefilled from another SMTP
 * account, checked with validate, or written back with save. Both save and validate build their
 * ProviderSettings from the form through buildSettings.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.PasswordUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.ObservableValue2;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.styling.TabColors;
import com.elmelia.utils.AppUtils;

import autodiscover.AutodiscoverResult;
import autodiscover.AutodiscoverStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("unused")
public class IdentitySetupSmtpActivity extends MdActivity {

	private ProviderSettingsCache providerStore;

	private OutgoingArgs outgoing = new OutgoingArgs();
	private SetupViews views = new SetupViews();
	private AuthTokenController authHelper;

	/**
	 * Flag shared with the AuthTokenController. updateAuthTokenState sets it true when
	 * PasswordUtils holds a token for the current username.
	 */
	private ObservableValue2<Boolean> authTokenState = AppUtils.wrapValue(false);


	static class OutgoingArgs {
		/**
		 * Stays -1 when the intent has no OutgoingId extra.
		 */
		public int outgoingId = -1;
		public String email;
	}

	static class SetupViews {
		public Button reuseButton;
		public AutoCompleteTextView usernameView;
		public EditText passwordView;
		public AutoCompleteTextView hostView;
		public AutoCompleteTextView portView;
		public CheckBox sslView;
		public Button saveButton;
		public Button validateButton;

		public View authTokenContainer;
		public TextView authTokenNote;
		public View authTokenHelpIcon;
	}


	/**
	 * Collects accounts whose outgoing settings exist and use SMTP. Accounts without stored
	 * outgoing settings are skipped. The emails of the accounts kept here feed the reuse picker.
	 */
	private List<AccountModel> getSmtpAccounts() {
		List<AccountModel> list = AndroidUtils.newArrayList();
		Collection<AccountModel> accounts = identityService.getAccountsCopy();
		for (AccountModel account : accounts) {
			ProviderSettings settings = providerStore.getSettings(account.outgoingId);
			if (settings == null) {
				continue;
			}
			if (!ProtocolNames.PROTOCOL_SMTP.equals(settings.protocol)) {
				continue;
			}
			list.add(account);
		}
		return list;
	}

	private AccountStore identityService;

	private List<String> accountNames;

	private String getUsername() {
		return TextUtils2.getTextString(views.usernameView);
	}

	private void readArguments() {
		Intent intent = getIntent();
		outgoing.outgoingId = intent.getIntExtra("OutgoingId", outgoing.outgoingId);
		outgoing.email = intent.getStringExtra("Email");
	}

	/**
	 * Reads the form into a new ProviderSettings bound to the current outgoing id. A blank or
	 * whitespace-only username or password becomes null. An empty port field is first set to 25 in
	 * the view itself, so the user sees the value that was used. If the auth controller holds a
	 * non-empty token, that token replaces the password and isAuthToken is set, so a typed
	 * password is not used in that case.
	 */
	private ProviderSettings buildSettings() {
		ProviderSettings settings = new ProviderSettings();
		settings.id = outgoing.outgoingId;
		settings.protocol = ProtocolNames.PROTOCOL_SMTP;
		settings.host = TextUtils2.getTextString(views.hostView);
		settings.ssl = views.sslView.isChecked();
		settings.username = getUsername();
		settings.password = TextUtils2.getTextString(views.passwordView);

		if (settings.username.trim().length() == 0) {
			settings.username = null;
		}
		if (settings.password.trim().length() == 0) {
			settings.password = null;
		}

		if (views.portView.length() == 0) {
			views.portView.setText("25");
		}

		settings.port = TextUtils2.getIntText(views.portView);
		String token = authHelper.getToken();
		if (AndroidUtils.isNotEmptyString(token)) {
			settings.isAuthToken = true;
			settings.password = token;
		} else {
			settings.isAuthToken = false;
		}

		return settings;
	}

	private void setupAutoComplete() {
		// The guesses come from the Email extra, so readArguments must run first.
		ServerGuesses guesses = new ServerGuesses();
		guesses.guessFromEmail(outgoing.email);

		views.portView.setAdapter(createAdapter(guesses.smtpPorts));
		views.hostView.setAdapter(createAdapter(guesses.smtpHosts));
		views.usernameView.setAdapter(createAdapter(guesses.loginNames));
	}

	public static void start(Activity from, int accountId, String email) {
		Intent intent = new Intent(from, IdentitySetupSmtpActivity.class);
		intent.putExtra("OutgoingId", accountId);
		intent.putExtra("Email", email);
		// 31 is the request code the calling activity receives in onActivityResult.
		from.startActivityForResult(intent, 31);
	}

	@Override
	protected boolean usesPreferredTheme() {
		return false;
	}

	/**
	 * Runs after setContentView in onCreate because it needs the root view and the action bar.
	 */
	protected void applyTheme() {
		int styleId = getStyleResId();
		if (styleId == 8) {
			styleId = 1;
		}
		TabColors.applyColorScheme(this.usesPreferredTheme(), styleId);
		getRootView().setBackgroundColor(TabColors.tabSelectedColor);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(TabColors.tabSelectedColor));
	}

	/**
	 * The port is filled before the SSL box. Once listeners are bound, a change of checked state
	 * lets the SSL listener rewrite the port just filled. For example, stored port 25 with ssl
	 * true on a box that was unchecked ends up as 587.
	 */
	private void fillFields(ProviderSettings settings) {
		views.usernameView.setText(settings.username);
		views.passwordView.setText(settings.password);
		views.hostView.setText(settings.host);
		views.portView.setText("" + settings.port);
		views.sslView.setChecked(settings.ssl);
	}

	/**
	 * Copies the chosen account's outgoing settings into the form. For token-based settings the
	 * stored password is the token, so it is handed to the auth controller.
	 */
	protected void onAccountSelected(String email) {
		AccountModel account = identityService.getAccountByEmail(email);
		ProviderSettings settings = providerStore.getSettings(account.outgoingId);
		fillFields(settings);
		if (settings.isAuthToken) {
			authHelper.load(settings.password);
		}
	}

	protected void onUsernameChanged() {
		updateAuthTokenState();
	}

	/**
	 * Lists the SMTP account emails gathered in onCreate. Choosing one prefills the form and
	 * dismisses the dialog.
	 */
	protected void showAccountPicker() {
		final String[] accounts = ArrayUtils2.toStringArray(accountNames);

		Context context = ThemeUtils.wrapWithDialogTheme(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Strings.getChooseAccountTitle());
		builder.setSingleChoiceItems(accounts, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String accountName = accounts[which];
				onAccountSelected(accountName);
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void save() {
		ProviderSettings settings = buildSettings();
		// Both branches store the settings through updateSettings. Only an id other than -1 also
		// sets connectionType to 0 first. The activity then finishes.
		if ( settings.id == -1 ) {
			providerStore.updateSettings(settings);
		} else {
			settings.connectionType = 0;
			providerStore.updateSettings(settings);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_setup_smtp);

		CrashReporter.showPendingReport(this);
		applyTheme();

		try {
			providerStore = DependencyLocator.getInstance3(ProviderSettingsCache.class);
			identityService = DependencyLocator.getInstance3(AccountStore.class);

			accountNames = AccountHelper.emailsOf(getSmtpAccounts());

			readArguments();

			findViews();

			ProviderSettings settings = providerStore.getSettings(outgoing.outgoingId);

			// The fields are filled before bindListeners, so this initial fill triggers neither
			// the username watcher nor the SSL port rewrite.
			fillFields(settings);

			setupAutoComplete();

			bindListeners();

			// The password toggle state depends on whether the stored settings carry a password.
			boolean showPassword = AndroidUtils.isNotEmptyString(settings.password);
			AppUtils.applyPasswordToggle(views.passwordView, showPassword);

			// For token-based settings the stored password field is the token.
			String existingToken = settings.isAuthToken ? settings.password : null;

			ObservableValue2 isChecking = AppUtils.newObservableValue();

			// Created after the listeners are bound. If an exception is thrown earlier in this
			// block the field stays null, which is why onResume checks it.
			authHelper = new AuthTokenController(//
					this,//
					views.authTokenContainer,//
					views.authTokenNote,//
					views.authTokenHelpIcon,//
					views.passwordView,//
					isChecking,//
					existingToken,//
					authTokenState//
			) {
				@Override
				protected String getEmail() {
					// The controller gets the username field's text as its email, not the Email
					// extra.
					return IdentitySetupSmtpActivity.this.getUsername();
				}

			};

			// Sets the initial token state, because the watcher did not run during the fill above.
			updateAuthTokenState();
		} catch (Exception e1) {
			ErrorActivity.launch(this, e1);
		}
	}

	private void updateAuthTokenState() {
		String username = getUsername();
		String existingToken = PasswordUtils.findAuthToken(username);
		if(existingToken != null) {
			authTokenState.setValue(true);
		} else {
			authTokenState.setValue(false);
		}
	}

	private void findViews() {
		views.reuseButton = (Button) findViewById(R.id.reuse_button);
		views.usernameView = (AutoCompleteTextView) findViewById(R.id.outgoing_username);
		views.passwordView = (EditText) findViewById(R.id.outgoing_password);

		views.hostView = (AutoCompleteTextView) findViewById(R.id.outgoing_host);
		views.portView = (AutoCompleteTextView) findViewById(R.id.outgoing_port);
		views.sslView = (CheckBox) findViewById(R.id.outgoing_ssl);

		views.saveButton = (Button) findViewById(R.id.save_button);
		views.validateButton = (Button) findViewById(R.id.validate_button);

		views.authTokenContainer = AndroidUtils.findViewByIdActivity(this, R.id.auth_token_container);
		views.authTokenNote = (TextView) AndroidUtils.findViewByIdActivity(this, R.id.auth_token_note);
		views.authTokenHelpIcon = AndroidUtils.findViewByIdActivity(this, R.id.auth_token_help_icon);
	}

	private void bindListeners() {
		views.usernameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onUsernameChanged();
			}
		});
		views.reuseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountPicker();
			}
		});
		views.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		views.validateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		// Changes the port only while it holds one of the listed values. Checking turns 25 into
		// 587, and unchecking turns 587 or 465 into 25. Any other port, such as 2525, is left as
		// typed.
		views.sslView.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String port = views.portView.getText().toString();
				if (isChecked) {
					if (port.equals("25")) {
						port = "587";
					}
				} else {
					if (port.equals("587") || port.equals("465")) {
						port = "25";
					}
				}
				views.portView.setText(port);
			}
		});
	}

	private ArrayAdapter<String> createAdapter(String[] strings) {
		return AdapterFactory.create(this, strings);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so cancel is called even on first display. The
		// null check covers an onCreate that failed before the controller was created.
		if (authHelper != null) {
			authHelper.cancel();
		}
	}

	protected void validate() {
		ProviderSettings settings = buildSettings();
		// Only the settings from the form are checked: they are wrapped in a one-element list for
		// ProviderListHandler.
		ArrayList<ProviderSettings> entries = ArrayUtils.toArrayList(settings);

		ProviderListHandler handler = new ProviderListHandler(entries);
		AsyncRequestDialog dialog = new AsyncRequestDialog(handler) {
			@Override
			protected void onResult(AccountModel account, AutodiscoverResult result) {
				// The result can arrive after the user has left, and no dialog is shown on a
				// closing activity.
				if (IdentitySetupSmtpActivity.this.isClosing()) {
					return;
				}

				if (result.status == AutodiscoverStatus.success) {
					DialogUtils.showMessage(IdentitySetupSmtpActivity.this.getContext(), Strings.getValidationSuccess());
				} else {
					// Failures go to ProviderErrors, which picks a message or the certificate
					// dialog by result status.
					ProviderErrors.showConnectionError(IdentitySetupSmtpActivity.this.getContext(), account.email, result);
				}
			}
		};
		dialog.runWithProgress(this, outgoing.email);
	}
}
