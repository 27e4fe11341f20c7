/*
 * Shows and edits one account's settings, identified by the email passed in the launching intent.
 * onCreate reads that email, inflates the preference screen, loads AccountPreferences for it and
 * binds each entry; text entries open an EditTextDialog whose positive button writes the field,
 * saves and refreshes the summaries. Folder and connection entries launch other activities for a
 * result, and onActivityResult stores what they return by request code. POP3 accounts lose the
 * trash-folder and sent-mail entries, and onResume reloads the preferences so the summaries track
 * later changes.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.text.InputType;

import com.elmelia.CrashReport;
import com.jalnetor.commons.utils.BodyUtils;
import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.EditTextDialog;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.ToastUtils;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.providers.MailSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleUtils;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.StringUtils;

public class AccountPreferencesActivity extends PreferenceActivity
{
    private AccountPreferences _preferences;
	
	/**
	 * Values read from the launching intent; only the email.
	 */
	static class IntentExtras
	{
		public String email;
	}
	
	/**
	 * Holds the entries found in bindView; they stay null until it runs, so updateSummaries must
	 * not be called earlier.
	 */
	static class ViewControls
	{
	    public Preference globalSettings;
	    public Preference trashFolder;
	    public Preference sentMailScreen;
	    public Preference autoCc;
	    public Preference autoBcc;
	    public Preference emailPersonal;
	    public Preference accountNickname;
	    public EditTextPreference signature;
	    public Preference connectionManagement;
	}

    private IntentExtras _intent = new IntentExtras();
    private ViewControls _view = new ViewControls();
    final int ChoseFolderRequest = 1;
    private MailSettings _mailSettings;

    /**
     * MailSettings is resolved when the activity object is built, before onCreate, so getProtocol
     * can use it during binding.
     */
    public AccountPreferencesActivity() {
        GcTracker.onCtor(this);

		_mailSettings = Ioc.get(MailSettings.class);
	}
    
    /**
     * The email goes in the extra named Email, which readIntent reads back; every lookup in this
     * screen depends on it.
     */
    public static void start(Context context, String email) {
        Intent intent = new Intent(context, AccountPreferencesActivity.class);
        intent.putExtra("Email", email);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CrashReport.showIfAny(this);

        // Order matters: the email must be read before AccountPreferences.get, and the resource
        // inflated before bindView, whose findPreference calls need the entries. Any failure opens
        // ErrorActivity and closes this screen instead of showing a half-bound one.
        try
        {
            readIntent();
            addPreferencesFromResource(R.layout.prefs_account);
            _preferences = AccountPreferences.get(_intent.email);
            bindView();
        }
        catch (Exception ex)
        {
        	ErrorActivity.start(this, ex);
        	finish();
        }
    }
    
    private void readIntent()
    {
        Intent intent = this.getIntent();
        _intent.email = intent.getStringExtra("Email");
    }
    
	private void bindView()
	{
	    _view.globalSettings = findPreference("global_settings");
	    _view.trashFolder = findPreference("trash_folder");
	    _view.sentMailScreen = findPreference("sent_mail_screen");
	    _view.autoCc = findPreference("auto_cc");
	    _view.autoBcc = findPreference("auto_bcc");
	    _view.emailPersonal = findPreference("email_personal"); 
	    _view.accountNickname = findPreference("account_nickname"); 
	    _view.signature = (EditTextPreference)findPreference("signature");
        _view.connectionManagement = findPreference("connection_management");

	    // Seeds the signature edit box with the saved value; the other entries are dialogs that
	    // read their value when opened.
	    _view.signature.setText(_preferences.signature);
	    
	    _view.globalSettings.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
				CommonUtils.startActivity(getContext(), GlobalPreferencesActivity.class);
				return true;
			}
        });
	    
	    _view.trashFolder.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
				chooseFolder(4);
				return true;
			}
        });
	    
	    _view.sentMailScreen.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
                SentMailPrefsActivity.start(AccountPreferencesActivity.this, _intent.email);
				return true;
			}
        });

	    _view.autoCc.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
				// Cancelling the dialog leaves the preference unchanged; only the positive button
				// assigns, saves and refreshes. The same pattern repeats for BCC, name and
				// nickname.
				final EditTextDialog dialog = createAutoCcBccDialog("Auto CC", _preferences.autoCc);
				dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						_preferences.autoCc = dialog.getText();
						_preferences.save();
						updateSummaries();
					}
				});
				dialog.show();

				return true;
			}
        });

	    _view.autoBcc.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
				final EditTextDialog dialog = createAutoCcBccDialog("Auto BCC", _preferences.autoBcc);
				dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						_preferences.autoBcc = dialog.getText();
						_preferences.save();
						updateSummaries();
					}
				});
				dialog.show();

				return true;
			}
        });

	    _view.emailPersonal.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
				final EditTextDialog dialog = createEmailDisplayNameDialog(_preferences.emailPersonal);

				dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						_preferences.emailPersonal = dialog.getText();
						_preferences.save();
						updateSummaries();
					}
				});
				dialog.show();

				return true;
			}
	    });
	    
	    _view.accountNickname.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
				final EditTextDialog dialog = createAccountNicknameDialog(_preferences.accountNickname);

				dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						_preferences.accountNickname = dialog.getText();
						_preferences.save();
						updateSummaries();
					}
				});
				dialog.show();

				return true;
			}
	    });

		// Returning true lets the entry keep the new text. The value is stored twice: in the
		// account preferences and in the account's default signature row.
		_view.signature.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference p, Object newValue)
			{
				_preferences.signature = (String)newValue;
				_preferences.save();
				saveDefaultSignature((String)newValue);
				updateSummaries();
				return true;
			}
        });
		
		_view.connectionManagement.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference p)
			{
				// Request code 21 must match the branch in onActivityResult that stores the returned
				// modes and interval in the account's connection rule.
				Rule rule = getConnectionRule();
				// Passes the rule's current modes, sleep mode and interval so the child screen
				// starts from them.
				ConnectionManagementActivity.startForResult(AccountPreferencesActivity.this, _intent.email, 21, rule.connectionModeOnWifi, rule.connectionModeOn3G, rule.sleepMode, rule.checkMailInterval);
				return true;
			}
        });

        // For POP3 the two entries leave the screen, but the fields still reference them, so
        // updateSummaries keeps setting their summaries without failing.
        String protocol = getProtocol();
        if (Protocols.pop3.equalsIgnoreCase(protocol)) {
            getPreferenceScreen().removePreference(_view.trashFolder);
            getPreferenceScreen().removePreference(_view.sentMailScreen);
        }

		updateSummaries();
	}

    /**
     * The account's own text is its default signature, where compose reads it (MigrationTo97
     * moved the stored ones there).
     */
    private void saveDefaultSignature(String text) {
        AccountSignatureRow row = AppUtils.getRepository().getDefault(_intent.email);
        // With no default row yet, a new one is built for this email and marked default; otherwise
        // the existing row is updated in place.
        if (row == null) {
            row = new AccountSignatureRow();
            row.email = _intent.email;
            row.isDefault = true;
        }
        // The edit box gives plain text while the row stores HTML, so the text is converted first.
        row.signatureHtml = BodyUtils.textToHtml(text);
        AppUtils.saveSignature(row);
    }

    private Rule getConnectionRule() {
        return RuleUtils.getDefaultRuleForEmail(RuleGroup.ConnectionManagement, _intent.email);
    }

    private String getProtocol() {
        return _mailSettings.getLoginSettings(_intent.email).incoming.protocol;
    }

    private void updateSummaries()
    {
	    // A null or empty value shows Not specified, for example an empty Auto CC.
	    _view.trashFolder.setSummary(getValue(_preferences.trashFolder, "Not specified"));
	    _view.autoCc.setSummary(getValue(_preferences.autoCc, "Not specified"));
	    _view.autoBcc.setSummary(getValue(_preferences.autoBcc, "Not specified"));
	    _view.emailPersonal.setSummary(getValue(_preferences.emailPersonal, "Not specified"));
	    _view.accountNickname.setSummary(getValue(_preferences.accountNickname, "Not specified"));
	    _view.signature.setSummary(getValue(_preferences.signature, "Not specified"));
        updateSentMailSummary();
    }

    private void updateSentMailSummary() {
        boolean saveOnPhone = _preferences.saveSentOnPhone;
        boolean saveOnServer = _preferences.saveSentOnServer();
        // For a phone-only setup this reads Device: yes, Server: no.
        String summary = String.format("Device: %s, Server: %s", yesNo(saveOnPhone), yesNo(saveOnServer));
        _view.sentMailScreen.setSummary(summary);
    }

    private String yesNo(boolean v) {
        return v ? "yes" : "no";
    }

    private String getValue(String v, String defaultValue)
    {
    	if (StringUtils.isNullOrEmpty(v))
    	{
    		return defaultValue;
    	}
    	return v;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// A cancelled child returns here first, so no extras are read from data.
    	if (resultCode == RESULT_CANCELED)
    		return;
    	
        // Saving the account's connection rule re-evaluates the policy the check goes by.
        if (requestCode == 21)
        {
            // Each extra falls back to the rule's current value, so an extra the child left out
            // keeps the old setting. The 3G mode comes back under the key ConnectionMode.
            Rule rule = getConnectionRule();
            rule.connectionModeOnWifi = data.getIntExtra("ConnectionModeOnWifi", rule.connectionModeOnWifi);
            rule.connectionModeOn3G = data.getIntExtra("ConnectionMode", rule.connectionModeOn3G);
            rule.checkMailInterval = data.getIntExtra("CheckMailInterval", rule.checkMailInterval);
            rule.sleepMode = data.getIntExtra("SleepMode", rule.sleepMode);
            // Only the rule is saved; the account preferences and summaries are left as they are.
            rule.save();
        }

        // 4: trash folder, 5: drafts folder, 6: sent folder
        if (requestCode == 5
        	|| requestCode == 6
        	|| requestCode == 4)
        {
    		// The chooser's Path becomes the trash, drafts or sent folder by request code. A null
    		// or empty path still overwrites the folder, which then shows as Not specified, and no
    		// toast appears.
    		String path = data.getStringExtra("Path");
    		
    		if (requestCode == 4)
    			_preferences.trashFolder = path;
    		else if (requestCode == 5)
    			_preferences.draftsFolder = path;
    		else if (requestCode == 6)
    			_preferences.sentFolder = path;
    		
        	_preferences.save();
    		updateSummaries();

    		if (!StringUtils.isNullOrEmpty(path))
    		{
	    		ToastUtils.show("Folder set");
    		}
        }
    }

    /**
     * Lets the anonymous listeners pass the activity where this would name the listener.
     */
    private Activity getContext() {
        return this;
    }

    /**
     * The dialog builders differ only in title, note and hint; each starts from the current value
     * so editing keeps what was there.
     */
    private EditTextDialog createAutoCcBccDialog(String title, String initialValue) {
        EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle(title);
        dialog.setText(initialValue);
        dialog.setNote("* This won't show when you compose an email.");
        dialog.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        dialog.setHint("foo@mail.com, bar@mail.com");

        return dialog;
    }

    private EditTextDialog createEmailDisplayNameDialog(String initialValue) {
        EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle("Your name");
        dialog.setText(initialValue);
        dialog.setNote("* The name that will be shown in the 'From' field of the sent message.");
        dialog.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        dialog.setHint("John Smith");
        return dialog;
    }

	private EditTextDialog createAccountNicknameDialog(String initialValue) {
		EditTextDialog dialog = new EditTextDialog(this);
		dialog.setTitle("Nickname");
		dialog.setText(initialValue);
		dialog.setNote("* The name to be used in accounts list");
		dialog.setInputType(InputType.TYPE_CLASS_TEXT |
				InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		dialog.setHint("My Account Nickname");
		return dialog;
	}

    /**
     * The request code comes back in onActivityResult; the trash entry passes 4.
     */
    private void chooseFolder(int request) {
        FoldersScreenActivity.launchForResult(getContext(), request, _intent.email, "", 1);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded so values saved while this screen was in the background show in the summaries;
		// onResume also runs right after onCreate.
		_preferences = AccountPreferences.get(_intent.email);
    	updateSummaries();
	}
}
