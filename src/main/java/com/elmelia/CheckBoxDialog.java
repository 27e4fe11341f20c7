/*
 * Builds an alert dialog whose body is a checkbox with an optional gray note beneath it, plus OK
 * and Cancel buttons. The constructor prepares the builder and views; the dialog itself is created
 * on the first show and reused after that, so title and OK handler must be set before that first
 * show, while the checkbox and note can change at any time because they are live views.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.diag.GcTracker;
import com.elmelia.utils.StringUtils;

public class CheckBoxDialog {
    private AlertDialog.Builder _builder;
    private AlertDialog _dialog;
    private CheckBox _checkBox;
    private TextView _note;

    public CheckBoxDialog(Context context) {
        //Start debug memory tracking
        GcTracker.onCtor(this);
        
        create(context);
    }

    public void setTitle(CharSequence title) {
        this._builder.setTitle(title);
    }

    public void setPositiveOnClickListener(DialogInterface.OnClickListener handler) {
        // The handler receives the OK click; setting it again replaces the earlier one on the
        // builder.
        this._builder.setPositiveButton("OK", handler);
    }

    private void create(Context context) {
        this._builder = new AlertDialog.Builder(context);
        this._builder.setCancelable(true);

        // A null listener means Cancel only closes the dialog.
        this._builder.setNegativeButton("Cancel", null);

        this._checkBox = new CheckBox(context);
        // Full width, height of the content.
        this._checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this._checkBox.setTextColor(Color.WHITE);

        this._note = new TextView(context);
        this._note.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this._note.setTextColor(Color.LTGRAY);
        this._note.setVisibility(View.GONE);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The note stacks below the checkbox.
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, 10 on each side.
        layout.setPadding(10, 10, 10, 10);

        layout.addView(this._checkBox);
        layout.addView(this._note);
        this._builder.setView(layout);
    }

    public void show() {
        if (this._dialog == null) {
            // Created once; later calls only show the same dialog again.
            this._dialog = this._builder.create();
        }
        this._dialog.show();
    }

    public CheckBox getCheckBox() {
        return this._checkBox;
    }

    public boolean isChecked() {
        return this._checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        this._checkBox.setChecked(checked);
    }

    public void setText(String text) {
        this._checkBox.setText(text);
    }

    public void setNote(String note) {
        // Hiding first means a null or empty note hides an earlier one; otherwise the note is
        // shown with the new text.
        this._note.setVisibility(View.GONE);
        if (!StringUtils.isNullOrEmpty(note)) {
            this._note.setVisibility(View.VISIBLE);
            this._note.setText(note);
        }
    }
}
