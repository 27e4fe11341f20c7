/*
 * Lets the user re-enter the incoming and outgoing passwords of an existing account, identified by
 * the email passed in the "Email" extra. onCreate reads that extra, gets the mail service and
 * wires the views. A checkbox can mirror the incoming password into the outgoing field. On Next,
 * the stored login settings for the email get the two typed passwords and are checked through an
 * AccountValidationDialog. Success saves both settings, asks the mail service to refresh accounts
 * and closes the screen; failure shows an error dialog and keeps the screen open.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.CrashReport;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.channels.MailService;
import com.elmelia.dependency.Di;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.SettingsValidationResult;
import com.elmelia.exceptions.SettingsValidationStatus;
import com.elmelia.models.Account;
import com.elmelia.models.IUsedSettingsRepository;
import com.elmelia.models.UsedSettingsRepository;
import com.elmelia.providers.MailSettings;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPair;

import java.util.ArrayList;

public class AccountChangePassword extends MyActivity {
 
	/**
	 * Filled once by readIntent; email stays null when the extra is absent.
	 */
	private IntentExtras _intent = new IntentExtras();
	private ViewControls _view = new ViewControls();
	
	/**
	 * _mailSettings is resolved in the constructor and _mailService in onCreate, so both are set
	 * before any click handler can run.
	 */
	private MailService 		_mailService;
	private MailSettings		_mailSettings;
	
	static class IntentExtras {
		public String email;
	}
	
	static class ViewControls {
		public CheckBox useSameCredentials;
		TextView email;
		EditText incomingPassword;
		EditText outgoingPassword;
		Button next;
	}	
	
	/**
	 * The "Email" key must match the one readIntent reads back.
	 */
	public static void start(Context context, String email) {
		Intent intent = new Intent(context, AccountChangePassword.class);
		intent.putExtra("Email", email);
		context.startActivity(intent);		
	}

	public AccountChangePassword() {
		GcTracker.onCtor(this);
		
		this._mailSettings = Ioc.get(MailSettings.class);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, such as a missing view, is passed to ErrorActivity.start
        // instead of escaping onCreate.
        try {
        	super.onCreate(savedInstanceState);
            setContentView(R.layout.account_change_password);
            CrashReport.showIfAny(this);
            
            readIntent();
            
            this._mailService = Di.getMailService();
            
            setupView();
		} catch (Exception e) {
			ErrorActivity.start(this, e);
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void readIntent() {
		Intent intent = getIntent();
		this._intent.email = intent.getStringExtra("Email");
	}
	
	private void setupView() {
		this._view.next = (Button)findViewById(R.id.next_button);
		this._view.email = (TextView)findViewById(R.id.account_email);
        this._view.incomingPassword = (EditText)findViewById(R.id.incoming_password);
        this._view.outgoingPassword = (EditText)findViewById(R.id.outgoing_password);
        this._view.useSameCredentials = (CheckBox)findViewById(R.id.use_same_credentials);       
        
        this._view.email.setText(this._intent.email);
        
		bindToEvents();
        // Syncs once after wiring, so a checkbox that starts checked already shows the incoming
        // password in the outgoing field.
        onIncomingCredentialsChanged();
	}	
	
	private void bindToEvents() {
		this._view.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextClick();
			}
		});

		// Checking disables the outgoing field and copies the incoming password into it;
		// unchecking re-enables it and leaves the copied text in place.
		this._view.useSameCredentials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_view.outgoingPassword.setEnabled(!isChecked);
				onIncomingCredentialsChanged();				
			}
		});		
		
		TextWatcher incomingCredentialsChangeListener = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onIncomingCredentialsChanged();
			}
		};

        // Only the incoming field is watched, so edits to the outgoing password never flow back.
        this._view.incomingPassword.addTextChangedListener(incomingCredentialsChangeListener);
	}
	
	/**
	 * Does nothing while the checkbox is unchecked.
	 */
	private void onIncomingCredentialsChanged() {
		if (this._view.useSameCredentials.isChecked()) {
			this._view.outgoingPassword.setText(this._view.incomingPassword.getText());
		}
	}
	
	
	private void onNextClick() {
		// The label was set from the intent, so this is normally the intent email, trimmed.
		String email = this._view.email.getText().toString().trim();
		
    	// Settings are reloaded on every click and only the passwords are replaced; host, port and
    	// username stay as stored.
    	final SettingsPair settings = this._mailSettings.getLoginSettings(email);
    	settings.incoming.password = this._view.incomingPassword.getText().toString();
    	settings.outgoing.password = this._view.outgoingPassword.getText().toString();
    	// Incoming is added first and outgoing second.
    	ArrayList<ProviderSettings> settingsArr = new ArrayList<ProviderSettings>();
    	settingsArr.add(settings.incoming);
    	settingsArr.add(settings.outgoing);
    	
    	AccountValidationDialog dialog = new AccountValidationDialog(settingsArr) {
    		@Override
    		protected void onCompletion(Account account, SettingsValidationResult result) {
    			// No action is taken once _finalized is set.
    			if (!_finalized) {
	            	if (result.status == SettingsValidationStatus.success) {
	            		// Settings are saved before the refresh and finish; a failing refresh is
	            		// only logged, so finish() still runs.
	            		updateSettings(settings);
	            		refreshAccounts();
	            		finish();
	            	} else {
	            		AccountSetupUtils.showErrorDialog(AccountChangePassword.this, result);
	            	}
    			}
    		}
    	};
    	dialog.show(this, email);
	}
	
	private void updateSettings(final SettingsPair settings) {
		// A new repository instance is created on each call instead of being taken from Ioc.
		IUsedSettingsRepository usedSettings = new UsedSettingsRepository();
		usedSettings.update(settings.incoming);			
		usedSettings.update(settings.outgoing);
	}
	
	private void refreshAccounts() {
		Track.it("Account password changed, let's notify service about this.", "RefreshAccounts");
		// The exception is tracked and swallowed, so the caller always goes on to finish().
		try {
			_mailService.refreshAccounts();
		} catch (Exception e) {
			Track.it("getMailService().refreshAccounts() failed: " + e.getMessage(), "RefreshAccounts");
			Track.it(e);
		}
	}
}
