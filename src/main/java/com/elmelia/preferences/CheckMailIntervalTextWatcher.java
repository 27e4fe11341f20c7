/*
 * Validates a mail check interval as the text changes, coloring the field red and showing a
 * message when the value is invalid. The result is exposed through isIntervalValid.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CheckMailIntervalTextWatcher implements TextWatcher {
    private EditText _editText;
    private TextView _error;
    private boolean _isHotmailAccount;
    private boolean _isIntervalValid;

    public CheckMailIntervalTextWatcher(EditText editText, TextView error, boolean isHotmailAccount) {
        this._editText = editText;
        this._error = error;
        this._isHotmailAccount = isHotmailAccount;
    }

    public boolean isIntervalValid() {
        return this._isIntervalValid;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable edit) {
        int interval;
        // Each edit starts valid with black text and no error; the checks below may then overwrite
        // all three.
        this._editText.setTextColor(-16777216);
        this._error.setText("");
        this._isIntervalValid = true;
        try {
            interval = Integer.parseInt(edit.toString());
        } catch (NumberFormatException e) {
            // Setting -1 keeps the zero and minimum checks below from also firing on unparseable
            // text.
            interval = -1;
            this._editText.setTextColor(-65536);
            this._error.setText("Interval should be numeric.");
            this._isIntervalValid = false;
        }
        if (interval == 0) {
            this._editText.setTextColor(-65536);
            this._error.setText("Interval can't be 0.");
            this._isIntervalValid = false;
        }
        // The minimum of 5 applies only to Hotmail accounts: "3" is rejected there but accepted
        // otherwise, and "5" passes for both.
        if (interval > 0 && this._isHotmailAccount && interval < 5) {
            this._editText.setTextColor(-65536);
            this._error.setText("Microsoft locks out accounts that attempt to login more than once every 5 minutes. Minimal allowed value is 5.");
            this._isIntervalValid = false;
        }
    }
}
