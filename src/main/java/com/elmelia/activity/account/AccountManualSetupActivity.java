/*
 * Collects incoming and outgoing server settings by hand, in one of two modes chosen by the
 * "Action" extra. Setup mode, started by startForResult, first shows an IMAP/POP3 choice screen
 * and then the settings form; the chosen protocol survives recreation through the saved state, so
 * a restored instance opens the form directly. Edit mode, started by startEdit, loads the stored
 * settings for the email into the form. Watchers on the form drive username and host suggestions
 * from the email, mirror incoming credentials to outgoing, switch default ports when SSL is
 * toggled, and enable Next only when the required fields are filled. Next builds a SettingsPair
 * and validates it in an AccountValidationDialog. On success, setup registers the account and
 * returns RESULT_OK, while edit saves the settings and refreshes the mail service.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.CrashReport;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.channels.MailService;
import com.elmelia.dependency.Di;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.exceptions.SettingsValidationResult;
import com.elmelia.exceptions.SettingsValidationStatus;
import com.elmelia.mail.LoginTemplate;
import com.elmelia.models.Account;
import com.elmelia.models.UsedSettingsRepository;
import com.elmelia.providers.MailSettings;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPair;
import com.elmelia.utils.EmailUtils;
import com.elmelia.utils.StringUtils;

import java.util.ArrayList;

public class AccountManualSetupActivity extends MyActivity {
	
	/**
	 * Values of the "Action" extra; readIntent defaults to -1, which onCreate rejects as an
	 * unknown action.
	 */
	private static final int ActionSetup = 1;
	private static final int ActionEdit = 2;

	/**
	 * Ports are kept as strings because they are compared with the port field text. The SSL
	 * toggles only replace a port equal to the matching default, so a custom port is left alone.
	 */
	private final String smtpPort = "25";
	private final String smtpSslPort = "587";
	private final String smtpSslPort2 = "465";
	private final String pop3Port = "110";
	private final String pop3SslPort = "995";
	private final String imapPort = "143";
	private final String imapSslPort = "993";
	
	private IntentExtras _intent = new IntentExtras();
	private SavedState _savedState = new SavedState();
	private ViewControls _view = new ViewControls();
	/**
	 * The chosen incoming protocol; null until one is picked in setup mode. It is persisted by
	 * SavedState.
	 */
	private String _protocol;

	/**
	 * _registrator is created only in setup mode; _mailService, _mailSettings and _usedSettings
	 * only in edit mode.
	 */
	private AccountRegistrator _registrator;
	private MailService _mailService;
	private MailSettings _mailSettings;
	private UsedSettingsRepository _usedSettings;
	
	static class IntentExtras {
		public int action;
		public String email;
		public String password;
	}
	
	static class ViewControls {
		private Button imapButton;
		private Button pop3Button;
		
		public EditText email;
		/**
		 * Incoming and outgoing share this widget shape, so fillSettings can copy either side with
		 * the same code.
		 */
		static class Group {
			public AutoCompleteTextView username;
			public EditText password;
			public TextView label;
			public AutoCompleteTextView host;
			public AutoCompleteTextView port;
			public CheckBox ssl;						
		}
		public Group incoming = new Group();
		public Group outgoing = new Group();
		public CheckBox useSameCredentials;
		public Button next;		
	}
	
	/**
	 * Non-static so it can read and write the outer _protocol.
	 */
	class SavedState {
		public void write(Bundle outState) {
			outState.putString("Protocol", _protocol);
		}

		public void read(Bundle savedInstanceState) {
			if (savedInstanceState != null) {
				_protocol = savedInstanceState.getString("Protocol");
			}
		}
	}	
	
	/**
	 * Setup passes the password as well, which bindToView2 places in the incoming password field.
	 */
	public static void startForResult(Activity context, int requestCode, String email, String password) {
		Intent intent = new Intent(context, AccountManualSetupActivity.class);
		intent.putExtra("Action", ActionSetup);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Edit sends no password; the form is filled from stored settings instead, and no result is
	 * returned.
	 */
	public static void startEdit(Activity context, String email) {
		Intent intent = new Intent(context, AccountManualSetupActivity.class);
		intent.putExtra("Action", ActionEdit);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}	

	public AccountManualSetupActivity() {
		GcTracker.onCtor(this);
	}
	
    @Override    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        this._savedState.write(outState);
    }	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Restored before the layout is chosen, so a recreated setup instance with a saved
        // protocol goes straight to the second screen.
        this._savedState.read(savedInstanceState);
        
        CrashReport.showIfAny(this);
        
        try {
            readIntent();
            
            if (_intent.action == ActionSetup) {
            	this._registrator = new AccountRegistrator(Di.getAccounts(), Di.getMailService());
            	
    	        if (this._protocol == null) {
    	            setContentView(R.layout.account_manual_setup_1);
    	            bindToView1();
    	        } else {
    	            setContentView(R.layout.account_manual_setup_2);
    	            bindToView2(this._protocol);
    	        }
            } else if (_intent.action == ActionEdit) {
    			this._mailSettings = Ioc.get(MailSettings.class);
    			this._usedSettings = Ioc.get(UsedSettingsRepository.class);
    			this._mailService = Ioc.get(MailService.class);
            	
            	// bindToView2 first fills defaults (ports, username from the email) and the values
            	// below then overwrite them; ports become text through + "".
            	SettingsPair settings = this._mailSettings.getLoginSettings(_intent.email);
            	setContentView(R.layout.account_manual_setup_2);
            	bindToView2(settings.incoming.protocol);
            	
            	this._view.incoming.host.setText(settings.incoming.host);
            	this._view.incoming.password.setText(settings.incoming.password);
            	this._view.incoming.port.setText(settings.incoming.port + "");
            	this._view.incoming.ssl.setChecked(settings.incoming.ssl);
            	this._view.incoming.username.setText(settings.incoming.username);
            	
            	this._view.outgoing.host.setText(settings.outgoing.host);
            	this._view.outgoing.password.setText(settings.outgoing.password);
            	this._view.outgoing.port.setText(settings.outgoing.port + "");
            	this._view.outgoing.ssl.setChecked(settings.outgoing.ssl);
            	this._view.outgoing.username.setText(settings.outgoing.username);
            	
            	this._view.email.setText(_intent.email);            	
            	// Set after both credential pairs are filled; the checkbox listener disables the
            	// outgoing fields and copies the incoming credentials, which already match when it
            	// turns on.
            	this._view.useSameCredentials.setChecked(areSameCredentials(settings));
            } else {
            	throw new RuntimeException("Unknown action: " + _intent.action);
            }
		} catch (Exception e) {
			ErrorActivity.start(this, e);
		}
    }
    
	/**
	 * True only when both the usernames and the passwords match according to StringUtils.equals.
	 */
	private boolean areSameCredentials(SettingsPair settings) {
		if (!StringUtils.equals(settings.incoming.username, settings.outgoing.username)) {
			return false;
		}
		return StringUtils.equals(settings.incoming.password, settings.outgoing.password);
	}    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		_registrator = null;
	}     

	private void bindToView1() {
		this._view.imapButton = (Button)findViewById(R.id.imap_button);
		this._view.pop3Button = (Button)findViewById(R.id.pop3_button);
		
		this._view.imapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProtocolSelected("imap");
			}
		});
		
		this._view.pop3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProtocolSelected("pop3");
			}
		});
	}

	/**
	 * Stores the protocol so that onSaveInstanceState keeps it, then swaps in the form layout.
	 */
	private void onProtocolSelected(String protocol) {
		this._protocol = protocol;
        setContentView(R.layout.account_manual_setup_2);
        bindToView2(protocol);		
	}
	
	/**
	 * Must run after the second layout is set. The order matters: defaults are written before most
	 * watchers are attached, and the final calls then bring suggestions and outgoing credentials
	 * in line with those defaults.
	 */
	private void bindToView2(final String incomingProtocol) {
		this._view.email = (EditText)findViewById(R.id.email);				
		
		this._view.incoming.username = (AutoCompleteTextView)findViewById(R.id.incoming_username);
		this._view.incoming.password = (EditText)findViewById(R.id.incoming_password);
		this._view.incoming.label = (TextView)findViewById(R.id.incoming_label);
		this._view.incoming.host = (AutoCompleteTextView)findViewById(R.id.incoming_host);
		this._view.incoming.port = (AutoCompleteTextView)findViewById(R.id.incoming_port);
		this._view.incoming.ssl = (CheckBox)findViewById(R.id.incoming_ssl);
		this._view.useSameCredentials = (CheckBox)findViewById(R.id.use_same_credentials);

		this._view.outgoing.username = (AutoCompleteTextView)findViewById(R.id.outgoing_username);
		this._view.outgoing.password = (EditText)findViewById(R.id.outgoing_password);
		this._view.outgoing.label = (TextView)findViewById(R.id.outgoing_label);
		this._view.outgoing.host = (AutoCompleteTextView)findViewById(R.id.outgoing_host);
		this._view.outgoing.port = (AutoCompleteTextView)findViewById(R.id.outgoing_port);
		this._view.outgoing.ssl = (CheckBox)findViewById(R.id.outgoing_ssl);
		
		this._view.next = (Button)findViewById(R.id.next_button);
		
		// The email watcher is not attached yet, so suggestions come from the explicit
		// onEmailChanged call at the end.
		this._view.email.setText(this._intent.email);
		setIncommingServerLabel(incomingProtocol);
		this._view.incoming.password.setText(this._intent.password);
		
		// The username defaults to the email; the outgoing fields catch up through the closing
		// onIncomingCredentialsChanged call.
		this._view.incoming.username.setText(this._intent.email);		
		
		this._view.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextClick();
			}
		});

		this._view.useSameCredentials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_view.outgoing.username.setEnabled(!isChecked);
				_view.outgoing.password.setEnabled(!isChecked);
				onIncomingCredentialsChanged();				
			}
		});
		
		this._view.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	onEmailChanged(incomingProtocol);
            }
       });		
		
		TextWatcher incomingCredentialsChangeListener = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	onIncomingCredentialsChanged();
            }
       };		
       
       this._view.incoming.username.addTextChangedListener(incomingCredentialsChangeListener);
       this._view.incoming.password.addTextChangedListener(incomingCredentialsChangeListener);
       
       TextWatcher validationTextWatcher = new TextWatcher() {

       	@Override
       	public void afterTextChanged(Editable s) {
       		validateFields();
       	}

       	@Override
       	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
       	}

       	@Override
       	public void onTextChanged(CharSequence s, int start, int before, int count) {
       	}
       };
       
       // Only host and port fields are watched for validation; the immediate call below disables
       // Next while they are empty.
       EditText[] requiredEdits = getRequiredEdits();
       for(EditText e : requiredEdits){
       	e.addTextChangedListener(validationTextWatcher);
       }
       
       validateFields();
       
       // Digits-only input means parseInt in fillSettings sees only digits, since an empty port
       // keeps Next disabled.
       this._view.incoming.port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
       this._view.outgoing.port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
       
       
       // Default ports: 143 for imap, 110 otherwise, and 25 outgoing. These writes fire the
       // validation watcher.
       if (incomingProtocol.equals("imap")) {
    	   this._view.incoming.port.setText(imapPort);
       } else {
    	   this._view.incoming.port.setText(pop3Port);
       }
       this._view.outgoing.port.setText(smtpPort);
       
       this._view.incoming.ssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Example: imap with port "143" becomes "993" when checked, while "1143" stays
				// unchanged; unchecking turns "993" back into "143".
				String port = _view.incoming.port.getText().toString();
				if (isChecked) {
					if (incomingProtocol.equals("imap")) {
						if (port.equals(imapPort)) {
							port = imapSslPort;
						}
					} else {
						if (port.equals(pop3Port)) {
							port = pop3SslPort;
						}
					}
				} else {
					if (incomingProtocol.equals("imap")) {
						if (port.equals(imapSslPort)) {
							port = imapPort;
						}
					} else {
						if (port.equals(pop3SslPort)) {
							port = pop3Port;
						}
					}					
				}
				_view.incoming.port.setText(port);
			}
		});
       
       this._view.outgoing.ssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking maps only "25" to "587"; unchecking maps either "587" or "465" back to
				// "25".
				String port = _view.outgoing.port.getText().toString();
				if (isChecked) {
					if (port.equals(smtpPort)) {
						port = smtpSslPort;
					}
				} else {
					if (port.equals(smtpSslPort) || port.equals(smtpSslPort2)) {
						port = smtpPort;
					}
				}
				_view.outgoing.port.setText(port);
			}
		});       
       
       setPortSuggestions(incomingProtocol);
       
       onEmailChanged(incomingProtocol);
	   onIncomingCredentialsChanged();
	}
	
	private void setIncommingServerLabel(String protocol) {
		// For "imap" this shows "Incoming IMAP server".
		this._view.incoming.label.setText(String.format("Incoming %s server", protocol.toUpperCase()));		
	}
	
	private void setPortSuggestions(String incomingProtocol) {
       String[] incomingPorts;
       if (incomingProtocol.equals("imap")) {
      	 incomingPorts = new String[] {
      		 imapPort,
         	 imapSslPort,
           };
       } else {
      	 incomingPorts = new String[] {
         	 pop3Port,
         	 pop3SslPort,
           };
       }
       this._view.incoming.port.setAdapter(createAdapter(incomingPorts));
       
       String[] outgoingPorts = new String[] {
         	 smtpPort,
         	 smtpSslPort,
         	 smtpSslPort2,
       };
       this._view.outgoing.port.setAdapter(createAdapter(outgoingPorts));		
	}
	
	/**
	 * For a domain d, IMAP host suggestions are d, mail.d, in.d and imap.d; POP3 adds pop.d and
	 * pop3.d instead of imap.d; outgoing gets d, mail.d, out.d and smtp.d. With a null domain
	 * every host list is empty.
	 */
	private void onEmailChanged(String incomingProtocol) {
		String email = getEmail();
		String domain = EmailUtils.getDomain(email);
		String localPart = EmailUtils.getLocalPart(email);
		
		String[] usernames = new String[] {
			email,
			localPart,			
		};
		// One adapter, offering the full email and its local part, is shared by both username
		// fields.
		ArrayAdapter<String> logins = createAdapter(usernames);
		this._view.incoming.username.setAdapter(logins);
		this._view.outgoing.username.setAdapter(logins);
		
		if (domain == null) {
			this._view.incoming.host.setAdapter(createAdapter(new String[] {}));
			this._view.outgoing.host.setAdapter(createAdapter(new String[] {}));
		} else {
			String[] incomingHosts;
			if (incomingProtocol.equals("imap")) {
				incomingHosts = new String[] {
					String.format("%s", domain),
					String.format("mail.%s", domain),
					String.format("in.%s", domain),
					String.format("imap.%s", domain),
				};
			} else {
				incomingHosts = new String[] {
					String.format("%s", domain),
					String.format("mail.%s", domain),
					String.format("in.%s", domain),
					String.format("pop.%s", domain),
					String.format("pop3.%s", domain),
				};
			}
			ArrayAdapter<String> adapter = createAdapter(incomingHosts);
			this._view.incoming.host.setAdapter(adapter);
			
			String[] outgoingHosts = new String[] {      
				String.format("%s", domain),
				String.format("mail.%s", domain),	
				String.format("out.%s", domain),
				String.format("smtp.%s", domain),
			};
			adapter = createAdapter(outgoingHosts);
			this._view.outgoing.host.setAdapter(adapter);			
		}
	}
	
	private ArrayAdapter<String> createAdapter(String[] items){
		return new ArrayAdapter<String>(this,
				 android.R.layout.simple_dropdown_item_1line, items);
	}
	
	private void onIncomingCredentialsChanged() {
		// Copies both username and password while the checkbox is checked; nothing happens
		// otherwise.
		if (this._view.useSameCredentials.isChecked()) {
			this._view.outgoing.username.setText(this._view.incoming.username.getText());
			this._view.outgoing.password.setText(this._view.incoming.password.getText());
		}
	}
	
	/**
	 * Username and password are not required, so they may be empty when Next is enabled.
	 */
	private EditText[] getRequiredEdits() {
       EditText[] requiredEdits = {
           	this._view.incoming.host,
           	this._view.incoming.port,
           	this._view.outgoing.host,
           	this._view.outgoing.port,
       };
       return requiredEdits;
	}
	
	private void validateFields() {
		boolean hasEmpty = false;
		for(EditText v : getRequiredEdits()) {
			// One empty field is enough to keep hasEmpty true and Next disabled.
			hasEmpty |= isEmpty(v);
		}
		this._view.next.setEnabled(!hasEmpty);
	}
	
	private boolean isEmpty(EditText edit) {
		return edit.getText() == null || edit.getText().length() == 0;
	}
	
	private void onNextClick() {
    	final SettingsPair settings = getSettings();
    	
    	AccountValidationDialog dialog = new AccountValidationDialog(toSettingsArray(settings)) {
    		@Override
    		protected void onCompletion(Account account, SettingsValidationResult result) {
    			// No action is taken once _finalized is set.
    			if (!_finalized) {
	            	if (result.status == SettingsValidationStatus.success) {
	            		onSettingsValidationSucceeded(account, settings, result);
	            	} else {
	            		AccountSetupUtils.showErrorDialog(AccountManualSetupActivity.this, result);
	            	}
    			}
    		}
    	};
    	dialog.show(this, getEmail());    	
	}
	
	private void onSettingsValidationSucceeded(Account account, final SettingsPair settings, final SettingsValidationResult result) {
		// Setup registers with result.settings, the settings returned by validation, while edit
		// saves the settings read from the form.
		if (_intent.action == ActionSetup) {
			this._registrator.register(account, result.settings);
			setResult(Activity.RESULT_OK);
    		finish();
    	} else if (_intent.action == ActionEdit) {
    		updateSettings(settings);
    		refreshAccounts();
    		finish();
    	}
	}
	
	private ArrayList<ProviderSettings> toSettingsArray(SettingsPair settings) {
		ArrayList<ProviderSettings> array = new ArrayList<ProviderSettings>();
		array.add(settings.incoming);
		array.add(settings.outgoing);
		return array;
	}
	
	private SettingsPair getSettings() {
		SettingsPair settings;
		// Setup builds a new pair from the chosen protocol and SMTP; edit starts from the stored
		// settings for the intent email, so fields not on the form keep their stored values.
		if (_intent.action == ActionSetup) {
			settings = new SettingsPair();
			settings.incoming.protocol = this._protocol;
			settings.outgoing.protocol = Protocols.smtp;
		} else {
			settings = this._mailSettings.getLoginSettings(_intent.email);
		}
		
		fillSettings(settings.incoming, this._view.incoming);
		fillSettings(settings.outgoing, this._view.outgoing);
		return settings;
	}

	private void fillSettings(ProviderSettings settings, ViewControls.Group view) {
		// Only the host is trimmed; username and password are copied exactly as typed.
		settings.host = view.host.getText().toString().trim();
		settings.port = Integer.parseInt(view.port.getText().toString());
		settings.ssl = view.ssl.isChecked();
		settings.username = view.username.getText().toString();
		settings.password = view.password.getText().toString();
		// The login template is derived from the form email and the typed username.
		settings.loginTemplate =  LoginTemplate.getTemplate(getEmail(), settings.username);
	}
	
	private String getEmail() {
		return this._view.email.getText().toString();
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		this._intent.action = intent.getIntExtra("Action", -1);
		this._intent.email = intent.getStringExtra("Email");
		this._intent.password = intent.getStringExtra("Password");
	}
	
	/**
	 * Relies on _usedSettings, which is set only in edit mode; this is reached only from the edit
	 * branch of onSettingsValidationSucceeded.
	 */
	private void updateSettings(final SettingsPair settings) {
		_usedSettings.update(settings.incoming);			
		_usedSettings.update(settings.outgoing);
	}
	
	private void refreshAccounts() {
		// Any exception from the service propagates to the click callback that called
		// onSettingsValidationSucceeded.
		_mailService.refreshAccounts();
	}
}
