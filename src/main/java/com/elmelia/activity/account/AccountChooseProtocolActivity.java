/*
 * Lets the user choose a mail protocol for manual account setup and passes on the email and
 * password it was started with. Each of five buttons maps to a ProtocolType. WebDav, Ews and
 * Outlook365 open their own setup activities, while Imap and Pop3 share AccountManualSetupActivity
 * and differ only in the protocol constant. Every setup screen is started for result with
 * REQUEST_MANUAL_SETUP. A RESULT_OK from one is passed back to this activity's caller before it
 * finishes, so a completed setup closes both screens.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityBootstrap;
import com.elmelia.Ids;
import com.elmelia.Layouts;
import com.elmelia.ProtocolConstants;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;

public class AccountChooseProtocolActivity extends MdActivity {
	/**
	 * All five setup screens share this request code, so onActivityResult tells them apart only by
	 * the result, not by protocol.
	 */
	static final int REQUEST_MANUAL_SETUP = 1;

	private ProtocolButtons protocolButtons = new ProtocolButtons();
	private SetupCredentials credentials = new SetupCredentials();

	/**
	 * The caller gets RESULT_OK only after a chosen setup screen reports success.
	 */
	public static void start(Activity activity, int requestCode, String email,
			String password) {
		Intent intent = new Intent(activity, AccountChooseProtocolActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedState) {
		ActivityBootstrap.prepare(this);
		super.onCreate(savedState);
		setContentView(Layouts.account_manual_setup_1);
		ThemeHelper.apply(this);

		// Extras are read before the buttons are wired because the click handlers pass on the
		// stored credentials. Any exception during setup is shown by ErrorActivity rather than
		// crashing.
		try {
			readIntentExtras();
			initButtons();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void initButtons() {
		protocolButtons.imapButton = (Button) findViewById(Ids.imap_button);
		protocolButtons.pop3Button = (Button) findViewById(Ids.pop3_button);
		protocolButtons.webdavButton = (Button) findViewById(Ids.webdav_button);
		protocolButtons.ewsButton = (Button) findViewById(Ids.ews_button);
		protocolButtons.outlook365Button = (Button) findViewById(Ids.outlook365_button);

		protocolButtons.imapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onProtocolSelected(ProtocolType.Imap);
			}
		});
		protocolButtons.pop3Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onProtocolSelected(ProtocolType.Pop3);
			}
		});
		protocolButtons.webdavButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onProtocolSelected(ProtocolType.WebDav);
			}
		});
		protocolButtons.ewsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onProtocolSelected(ProtocolType.Ews);
			}
		});
		protocolButtons.outlook365Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onProtocolSelected(ProtocolType.Outlook365);
			}
		});
	}

	/**
	 * A missing extra leaves the field null, and that null is forwarded unchanged to the setup
	 * screen.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		credentials.email = intent.getStringExtra("Email");
		credentials.password = intent.getStringExtra("Password");
	}

	/**
	 * Clicking Imap, for example, starts AccountManualSetupActivity with ProtocolConstants.IMAP
	 * and the stored email and password.
	 */
	private void onProtocolSelected(ProtocolType type) {
		if (type == ProtocolType.WebDav) {
			AccountManualSetupExchangeActivity.startForResult(this,
					REQUEST_MANUAL_SETUP, credentials.email, credentials.password);
		} else if (type == ProtocolType.Ews) {
			AccountManualSetupEwsActivity.startForResult(this, REQUEST_MANUAL_SETUP,
					credentials.email, credentials.password);
		} else if (type == ProtocolType.Outlook365) {
			AccountManualSetupOffice365Activity.startForResult(this, REQUEST_MANUAL_SETUP,
					credentials.email, credentials.password);
		} else if (type == ProtocolType.Imap) {
			AccountManualSetupActivity.startForResult(this, REQUEST_MANUAL_SETUP,
					credentials.email, credentials.password,
					ProtocolConstants.IMAP);
		} else if (type == ProtocolType.Pop3) {
			AccountManualSetupActivity.startForResult(this, REQUEST_MANUAL_SETUP,
					credentials.email, credentials.password,
					ProtocolConstants.POP3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed setup leaves this screen open, so the user can pick another
		// protocol.
		if (requestCode == REQUEST_MANUAL_SETUP) {
			if (resultCode == RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
}
