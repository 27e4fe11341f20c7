/*
 * Shows per-account indexing settings for receiving accounts, and writes each change straight to
 * AccountPreferences for the account selected in the spinner. The radio group maps to indexingMode
 * 1, 2 or 3, and the checkbox and day field set limitDaysToPreload and daysToPreload; every write
 * ends in saveAndNotify. Picking another account reloads the controls from that account's
 * preferences. A button starts PreloadAndIndexActivity with request code 9, and any returning
 * result refreshes the cache size line.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.utils.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreloadAndIndexPreferencesActivity extends MdActivity {
    /**
     * Its email, if it matches a listed account, preselects that account in the spinner.
     */
    private IntentExtras extras = new IntentExtras();
    private PreferencesViews views = new PreferencesViews();

    static class IntentExtras {
        public String email;
    }

    static class PreferencesViews {
        public Spinner accountsSpinner;
        public RadioButton dontSaveMailRadio;
        public RadioButton saveAndIndexRadio;
        public RadioButton preloadAllRadio;
        public Button preloadAllButton;
        public CheckBox limitDaysCheckbox;
        public EditText daysEdit;
        public TextView sizeText;
        public Button helpButton;
    }

    /**
     * Called after loadAccountSettings in onCreate, so the first fill of the controls happens
     * before these listeners exist.
     */
    private void bindListeners() {
        bindRadioGroupListener();
        views.daysEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence source, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable source) {
                // Nothing is saved unless validateMinValue(daysEdit, 1) returns true.
                if (!ValidationIndicator.validateMinValue(views.daysEdit, 1)) {
                    return;
                }

                AccountPreferences p = AccountPreferences.forEmail(getSelectedAccount());
                // TextUtils2.toInt turns the field's text into the day count that is stored.
                p.daysToPreload = TextUtils2.toInt(source);
                p.saveAndNotify();
            }
        });

        views.limitDaysCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The day field is editable only while the limit is on, and the flag is saved
                // right away.
                boolean checked = views.limitDaysCheckbox.isChecked();
                views.daysEdit.setEnabled(checked);

                AccountPreferences p = AccountPreferences.forEmail(getSelectedAccount());
                p.limitDaysToPreload = checked;
                p.saveAndNotify();
            }
        });

        views.preloadAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 9 gets no branch of its own in onActivityResult beyond the shared
                // size refresh.
                PreloadAndIndexActivity.startForResult(asActivity(), getSelectedAccount(), 9);
            }
        });

        views.helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AboutActivity.startWithTitle(getContext(), Strings.indexingHelpTitle(), R.raw.help_about_indexing);
            }
        });

        views.accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Controls are reloaded for the newly selected account; clearListeners runs first,
                // and the group listener is set again afterwards.
                clearListeners();
                loadAccountSettings();
                bindRadioGroupListener();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void bindRadioGroupListener() {
        // The listener lives on the parent RadioGroup of preloadAllRadio, so all three radios must
        // share that parent in the layout for their changes to be saved.
        RadioGroup radioGroup = (RadioGroup) views.preloadAllRadio.getParent();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveAccountSettings();
            }
        });
    }

    private void findViews() {
        views.accountsSpinner = (Spinner) findViewById(R.id.accounts);
        views.dontSaveMailRadio = (RadioButton) findViewById(R.id.dont_save_mail_text);
        views.saveAndIndexRadio = (RadioButton) findViewById(R.id.save_and_index_opened_mail_text);
        views.preloadAllRadio = (RadioButton) findViewById(R.id.preload_and_index_all_listed_messages);
        views.limitDaysCheckbox = (CheckBox) findViewById(R.id.do_not_preload_older_than_checkbox);
        views.daysEdit = (EditText) findViewById(R.id.do_not_preload_older_than_edit);
        views.preloadAllButton = (Button) findViewById(R.id.preload_and_index_all_listed_messages_button);
        views.sizeText = (TextView) findViewById(R.id.size);
        views.helpButton = (Button) findViewById(R.id.help);
    }

    private void fillAccountSpinner() {
        ArrayList<String> emailList1 = getAccountsToShow();
        // Only receiving accounts are listed, sorted in String's natural, case-sensitive order.
        Collections.sort(emailList1);

        List<String> emailList = new ArrayList<String>();
        emailList.addAll(emailList1);

        ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(PreloadAndIndexPreferencesActivity.this,
                R.layout.simple_spinner_item, emailList);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        views.accountsSpinner.setAdapter(accountAdapter);

        // A missing or unlisted email leaves the spinner on its default first entry.
        if (extras.email != null) {
            int idx = emailList.indexOf(extras.email);
            if (idx != -1) {
                views.accountsSpinner.setSelection(idx);
            }
        }
    }

    private ArrayList<String> getAccountsToShow() {
        ArrayList<String> accounts = new ArrayList<String>();
        for (String email : AccountHelper.getEmailList()) {
            // Each email goes through MailUtils.encodeText before ProtocolNames.isReceiving
            // decides whether it is listed.
            if (ProtocolNames.isReceiving(MailUtils.encodeText(email))) {
                accounts.add(email);
            }
        }
        return accounts;
    }

    private String getSelectedAccount() {
        // Null when the spinner has no entries; onCreate finishes before that case can reach
        // AccountPreferences.
        return (String) views.accountsSpinner.getSelectedItem();
    }

    private void loadAccountSettings() {
        AccountPreferences p = AccountPreferences.forEmail(getSelectedAccount());

        // Only modes 1, 2 and 3 map to a radio; any other value leaves the radios as they were.
        if (p.indexingMode == 1) {
            views.dontSaveMailRadio.setChecked(true);
        } else if (p.indexingMode == 2) {
            views.saveAndIndexRadio.setChecked(true);
        } else if (p.indexingMode == 3) {
            views.preloadAllRadio.setChecked(true);
        }

        // String concatenation turns the int into text, so 30 becomes "30".
        views.daysEdit.setText("" + p.daysToPreload);
        views.limitDaysCheckbox.setChecked(p.limitDaysToPreload);
        views.daysEdit.setEnabled(p.limitDaysToPreload);
    }

    private void readEmailExtra() {
        Intent intent = getIntent();
        extras.email = intent.getStringExtra("Email");
    }

    private void saveAccountSettings() {
        AccountPreferences p = AccountPreferences.forEmail(getSelectedAccount());

        // The reverse of loadAccountSettings; if no radio is checked, indexingMode keeps its
        // stored value and is saved unchanged.
        if (views.dontSaveMailRadio.isChecked()) {
            p.indexingMode = 1;
        } else if (views.saveAndIndexRadio.isChecked()) {
            p.indexingMode = 2;
        } else if (views.preloadAllRadio.isChecked()) {
            p.indexingMode = 3;
        }

        p.saveAndNotify();
    }

    /**
     * A plain start with no result; the "Email" extra only picks the initial account.
     */
    public static void start(Context context, String email) {
        Intent intent = new Intent(context, PreloadAndIndexPreferencesActivity.class);
        intent.putExtra("Email", email);
        context.startActivity(intent);
    }

    private void clearListeners() {
        // Clears listeners set on the individual radio buttons; the RadioGroup's own listener is
        // replaced by bindRadioGroupListener.
        views.dontSaveMailRadio.setOnCheckedChangeListener(null);
        views.saveAndIndexRadio.setOnCheckedChangeListener(null);
        views.preloadAllRadio.setOnCheckedChangeListener(null);
    }

    private void updateSizeText() {
        // The size from CacheSizes is formatted in binary units and then placed into the localized
        // format string.
        String size = AppHelper.formatSizeBinary(CacheSizes.getCacheSize());
        views.sizeText.setText(String.format(Strings.cacheSizeFormat(), size));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Track.it("onActivityResult, requestCode = " + requestCode, "Preload");
        Track.it("onActivityResult, resultCode = " + resultCode, "Preload");

        // Codes 10 and 12 re-sync the controls: 10 saves on OK and reloads on cancel, and 12
        // reloads. Code 9 does nothing by itself, and every code, known or not, still refreshes
        // the size line below.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                saveAccountSettings();
            } else if (resultCode == RESULT_CANCELED) {
                loadAccountSettings();
            }
        } else if (requestCode == 9) {
        } else if (requestCode == 12) {
            loadAccountSettings();
        }
        updateSizeText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect before the layout is
        // inflated.
        ThemeHelper.initialize(this);
        super.onCreate(savedInstanceState);
        CrashReporter.showPendingReport(PreloadAndIndexPreferencesActivity.this);

        try {
            setContentView(R.layout.indexing_prefs);

            readEmailExtra();
            findViews();
            // The spinner must be filled before loadAccountSettings, which reads the selected
            // account; with no receiving accounts, the screen closes with a toast.
            fillAccountSpinner();
            if (views.accountsSpinner.getCount() == 0) {
                ToastUtils.showShort(Strings.noReceivingAccounts());
                finish();
                return;
            }
            loadAccountSettings();
            bindListeners();

            updateSizeText();

            views.accountsSpinner.requestFocus();
        } catch (Exception ex) {
            // Setup failures open ErrorActivity with the exception.
            ErrorActivity.launch(this, ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the default teardown runs; nothing else is released here.
        super.onDestroy();
    }
}
