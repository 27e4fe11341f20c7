/*
 * Collects an email address before starting an OAuth authorization, and closes with RESULT_OK once
 * that authorization reports success. The provider id arrives in the "OAuthProviderId" extra. It
 * is forwarded, together with the validated address, in the bundle passed to a facade from
 * OAuthFacadeRegistry. Tapping the button validates the address, rejects one the mailbox model
 * already holds, and only then calls authorize with request code 43, which onActivityResult
 * matches.
 */
package com.elmelia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Localizer;
import com.elmelia.ThemeHelper;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.oauth.OAuthFacadeRegistry;

import javax.mail.internet.AddressException;

public class AccountSetupActivity_OAuthAskEmail extends AccountSetupBaseActivity {
	private ScrollView scrollView;
	protected AutoCompleteTextView emailField;
	protected Button autoButton;
	/**
	 * Its providerId is -1 when the launching intent has no "OAuthProviderId" extra.
	 */
	private OAuthState oauthState = new OAuthState();

	static class OAuthState {
		public int providerId;
	}


	private void bindAutoButton() {
		autoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueSetup(AccountSetupActivity_OAuthAskEmail.this);
			}

		});
	}

	/**
	 * Looks up views in the inflated layout, so it must run after setContentView.
	 */
	private void findViews() {
		scrollView = (ScrollView)AppUtils.findViewByIdActivity(this, R.id.scroll);
		emailField = (AutoCompleteTextView)AppUtils.findViewByIdActivity(this, R.id.account_email);
		autoButton = (Button)findViewById(R.id.auto_button);
	}

	/**
	 * Returns the parsed address only if it contains "@". Text without one yields null, and so
	 * does unparseable text, after the exception is tracked.
	 */
	private String getEmailAddress() {
		try {
			String s = getEmailText();
			String address = MailUtils.extractAddressOrThrow(s);
			if(StringUtils.contains(address, "@")) {
				return address;
			} else {
				return null;
			}
		} catch (AddressException e) {
			Track.it(e);
			return null;
		}
	}

	private String getEmailText() {
		return emailField.getText().toString().trim();
	}


	private boolean isAccountExisting(String email) {
		return ServiceLocator.getMailboxModel().getAccount(email) != null;
	}

	/**
	 * Checks the address first and duplicates second; each failure shows an alert and moves focus
	 * to the email field inside the scroll view.
	 */
	private boolean validateEmail() {
		String email = getEmailAddress();
		if (AppUtils.isEmptyString(email)) {
			showAlertAndFocus(Localizer.invalidEmail(), scrollView, emailField);
			return false;
		}


		if (isAccountExisting(email)) {
			showAlertAndFocus(Localizer.accountAlreadyExists(), scrollView, emailField);
			return false;
		}

		return true;
	}

	private void startOAuth() {
		if (!validateEmail()) {
			return;
		}

		// Parsed again here, giving the same value that validateEmail has just accepted.
		String email = getEmailAddress();

		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", oauthState.providerId);
		extras.putString("YahooEmail", email);

		OAuthFacadeRegistry.getFacade(2).authorize(this, extras, 43);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		oauthState.providerId = intent.getIntExtra("OAuthProviderId", -1);
	}

	protected void showError(String text) {
		AlertHelper.show(this, text);
	}

	static void continueSetup(AccountSetupActivity_OAuthAskEmail activity) {
		activity.startOAuth();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 43 is handled, and only RESULT_OK closes this screen; any other result
		// leaves the form open for another try.
		switch(requestCode) {
		case 43: {
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setup_ask_email_for_oauth);

		CrashReporter.showPendingReport(this);
		applyTheme();

		// Setup failures go to ErrorActivity.
		try {
			readIntentExtras();
			findViews();
			bindAutoButton();

			setTitle(Localizer.askEmailTitle());
			styleButtons(new View[] { autoButton });
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

}
