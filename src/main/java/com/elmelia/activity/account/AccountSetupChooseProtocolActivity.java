/*
 * Lets the user pick the mail protocol for an account whose email, password and auth-token flag
 * arrive as intent extras written by start. onCreate reads those extras into a SetupCredentials
 * holder, finds the five protocol buttons, stores them in a ProtocolButtons holder and hooks each
 * one to selectProtocol. selectProtocol opens the matching manual-setup screen under
 * REQUEST_MANUAL_SETUP. When that screen returns RESULT_OK, this screen passes RESULT_OK back and
 * closes; any other result leaves it open so another protocol can be chosen.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ProtocolNames;
import com.elmelia.ThemeHelper;
import com.elmelia.library.R;

public class AccountSetupChooseProtocolActivity extends AccountSetupBaseActivity {
	/**
	 * There is one value per button in the layout, and startProtocolSetup maps each value to the
	 * screen it opens.
	 */
	enum Protocol2 {
		Imap,
		Pop3,
		WebDav,
		Ews,
		Outlook365
	}

	/**
	 * Filled by readIntentExtras; the fields stay null, or false, when the matching extras are
	 * absent.
	 */
	static class SetupCredentials {
		public String email;
		public String password;
		public boolean isAuthToken;
	}

	/**
	 * Holds the bound buttons, which are read and written only through the static accessors below.
	 */
	static class ProtocolButtons {
		private Button imapButton;
		private Button pop3Button;
		private Button webDavButton;
		private Button ewsButton;
		private Button outlook365Button;

		static Button getEwsButton(ProtocolButtons holder) {
			return holder.ewsButton;
		}

		static Button getImapButton(ProtocolButtons holder) {
			return holder.imapButton;
		}

		static Button getOutlook365Button(ProtocolButtons holder) {
			return holder.outlook365Button;
		}

		static Button getPop3Button(ProtocolButtons holder) {
			return holder.pop3Button;
		}

		static Button getWebDavButton(ProtocolButtons holder) {
			return holder.webDavButton;
		}

		static void setEwsButton(ProtocolButtons holder, Button ewsButton) {
			holder.ewsButton = ewsButton;
		}

		static void setImapButton(ProtocolButtons holder, Button imapButton) {
			holder.imapButton = imapButton;
		}

		static void setOutlook365Button(ProtocolButtons holder, Button outlook365Button) {
			holder.outlook365Button = outlook365Button;
		}

		static void setPop3Button(ProtocolButtons holder, Button pop3Button) {
			holder.pop3Button = pop3Button;
		}

		static void setWebDavButton(ProtocolButtons holder, Button webDavButton) {
			holder.webDavButton = webDavButton;
		}
	}

	/**
	 * Each button's listener calls this, and it simply forwards the chosen value to
	 * startProtocolSetup.
	 */
	static void selectProtocol(final AccountSetupChooseProtocolActivity activity, Protocol2 protocol) {
		activity.startProtocolSetup(protocol);
	}

	/**
	 * Every manual-setup launch uses this code, and onActivityResult checks it before passing the
	 * result on.
	 */
	static final int REQUEST_MANUAL_SETUP = 1;

	private ProtocolButtons buttons = new ProtocolButtons();

	private SetupCredentials credentials = new SetupCredentials();

	private void bindProtocolButtons() {
		// The casts assume that account_manual_setup_1 has Buttons with these ids. A missing id
		// yields null, and the setOnClickListener calls below then throw; onCreate's catch sends
		// that exception to ErrorActivity.
		Button imapButton = (Button) findViewById(R.id.imap_button);
		Button pop3Button = (Button) findViewById(R.id.pop3_button);
		Button webdavButton = (Button) findViewById(R.id.webdav_button);
		Button ewsButton = (Button) findViewById(R.id.ews_button);
		Button outlook365Button = (Button) findViewById(R.id.outlook365_button);

		ProtocolButtons.setImapButton(buttons, imapButton);
		ProtocolButtons.setPop3Button(buttons, pop3Button);
		ProtocolButtons.setWebDavButton(buttons, webdavButton);
		ProtocolButtons.setEwsButton(buttons, ewsButton);
		ProtocolButtons.setOutlook365Button(buttons, outlook365Button);

		ProtocolButtons.getImapButton(buttons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectProtocol(AccountSetupChooseProtocolActivity.this, Protocol2.Imap);
			}
		});

		ProtocolButtons.getPop3Button(buttons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectProtocol(AccountSetupChooseProtocolActivity.this, Protocol2.Pop3);
			}
		});

		ProtocolButtons.getWebDavButton(buttons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectProtocol(AccountSetupChooseProtocolActivity.this, Protocol2.WebDav);
			}
		});

		ProtocolButtons.getEwsButton(buttons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectProtocol(AccountSetupChooseProtocolActivity.this, Protocol2.Ews);
			}
		});

		ProtocolButtons.getOutlook365Button(buttons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectProtocol(AccountSetupChooseProtocolActivity.this, Protocol2.Outlook365);
			}
		});
	}

	private void startProtocolSetup(Protocol2 protocol) {
		String email = credentials.email;
		String password = credentials.password;
		boolean isAuthToken = credentials.isAuthToken;
		// When isAuthToken is set, the WebDav, Ews and Outlook365 screens receive null instead of
		// the stored value. The IMAP/POP3 screen always gets the raw value together with the flag.
		// For example, isAuthToken true with password "t" gives WebDav null, but gives IMAP "t"
		// and true.
		String passwordValue = isAuthToken ? null : password;

		if (protocol == Protocol2.WebDav) {
			AccountManualSetupWebDavActivity.startCreate(this, REQUEST_MANUAL_SETUP, email, passwordValue);
		} else if (protocol == Protocol2.Ews) {
			AccountManualSetupEwsActivity.startEditAccount(this, REQUEST_MANUAL_SETUP, email, passwordValue);
		} else if (protocol == Protocol2.Outlook365) {
			AccountManualSetupOffice365Activity.startCreate(this, REQUEST_MANUAL_SETUP, email, passwordValue);
		} else if (protocol == Protocol2.Imap) {
			// IMAP and POP3 share one screen, which is told which protocol to use by the
			// ProtocolNames constant.
			AccountManualSetupImapPop3Activity.startForResult(this, REQUEST_MANUAL_SETUP, email, password, isAuthToken, ProtocolNames.PROTOCOL_IMAP);
		} else if (protocol == Protocol2.Pop3) {
			AccountManualSetupImapPop3Activity.startForResult(this, REQUEST_MANUAL_SETUP, email, password, isAuthToken, ProtocolNames.PROTOCOL_POP3);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// These keys must match the ones written by start, or the values come back null.
		credentials.email = intent.getStringExtra("Email");
		credentials.password = intent.getStringExtra("Password");
		// The default is the holder's current value, which is false for a freshly created holder.
		credentials.isAuthToken = intent.getBooleanExtra("IsAuthToken", credentials.isAuthToken);
	}

	/**
	 * The screen is launched for a result, so the caller sees RESULT_OK under its own requestCode
	 * once setup completes here.
	 */
	public static void start(Activity activity, int requestCode, String email, String password, boolean isAuthToken) {
		Intent intent = new Intent(activity, AccountSetupChooseProtocolActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		intent.putExtra("IsAuthToken", isAuthToken);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful manual setup closes this screen; a cancelled setup returns the user
		// here.
		if (requestCode == REQUEST_MANUAL_SETUP) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manual_setup_1);

		CrashReporter.showPendingReport(this);
		// applyTheme runs after setContentView because it colours the content root.
		applyTheme();

		// Any exception while reading extras, binding buttons or styling them goes to
		// ErrorActivity.launch instead of propagating out of onCreate.
		try {
			readIntentExtras();
			bindProtocolButtons();

			// These are the buttons that bindProtocolButtons just stored; styleButtons gives each
			// one its own selector drawable.
			View[] buttons = new View[]{
					ProtocolButtons.getImapButton(AccountSetupChooseProtocolActivity.this.buttons),
					ProtocolButtons.getPop3Button(AccountSetupChooseProtocolActivity.this.buttons),
					ProtocolButtons.getOutlook365Button(AccountSetupChooseProtocolActivity.this.buttons),
					ProtocolButtons.getWebDavButton(AccountSetupChooseProtocolActivity.this.buttons),
					ProtocolButtons.getEwsButton(AccountSetupChooseProtocolActivity.this.buttons)
			};

			styleButtons(buttons);
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}
}
