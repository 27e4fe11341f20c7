/*
 * Screen that edits an account's mail checking settings and hands them back to the caller as
 * result extras. Extras are read into Input and copied into Settings2. updateViews then drives the
 * two radio groups and the interval field from Settings2. A radio change writes its mode code back
 * into Settings2 and refreshes the views. The save action checks the interval through
 * IntervalWatcher, then returns all four settings through setResult and finishes.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetor.activity.MenuAction;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountStore;
import com.elmelia.utils.AppUtils;

public class ConnectionManagementActivity extends MdActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Values exactly as received in extras. Missing ints stay 0, except requestCode and
	 * checkMailInterval, which default to -1.
	 */
	static class Input {
		public String email;
		public int requestCode;
		public int checkMailInterval;
		public int connectionModeOnWifi;
		public int connectionMode;
		public int sleepMode;
	}

	/**
	 * Widget holder filled by findViews. In each group, radios 1, 2 and 3 stand for mode codes 3,
	 * 4 and 1 in that order.
	 */
	static class Views {
		public RadioButton intervalRadio1;
		public RadioButton intervalRadio2;
		public RadioButton intervalRadio3;
		public RadioButton modeRadio1;
		public RadioButton modeRadio2;
		public RadioButton modeRadio3;
		public EditText intervalInput;
		public TextView errorText;
		public Button helpButton;

		/**
		 * Throws NumberFormatException on empty or non-numeric text, so saveResult checks
		 * IntervalWatcher before calling this.
		 */
		public int getIntervalMinutes() {
			return Integer.parseInt(this.intervalInput.getText().toString());
		}
	}

	/**
	 * Working values edited on screen. These values, not Input, go into the result.
	 */
	static class Settings2 {
		public int checkMailInterval;
		public int connectionModeOnWifi;
		public int connectionMode;
		public int sleepMode;
	}

	private Input input = new Input();
	private Views views = new Views();
	private Settings2 settings = new Settings2();

	private String accountLabel;

	private IntervalWatcher intervalWatcher;

	private boolean specialAccount;

	/**
	 * Looks the account up in the AccountStore obtained from DependencyLocator. Any non-null
	 * result counts as found.
	 */
	private boolean hasAccount(String aEmail) {
		AccountStore m = DependencyLocator.getInstance3(AccountStore.class);
		Object account = m.getAccountByEmail(aEmail);
		return account != null;
	}

	private boolean isSpecialAccount() {
		return this.specialAccount;
	}

	private void showAbout() {
		AboutActivity.startWithTitle(this, Strings.connectionHelpTitle(), R.raw.help_about_connection);
	}

	/**
	 * Stores the code, then redraws. updateViews re-checks the radio for this code, which is
	 * already checked, so CompoundButton raises no further change for it.
	 */
	private void setConnectionMode(int aMode) {
		this.settings.connectionMode = aMode;
		updateViews();
	}

	private void setWifiConnectionMode(int aMode) {
		this.settings.connectionModeOnWifi = aMode;
		updateViews();
	}

	private void saveResult() {
		// An invalid interval returns with no result and no finish, which leaves the screen open
		// for correction.
		if (!this.intervalWatcher.isValid()) {
			return;
		}
		this.settings.checkMailInterval = this.views.getIntervalMinutes();
		int interval = this.settings.checkMailInterval;

		Intent intent = new Intent();
		intent.putExtra("CheckMailInterval", interval);
		intent.putExtra("ConnectionModeOnWifi", this.settings.connectionModeOnWifi);
		intent.putExtra("ConnectionMode", this.settings.connectionMode);
		intent.putExtra("SleepMode", this.settings.sleepMode);
		// The request code read from extras becomes the result code; it is -1 if none was passed.
		setResult(this.input.requestCode, intent);
		finish();
	}

	/**
	 * Except requestCode and checkMailInterval, which default to -1, each int falls back to the
	 * current field value, which is 0 unless set earlier.
	 */
	private void readExtras() {
		Intent intent = getIntent();
		this.input.email = intent.getStringExtra("Email");
		this.input.requestCode = intent.getIntExtra("RequestCode", -1);
		this.input.checkMailInterval = intent.getIntExtra("CheckMailInterval", -1);
		this.input.connectionModeOnWifi = intent.getIntExtra("ConnectionModeOnWifi", this.input.connectionModeOnWifi);
		this.input.connectionMode = intent.getIntExtra("ConnectionMode", this.input.connectionMode);
		this.input.sleepMode = intent.getIntExtra("SleepMode", this.input.sleepMode);
	}

	/**
	 * Passes only the email. The interval then reads as -1, so the default of 15 minutes
	 * applies.
	 */
	public static void start(Context aContext, String aEmail) {
		Intent intent = new Intent(aContext, ConnectionManagementActivity.class);
		intent.putExtra("Email", aEmail);
		aContext.startActivity(intent);
	}

	/**
	 * The request code is sent twice: once as the RequestCode extra, which is later echoed back as
	 * the result code, and once as the startActivityForResult code.
	 */
	public static void startForResult(Activity aActivity, String aEmail, int aRequestCode, int aConnectionModeOnWifi,
			int aConnectionMode, int aSleepMode, int aCheckMailInterval) {
		Intent intent = new Intent(aActivity, ConnectionManagementActivity.class);
		intent.putExtra("Email", aEmail);
		intent.putExtra("RequestCode", aRequestCode);
		intent.putExtra("ConnectionModeOnWifi", aConnectionModeOnWifi);
		intent.putExtra("ConnectionMode", aConnectionMode);
		intent.putExtra("SleepMode", aSleepMode);
		intent.putExtra("CheckMailInterval", aCheckMailInterval);
		aActivity.startActivityForResult(intent, aRequestCode);
	}

	private void updateViews() {
		this.views.intervalInput.clearFocus();
		// Codes 3, 4 and 1 select the first, second and third radio. Any other value, such as the
		// 0 that start() leaves in place, checks none of them.
		if (this.settings.connectionModeOnWifi == 3) {
			this.views.intervalRadio1.setChecked(true);
		} else if (this.settings.connectionModeOnWifi == 4) {
			this.views.intervalRadio2.setChecked(true);
		} else if (this.settings.connectionModeOnWifi == 1) {
			this.views.intervalRadio3.setChecked(true);
		}

		if (this.settings.connectionMode == 3) {
			this.views.modeRadio1.setChecked(true);
		} else if (this.settings.connectionMode == 4) {
			this.views.modeRadio2.setChecked(true);
		} else if (this.settings.connectionMode == 1) {
			this.views.modeRadio3.setChecked(true);
		}

		// Writes settings.checkMailInterval only while the field is empty, so text typed in the
		// field is kept when a mode radio changes.
		if (this.views.intervalInput.length() == 0) {
			this.views.intervalInput.setText("" + this.settings.checkMailInterval);
		}
	}

	@Override
	protected boolean onSaveAction(MenuAction aItem) {
		// saveResult finishes the activity only when the interval passes validation.
		saveResult();
		return false;
	}

	protected void bindListeners() {
		CompoundButton.OnCheckedChangeListener intervalListener = new CompoundButton.OnCheckedChangeListener() {
			// Reads which radio in the group is checked rather than using the button argument, so
			// an event from the radio being unchecked still yields the checked radio's code. If no
			// radio is checked, it throws UnexpectedException.
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (ConnectionManagementActivity.this.views.intervalRadio1.isChecked()) {
					setWifiConnectionMode(3);
				} else if (ConnectionManagementActivity.this.views.intervalRadio2.isChecked()) {
					setWifiConnectionMode(4);
				} else if (ConnectionManagementActivity.this.views.intervalRadio3.isChecked()) {
					setWifiConnectionMode(1);
				} else {
					throw new UnexpectedException();
				}
			}
		};
		ViewUtils.setOnCheckedChangeAll(intervalListener, new View[] { this.views.intervalRadio1, this.views.intervalRadio2,
				this.views.intervalRadio3 });

		CompoundButton.OnCheckedChangeListener modeListener = new CompoundButton.OnCheckedChangeListener() {
			// Same scheme for the other group: radios 1 to 3 give codes 3, 4 and 1.
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (ConnectionManagementActivity.this.views.modeRadio1.isChecked()) {
					setConnectionMode(3);
				} else if (ConnectionManagementActivity.this.views.modeRadio2.isChecked()) {
					setConnectionMode(4);
				} else if (ConnectionManagementActivity.this.views.modeRadio3.isChecked()) {
					setConnectionMode(1);
				} else {
					throw new UnexpectedException();
				}
			}
		};
		ViewUtils.setOnCheckedChangeAll(modeListener, new View[] { this.views.modeRadio1, this.views.modeRadio2,
				this.views.modeRadio3 });

		// Built with specialAccount, so onCreate must set that flag before calling this method.
		// saveResult depends on this watcher being set.
		this.intervalWatcher = new IntervalWatcher(this.views.intervalInput, this.views.errorText,
				isSpecialAccount());
		this.views.intervalInput.addTextChangedListener(this.intervalWatcher);

		this.views.helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAbout();
			}
		});
	}

	protected void findViews() {
		this.views.intervalRadio1 = (RadioButton) findViewById(R.id.radio1);
		this.views.intervalRadio2 = (RadioButton) findViewById(R.id.radio2);
		this.views.intervalRadio3 = (RadioButton) findViewById(R.id.radio3);

		this.views.modeRadio1 = (RadioButton) findViewById(R.id.radio11);
		this.views.modeRadio2 = (RadioButton) findViewById(R.id.radio12);
		this.views.modeRadio3 = (RadioButton) findViewById(R.id.radio13);

		this.views.intervalInput = (EditText) findViewById(R.id.check_mail_interval_xxx);
		this.views.errorText = (TextView) findViewById(R.id.error);
		this.views.helpButton = (Button) findViewById(R.id.help);
	}

	/**
	 * The activity's own listener does nothing. The radios use the two anonymous listeners set in
	 * bindListeners.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_management);
		CrashReporter.showPendingReport(this);
		try {
			readExtras();

			// An unknown email shows a finishing dialog and returns before findViews, so no views
			// or listeners are set up.
			if (!hasAccount(this.input.email)) {
				AppUtils.showFinishDialog(this, Strings.accountNotFound());
				return;
			}

			this.accountLabel = MailUtils.encodeText(this.input.email);
			// Computed before bindListeners, which passes it to IntervalWatcher.
			this.specialAccount = EmailAddressUtils.isMicrosoftAccount(this.input.email);

			// A missing interval arrives as -1 and becomes 15. Any other value, for example 30, is
			// kept as given.
			this.settings.checkMailInterval = this.input.checkMailInterval;
			if (this.input.checkMailInterval == -1) {
				this.settings.checkMailInterval = 15;
			} else {
				this.settings.checkMailInterval = this.input.checkMailInterval;
			}
			this.settings.connectionModeOnWifi = this.input.connectionModeOnWifi;
			this.settings.connectionMode = this.input.connectionMode;
			this.settings.sleepMode = this.input.sleepMode;
			// Views are found before listeners bind to them, and listeners bind before updateViews
			// checks radios. The first checks therefore run the listeners, which write the same
			// codes back into Settings2.
			findViews();
			bindListeners();
			// Clears the error text before the first updateViews. The setText in updateViews then
			// passes through the IntervalWatcher that is already attached.
			this.views.errorText.setText("");
			updateViews();
		} catch (Exception e) {
			// Any exception during setup opens ErrorActivity instead of crashing the screen.
			ErrorActivity.launch(this, e);
		}
	}
}
