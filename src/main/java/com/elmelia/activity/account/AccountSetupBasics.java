/*
 * Screen where a user enters an email and password to add an account. Next looks up candidate
 * server settings for the email, copies the password into each of them and validates them in the
 * background through AccountValidationDialog. On success, AccountRegistrator stores the account
 * and the screen closes; on failure, an error is shown and the manual-setup button appears. Manual
 * setup is started for a result, and a RESULT_OK reply under MANUAL_SETUP also closes this screen.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elmelia.CrashReport;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.channels.MailService;
import com.elmelia.dependency.Di;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.exceptions.SettingsValidationResult;
import com.elmelia.exceptions.SettingsValidationStatus;
import com.elmelia.models.Account;
import com.elmelia.models.IAccountsService;
import com.elmelia.providers.MailSettings;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPack;
import com.elmelia.utils.DialogUtils;

import java.util.ArrayList;

public class AccountSetupBasics extends MyActivity {
	/**
	 * Request code that onActivityResult matches to recognise the reply from manual setup.
	 */
	static final int MANUAL_SETUP = 0;

	protected MailService _mailService;
	private AccountRegistrator _registrator;

	protected IAccountsService _accounts;

	protected EditText _email;
	protected EditText _password;

	protected Button _next;

	protected Account _newAccount;
	private Button _manualSetupButton;
	private MailSettings _mailSettings;

	public AccountSetupBasics() {
		GcTracker.onCtor(this);
		_accounts = Di.getAccounts();
		_mailSettings = Ioc.get(MailSettings.class);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, AccountSetupBasics.class));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setup_basics);

		CrashReport.showIfAny(this);

		// Any failure while wiring services or views sends the user to the error screen instead of
		// leaving a half-built form.
		try {
			_mailService = Di.getMailService();
			_registrator = new AccountRegistrator(_accounts, _mailService);
			_email = (EditText) findViewById(R.id.account_email);
			_password = (EditText) findViewById(R.id.account_password);

			_next = (Button) findViewById(R.id.next_button);
			_manualSetupButton = (Button) findViewById(R.id.manual_button);
			bindToEvents();
		} catch (Exception e) {
			ErrorActivity.start(this, e);
		}

	}

	private void bindToEvents() {
		_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onNextClick();
			}
		});

		_manualSetupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startManualSetup();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped on destroy; a dialog callback that runs afterwards would find it null.
		_registrator = null;
	}

	private void startManualSetup() {
		AccountManualSetupActivity.startForResult(this, MANUAL_SETUP,
				getEmail(), getPassword());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MANUAL_SETUP && resultCode == RESULT_OK) {
			finish();
		}
	}

	private void onNextClick() {
		// validate new account
		Account existingAccount = Di.getAccounts().getByEmail(getEmail());
		if (existingAccount == null) {
			String email = getEmail();
			String password = getPassword();

			ArrayList<ProviderSettings> settings = _mailSettings.getSetupSettings(email);
            // Every candidate gets the same password so the validator can try each one with the
            // user's credentials.
            for (ProviderSettings item : settings) {
                item.password = password;
            }

			final AccountValidationDialog dialog = new AccountValidationDialog(settings) {
				@Override
				protected void onCompletion(final Account account, final SettingsValidationResult result) {
					// Results that arrive once _finalized is set are ignored, so no dialog or
					// registration runs on a finished screen.
					if (_finalized) {
						return;
					}

					if (result.status == SettingsValidationStatus.success) {
						onSuccess(account, result.settings);
					} else {
						onFailure(result);
					}
				}
			};
            dialog.show(this, email);
		} else {
			showErrorDialog("This account already exist.");
		}
	}

	protected void onFailure(SettingsValidationResult result) {
		// The manual-setup button is revealed on any failure, and providerSettingsNotFound also
		// opens manual setup when its dialog is dismissed.
		_manualSetupButton.setVisibility(View.VISIBLE);
		if (result.status == SettingsValidationStatus.providerSettingsNotFound) {
			AccountSetupUtils.showErrorDialog(this, result, new Runnable() {
				public void run() {
					startManualSetup();
				}
			});
		} else {
			AccountSetupUtils.showErrorDialog(this, result);
		}
	}

	protected void onSuccess(final Account account, final SettingsPack result) {
		// An IMAP error inside a success result means the credentials worked over another
		// protocol. The user can register with POP3 and SMTP, or choose "Try again", which reruns
		// onNextClick, including the duplicate check and a new validation.
		if (result.imapError != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true);
			String text = "Your email and password are OK, but connecting using prefered protocol (IMAP) failed. You can continue with alternative protocol (POP3), or try to connect using IMAP again.";
			builder.setMessage(text);
			builder.setPositiveButton("Continue!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					_registrator.register(account, result.pop3, result.smtp);
					finish();
				}
			});

			builder.setNegativeButton("Try again", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onNextClick();
				}
			});

			builder.create().show();
		} else {
			// No IMAP error: registration chooses the incoming protocol itself, preferring IMAP,
			// then POP3.
			_registrator.register(account, result);

			finish();
		}
	}

	private String getPassword() {
		// Trimmed, so a password with leading or trailing spaces is sent without them.
		return _password.getText().toString().trim();
	}

	private String getEmail() {
		return _email.getText().toString().trim();
	}

	private void showErrorDialog(String errorMessage) {
		DialogUtils.error(this, errorMessage);
	}

}
