package com.elmelia.activity.folderslist;

import android.content.DialogInterface;
import android.text.InputType;

import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.ErrorDialog;
import com.elmelia.Strings;
import com.elmelia.activity.ConfirmAction;
import com.elmelia.activity.MdActivity;

/**
 * Thin wrappers for the folders screen's dialogs and toasts, all bound to one activity.
 */
public class FoldersDialogs {

    private MdActivity activity;

    public FoldersDialogs(MdActivity activity) {
        this.activity = activity;
    }

    private AutoCompleteDialog buildDialog(String text) {
        AutoCompleteDialog dialog = new AutoCompleteDialog(activity);
        dialog.setTitle(Strings.pathDialogTitle());
        dialog.setText(text);
        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setHint(Strings.pathDialogHint());
        return dialog;
    }

    /**
     * The listener gets the edited text when the positive button is clicked, not the initial path.
     * Nothing is called if the dialog is dismissed.
     */
    public void showConfirm(String path, final PathSelectListener listener) {
        final AutoCompleteDialog dialog = buildDialog(path);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                listener.onPathSelected(dialog.getText());
            }
        });

        dialog.showDialog();
    }

    /**
     * The action runs only after the user confirms. On cancel nothing happens.
     */
    public void confirmFirst(final Action action) {
        new ConfirmAction(activity) {
            @Override
            protected void onConfirmed() {
                action.perform();
            }
        }.confirm(Strings.confirmFirstTitle(), Strings.confirmFirstMessage());
    }

    public void confirmSecond(final Action action) {
        new ConfirmAction(activity) {
            @Override
            protected void onConfirmed() {
                action.perform();
            }
        }.confirm(Strings.confirmSecondTitle(), Strings.confirmSecondMessage());
    }

    public void showInfo() {
        ToastUtils.showShort(Strings.infoMessage());
    }

    /**
     * Shows only the exception's message, so the alert text is whatever getMessage returns.
     */
    public void showError(Exception e) {
        AlertHelper.show(activity, e.getMessage());
    }

    public void toast(CharSequence text) {
        ToastUtils.showShort(text);
    }

    public void logError(CharSequence message, Exception e) {
        ErrorDialog.showError(message, e);
    }

    /**
     * Hands the action to the activity's post instead of running it inline.
     */
    public void runOnUi(Runnable action) {
        activity.post(action);
    }

}
