/*
 * Builds a dialog with a password field, a confirmation field and a warning. A text watcher on
 * both fields shows the warning whenever they differ. OK calls onConfirm, which stores the
 * password and sets confirmed only when the fields match. The dialog is created in the
 * constructor, so callers can attach a dismiss listener, call show, and read getPassword and
 * isConfirmed once it closes.
 */
package com.elmelia.lock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class ChangePasswordDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    static class PasswordViews {
        public EditText password;
        public EditText passwordConfirm;
        public TextView warning;
    }

    private final PasswordViews views = new PasswordViews();
    private Context context;
    private String password;
    /**
     * Stays false after cancel, or after OK while the fields differ.
     */
    private boolean confirmed;

    public ChangePasswordDialog(Context context) {
        this.context = AppUtils.asContext(context);

        builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true);
        builder.setTitle(null);

        // A null listener leaves the button with AlertDialog's default behavior, so it only closes
        // the dialog.
        builder.setNegativeButton(Strings.cancel(), null);

        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm();
            }
        };
        builder.setPositiveButton(Strings.ok(), onOk);
        View view = AndroidUtils.getLayoutInflater(this.context).inflate(R.layout.change_lock_password_dialog, null);
        builder.setView(view);

        dialog = builder.create();

        bindViews(view);
        bindWatchers();
        // Hidden at the start because both fields are empty and therefore match.
        views.warning.setVisibility(View.GONE);
    }

    private void bindWatchers() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves both fields, so the check runs again after an edit to either
                // one.
                if (passwordsMatch()) {
                    views.warning.setVisibility(View.GONE);
                } else {
                    views.warning.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        views.password.addTextChangedListener(watcher);
        views.passwordConfirm.addTextChangedListener(watcher);
    }

    private void bindViews(View view) {
        views.password = (EditText) view.findViewById(R.id.password);
        views.passwordConfirm = (EditText) view.findViewById(R.id.password2);
        views.warning = (TextView) view.findViewById(R.id.warning);
    }

    private boolean passwordsMatch() {
        String a = TextUtils2.getText(views.password);
        String b = TextUtils2.getText(views.passwordConfirm);
        // Exact, case-sensitive comparison of the two field texts.
        return a.equals(b);
    }

    public String getPassword() {
        return password;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * On a mismatch nothing is stored, yet the positive button still closes the dialog, so callers
     * must check isConfirmed.
     */
    protected void onConfirm() {
        if (passwordsMatch()) {
            confirmed = true;
            password = TextUtils2.getText(views.password);
        }
    }

    /**
     * This is how callers learn that the dialog has closed and can read its results.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismiss) {
        dialog.setOnDismissListener(onDismiss);
    }

    public void show() {
        dialog.show();
    }

}
