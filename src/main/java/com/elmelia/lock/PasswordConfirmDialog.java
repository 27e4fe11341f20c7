/*
 * Shows a modal unlock prompt. showPasswordDialog inflates the layout from LockResources ids,
 * shows an AlertDialog, and then binds the positive button and the keyboard action to confirm. A
 * correct password runs onConfirm and then dismisses the dialog. A wrong one keeps the dialog open
 * and shows the warning. onDismiss runs on every dismissal, including back or an outside touch, so
 * callers tell success from cancel by their own state.
 */
package com.elmelia.lock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.commons.utils.PasswordVisibility;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.WindowLayoutUtils;
import com.elmelia.Strings;
import com.elmelia.utils.AppUtils;

public class PasswordConfirmDialog extends Dialog {

    public PasswordConfirmDialog(Context context) {
        super(context);
    }

    static class DialogViews {
        public EditText passwordField;
        public CheckBox checkBox;
        public TextView warningView;
    }

    /**
     * Must run after the dialog is shown, since AlertDialog creates its buttons only then. Setting
     * the button's own click listener replaces the default close-on-click, so a wrong password
     * does not close the dialog.
     */
    private static void bindButtons(final AlertDialog dialog, final DialogViews views, final Runnable onConfirm) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(dialog, views, onConfirm);
            }
        };
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(listener);

        // The keyboard's action key confirms the same way as the button.
        AndroidUtils.setOnEditorAction(views.passwordField, new Runnable() {
            @Override
            public void run() {
                confirm(dialog, views, onConfirm);
            }
        });
    }

    static void confirm(DialogInterface dialog, DialogViews views, Runnable onConfirm) {
        confirmPassword(dialog, views, onConfirm);
    }

    private static DialogViews findViews(View view) {
        DialogViews views = new DialogViews();
        views.passwordField = (EditText) AndroidUtils.findViewByIdView(view, LockResources.views.passwordId);
        views.warningView = (TextView) AndroidUtils.findViewByIdView(view, LockResources.views.warningId);
        views.checkBox = (CheckBox) AndroidUtils.findViewByIdView(view, LockResources.views.showPasswordId);
        return views;
    }

    private static boolean isPasswordValid(DialogViews views) {
        String enteredPassword = TextUtils2.getText(views.passwordField);
        return AppUtils.isLockPasswordMatch(enteredPassword);
    }

    /**
     * onConfirm runs before dismiss so that state it changes is already set when the dismiss
     * listener fires.
     */
    private static void confirmPassword(DialogInterface dialog, DialogViews views, Runnable onConfirm) {
        if (isPasswordValid(views)) {
            onConfirm.run();
            dialog.dismiss();
        } else {
            // Once shown, the warning stays visible; nothing hides it on later edits.
            views.warningView.setVisibility(View.VISIBLE);
        }
    }

    public static void showPasswordDialog(Context baseContext, final Runnable onConfirm, final Runnable onDismiss) {
        Context context = ThemeUtils.wrapWithDialogTheme(baseContext);
        View view = View.inflate(context, LockResources.layouts.unlockDialog, null);

        final DialogViews views = findViews(view);
        // Hidden until a wrong attempt.
        AndroidUtils.setGone(views.warningView);
        PasswordVisibility.bindVisibilityCheckbox(views.checkBox, views.passwordField, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Strings.passwordTitle());
        builder.setView(view);
        // A placeholder listener, so the positive button exists; bindButtons later gives it the
        // real handler.
        builder.setPositiveButton(android.R.string.ok, CommonListeners.emptyClickListener);
        final AlertDialog dialog = builder.show();

        // A dim amount of 1.0 fully darkens the content behind the dialog.
        WindowLayoutUtils.setDialogDimAmount(dialog, 1.0f);

        bindButtons(dialog, views, onConfirm);

        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismiss.run();
            }
        };
        // Attached after show and fires on every way the dialog closes.
        dialog.setOnDismissListener(listener);

        AndroidUtils.showKeyboard(views.passwordField);
    }

}
