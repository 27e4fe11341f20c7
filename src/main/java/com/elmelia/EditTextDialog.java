/*
 * Builds a cancelable Android dialog that stacks a single-line text field, an error label and a
 * hidden note label vertically, with a Cancel button that only closes it. Callers set the title,
 * OK listener, text, hint and input type, then call show. The AlertDialog is created from the
 * builder on the first show and reused after that, so builder settings such as the title and OK
 * listener take effect only if set before that first show. The entered text is read back through
 * getText or getEdit, and the error label is reached through getError.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.diag.GcTracker;
import com.elmelia.utils.StringUtils;

public class EditTextDialog {
    private AlertDialog.Builder _builder;
    private AlertDialog _dialog;
    private EditText _edit;
    private TextView _error;
    private TextView _note;

    public EditTextDialog(Context context) {
        GcTracker.onCtor(this);
        create(context);
    }

    public void setTitle(CharSequence text) {
        _builder.setTitle(text);
    }

    /**
     * The listener receives clicks on the dialog's built-in OK button. Calling this again replaces
     * the earlier listener, but only before the first show builds the dialog.
     */
    public void setPositiveOnClickListener(DialogInterface.OnClickListener listener) {
        _builder.setPositiveButton("OK", listener);
    }

    private void create(Context context) {
        _builder = new AlertDialog.Builder(context);
        _builder.setCancelable(true);

        // A null listener makes Cancel simply close the dialog without notifying anyone.
        _builder.setNegativeButton("Cancel", null);

        _edit = new EditText(context);
        _edit.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Single-line mode keeps the value on one line, so getText never contains typed line
        // breaks.
        _edit.setSingleLine();

        _error = new TextView(context);
        _error.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _error.setTextColor(Color.WHITE);

        _note = new TextView(context);
        _note.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _note.setTextColor(Color.LTGRAY);
        // The note starts hidden and appears only once setNote receives non-empty text.
        _note.setVisibility(View.GONE);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in raw pixels, so it does not scale with screen density.
        layout.setPadding(10, 10, 10, 10);
        // The order of addView sets the on-screen order: field first, then error, then note.
        layout.addView(_edit);
        layout.addView(_error);
        layout.addView(_note);

        _builder.setView(layout);
    }

    public void show() {
        // The dialog is built lazily and kept, so later show calls redisplay the same instance
        // with its current field contents.
        if (_dialog == null) {
            _dialog = _builder.create();
        }

        _dialog.show();
    }

    public EditText getEdit() {
        return _edit;
    }

    public TextView getError() {
        return _error;
    }

    public String getText() {
        return _edit.getText().toString();
    }

    public void setText(String value) {
        _edit.setText(value);
    }

    public void setHint(String value) {
        _edit.setHint(value);
    }

    public void setInputType(int inputType) {
		_edit.setInputType(inputType);
    }

    public void setNote(String note) {
        // The note is hidden first so that a null or empty argument clears a note shown earlier.
        // The old text stays set but is not visible.
        _note.setVisibility(View.GONE);

        if (!StringUtils.isNullOrEmpty(note)) {
            _note.setVisibility(View.VISIBLE);
            _note.setText(note);
        }
    }

}
