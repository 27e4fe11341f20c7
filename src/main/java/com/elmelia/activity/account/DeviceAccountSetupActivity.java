/*
 * Turns a device account, named by the Name intent extra, into a mail account. onCreate finds the
 * account, requests an auth token and waits for it on a background thread while a please-wait text
 * is shown. When the token arrives, onAuthTokenReceived builds fixed IMAP and SMTP settings that
 * use the token as the password, creates the account and finishes with RESULT_OK. A missing
 * account or a null token finishes with RESULT_CANCELED, and a failed request goes to
 * ErrorActivity.
 */
package com.elmelia.activity.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountCreationHandler;
import com.elmelia.ContactMapper;
import com.elmelia.PasswordUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

public class DeviceAccountSetupActivity extends AccountSetupBaseActivity {
	static void onAccountFutureStatic(DeviceAccountSetupActivity activity, final AccountManagerFuture<Bundle> future) {
		activity.awaitAccountResult(future);
	}

	/**
	 * Set in onCreate before the token request starts. onCreate returns early when no match is
	 * found, so onAuthTokenReceived always sees a non-null value here.
	 */
	private Account account;

	private void awaitAccountResult(final AccountManagerFuture<Bundle> future) {
		try {
			// AccountManagerFuture.getResult blocks until the request ends, which is why this runs
			// on the thread started in onCreate.
			final Bundle result = future.getResult();

			// Both outcomes are posted back to the UI thread, because they finish this activity or
			// start another one.
			runOnUi(new Runnable() {
				@Override
				public void run() {
					onAuthTokenReceived(result);
				}
			});
		} catch (final Exception e) {
			// getResult throws when the request is cancelled or fails; the exception is tracked
			// and then shown through ErrorActivity.
			Track.it(e);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					ErrorActivity.launch(getContext(), e);
				}
			});
		}
	}

	protected void onAuthTokenReceived(Bundle result) {
		// "authtoken" is the key AccountManager uses for the token in its result bundle.
		String authToken = result.getString("authtoken");

		if (authToken != null) {
			// success

			String email = account.name;

			// From here on, account means the new AccountModel and not the device Account field,
			// which was read just above.
			AccountModel account = new AccountModel();
			account.email = email;

			ProviderPair selection = new ProviderPair();

			ProviderSettings incoming = new ProviderSettings();
			selection.incoming = incoming;
			incoming.protocol = ProtocolNames.PROTOCOL_IMAP;
			// Both sides use connection type 1, SSL, the {email} login template and the token in
			// place of the password.
			incoming.connectionType = 1;
			incoming.host = "imap.gmail.com";
			incoming.loginTemplate = "{email}";
			incoming.password = authToken;
			// The ports are parsed from constant strings, giving 993 for incoming and 465 for
			// outgoing.
			incoming.port = Integer.parseInt("993");
			incoming.ssl = true;
			incoming.username = email;

			ProviderSettings outgoing = new ProviderSettings();
			selection.outgoing = outgoing;
			outgoing.protocol = ProtocolNames.PROTOCOL_SMTP;
			outgoing.connectionType = 1;
			outgoing.host = "smtp.gmail.com";
			outgoing.loginTemplate = "{email}";
			outgoing.password = authToken;
			outgoing.port = Integer.parseInt("465");
			outgoing.ssl = true;
			outgoing.username = email;

			// The result is set only after createAccount returns, so the caller sees RESULT_OK
			// only once account creation has been requested.
			new AccountCreationHandler(ServiceLocator.getMailboxModel(), ServiceLocator.getNotifier()).createAccount(account, selection);

			setResult(Activity.RESULT_OK);
			finish();
		} else {
			// cancelled
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String name = intent.getStringExtra("Name");
		AccountManager accountManager = PasswordUtils.getAccountManager();

		// Matches the Name extra against the device accounts; when nothing matches, the activity
		// cancels at once without requesting a token.
		account = AndroidUtils.findAccount(PasswordUtils.getAccounts(), name, ContactMapper.accountName);

		if (account == null) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		final AccountManagerFuture<Bundle> future = PasswordUtils.getAuthToken(accountManager, account, this);

		// The waiting thread starts before any content view is set, and it reports back only
		// through runOnUi.
		ThreadUtils.startThread(new Runnable() {
			@Override
			public void run() {
				onAccountFutureStatic(DeviceAccountSetupActivity.this, future);
			}
		});

		// A centred please-wait text built in code serves as the whole screen until the activity
		// finishes.
		ViewBuilder progress =
				ViewBuilder.wrap(new LinearLayout(this))
						.setOrientation2(LinearLayout.VERTICAL);

		ViewBuilder.addView2(progress, new TextView(this))
				.setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
				.setHeightPx(LinearLayout.LayoutParams.WRAP_CONTENT)
				.setPadding(DpUtils.dpToPx(16))
				.setGravity2(Gravity.CENTER)
				.setTextValue(Strings.pleaseWait());

		setContentView(progress.getView());
	}
}
