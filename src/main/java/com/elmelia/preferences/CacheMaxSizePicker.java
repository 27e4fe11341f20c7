/*
 * Asks the user for the offline cache size limit in megabytes through a text dialog and passes an
 * accepted integer to the subclass's onChange. A text watcher revalidates each edit and records
 * the result in a flag. The positive button checks that flag before parsing the text again.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.EditTextDialog;
import com.elmelia.diag.GcTracker;

public abstract class CacheMaxSizePicker {
    private Activity _activity;
    /**
     * Starts false and is written only by the watcher, so pressing OK before any edit calls
     * nothing. The flag also carries over between calls to pick.
     */
    private boolean _isValid;

    public CacheMaxSizePicker(Activity activity) {
        GcTracker.onCtor(this);
        this._activity = activity;
    }

    void pick(int currentMaxSize) {
        final EditTextDialog dialog = new EditTextDialog(this._activity);
        final EditText editText = dialog.getEdit();
        final TextView error = dialog.getError();
        dialog.setTitle("Offline cache max size (MB)");
        dialog.setText(new StringBuilder(String.valueOf(currentMaxSize)).toString());
        // A numeric keyboard comes up. Parsing is still checked because empty or too-large text
        // fails Integer.parseInt.
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextWatcher numericValidator = new TextWatcher() {
            public void afterTextChanged(Editable edit) {
                // Each change first resets to black text (Color.BLACK) and an empty error, then
                // turns the text red (Color.RED) and shows a message only if parsing fails.
                editText.setTextColor(-16777216);
                error.setText("");
                CacheMaxSizePicker.this._isValid = true;
                try {
                    Integer.parseInt(edit.toString());
                } catch (NumberFormatException e) {
                    editText.setTextColor(-65536);
                    error.setText("Should be numeric.");
                    CacheMaxSizePicker.this._isValid = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        dialog.getEdit().addTextChangedListener(numericValidator);
        dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                if (CacheMaxSizePicker.this._isValid) {
                    // onChange receives the integer parsed from the dialog text; when the flag is
                    // false the press has no effect here.
                    CacheMaxSizePicker.this.onChange(Integer.parseInt(dialog.getText()));
                }
            }
        });
        dialog.show();
    }

    protected abstract void onChange(int i);
}
